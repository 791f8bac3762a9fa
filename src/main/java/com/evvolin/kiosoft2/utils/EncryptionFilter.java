/*
 * Frames commands exchanged with a reader as STX, a two-byte big-endian length, a two-character
 * command name, data, an LRC byte and ETX, and, when encryption is on, encrypts the data with
 * DESede in CBC mode. Outgoing data flows encrypt → wrapRsaFormatPacket → wrapRsa (append an
 * eight-byte "AR" marker, encrypt) → formatPacket, and each send opens a new history entry.
 * Incoming chunks given to observeReceive pile up in byteCache until a valid frame forms. That
 * frame is unwrapped and attached to the latest entry, and decrypt later re-unwraps a frame and
 * compares it with that entry. Sending VI clears the history and all four ciphers, so
 * initShellKeyEncrypt and initRandomNumEncrypt must run again before any encrypted command. VI and
 * CS are never encrypted, and all state lives in the one instance returned by get().
 */
package com.evvolin.kiosoft2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.models.CommondHistory;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds two keys, the shell key used for AR and the random-number key used for every other
 * encrypted command, and for each key a padded and an unpadded cipher.
 */
public class EncryptionFilter {
    public static final boolean debugging = false;
    public static final String LogTag = EncryptionFilter.class.getSimpleName();

    /**
     * A random-number key arrives as 32 hex characters, twice this byte count.
     */
    public static final int RandomNumByteLength = 16;
    /**
     * A shell key arrives as 32 hex characters, twice this byte count.
     */
    public static final int ShellKeyByteLength = 16;

    /**
     * Each "NeedFix" cipher uses PKCS5Padding and each "Fixed" cipher uses NOPadding; wrapRsa
     * picks by plaintext length and unWrapRsa tries the padded one first.
     */
    private Encrypt mShellEncrypt_NeedFix;
    private Encrypt mShellEncrypt_Fixed;
    private Encrypt mRandomEncrypt_NeedFix;
    private Encrypt mRandomEncrypt_Fixed;

    /**
     * Decides whether commands other than VI and CS are encrypted and decrypted; it changes
     * through the three setters and whenever a VI reply is received.
     */
    private boolean isSupportRSA;//是否支持RSA加密通信
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;
    /**
     * "AR" repeated 4 times gives the eight-byte marker that wrapRsa appends before encrypting and
     * removeHardCode strips after decrypting.
     */
    private static final int HardCodeCount = 4;

    /**
     * Written by unFormatPacket from byte 5 of an AR frame and read right after by
     * unWrapRsaFormatPacket, so the two calls must stay in that order.
     */
    private byte ARErrorCode;
    /**
     * Holds a partial incoming frame across observeReceive calls; it is reset after each complete,
     * oversized or undecryptable frame.
     */
    private byte[] byteCache = {};
    /**
     * One entry per sent command; a received frame is attached only to the last entry.
     */
    private List<CommondHistory> commondHistoryList = new ArrayList<>();

    /**
     * Entries are only added, never removed, so getRandom never returns the same value twice from
     * this instance.
     */
    private List<String> randomCacheList = new ArrayList<>(); //缓存已经生成过的随机数,防止生成重复的随机数

    private static final SecureRandom secureRandom = new SecureRandom();

    public static final boolean OpenEncryptionDebug = true;
    public static final boolean OpenHistoryLog = false;

    private volatile static EncryptionFilter instance;

    /**
     * Double-checked locking on the volatile field creates the instance once even when several
     * threads call this at the same time.
     */
    public static EncryptionFilter get(){
        if (instance == null) {
            synchronized (EncryptionFilter.class) {
                if (instance == null) {
                    instance = new EncryptionFilter();
                }
            }
        }
        return instance;
    }

    public List<CommondHistory> getHistory() {
        return commondHistoryList;
    }

