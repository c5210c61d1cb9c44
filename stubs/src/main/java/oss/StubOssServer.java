// Stand-in for the cloud OSS service: serves stubs/oss/<folder>/<file> and lists a folder, on loopback.
package oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Serves files under a root folder over HTTP on the loopback address. A file path returns its
 * bytes, and a folder path returns its plain file names, sorted, one per line. A missing path, or
 * one containing "..", gives 404.
 */
public class StubOssServer {
    /** Starts on loopback; port 0 picks a free port (read it from getAddress().getPort()). */
    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                File f = new File(root, path);
                byte[] body;
                String type = "application/octet-stream";
                if (path.contains("..") || !f.exists()) {
                    body = null;
                } else if (f.isDirectory()) {
                    String[] names = f.list();
                    Arrays.sort(names);
                    StringBuilder sb = new StringBuilder();
                    for (String n : names) {
                        if (new File(f, n).isFile()) {
                            sb.append(n).append('\n');
                        }
                    }
                    body = sb.toString().getBytes("UTF-8");
                    type = "text/plain; charset=UTF-8";
                } else {
                    body = Files.readAllBytes(f.toPath());
                }
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", type);
                    ex.sendResponseHeaders(200, body.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                }
                ex.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File root = new File(args.length > 1 ? args[1] : "stubs/oss");
        HttpServer server = start(port, root);
        System.out.println("Stub OSS serving " + root.getAbsolutePath() + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
