package com.le.config.client;

import com.le.config.client.handler.DefaultRemoteEventHandler;
import com.le.config.client.handler.HandlerContext;
import com.le.config.client.exception.InvalidXmlException;
import com.le.config.client.resolver.ConfigPostProcessor;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.rpc.vo.ConfigDesc;
import com.caucho.hessian.client.HessianConnectionException;
import com.caucho.hessian.client.HessianRuntimeException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Config classes, files and a recording event handler shared by the tests.
 */
final class TestConfigs {

    @Root
    public static class Foo implements ConfigPostProcessor {
        @Attribute
        String name;
        @Attribute
        int size;
        boolean postProcessed;

        @Override
        public void postProcessAfterInit() {
            postProcessed = true;
        }
    }

    @Root
    public static class Bar {
        @Attribute
        String value;
    }

    @Root
    public static class Baz extends Bar {
    }

    /** Records each event as "kind:configName", in the order the proxy delivers them. */
    static class RecordingHandler extends DefaultRemoteEventHandler {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onXmlParseException(HandlerContext context, InvalidXmlException e) {
            events.add("xmlParse:" + context.getConfigName());
        }

        @Override
        public void onXmlResolveException(HandlerContext context, Exception e) {
            events.add("xmlResolve:" + context.getConfigName());
        }

        @Override
        public void onConfigChanged(HandlerContext context, Object objConfig, Class<?> targetClazz) {
            events.add("changed:" + context.getConfigName());
        }

        @Override
        public void onRemoteException(HandlerContext context, HessianRuntimeException e) {
            events.add("remote:" + context.getConfigName());
        }

        @Override
        public void onConnectException(HandlerContext context, HessianConnectionException e) {
            events.add("remote:" + context.getConfigName());
        }

        @Override
        public void onAuthException(HandlerContext context, RpcAuthException e) {
            events.add("auth:" + context.getConfigName());
        }

        @Override
        public void onAuthException(HandlerContext context, List<ConfigDesc> lstConfigDesc, RpcAuthException e) {
            events.add("auth:" + lstConfigDesc);
        }
    }

    /** Writes a config-node-info.xml into dir, baseFolder dir/base; remoteServer may be empty. */
    static File nodeInfo(File dir, int mode, String remoteServer) throws IOException {
        File file = new File(dir, "config-node-info.xml");
        write(file, "<configNodeInfo appName=\"demo\" mode=\"" + mode + "\" baseFolder=\"" + new File(dir, "base").getAbsolutePath() + "\">"
                + remoteServer
                + "<settings><setting key=\"remoteCheckInterval\">1</setting></settings></configNodeInfo>");
        return file;
    }

    static String remoteServer(int port, String token) {
        return "<remoteServer url=\"http://127.0.0.1:" + port + "/config\" token=\"" + token + "\" readTimeout=\"5000\" connectTimeout=\"2000\"/>";
    }

    /** Replaces the file in one rename, so the stub never reads it half written. */
    static void write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), file.getName() + ".writing");
        Files.write(tmp.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Polls for up to ten seconds. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private TestConfigs() {
    }
}
