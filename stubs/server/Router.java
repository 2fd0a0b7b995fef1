// Part of the stand-in backend (see BackendServer): a small router from method + path pattern
// (with {param}s, also inside a segment as in "/reviews{rev_id}") to handlers.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router {

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    /** Auth modes: N none, O optional (used when valid), A required, U required and {uuid} must be the caller. */
    static final class Route {
        final String method;
        final char auth;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, char auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{([^}]+)}").matcher(path);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            pattern = Pattern.compile(re.append(Pattern.quote(path.substring(last))).toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void add(String method, String path, char auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    /** The route for this call, its path params filled into params; null when none matches. */
    Route find(String method, String path, Map<String, String> params) {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) params.put(r.names.get(i), m.group(i + 1));
                return r;
            }
        }
        return null;
    }

    /** One request as the handlers see it. */
    static final class Call {
        final Map<String, String> path = new HashMap<>(), query = new HashMap<>();
        JsonNode body;
        ObjectNode me;
        String fileName;
        byte[] file;
        String clientIp;

        String p(String name) {
            return path.get(name);
        }

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** The envelope object of the JSON body, e.g. in("accountInfo"); empty when absent. */
        ObjectNode in(String envelope) {
            JsonNode n = body == null ? null : body.get(envelope);
            return n instanceof ObjectNode ? (ObjectNode) n : Store.M.createObjectNode();
        }
    }

    /** A reply: JSON (or raw bytes), status and the page count sent as X-Total-Pages. */
    static final class Reply {
        final int status;
        final JsonNode json;
        byte[] bytes;
        String type;
        int pages = -1;

        Reply(int status, JsonNode json) {
            this.status = status;
            this.json = json;
        }
    }
}
