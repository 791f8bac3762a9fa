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

    private static Object obj=new Object();

    //默认文件名称
    private static String fileName = "operationLog-CleanpayLog.log";

    //默认路径
    private static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/";

    public static void writeLogFile(String data){
        synchronized (obj){
            FileWriter pp = null;
            try {
                //文件没有时候就建立
                createFile();
                File ff = new File(filePath + fileName);
                if(ff.exists()){
                    if(ff.length()>LogVariateUtils.getInstance().getFileSize()){
                        //超过限定大小时重写文件，否则续写会让文件越来越大
                        pp = new FileWriter(ff,false);
                    }else {
                        //true标识续写，false标识在当前目录重写新文件
                        pp = new FileWriter(ff,true);
                    }
                }else {
                    pp = new FileWriter(ff,false);
                }
                //时间-》+“ ”：是为了在进行文件读取的时候，好分割,分段读取，这里空一格即可
                Date date=new Date();
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM-dd HH:mm:ss");
                String format = String.format("[%s] %s",simpleDateFormat.format(date),data);
                pp.write(format);
                pp.write('\r');
                pp.write('\n');
                pp.flush();
                pp.close();
            }catch (Throwable e){
                Log.e("filelog", "writeLogFile: "+e.toString() );
                e.printStackTrace();
            }finally {
                if(pp!=null){
                    try {
                        pp.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public static String readLogText() {
        String s = "";
        FileInputStream fp = null;
        try {
            File rr = new File(filePath  + fileName);
            if(!rr.exists()){
                return "";
            }
            long fileSize = LogVariateUtils.getInstance().getFileSize();
            long fileLength = rr.length();
            long skipLength = fileLength > fileSize ? fileLength - fileSize : 0;
            fp = new FileInputStream(rr);
            fp.skip(skipLength);
            byte[] ds = new byte[(int) (fileLength < fileSize ? fileLength : fileSize) ];
            fp.read(ds);
            s = new String(ds).trim();
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            if(fp!=null){
                try {
                    fp.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return s;
    }
    //先检测路径存不存在，每次在写入之前判断是否存在路径文件,有些手机不能自动创建文件，必须创建文件目录
    public static void createFile(){
        File ff = new File(filePath);
        if(!ff.exists()){
            Log.e("filelog", "createFile: " );
            ff.mkdir();
        }else{
            Log.e("filelog", "nocreateFile: " );
        }
    }
}
