package com.le.config.client;

import com.sun.net.httpserver.HttpServer;

import confignode.ConfigNodeStub;

import java.io.File;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Job 9: the listener, registered in web.xml without a context-param, inits from /WEB-INF/config-node-info.xml. */
public class ConfigWebListenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Root
    public static class Greeting {
        @Attribute
        String text;
    }

    @Test
    public void containerStartInitsFromTheDefaultPathAndStopEndsTheMonitor() throws Exception {
        File serverDir = tmp.newFolder("server", "demo");
        TestConfigs.write(new File(serverDir, "Greeting.xml"), "<greeting text=\"hello\"/>");
        HttpServer configNode = ConfigNodeStub.start(0, serverDir.getParentFile(), "secret");
        File webInf = tmp.newFolder("webapp", "WEB-INF");
        TestConfigs.write(new File(webInf, "web.xml"), "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">"
                + "<listener><listener-class>com.le.config.client.web.ConfigWebListener</listener-class></listener></web-app>");
        TestConfigs.nodeInfo(webInf, 0, TestConfigs.remoteServer(configNode.getAddress().getPort(), "secret"));
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new WebAppContext(webInf.getParent(), "/"));
        try {
            server.start();

            assertEquals("demo", ConfigManager.getAppName());
            assertEquals("hello", ConfigManager.get(Greeting.class).text);
            Thread monitor = monitorThread();
            assertNotNull(monitor);

            server.stop();

            monitor.join(5000);
            assertFalse(monitor.isAlive());
        } finally {
            server.stop();
            configNode.stop(0);
        }
    }

    private static Thread monitorThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("configManager-")) {
                return thread;
            }
        }
        return null;
    }
}
