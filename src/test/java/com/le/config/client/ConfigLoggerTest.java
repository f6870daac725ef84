package com.le.config.client;

import com.le.config.client.util.ConfigLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 10: ConfigLogger goes through the core logger, or to the console once asked to. */
public class ConfigLoggerTest {

    @Test
    public void logsThroughTheCoreLoggerThenToTheConsole() {
        List<String> records = new CopyOnWriteArrayList<>();
        Logger.getLogger("com.le.config").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        ConfigLogger.error("to the logger");
        assertTrue(records.contains("SEVERE to the logger"));

        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(outBytes, true));
            System.setErr(new PrintStream(errBytes, true));
            ConfigLogger.setUseSystemPrint(true);
            ConfigLogger.info("an info");
            ConfigLogger.warn("a warning");
        } finally {
            ConfigLogger.setUseSystemPrint(false);
            System.setOut(out);
            System.setErr(err);
        }
        assertEquals("an info", outBytes.toString().trim());
        assertEquals("a warning", errBytes.toString().trim());
        assertEquals(1, records.size());
    }
}
