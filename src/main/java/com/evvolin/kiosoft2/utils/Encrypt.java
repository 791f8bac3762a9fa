/*
 * Triple DES in CBC mode. The constructor turns a hex key into a SecretKey and checks the
 * transformation name. Each encrypt or decrypt call then builds a fresh Cipher from that key and
 * the fixed IV.
 */
package com.evvolin.kiosoft2.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

//3DES(DESede) CBC加解密，IV固定为8个0字节
public class Encrypt {
    private static final byte[] IV = new byte[8];

    private final SecretKey key;
    private final String transformation;

    //hexKey：48位Hex字符(24字节)；transformation如"DESede/CBC/PKCS5Padding"或"DESede/CBC/NOPadding"
    public Encrypt(String hexKey, String transformation) throws Exception {
        byte[] keyBytes = hexToBytes(hexKey);
        // hexToBytes rejects bad hex first; DESedeKeySpec then needs at least 24 bytes and throws
        // InvalidKeyException when given fewer.
        key = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes));
        this.transformation = transformation;
        Cipher.getInstance(this.transformation);//提前检查算法名称是否可用
    }

    public byte[] encryptNormalData(byte[] data) throws Exception {
        // A new Cipher on each call keeps calls independent, since a Cipher holds state between
        // init and doFinal.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
        // Unlike decryption, failures here propagate to the caller; with NoPadding the input
        // length must be a multiple of 8.
        return cipher.doFinal(data);
    }

    //解密失败（如填充不对、长度不是8的倍数）时返回空数组，不抛异常
    public byte[] decryptNormalData(byte[] data, boolean log) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            if (log) {
                System.err.println("Encrypt: decrypt failed (" + transformation + "): " + e);
            }
            // Callers see a failure only as an empty array.
            return new byte[0];
        }
    }

    /**
     * Example: "0aFF" gives bytes 0x0A and 0xFF, with letter case ignored; an odd length or a
     * non-hex character throws.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Invalid hex key");
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Invalid hex key");
            }
            result[i] = (byte) ((hi << 4) | lo);
        }
        return result;
    }
}