    //读取硬件版本号来确认是否支持RSA加密
    public boolean isSupportRSA(byte[] bytes) {
        // The capability flag comes from ByteUtils reading the given version bytes.
        boolean support = ByteUtils.getSupportRSAEncryption(bytes);
        Log.e("devtrace", "isSupportRSA: "+support+"AppConfig.LOCATION_ENCRYPTION:"+AppConfig.LOCATION_ENCRYPTION );
        // A change from the flag already held is logged only when location encryption is set to
        // "1".
        if(isSupportRSA!=support){
            if(AppConfig.LOCATION_ENCRYPTION.equals("1")){
                Log.e(LogTag, "系统错误，蓝牙加密能力不一致！");
            }
        }
        // Encryption is enabled only when the reader reports support and
        // AppConfig.LOCATION_ENCRYPTION equals "1"; otherwise the flag ends up false.
        isSupportRSA = support && AppConfig.LOCATION_ENCRYPTION.equals("1");
        return isSupportRSA;
    }
    //设置接收和发送数据的时候不加密
    public void setSupportRSA() {
        // Turns encryption off but keeps all four ciphers, unlike setRSAEncryptAbility(false).
        this.isSupportRSA = false;
    }
    //设置app是否可以支持加密（用户配置）
    public void setRSAEncryptAbility(boolean isSupport){
        isSupportRSA = isSupport;
        // After this runs with false, both init methods must run again before an encrypted command
        // can be sent or read.
        if(!isSupportRSA){
            mShellEncrypt_NeedFix = null;//当没有使用RSA加密的时候，清除掉无用的加密密钥
            mShellEncrypt_Fixed = null;
            mRandomEncrypt_NeedFix = null;
            mRandomEncrypt_Fixed = null;
        }
    }

    //ShellKey格式要求，32位Hex字符，前16位字符和后16位字符拼成三段密钥
    //用于解密Reader返回的随机数的金钥，用于加密下发的随机数和硬件版本号
    public boolean initShellKeyEncrypt(String rawKey){
        boolean result = false;
        if(rawKey!=null) {
            if(rawKey.length()==(ShellKeyByteLength*2)){
                try {
                    // For a 32-character key, front16 holds characters 0–15 and back16 holds
                    // characters 16–31 ((16/2)*2 = 16); joined as front+back+front they give a
                    // 48-character key in the K1-K2-K1 layout of a three-key DESede key.
                    String front16 = rawKey.substring(0,(ShellKeyByteLength/2)*2);
                    String back16 = rawKey.substring((ShellKeyByteLength/2)*2);

                    String rawCompleteShellKey = front16 + back16 + front16;
                    // Both ciphers share the same key; any exception leaves the result false.
                    mShellEncrypt_Fixed   = new Encrypt(rawCompleteShellKey,"DESede/CBC/NOPadding");
                    mShellEncrypt_NeedFix = new Encrypt(rawCompleteShellKey,"DESede/CBC/PKCS5Padding");

                    Log.e(LogTag, "ShellKey initialized");

                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    printLog(e);
                }
            }
        }
        return result;
    }
    //Hex格式，32位字符
    //用于解密Reader/软件主动发送的随机数的金钥
    public boolean initRandomNumEncrypt(String rawKey) {
        boolean result = false;
        if (rawKey != null) {
            // A key of any length other than 32 characters is ignored and false is returned,
            // leaving the previous ciphers in place.
            if (rawKey.length() == (RandomNumByteLength * 2)) {//随机数时候确保一直是十六字节，16*2
                try {
                    String front16 = rawKey.substring(0, (RandomNumByteLength / 2) * 2);
                    String back16 = rawKey.substring((RandomNumByteLength / 2) * 2);

                    String rawCompleteShellKey = front16 + back16 + front16;
                    mRandomEncrypt_Fixed = new Encrypt(rawCompleteShellKey, "DESede/CBC/NOPadding");
                    mRandomEncrypt_NeedFix = new Encrypt(rawCompleteShellKey, "DESede/CBC/PKCS5Padding");
                    Log.e(LogTag, "RandomNum initialized");
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    printLog(e);
                }
            }
        }
        return result;
    }

    private EncryptionFilter(){}

    public byte[] encrypt(byte[] rawData, String commandEnum){
        // Any failure, including a missing cipher, is swallowed and an empty array is returned, so
        // callers must treat length 0 as failure.
        byte[] result = new byte[0];
        try {
            result = wrapRsaFormatPacket(rawData, commandEnum);

        } catch (Exception e) {
            e.printStackTrace();
            printLog(e);
        }

        return result;
    }

