package com.le.config.client;

import com.le.config.client.TestConfigs.Bar;
import com.le.config.client.TestConfigs.Foo;
import com.sun.net.httpserver.HttpServer;

import confignode.ConfigNodeStub;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 5, 7 and 8 in remote-only mode: a refused token and a stopped server never fall back to local files. */
public class RemoteOnlyAuthTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void refusedTokenAndStoppedServerGiveNullAndEvents() throws Exception {
        File serverDir = tmp.newFolder("server", "demo");
        TestConfigs.write(new File(serverDir, "Foo.xml"), "<foo name=\"remote\" size=\"1\"/>");
        TestConfigs.write(new File(tmp.getRoot(), "base/demo/Foo.xml"), "<foo name=\"local\" size=\"1\"/>");
        TestConfigs.write(new File(tmp.getRoot(), "base/demo/Bar.xml"), "<bar value=\"local\"/>");
        HttpServer server = ConfigNodeStub.start(0, serverDir.getParentFile(), "secret");
        TestConfigs.RecordingHandler handler = new TestConfigs.RecordingHandler();
        ConfigManager.init(TestConfigs.nodeInfo(tmp.getRoot(), 1, TestConfigs.remoteServer(server.getAddress().getPort(), "wrong")).getPath());
        ConfigManager.registerRemoteEventHandler(handler);

        assertNull(ConfigManager.get(Foo.class));
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("auth:Foo.xml")));

        server.stop(0);

        assertNull(ConfigManager.get(Bar.class));
        assertTrue(TestConfigs.waitFor(() -> handler.events.contains("remote:Bar.xml")));
    }
}
