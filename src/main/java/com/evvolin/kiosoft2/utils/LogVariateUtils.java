package com.evvolin.kiosoft2.utils;

/**
 * Holds the operation log's size limit in bytes: past it the log starts over, and readLogText
 * reads back at most that much.
 */
public class LogVariateUtils {
    private static final LogVariateUtils instance = new LogVariateUtils();
    /**
     * 512 * 1024 = 524,288 bytes, which is 512 KiB.
     */
    private final long fileSize = 512 * 1024;

    public static LogVariateUtils getInstance() {
        return instance;
    }

    public long getFileSize() {
        return fileSize;
    }
}
