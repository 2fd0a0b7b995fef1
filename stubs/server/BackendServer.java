// Stands in for the servers the app talks to, none of which can be reached here: its own backend
// (interfaces/api/RapidApi on ConstantUtil.ServerURL, served under /v4), MockApi (paths under
// /deals-mock.example/, /users-mock.example/ and /blog.example/) and the geo-IP service behind
// CountryInfoApi (/json). JDK HTTP server on 127.0.0.1, JSON through Jackson, state in memory
// (Store), catalogue from data.json. Billing calls are recorded and always answered unpaid.
package server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Router router = new Router();
    private final Store store;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store = new Store(url());
        for (Api api : new Api[]{new AccountApi(store), new MarketApi(store), new SocialApi(store), new MiscApi(store)}) api.routes(router);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Binds 127.0.0.1 on a free port and returns the running server. */
    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    private void serve(HttpExchange ex) throws IOException {
        Router.Reply reply;
        try {
            reply = handle(ex);
        } catch (JsonProcessingException e) {
            reply = Api.err(400, 1, "BadRequest", "The request body is not valid JSON.");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Api.err(500, 1, "ServerError", "Something went wrong on the server.");
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.json == null ? new byte[0] : Store.M.writeValueAsBytes(reply.json);
        ex.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json; charset=UTF-8");
        if (reply.pages >= 0) ex.getResponseHeaders().set("X-Total-Pages", String.valueOf(reply.pages));
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Router.Reply handle(HttpExchange ex) throws Exception {
        Router.Call c = new Router.Call();
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getRawPath();
        Router.Route route = router.find(method, path, c.path);
        if (route == null) return Api.err(404, 2, "NotFound", "No such endpoint: " + method + " " + path);
        c.path.replaceAll((k, v) -> decode(v));
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) c.query.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) readFile(c, body, type);
        else if (body.length > 0) c.body = Store.M.readTree(body);
        c.clientIp = ex.getRemoteAddress().getAddress().getHostAddress();
        synchronized (store) {
            c.me = caller(ex.getRequestHeaders().getFirst("Authorization"));
            if ((route.auth == 'A' || route.auth == 'U') && c.me == null)
                return Api.err(401, 1, "Unauthorized", "Your session has ended. Please log in again.");
            if (route.auth == 'U' && !Store.id(c.me).equals(c.p("uuid")))
                return Api.err(403, 1, "Forbidden", "This belongs to another account.");
            return route.handler.handle(c);
        }
    }

    /** The active account named by "Authorization: Basic base64(uuid:token)", or null. */
    private ObjectNode caller(String header) {
        if (header == null) return null;
        try {
            String[] idToken = new String(Base64.getMimeDecoder().decode(header.trim().replaceFirst("^Basic\\s+", "")), UTF_8).split(":", 2);
            ObjectNode a = store.accounts.get(idToken[0]);
            boolean valid = a != null && idToken.length == 2 && !idToken[1].isEmpty() && idToken[1].equals(Store.text(a, "token"));
            return valid && a.path("isActive").asInt() == 1 ? a : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A path segment: "+" is a plus there, not a space. */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    /** Takes the multipart part named "imagefile" (the only part the app uploads). */
    private static void readFile(Router.Call c, byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"imagefile\"")) continue;
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            c.fileName = name.find() ? name.group(1) : "upload.jpg";
            String content = part.substring(head + 4);
            c.file = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(ISO_8859_1);
        }
    }
}