    //解密
    public byte[] decrypt(byte[] rawData){
        byte[] result = new byte[0];
        try {
            // The command name is read from bytes 3 and 4, after STX and the two length bytes; a
            // frame shorter than five bytes throws, which leads to an empty result.
            String commandName = new StringBuffer().append((char) rawData[3]).append((char) rawData[4]).toString().toUpperCase();
            result = unWrapRsaFormatPacket(rawData, commandName,true);
            // A mismatch with the receive recorded by observeReceive is only logged; the unwrapped
            // frame is still returned.
            verifyDataConsistency(rawData, result);
        } catch (Exception e) {
            e.printStackTrace();
            printLog(e);
        }


        return result;
    }

    private void verifyDataConsistency(byte[] rawDataReceive, byte[] rawDataCanUse) throws Exception{
        if(commondHistoryList.isEmpty()){
            Log.e(LogTag, "系统错误，接收命令时历史记录为空！");
            return;
        }
        CommondHistory commondHistory = commondHistoryList.get(commondHistoryList.size() - 1);
        CommondHistory.CommondReceive receive = commondHistory.getReceive();
        byte[] historyRawDataReceive = receive.getData_encrypt_byte();
        byte[] historyRawDataCanUse = receive.getData_decrypt_byte();

        boolean rawDataReceiveTheSame = ByteUtils.byteArrayEquals(rawDataReceive, historyRawDataReceive);
        boolean rawDataCanUseTheSame = ByteUtils.byteArrayEquals(rawDataCanUse, historyRawDataCanUse);

        if(!(rawDataReceiveTheSame && rawDataCanUseTheSame)){
            Log.e(LogTag, "系统错误，蓝牙数据接收异常！");
        }
    }

    //接收数据，可能多次才能得到完整的数据
    public void observeReceive(String action,byte[] rawData){
        // Null or empty data and a missing action are ignored without touching byteCache.
        if(rawData==null||rawData.length==0||TextUtils.isEmpty(action)){
            return;
        }

        //只有返回的数据需要记录到加密历史记录
        if(!"com.evvolin.kiosoft.ACTION_DATA_RETURNED".equals(action)){
            return;
        }

        try{
            silentObserveReceive(rawData);
        }catch (Exception e ){
            e.printStackTrace();
            printLog(e);
        }
    }

    private void silentObserveReceive(byte[] rawData) throws Exception{
        // Chunks are appended in arrival order, so a frame split over several notifications is
        // rebuilt here.
        byteCache = ByteUtils.joinByteArray(byteCache, rawData);

        // A cache shorter than three bytes makes isDataComplete throw on the length bytes;
        // observeReceive catches that and the bytes stay cached for the next chunk.
        if(!isDataComplete()){
            //At or past its declared length yet not a valid frame (extra bytes, bad CRC or ETX):
            //drop it, so that the next frame can arrive
            if(byteCache.length >= (((byteCache[1]&0xFF)<<8)|(byteCache[2]&0xFF)) + 5){
                byteCache = new byte[] {};
            }
            return;
        }

        //接收的数据组包完成
        String commandName = new StringBuffer().append((char) byteCache[3]).append((char) byteCache[4]).toString().toUpperCase();



        byte[] canUseRawData;
        try {
            // Logging is off here so that the later decrypt call, which logs, does not duplicate
            // the output.
            canUseRawData = unWrapRsaFormatPacket(byteCache, commandName,false);
        } catch (Exception e) {
            // Rethrowing lets observeReceive catch and print the error once the cache is already
            // cleared.
            byteCache = new byte[] {};//A frame that cannot be decrypted is dropped too
            throw e;
        }
        // The receive stores the flag as it stands before a VI reply updates it, plus both the raw
        // frame and the usable frame.
        CommondHistory.CommondReceive receive = new CommondHistory.CommondReceive(commandName, isSupportRSA, byteCache, canUseRawData);

        //获取硬件版本
        if("VI".equalsIgnoreCase(receive.getCommandName())){
            // A VI reply sets the flag straight from the reply bytes, without the
            // LOCATION_ENCRYPTION check used by isSupportRSA(byte[]).
            isSupportRSA = ByteUtils.getSupportRSAEncryption(byteCache);
        }


        // The copy is needed for the mismatch log below, because byteCache is replaced on the next
        // line.
        byte[] tempByteCache = ByteUtils.cloneByteArray(byteCache);//克隆一份，清空接收缓存后打印错误日志会用到

        // The cache is cleared before the history checks, so a frame rejected below never blocks
        // the next one.
        byteCache = new byte[] {};//清空缓存

        int index = commondHistoryList.size();
        if(index==0){
            Log.e(LogTag, "系统错误，接收"+receive.getCommandName()+"命令时历史记录为空！");
            return;
        }

        CommondHistory commondHistory = commondHistoryList.get(index - 1);

        // A reply is matched to the last sent command by name; a reply for any other command is
        // logged and dropped.
        boolean sendAndReceiveIsSame = commondHistory.getSend().getCommandName().equals(receive.getCommandName());
        if(!sendAndReceiveIsSame){
            Log.e(LogTag, "系统错误，接收和发送的"+receive.getCommandName()+"命令不一致！"+ByteUtils.byteArrayToHexString(tempByteCache,"%02X "));
            return;
        }

        // Each send accepts one reply; a second reply for the same entry is logged and not stored.
        boolean receiveEmpty = commondHistory.getReceive()==null;
        if(!receiveEmpty){
            Log.e(LogTag, "系统错误，待接收的"+receive.getCommandName()+"命令已被接收过！");
            return;
        }


        commondHistory.setReceive(receive);
    }

