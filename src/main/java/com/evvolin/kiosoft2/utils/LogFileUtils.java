/*
 * Appends timestamped lines to a single log file in the Download folder of external storage and
 * reads back its newest part. Writes take a static lock, create the folder if needed, and truncate
 * the file once it passes the size limit from LogVariateUtils. Reads skip ahead so that at most
 * that limit is returned.
 */
package com.evvolin.kiosoft2.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtils {

    /**
     * Serialises writes only; readLogText does not take it.
     */
    private static Object lock=new Object();

    //默认文件名称
    private static String fileName = "operationLog-CleanpayLog.log";

    //默认路径
    private static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/";

    public static void writeLogFile(String data){
        synchronized (lock){
            FileWriter writer = null;
            try {
                //文件没有时候就建立
                createFile();
                File file = new File(filePath + fileName);
                if(file.exists()){
                    // Once the file is past the limit, the next write opens without append, so the
                    // file restarts with just this line.
                    if(file.length()>LogVariateUtils.getInstance().getFileSize()){
                        //超过限定大小时重写文件，否则续写会让文件越来越大
                        writer = new FileWriter(file,false);
                    }else {
                        //true标识续写，false标识在当前目录重写新文件
                        writer = new FileWriter(file,true);
                    }
                }else {
                    writer = new FileWriter(file,false);
                }
                //时间-》+“ ”：是为了在进行文件读取的时候，好分割,分段读取，这里空一格即可
                Date date=new Date();
                // The pattern has no year, so each line reads "[MM-dd HH:mm:ss] data" followed by
                // \r\n.
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd HH:mm:ss");
                String format = String.format("[%s] %s",simpleDateFormat.format(date),data);
                writer.write(format);
                writer.write('\r');
                writer.write('\n');
                writer.flush();
                writer.close();
            }catch (Throwable e){
                Log.e("filelog", "writeLogFile: "+e.toString() );
                e.printStackTrace();
            }finally {
                if(writer!=null){
                    try {
                        writer.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public static String readLogText() {
        String s = "";
        FileInputStream input = null;
        try {
            File file = new File(filePath  + fileName);
            if(!file.exists()){
                return "";
            }
            long fileSize = LogVariateUtils.getInstance().getFileSize();
            long fileLength = file.length();
            // Example: a 1500-byte file with a 1000-byte limit skips 500 bytes and reads the last
            // 1000; a 600-byte file skips nothing and reads 600.
            long skipLength = fileLength > fileSize ? fileLength - fileSize : 0;
            input = new FileInputStream(file);
            input.skip(skipLength);
            byte[] bytes = new byte[(int) (fileLength < fileSize ? fileLength : fileSize) ];
            input.read(bytes);
            // Bytes are decoded with the platform default charset, and trim drops the trailing
            // \r\n.
            s = new String(bytes).trim();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            if(input!=null){
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return s;
    }
    //先检测路径存不存在，每次在写入之前判断是否存在路径文件,有些手机不能自动创建文件，必须创建文件目录
    public static void createFile(){
        File dir = new File(filePath);
        if(!dir.exists()){
            Log.e("filelog", "createFile: " );
            // mkdir creates only the last folder level, so the parent folders must already exist.
            dir.mkdir();
        }else{
            Log.e("filelog", "nocreateFile: " );
        }
    }
}
