/*
 * Drives the shared EncryptionFilter under Robolectric and checks its frames against an encoding
 * built independently here. packet() frames a command as a 0x02 byte, a two-byte length (data plus
 * the two name bytes), the name, the data, an XOR checksum and a 0x03 byte. des() is 3DES-CBC with
 * a zero IV and the 32-hex-digit key expanded to K1 K2 K1. getHistory() pairs each sent command
 * with its reply, and last() reads the newest pair. Because the filter is a singleton, setUp and
 * tearDown switch setRSAEncryptAbility off and restore LOCATION_ENCRYPTION around every test.
 */
package com.evvolin.kiosoft2.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.CommondHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptionFilterTest {
    /**
     * This is the action passed with every observeReceive call.
     */
    private static final String RETURNED = "com.evvolin.kiosoft.ACTION_DATA_RETURNED";
    /**
     * 32 hex digits, or 16 bytes; des() expands it to 24 bytes. RANDOM below has the same form.
     */
    private static final String SHELL = "0123456789ABCDEFFEDCBA9876543210";
    private static final String RANDOM = "00112233445566778899AABBCCDDEEFF";
    /**
     * The filter appends these eight bytes to each plaintext before encrypting, so expected
     * plaintexts below are the data followed by HARD.
     */
    private static final byte[] HARD = "ARARARAR".getBytes();

    private EncryptionFilter filter;
    private String savedEncryption;

    @Before
    public void setUp() {
        savedEncryption = AppConfig.LOCATION_ENCRYPTION;
        filter = EncryptionFilter.get();
        filter.setRSAEncryptAbility(false);
    }

    @After
    public void tearDown() {
        filter.setRSAEncryptAbility(false);
        AppConfig.LOCATION_ENCRYPTION = savedEncryption;
    }

    @Test
    public void versionExchangeThenEncryptedCommandRoundTrip() throws Exception {
        // VI is sent first so its reply can be paired with it. The reply then arrives in two
        // pieces, 4 bytes and then the rest, and nothing is recorded until the frame is complete.
        filter.encrypt(new byte[0], "VI");
        byte[] viReply = packet("VI", "3.1.0".getBytes());
        filter.observeReceive(RETURNED, Arrays.copyOfRange(viReply, 0, 4));
        assertNull(last().getReceive());
        filter.observeReceive(RETURNED, Arrays.copyOfRange(viReply, 4, viReply.length));
        assertEquals("VI", last().getSend().getCommandName());
        assertArrayEquals(viReply, last().getReceive().getData_encrypt_byte());
        AppConfig.LOCATION_ENCRYPTION = "1";
        // isSupportRSA needs LOCATION_ENCRYPTION "1" and a suitable reader version. Here 3.1.0
        // passes, while a later test shows 1.9 with "1" and 2.0 with "0" both failing.
        assertTrue(filter.isSupportRSA(viReply));

        // The key has to be 32 hex digits for des() to parse it, and initRandomNumEncrypt accepts
        // it.
        String randomKey = filter.getRandom(16);
        assertTrue(filter.initShellKeyEncrypt(SHELL));
        assertTrue(filter.initRandomNumEncrypt(randomKey));
        byte[] data = {0x01, 0x02, 0x03};
        // The SR body decrypts under the random key to data plus HARD: 3 + 8 = 11 bytes,
        // PKCS5-padded to 16.
        assertArrayEquals(join(data, HARD), des(Cipher.DECRYPT_MODE, randomKey, "PKCS5Padding", body(filter.encrypt(data, "SR"), "SR")));

        byte[] plain = {0x00, 0x10, 0x20, 0x30, 0x40};
        // The reply is encrypted the way the reader would do it. Both the history and decrypt()
        // give the frame rebuilt with HARD removed, with a new length and checksum.
        byte[] reply = packet("SR", des(Cipher.ENCRYPT_MODE, randomKey, "PKCS5Padding", join(plain, HARD)));
        filter.observeReceive(RETURNED, reply);
        assertArrayEquals(packet("SR", plain), last().getReceive().getData_decrypt_byte());
        assertArrayEquals(packet("SR", plain), filter.decrypt(reply));
    }

    @Test
    public void viIsFramedInClearAndStartsAfreshLongRepliesReassemble() {
        // An SR is sent with a key set before VI, to show that VI goes out unencrypted and resets
        // state. Afterwards the history holds only the VI, and a later SR encrypts to nothing.
        filter.setRSAEncryptAbility(true);
        filter.initRandomNumEncrypt(RANDOM);
        filter.encrypt(new byte[]{0x01}, "SR");
        byte[] vi = filter.encrypt(new byte[]{0x10, 0x20}, "VI");
        // The length 0x0004 is 2 data bytes plus 2 name bytes. The checksum is
        // 0x00^0x04^'V'^'I'^0x10^0x20 = 0x2B.
        assertArrayEquals(new byte[]{0x02, 0x00, 0x04, 'V', 'I', 0x10, 0x20, 0x2B, 0x03}, vi);
        assertEquals(1, filter.getHistory().size());
        assertEquals(0, filter.encrypt(new byte[]{0x01}, "SR").length); // keys were cleared by VI

        filter.setRSAEncryptAbility(false);
        byte[] longData = new byte[300];
        Arrays.fill(longData, (byte) 0x5A);
        // 300 data bytes plus 2 name bytes make 302 = 0x012E, so the high length byte is used:
        // cs[1] is 0x01 and cs[2] is 0x2E.
        byte[] cs = filter.encrypt(longData, "CS");
        assertEquals(0x01, cs[1]);
        assertEquals(0x2E, cs[2]);
        assertArrayEquals(packet("CS", longData), cs);
        // The 307-byte frame (1+2+2+300+1+1) is split at 200, so reassembly has to rely on the
        // two-byte length.
        filter.observeReceive(RETURNED, Arrays.copyOfRange(cs, 0, 200));
        assertNull(last().getReceive());
        filter.observeReceive(RETURNED, Arrays.copyOfRange(cs, 200, cs.length));
        assertArrayEquals(cs, last().getReceive().getData_encrypt_byte());
    }

    @Test
    public void shellKeyForArAndPaddingOnlyWhenNotAligned() throws Exception {
        filter.setRSAEncryptAbility(true);
        // Keys whose length is not 32 hex digits are refused: 30 digits for the shell key, 34 for
        // the random key.
        assertFalse(filter.initShellKeyEncrypt(SHELL.substring(2)));
        assertFalse(filter.initRandomNumEncrypt(RANDOM + "00"));
        assertTrue(filter.initShellKeyEncrypt(SHELL));
        assertTrue(filter.initRandomNumEncrypt(RANDOM));

        // AR uses the shell key and SR the random key. 8 data bytes plus 8 of HARD make 16, a
        // whole number of 8-byte blocks, so no padding is added. 5 + 8 = 13 gets PKCS5 padding up
        // to 16.
        byte[] aligned = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] odd = {1, 2, 3, 4, 5};
        assertArrayEquals(join(aligned, HARD), des(Cipher.DECRYPT_MODE, SHELL, "NoPadding", body(filter.encrypt(aligned, "AR"), "AR")));
        assertArrayEquals(join(odd, HARD), des(Cipher.DECRYPT_MODE, SHELL, "PKCS5Padding", body(filter.encrypt(odd, "AR"), "AR")));
        assertArrayEquals(join(aligned, HARD), des(Cipher.DECRYPT_MODE, RANDOM, "NoPadding", body(filter.encrypt(aligned, "SR"), "SR")));

        byte[] alignedReply = packet("SR", des(Cipher.ENCRYPT_MODE, RANDOM, "NoPadding", join(aligned, HARD)));
        // decrypt() accepts replies in either padding form and returns the plain data reframed.
        assertArrayEquals(packet("SR", aligned), filter.decrypt(alignedReply));
        byte[] oddReply = packet("SR", des(Cipher.ENCRYPT_MODE, RANDOM, "PKCS5Padding", join(odd, HARD)));
        assertArrayEquals(packet("SR", odd), filter.decrypt(oddReply));

        // The first data byte, 0x07, stays outside the encryption, and the result is only the
        // framed 0x07. The bytes decrypted after it are not part of the returned frame.
        byte[] arReply = packet("AR", join(new byte[]{0x07}, des(Cipher.ENCRYPT_MODE, SHELL, "PKCS5Padding", join(odd, HARD))));
        assertArrayEquals(packet("AR", new byte[]{0x07}), filter.decrypt(arReply));
    }

    @Test
    public void viAndCsPassInClearAndOldReadersTurnEncryptionOff() {
        filter.setRSAEncryptAbility(true);
        filter.initShellKeyEncrypt(SHELL);
        filter.initRandomNumEncrypt(RANDOM);
        byte[] data = {0x31, 0x32, 0x33};
        // Even with both keys set and encryption on, CS goes out and comes back unencrypted.
        assertArrayEquals(packet("CS", data), filter.encrypt(data, "CS"));
        byte[] csReply = packet("CS", new byte[]{0x00, 0x41});
        assertArrayEquals(csReply, filter.decrypt(csReply));

        // In the earlier test, a VI with no reply left SR encrypting to nothing. Once this 1.9
        // reply is observed, SR goes out as a plain frame instead.
        filter.encrypt(new byte[0], "VI");
        byte[] viReply = packet("VI", "1.9".getBytes());
        filter.observeReceive(RETURNED, viReply);
        assertArrayEquals(viReply, filter.decrypt(viReply));
        assertArrayEquals(packet("SR", data), filter.encrypt(data, "SR"));
        AppConfig.LOCATION_ENCRYPTION = "1";
        assertFalse(filter.isSupportRSA(viReply));
        AppConfig.LOCATION_ENCRYPTION = "0";
        assertFalse(filter.isSupportRSA(packet("VI", "2.0".getBytes())));
    }

    @Test
    public void aFrameWithExtraBytesOrThatCannotBeDecryptedIsDroppedAndTheNextReplyArrives() {
        byte[] cs = filter.encrypt(new byte[]{0x31}, "CS");
        // A frame with one extra byte is not recorded as the CS reply. The correct copy that
        // follows is recorded, so the stray byte does not stick to the next frame.
        filter.observeReceive(RETURNED, join(cs, new byte[]{0x00})); // one stray byte too many
        filter.observeReceive(RETURNED, cs);
        assertArrayEquals(cs, last().getReceive().getData_encrypt_byte());

        filter.setRSAEncryptAbility(true); // no keys yet: an SR reply can't be decrypted
        filter.observeReceive(RETURNED, packet("SR", new byte[8]));
        // The SR reply that could not be decrypted does not block later traffic: a new CS and its
        // reply still pair up.
        filter.encrypt(new byte[]{0x31}, "CS");
        filter.observeReceive(RETURNED, cs);
        assertArrayEquals(cs, last().getReceive().getData_encrypt_byte());
    }

    @Test
    public void randomsNeverRepeat() {
        Set<String> seen = new HashSet<>();
        // 120 calls must give 120 distinct strings. If one byte gives two hex digits there are
        // only 256 values, so chance alone would almost surely repeat within 120 draws.
        for (int i = 0; i < 120; i++) {
            assertTrue(seen.add(filter.getRandom(1)));
        }
    }

    private CommondHistory last() {
        return filter.getHistory().get(filter.getHistory().size() - 1);
    }

    /**
     * The length is the data plus 2 for the name, high byte first. The checksum covers length,
     * name and data but not the 0x02 byte. For example, a 3-byte CS gets length bytes 0x00 0x05.
     */
    private static byte[] packet(String name, byte[] data) {
        byte[] inner = join(new byte[]{(byte) ((data.length + 2) >> 8), (byte) (data.length + 2)}, name.getBytes(), data);
        byte lrc = 0;
        for (byte b : inner) {
            lrc ^= b;
        }
        return join(new byte[]{0x02}, inner, new byte[]{lrc, 0x03});
    }

    private static byte[] body(byte[] sent, String name) {
        // Skips 5 leading bytes (start, two length, two name) and drops 2 trailing bytes (checksum
        // and end). The next line then checks that the whole sent frame is exactly packet() of
        // that body.
        byte[] body = Arrays.copyOfRange(sent, 5, sent.length - 2);
        assertArrayEquals(packet(name, body), sent);
        return body;
    }

    private static byte[] des(int mode, String key32, String padding, byte[] data) throws Exception {
        // The hex digits 0-15, 16-31 and then 0-15 again give 48 digits, or 24 bytes, in K1 K2 K1
        // order.
        String hex = key32.substring(0, 16) + key32.substring(16) + key32.substring(0, 16);
        byte[] key = new byte[24];
        for (int i = 0; i < 24; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("DESede/CBC/" + padding);
        // The IV is all zeros, so this code and the filter must agree on it for either side to
        // decrypt the other's output.
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        return cipher.doFinal(data);
    }

    /**
     * Concatenates in argument order; empty arrays add nothing, and no arguments give an empty
     * array.
     */
    private static byte[] join(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int at = out.length;
            out = Arrays.copyOf(out, at + p.length);
            System.arraycopy(p, 0, out, at, p.length);
        }
        return out;
    }
}