    /**
     * Returns a frame laid out like the input: VI and CS pass through, every frame passes through
     * while encryption is off, and otherwise the body is cut out, decrypted, stripped of the
     * marker and reframed with a new length and LRC.
     */
    private byte[] unWrapRsaFormatPacket(byte[] raw_encrypt_sourceByte,String commandName,boolean needPrintLog) throws Exception{
        byte[] result = new byte[]{};

        if(raw_encrypt_sourceByte==null){
            return result;
        }
        //如果不需要加密，返回原始收到的数据
        if("VI".equalsIgnoreCase(commandName)){
            if(needPrintLog){
                Log.i(LogTag, "接收"+commandName+" = "+ByteUtils.byteArrayToHexString(raw_encrypt_sourceByte));
            }
            return raw_encrypt_sourceByte;
        }
        if("CS".equalsIgnoreCase(commandName)){
            if(needPrintLog){
                Log.i(LogTag, "接收"+commandName+" = "+ByteUtils.byteArrayToHexString(raw_encrypt_sourceByte));
            }
            return raw_encrypt_sourceByte;
        }

        //如果不需要加密，返回原始收到的数据
        if(!isSupportRSA){
            return raw_encrypt_sourceByte;
        }
        if(needPrintLog){
            Log.i(LogTag, "接收"+commandName+" 密文 = "+ByteUtils.byteArrayToHexString(raw_encrypt_sourceByte));
        }


        //切除数据的数据域（除去数据头和数据尾）
        byte[] cutRawSource = unFormatPacket(raw_encrypt_sourceByte,commandName);


        // For AR the result carries only the single error-code byte that unFormatPacket saved from
        // byte 5; the rest of the frame is not decrypted here.
        if("AR".equalsIgnoreCase(commandName)){
            //数据域=错误码
            byte[] errorContext = new byte[]{ARErrorCode};
            //格式打包成可以使用的数据
            byte[] raw_canUse_sourceByte = formatPacket(errorContext,commandName);

            if(needPrintLog){
                Log.i(LogTag, "打包(可以使用的数据) = "+ByteUtils.byteArrayToHexString(raw_canUse_sourceByte));
            }
            return raw_canUse_sourceByte;
        }


        if(needPrintLog){
            Log.i(LogTag, "切掉头尾的密文 = "+ByteUtils.byteArrayToHexString(cutRawSource));
        }

        //解密
        byte[] raw_encrypt_removedSource = unWrapRsa(cutRawSource, commandName,needPrintLog);
        if(needPrintLog){
            Log.i(LogTag, "解密(切掉头尾的密文)->明文 = "+ByteUtils.byteArrayToHexString(raw_encrypt_removedSource));
        }

        //第三步，切掉硬件特征码
        byte[] decryptContext = removeHardCode(raw_encrypt_removedSource);
        if(needPrintLog){
            Log.i(LogTag, "切掉HardCode(明文)->可以使用的数据 = "+ByteUtils.byteArrayToHexString(decryptContext));
        }

        //第四步，格式打包成可以使用的数据
        byte[] raw_canUse_sourceByte = formatPacket(decryptContext,commandName);
        if(needPrintLog){
            Log.i(LogTag, "打包(可以使用的数据) = "+ByteUtils.byteArrayToHexString(raw_canUse_sourceByte));
        }
        return raw_canUse_sourceByte;
    }
    //切除数据的数据域（除去数据头和数据尾）
    private byte[] unFormatPacket(byte[] raw_encrypt_sourceByte,String commandName) throws Exception{
        byte[] result;

        //data = Pack(ErrorCode,NULL)
        if("AR".equalsIgnoreCase(commandName)){
            //特殊处理，错误码不加密
            ARErrorCode = ByteUtils.subByteArrayForByte(raw_encrypt_sourceByte,5);
            //切除数据的数据域（除去数据头、数据长度、数据名称）
            result = ByteUtils.subByteArray(raw_encrypt_sourceByte,6,raw_encrypt_sourceByte.length-2);
        }else{
            //切除数据的数据域（除去数据头、数据长度、数据名称）
            result = ByteUtils.subByteArray(raw_encrypt_sourceByte,5,raw_encrypt_sourceByte.length-2);
        }
        return result;
    }
    /**
     * AR is decrypted with the shell-key ciphers and every other command with the random-number
     * ciphers. The PKCS5Padding cipher is tried first, and when it yields null or nothing the
     * NOPadding cipher is tried. Both failing gives an empty array, while a cipher that was never
     * initialised throws NullPointerException.
     */
    private byte[] unWrapRsa(byte[] raw_encrypt_removedSourceByte,String commandName,boolean needPrintLog) throws Exception{
        Encrypt mNeedFixEncrypt;
        Encrypt mFixedEncrypt;

        //第二步,根据公钥类型解密
        if("AR".equalsIgnoreCase(commandName)){
            //ShellKey 读取数据时需要用到的金钥
            mNeedFixEncrypt = mShellEncrypt_NeedFix;
            if(mNeedFixEncrypt==null){
                throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
            }
            byte[] result = mNeedFixEncrypt.decryptNormalData(raw_encrypt_removedSourceByte,needPrintLog);
            if(result==null||result.length==0){
                mFixedEncrypt = mShellEncrypt_Fixed;
                if(mFixedEncrypt==null){
                    throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                }
                result = mFixedEncrypt.decryptNormalData(raw_encrypt_removedSourceByte,needPrintLog);

                if(result==null||result.length==0){
                    if(needPrintLog) {
                        Log.e(LogTag, "解密失败");
                    }
                    result = new byte[]{};
                }else{
                    if(needPrintLog){
                        Log.e(LogTag, "使用不对齐的方式完成解密");
                    }
                }
            }else{
                if(needPrintLog) {
                    Log.i(LogTag, "使用对齐的方式完成解密");
                }
            }
            return result;
        }else{
            //RandomEncrypt 读取随机数时需要用到的金钥
            mNeedFixEncrypt = mRandomEncrypt_NeedFix;
            if(mNeedFixEncrypt==null){
                throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
            }
            byte[] result = mNeedFixEncrypt.decryptNormalData(raw_encrypt_removedSourceByte,needPrintLog);
            if(result==null||result.length==0){
                mFixedEncrypt = mRandomEncrypt_Fixed;
                if(mFixedEncrypt==null){
                    throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
                }
                result = mFixedEncrypt.decryptNormalData(raw_encrypt_removedSourceByte,needPrintLog);

                if(result==null||result.length==0){
                    if(needPrintLog) {
                        Log.e(LogTag, "解密失败");
                    }
                    result = new byte[]{};
                }else{
                    if(needPrintLog) {
                        Log.e(LogTag, "使用不对齐的方式完成解密");
                    }
                }
            }else{
                if(needPrintLog) {
                    Log.i(LogTag, "使用对齐的方式完成解密");
                }
            }
            return result;
        }
    }
    /**
     * Example: a 10-byte plaintext whose last 8 bytes are "ARARARAR" becomes its first 2 bytes;
     * input shorter than 8 bytes, or one without the marker at the end, is returned unchanged.
     */
    private byte[] removeHardCode(byte[] decryptSourceByte)  throws Exception{
        byte[] result = decryptSourceByte;

        //第三步,切掉硬件特征码，特征码固定为"AR"重复HardCodeCount次
        String commandName = "AR";
        byte[] hardCodeBytes = commandName.getBytes();
        byte[] hardCode = new byte[hardCodeBytes.length * HardCodeCount];

        //硬件特征码填充
        for(int j=0;j<HardCodeCount;j++) {
            for (int i = 0; i < hardCodeBytes.length; i++) {
                hardCode[i + hardCodeBytes.length * j] = hardCodeBytes[i];
            }
        }
        //切除数据域的硬件特征码
        if(decryptSourceByte!=null&&decryptSourceByte.length>=hardCode.length){
            byte[] hardWare = ByteUtils.subByteArray(decryptSourceByte,decryptSourceByte.length-hardCode.length);
            if (ByteUtils.byteArrayEquals(hardWare, hardCode)) {
                result = ByteUtils.subByteArray(decryptSourceByte, 0, decryptSourceByte.length - hardCode.length);
            }
        }

        return result;
    }



