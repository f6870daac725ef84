package com.le.config.client;

import com.le.config.client.TestConfigs.Bar;
import com.le.config.client.TestConfigs.Baz;
import com.le.config.client.TestConfigs.Foo;
import com.sun.net.httpserver.HttpServer;

import confignode.ConfigNodeStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5-7 in mixed mode against the config node stub, checked every second. */
public class RemoteMixedTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static final TestConfigs.RecordingHandler handler = new TestConfigs.RecordingHandler();

    private static HttpServer server;

    private static File serverDir;

    private static File appDir;

    @BeforeClass
    public static void start() throws Exception {
        serverDir = tmp.newFolder("server", "demo");
        server = ConfigNodeStub.start(0, serverDir.getParentFile(), "secret");
        ConfigManager.init(TestConfigs.nodeInfo(tmp.getRoot(), 0, TestConfigs.remoteServer(server.getAddress().getPort(), "secret")).getPath());
        ConfigManager.registerRemoteEventHandler(handler);
        appDir = new File(tmp.getRoot(), "base/demo");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsAndSavesTheLocalCopy() throws Exception {
        String content = "<foo name=\"remote\" size=\"5\"/>";
        TestConfigs.write(new File(serverDir, "Foo.xml"), content);

        assertEquals("remote", ConfigManager.get(Foo.class).name);
        assertEquals(content, new String(Files.readAllBytes(new File(appDir, "Foo.xml").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void serverEditRefreshesTheObjectAndKeepsTheOldFileInBak() throws Exception {
        TestConfigs.write(new File(serverDir, "Bar.xml"), "<bar value=\"one\"/>");
        assertEquals("one", ConfigManager.get(Bar.class).value);

        TestConfigs.write(new File(serverDir, "Bar.xml"), "<bar value=\"two\"/>");

        assertTrue(TestConfigs.waitFor(() -> "two".equals(ConfigManager.get(Bar.class).value)));
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("changed:Bar.xml")));
        // the file is written after the object is refreshed
        File bakDir = new File(appDir, ".bak");
        assertTrue(TestConfigs.waitFor(() -> bakDir.isDirectory() && bakDir.list((dir, name) -> name.startsWith("Bar.xml.")).length == 1));
        File[] bak = bakDir.listFiles((dir, name) -> name.startsWith("Bar.xml."));
        assertEquals("<bar value=\"one\"/>", new String(Files.readAllBytes(bak[0].toPath()), StandardCharsets.UTF_8));

        TestConfigs.write(new File(serverDir, "Bar.xml"), "<bar value=\"three\"");

        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("xmlParse:Bar.xml")));
        assertEquals("two", ConfigManager.get(Bar.class).value);
    }

    @Test
    public void configCreatedOnTheServerLaterIsPickedUp() throws Exception {
        assertNull(ConfigManager.get(Baz.class));

        TestConfigs.write(new File(serverDir, "Baz.xml"), "<baz value=\"late\"/>");

        // the monitor refreshes the cached entry while its retries last (no reload after a drop)
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("changed:Baz.xml")));
        assertEquals("late", ConfigManager.get(Baz.class).value);
    }
}
