// Part of the stand-in backend (see BackendServer): what the handler groups share, i.e. replies,
// errors in the app's errorInfo shape, paging with X-Total-Pages, ids sent as arrays.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

abstract class Api {

    static final String V = "/v4";
    final Store s;

    Api(Store s) {
        this.s = s;
    }

    abstract void routes(Router r);

    static Router.Reply ok(JsonNode json) {
        return new Router.Reply(200, json);
    }

    static Router.Reply created(JsonNode json) {
        return new Router.Reply(201, json);
    }

    static Router.Reply none() {
        return new Router.Reply(204, null);
    }

    static Router.Reply err(int http, int code, String name, String message) {
        return new Router.Reply(http, Store.o("errorInfo", Store.o("code", String.valueOf(code), "name", name, "message", message)));
    }

    static Router.Reply html(String body) {
        Router.Reply reply = ok(null);
        reply.bytes = ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        reply.type = "text/html; charset=UTF-8";
        return reply;
    }

    static Router.Reply notFound(String what) {
        return err(404, 2, "NotFound", what + " was not found.");
    }

    /**
     * One page of items under {envelope: {items: [...], ...extra}} with the page count in X-Total-Pages.
     * An empty list answers `empty` (204 or 404 for the tasks that read those as "nothing", else 200).
     */
    static Router.Reply page(Router.Call c, List<ObjectNode> items, String envelope, ObjectNode extra, int empty) {
        if (items.isEmpty() && empty == 204) return none();
        if (items.isEmpty() && empty == 404) return err(404, 2, "NotFound", "There is nothing here yet.");
        int per = Math.max(1, (int) parse(c.q("per_page"), 10)), page = Math.max(1, (int) parse(c.q("page"), 1));
        ObjectNode body = extra == null ? Store.o() : extra;
        body.set("items", Store.arr(items.subList(Math.min(items.size(), (page - 1) * per), Math.min(items.size(), page * per))));
        Router.Reply reply = ok(Store.o(envelope, body));
        reply.pages = (items.size() + per - 1) / per;
        return reply;
    }

    static double parse(String v, double dflt) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Ids sent as a JSON array, as the text of one, or as a single value. */
    static List<Long> ids(JsonNode n) {
        List<Long> out = new ArrayList<>();
        try {
            if (n != null && n.isTextual() && n.asText().trim().startsWith("[")) n = Store.M.readTree(n.asText());
        } catch (Exception e) {
            return out;
        }
        if (n != null && n.isArray()) for (JsonNode x : n) out.add((long) parse(x.asText(), 0));
        else if (n != null && !n.isNull()) out.add((long) parse(n.asText(), 0));
        return out;
    }

    /** Stores the uploaded "imagefile" part under a new name; null when the call carried none. */
    String save(Router.Call c) {
        if (c.file == null || c.file.length == 0) return null;
        String name = s.next() + "_" + c.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        s.files.put(name, c.file);
        return name;
    }

    Router.Reply uploaded(String name) {
        return name == null ? err(400, 1, "NoFile", "No image was received.") : ok(Store.o("imageName", name, "imagePath", s.link(name)));
    }

    static String uuid(Router.Call c) {
        return Store.id(c.me);
    }
}