    //判断是否完全接收
    private boolean isDataComplete() throws Exception{
        return isDataComplete(byteCache);
    }
    /**
     * A frame is complete when its size equals the declared length plus 5 (STX, two length bytes,
     * LRC, ETX), it starts with STX, the LRC recomputed by ByteUtils.calculateLrc matches the byte
     * before ETX, and it ends with ETX.
     */
    private boolean isDataComplete(byte[] sourceBytes) throws Exception{
        //查看数据是否完整
        byte byte_1 = sourceBytes[1];
        byte byte_2 = sourceBytes[2];
        int newLength = (byte_1<<8)|(byte_2&0xFF);


                /*A primitive widening conversion is applied to convert any value of one of the following types to a value of one of the numeric types short, int, long, float, or double.
                byte to short, int, long, float, or double*/

        //数组长度=数据域长度+STX数据长度位长度（2位）+STX+CRC数据长度位+ETX
        int newLengthPlus5 = newLength + 5;
        // Example: declared length 0x0007 (name plus data) needs exactly 12 bytes; 11 or 13 bytes
        // both fail here.
        if (newLengthPlus5 != sourceBytes.length) {
            //长度不够
            return false;
        }
        //查看STX是否正确
        byte byte_0 = sourceBytes[0];
        if (STX != byte_0) {
            //STX不正确
            return false;
        }

        //查看返回的CRC数据是否一致
        byte[] cutSource = ByteUtils.subByteArray(sourceBytes, 1, sourceBytes.length - 2);//STX和ETX不做crc验证
        byte crc = ByteUtils.calculateLrc(cutSource);
        byte sourceCrc = sourceBytes[sourceBytes.length - 2];
        if (crc != sourceCrc) {
            //CRC不正确
            return false;
        }

        //查看ETX
        byte sourceETX = sourceBytes[sourceBytes.length - 1];
        if (ETX != sourceETX) {
            //ETX不正确
            return false;
        }

        return true;
    }




