package com.evvolin.kiosoft2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LogFileUtilsTest {

    // LogFileUtils takes its folder from Environment once, when the class loads, while Robolectric
    // gives each test a new temporary external storage: pin external storage to one folder so the
    // app's own path and this test's agree in every test, whatever the order.
    private static final Path STORAGE = Paths.get("target", "external-storage").toAbsolutePath();
    /**
     * Matches "[dd-dd dd:dd:dd] " with any digits, since the clock changes from run to run.
     */
    private static final String STAMP = "\\[\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] ";
    /**
     * Read from the app itself, so the test follows its size limit.
     */
    private static final int SIZE = (int) LogVariateUtils.getInstance().getFileSize();

    private File log;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        STORAGE.toFile().mkdirs();
        log = new File(Environment.getExternalStorageDirectory(), "Download/operationLog-CleanpayLog.log");
        // The file is deleted first so the now-empty Download folder can be deleted too. The first
        // write must then create it.
        log.delete();
        log.getParentFile().delete();
    }

    @Test
    public void writeAppendsStampedLinesToDownloadLogAndReadReturnsThem() {
        assertEquals("", LogFileUtils.readLogText());
        LogFileUtils.writeLogFile("first line");
        LogFileUtils.writeLogFile("second line");
        assertTrue(log.exists());
        // Lines end in \r\n. The last line's \r\n is trimmed on read.
        assertTrue(LogFileUtils.readLogText(), LogFileUtils.readLogText()
                .matches(STAMP + "first line\r\n" + STAMP + "second line"));
    }

    @Test
    public void logStartsOverOncePastSizeAndReadKeepsOnlyLastSizeChars() throws Exception {
        log.getParentFile().mkdirs();
        // Exactly SIZE bytes, with X as the first character, so the tests can tell whether the
        // head was cut.
        Files.write(log.toPath(), ("X" + ".".repeat(SIZE - 1)).getBytes(StandardCharsets.US_ASCII));

        LogFileUtils.writeLogFile("at size");            // exactly the size is not past it: appends
        assertTrue(log.length() > SIZE);
        String tail = LogFileUtils.readLogText();
        // The "X" falls outside the last SIZE characters. Trimming the final \r\n leaves SIZE - 2.
        assertEquals(SIZE - 2, tail.length());            // last SIZE chars, trailing \r\n trimmed
        assertFalse(tail.startsWith("X"));
        assertTrue(tail.matches("\\.+" + STAMP + "at size"));

        LogFileUtils.writeLogFile("fresh");               // past the size: starts over
        assertTrue(LogFileUtils.readLogText().matches(STAMP + "fresh"));
    }
}
