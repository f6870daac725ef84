package com.le.config.client;

import com.le.config.client.TestConfigs.Foo;
import com.sun.net.httpserver.HttpServer;

import confignode.ConfigNodeStub;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5 and 7: with the server stopped, mixed mode reports it and falls back to the local file. */
public class ServerDownFallbackTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mixedModeFallsBackToTheLocalFile() throws Exception {
        HttpServer server = ConfigNodeStub.start(0, tmp.newFolder("server"), "secret");
        int port = server.getAddress().getPort();
        server.stop(0);
        TestConfigs.write(new File(tmp.getRoot(), "base/demo/Foo.xml"), "<foo name=\"local\" size=\"1\"/>");
        TestConfigs.RecordingHandler handler = new TestConfigs.RecordingHandler();

        ConfigManager.init(TestConfigs.nodeInfo(tmp.getRoot(), 0, TestConfigs.remoteServer(port, "secret")).getPath());
        ConfigManager.registerRemoteEventHandler(handler);

        assertEquals("local", ConfigManager.get(Foo.class).name);
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("remote:Foo.xml")));
    }
}