    //发送数据，将其打包成SpecialFormatPacket
    private byte[] wrapRsaFormatPacket(byte[] rawData, String commandName) throws Exception{
        Log.e(LogTag, "发送"+commandName);

        Log.i(LogTag, "裸数据 = "+ByteUtils.byteArrayToHexString(rawData));

        //第一步，加密
        byte[] baseData = wrapRsa(rawData,commandName);

        Log.i(LogTag, "加密(裸数据+HardCode(+补齐)) = "+ByteUtils.byteArrayToHexString(baseData));

        //第二步，格式打包 打包加密数据（发给Reader的）
        byte[] result = formatPacket(baseData,commandName);

        Log.i(LogTag, "打包加密数据(发给Reader的) = "+ByteUtils.byteArrayToHexString(result));

        // The history keeps a plain frame of the unencrypted data next to the frame actually sent,
        // so entries can be read whether or not encryption was on.
        CommondHistory.CommondSend send = new CommondHistory.CommondSend(commandName, isSupportRSA, formatPacket(rawData,commandName), result);
        if("VI".equalsIgnoreCase(send.getCommandName())){
            // Sending VI starts a new session: earlier history and all ciphers are discarded
            // before the VI entry is added, so the keys must be set again afterwards.
            commondHistoryList.clear();//清空历史记录
            mShellEncrypt_Fixed = null;
            mShellEncrypt_NeedFix = null;
            mRandomEncrypt_Fixed = null;
            mRandomEncrypt_NeedFix = null;
        }
        commondHistoryList.add(new CommondHistory(send));

        return result;
    }
    //将原始数据按照公钥类型加密
    private byte[] wrapRsa(byte[] rawSourceByte ,String commandName) throws Exception{
        byte[] baseData = rawSourceByte;
        //如果不需要加密，返回原始数据
        if(rawSourceByte==null){
            return new byte[]{};
        }
        if("VI".equalsIgnoreCase(commandName)){
            return baseData;
        }
        if("CS".equalsIgnoreCase(commandName)){
            return baseData;
        }

        //如果不需要加密，返回原始数据
        if(!isSupportRSA){
            return baseData;
        }

        //第一步,添加硬件特征码，特征码固定为"AR"重复HardCodeCount次
        String commandName2 = "AR";
        byte[] hardCodeBytes = commandName2.getBytes();
        byte[] hardCode = new byte[hardCodeBytes.length * HardCodeCount];

        //硬件特征码填充
        for(int j=0;j<HardCodeCount;j++) {
            for (int i = 0; i < hardCodeBytes.length; i++) {
                hardCode[i + hardCodeBytes.length * j] = hardCodeBytes[i];
            }
        }

        //拼接所有的明文，根据明文长度选择是否补齐的加密方式
        byte[] plainTextBytes = ByteUtils.joinByteArray(rawSourceByte,hardCode);


        // Example: 5 data bytes + 8 marker bytes = 13, remainder 5, so the PKCS5Padding cipher is
        // used; 8 + 8 = 16, remainder 0, so the NOPadding cipher is used.
        int remainder = plainTextBytes.length % 8;
        if(remainder==0){
            Log.e(LogTag, "(裸数据+HardCode)长度 % 8 = " + remainder+" 不需要补齐");
        }else{
            Log.i(LogTag, "(裸数据+HardCode)长度 % 8 = " + remainder+" 需要补齐");
        }


        //第二步,根据公钥类型加密
        Encrypt encrypt;
        // Only AR uses the shell key; every other encrypted command uses the random-number key.
        if("AR".equalsIgnoreCase(commandName)){
            //ShellKey。用于加密下发的随机数和硬件版本号，解密Reader返回的随机数的金钥
            if(remainder==0){
                encrypt = mShellEncrypt_Fixed;
                if(encrypt==null){
                    throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                }
                baseData = encrypt.encryptNormalData(plainTextBytes);
            }else{
                encrypt = mShellEncrypt_NeedFix;
                if(encrypt==null){
                    throw new NullPointerException("ShellKeyEncrypt needs to be initialized first");
                }
                baseData = encrypt.encryptNormalData(plainTextBytes);
            }


        }else{
            if(remainder==0){
                //RandomEncrypt 读取随机数时需要用到的金钥
                encrypt = mRandomEncrypt_Fixed;
                if(encrypt==null){
                    throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
                }
                baseData = encrypt.encryptNormalData(plainTextBytes);
            }else{
                //RandomEncrypt 读取随机数时需要用到的金钥
                encrypt = mRandomEncrypt_NeedFix;
                if(encrypt==null){
                    throw new NullPointerException("RandomNumEncrypt needs to be initialized first");
                }
                baseData = encrypt.encryptNormalData(plainTextBytes);
            }
        }

        return baseData;
    }

