package confignode;

import com.caucho.hessian.server.HessianSkeleton;
import com.le.config.core.exception.RpcAuthException;
import com.le.config.core.util.Md5Util;
import com.le.config.rpc.service.client.IDataDownloadService;
import com.le.config.rpc.vo.ConfigDesc;
import com.le.config.rpc.vo.request.ConfigCheckRequest;
import com.le.config.rpc.vo.request.ConfigDownloadRequest;
import com.le.config.rpc.vo.response.BaseResponse;
import com.le.config.rpc.vo.response.ConfigDownloadResult;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the config node server, which is outside this project: serves IDataDownloadService
 * over Hessian on 127.0.0.1. Files are folder/appName/configName, read afresh on every call, so an
 * edited or added file is a change on the server. A call whose token (the password of the HTTP basic
 * auth that ConfigNodeProxy sends) is not this server's gets RpcAuthException.
 *
 * Start: main(port, folder, token); port 0 takes a free one.
 */
public class ConfigNodeStub implements IDataDownloadService {

    private final File folder;

    private final String token;

    private final String callerToken;

    private ConfigNodeStub(File folder, String token, String callerToken) {
        this.folder = folder;
        this.token = token;
        this.callerToken = callerToken;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("config node stub on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + new File(args[1]).getAbsolutePath());
    }

    public static HttpServer start(int port, File folder, String token) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String callerToken = null;
            if (null != auth && auth.startsWith("Basic ")) {
                String userAndToken = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                callerToken = userAndToken.substring(userAndToken.indexOf(':') + 1);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                new HessianSkeleton(new ConfigNodeStub(folder, token, callerToken), IDataDownloadService.class)
                        .invoke(exchange.getRequestBody(), out);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
            exchange.sendResponseHeaders(200, out.size());
            try (OutputStream body = exchange.getResponseBody()) {
                out.writeTo(body);
            }
        });
        server.start();
        return server;
    }

    @Override
    public BaseResponse<ConfigDownloadResult> download(ConfigDownloadRequest request) {
        checkToken();
        BaseResponse<ConfigDownloadResult> response = new BaseResponse<>();
        ConfigDownloadResult result = read(request.getAppName(), request.getConfigName());
        if (null == result) {
            response.setError(true);
            response.setMsg("config not found|" + request.getAppName() + "|" + request.getConfigName());
        } else {
            response.setData(result);
        }
        return response;
    }

    @Override
    public BaseResponse<List<ConfigDownloadResult>> checkAndDownload(ConfigCheckRequest request) {
        checkToken();
        List<ConfigDownloadResult> changed = new ArrayList<>();
        for (ConfigDesc item : request.getItems()) {
            ConfigDownloadResult result = read(item.getAppName(), item.getConfigName());
            if (null != result && !result.getConfigDesc().getMd5().equals(item.getMd5())) {
                changed.add(result);
            }
        }
        BaseResponse<List<ConfigDownloadResult>> response = new BaseResponse<>();
        response.setData(changed);
        return response;
    }

    private void checkToken() {
        if (!token.equals(callerToken)) {
            throw new RpcAuthException("token refused");
        }
    }

    private ConfigDownloadResult read(String appName, String configName) {
        File file = new File(new File(folder, appName), configName);
        if (!file.isFile()) {
            return null;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return new ConfigDownloadResult(new ConfigDesc(appName, configName, Md5Util.md5(file)), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