    //格式打包
    private byte[] formatPacket(byte[] baseData,String commandName) {
        if(baseData==null){
            baseData = new byte[]{};
        }

        //命令名称字节
        commandName = commandName.toUpperCase();
        // Upper-casing makes the name bytes match the upper-cased names that decrypt and
        // silentObserveReceive read back.
        byte[] commandNameBytes = commandName.getBytes();

        //数据域长度=数据域+数据名称的长度
        int dataLength = commandNameBytes.length + baseData.length;

        //STX数据长度
        byte data_length_byte_HS = (byte)((dataLength & 0xFF00) >> 8);
        byte data_length_byte_LS = (byte)(dataLength & 0xFF);

        //STX数据部分
        //Length packet includes the length of Command Data + Length of Command Name
        byte[] data_length_byte = new byte[2];
        data_length_byte[0] = data_length_byte_HS;
        data_length_byte[1] = data_length_byte_LS;

        //CRC数据 除去STX和ETX的数据段
        byte[] data_crc_sourceBytes = ByteUtils.joinByteArray(data_length_byte,commandNameBytes,baseData);

        //这里添加了命令名称字节
        byte crc = ByteUtils.calculateLrc(data_crc_sourceBytes);
        byte[] data_crc_byte = new byte[1];
        data_crc_byte[0] = crc;

        byte[] data_stx_byte = new byte[1];
        data_stx_byte[0] = STX;

        byte[] data_etx_byte = new byte[1];
        data_etx_byte[0] = ETX;

        byte[] formatPacket = ByteUtils.joinByteArray(data_stx_byte, data_crc_sourceBytes, data_crc_byte, data_etx_byte);

        return formatPacket;
    }

    // Generate a function of a random string or number
    public String getRandom(int length) {
        if (length <= 0) {
            throw new RuntimeException("Random length cannot be less than 0");
        }
        String random;
        do {
            random = fastRandom(length);
        }while (randomCacheList.contains(random));
        randomCacheList.add(random);
        return random;
    }

    // Generate a function of a random number
    public String fastRandomNumber(int length){
        // Each of the length characters is a decimal digit 0–9; a length of 0 or less gives an
        // empty string.
        Random rd = secureRandom;
        StringBuffer getNumber = new StringBuffer();
        for(int i=0;i<length;i++){
            getNumber.append(rd.nextInt(10));
        }
        return getNumber.toString().toUpperCase();
    }

    //优化版本
    public String fastRandom(int length){
        StringBuffer sb = new StringBuffer();
        // Doubling makes each requested byte become two hex characters.
        int lenAdd = length * 2;
        for (int i = 0 ; i < lenAdd; i++) {
            // Digits and letters each get half the draws, so each digit appears with probability
            // 1/20 and each letter A–F with probability 1/12.
            int a = secureRandom.nextInt(2); // 利用SecureRandom生成0或1
            char whatChar = 0;
            switch (a){
                case 0:
                    // 生成一个随机的数字字符 范围是: 0--9
                    whatChar = (char) (secureRandom.nextInt(10)+48);
                    break;
                case 1:
                    // 生成一个字母 范围是: a--f
                    whatChar = (char) (secureRandom.nextInt(6)+'a');
                    break;
            }
            //生成多个字符
            sb.append(whatChar);
        }
        // Upper-casing turns a–f into A–F, so the result is uppercase hex.
        return sb.toString().toUpperCase();
    }


    // Other method of generating random numbers
    public String getStringRandom(int length) {
        String val = "";
        Random random = secureRandom;
        for (int i = 0; i < length; i++) {
            // Half the characters are letters and half are digits, and letters split evenly
            // between upper case (65) and lower case (97), each with one of 26 offsets.
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int temp = random.nextInt(2) % 2 == 0 ? 65 : 97; //choice Capital Letter or  Lowercase
                val += (char) (temp + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    // 异常不额外记录
    private void printLog(Exception e){
    }
}
