// Part of the stand-in backend (see BackendServer): the in-memory state that lives across calls,
// the catalogue loaded from data.json and the JSON views of each kind of record.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {

    static final ObjectMapper M = new ObjectMapper();
    static final int NEAR_KM = 30, MAX_SERVICES = 3, MAX_OPEN_REQUESTS = 10, MAX_LOCATIONS = 3, MAX_PHOTOS = 6, SUB_LIMIT = 3;
    static final String[] VERIFIED = {"emailVerified", "facebookVerified", "mobileVerified", "idVerified", "googleVerified", "businessVerified", "proVerified"};
    static final String[] FB = {"fbId", "fbEmail", "fbFirstName", "fbLastName", "fbName", "fbGender", "fbLink", "fbLocale", "fbTimezone", "fbUpdateTime", "fbVerified"};
    static final String[] GP = {"gpId", "gpEmail", "gpAvatar", "gpName", "gpLink"};
    static final String[] DEV = {"pushId", "vendor", "osVersion", "platform", "model", "screenWidth", "screenHeight", "language", "appVersion", "deviceId"};
    static final String[] ACCT_TEXT = {"username", "email", "mobileCountryId", "mobileNum", "referrer", "referralCode", "avatarImage", "aboutMe",
            "lastLoginDate", "createdDate", "subscriptionDate", "expireDate", "paymentReference"};

    final JsonNode data;
    final String base;
    final Map<String, ObjectNode> accounts = new LinkedHashMap<>();
    final Map<Long, ObjectNode> services = new LinkedHashMap<>(), requests = new LinkedHashMap<>(), responses = new LinkedHashMap<>(),
            reviews = new LinkedHashMap<>(), wall = new LinkedHashMap<>(), comments = new LinkedHashMap<>();
    /** Chat threads: "r" + response id for request/task chats, "s" + uuid for a user's support thread. */
    final Map<String, List<ObjectNode>> threads = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** Things stored and only read back by the server itself: reports, payments, devices, shares. */
    final Map<String, List<ObjectNode>> records = new HashMap<>();
    final Map<Long, JsonNode> parents = new LinkedHashMap<>(), subParent = new HashMap<>();
    private long seq = 1000;

    Store(String base) throws IOException {
        this.base = base;
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = M.readTree(in);
        }
        data.get("files").fields().forEachRemaining(e -> files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().asText())));
        for (JsonNode c : data.get("categories")) {
            parents.put(c.get("id").asLong(), c);
            for (JsonNode s : c.get("subCategory")) subParent.put(s.get("id").asLong(), c);
        }
    }

    long next() {
        return ++seq;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2)
            n.set((String) kv[i], kv[i + 1] instanceof JsonNode ? (JsonNode) kv[i + 1] : M.valueToTree(kv[i + 1]));
        return n;
    }

    static ArrayNode arr(Collection<? extends JsonNode> items) {
        return M.createArrayNode().addAll(items);
    }

    static String text(JsonNode n, String key) {
        JsonNode v = n == null ? null : n.get(key);
        return v == null || v.isNull() ? "" : v.asText();
    }

    /** A number sent as number or text ("4.0", "12"); 0 when absent or not numeric. */
    static double num(JsonNode n, String key) {
        try {
            return Double.parseDouble(text(n, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonNode number(double d) {
        return d == Math.rint(d) ? M.valueToTree((long) d) : M.valueToTree(d);
    }

    String link(String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "/v4/files/" + name;
    }

    void record(String kind, ObjectNode r) {
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(r.put("createdDate", now()));
    }

    static <T> List<T> where(Collection<T> all, Predicate<T> p) {
        return all.stream().filter(p).collect(Collectors.toList());
    }

    static String id(JsonNode n) {
        return text(n, "id");
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- accounts

    ObjectNode find(String key, String value) {
        for (ObjectNode a : accounts.values())
            if (!value.isEmpty() && a.path("isActive").asInt() == 1 && text(a, key).equalsIgnoreCase(value)) return a;
        return null;
    }

    ObjectNode byPhone(String country, String num) {
        for (ObjectNode a : accounts.values())
            if (!num.isEmpty() && a.path("isActive").asInt() == 1 && text(a, "mobileNum").equals(num) && text(a, "mobileCountryId").equals(country))
                return a;
        return null;
    }

    int trust(JsonNode a) {
        int t = 0;
        for (String k : VERIFIED) if (a.path(k).asInt() == 1) t++;
        return t;
    }

    /** The public card of a user, as userInfo / requestorInfo. */
    ObjectNode userView(String uuid) {
        ObjectNode a = accounts.get(uuid);
        if (a == null) return o("id", uuid, "username", "", "avatarImage", "");
        ObjectNode v = o("href", "/users/" + uuid, "id", uuid);
        for (String k : new String[]{"avatarImage", "username", "email", "mobileCountryId", "mobileNum", "aboutMe", "fbName", "gpEmail"}) v.put(k, text(a, k));
        v.put("aboutme", text(a, "aboutMe"));
        for (String k : VERIFIED) v.put(k, a.path(k).asInt());
        v.put("thirdPartyVerified", a.path("facebookVerified").asInt() == 1 || a.path("googleVerified").asInt() == 1 ? 1 : 0);
        List<ObjectNode> rv = reviewsAbout(uuid);
        v.put("trustPoint", trust(a)).put("maxTrustPoint", VERIFIED.length).put("rating", avg(rv))
                .put("requestCount", String.valueOf(where(requests.values(), r -> text(r, "owner").equals(uuid)).size()));
        v.set("reviewInfo", o("reviewCount", rv.size(), "rating", avg(rv)));
        return v;
    }

    /** The account object (ACCT): every key login and sign-up read, and with full the profile's services and reviews. */
    ObjectNode accountView(ObjectNode a, boolean full) {
        String uuid = id(a);
        ObjectNode v = userView(uuid).put("href", "/account/" + uuid);
        for (String[] keys : new String[][]{ACCT_TEXT, DEV, FB, GP}) for (String k : keys) v.put(k, text(a, k));
        for (String k : new String[]{"credits", "isActive", "preferredCurrency", "gender", "fbVerified"}) v.put(k, a.path(k).asInt());
        v.put("serviceProvider", serviceInfo(uuid, false).path("services").size() > 0 ? 1 : 0);
        if (full) {
            v.set("serviceInfo", serviceInfo(uuid, false));
            v.set("reviewInfo", reviewInfo(reviewsAbout(uuid)));
        }
        return v;
    }

    // ---- catalogue and services

    ObjectNode subView(JsonNode s, JsonNode parent) {
        ObjectNode v = s.deepCopy();
        // a story goes out as its JSON text escaped once more: the app unescapes it before parsing (StoryActivity3)
        String story = s.has("story") ? M.getNodeFactory().textNode(s.get("story").toString()).toString() : "\"\"";
        v.put("story", story.substring(1, story.length() - 1)).put("code", id(parent)).put("subCategoryId", id(s))
                .put("subCategoryName", text(s, "serviceName")).put("subCategoryDesc", text(s, "serviceDescription")).put("display", 1)
                .put("icon", link(text(parent, "icon")));
        return v;
    }

    /** A category with its sub-categories (only those in `only` unless it is null). */
    ObjectNode categoryView(JsonNode c, Collection<Long> only) {
        ObjectNode v = c.deepCopy();
        v.put("icon", link(text(c, "icon"))).put("header", link(text(c, "header")));
        ArrayNode subs = v.putArray("subCategory");
        for (JsonNode s : c.get("subCategory")) if (only == null || only.contains(s.get("id").asLong())) subs.add(subView(s, c));
        return v;
    }

    List<Long> subs(ObjectNode s) {
        List<Long> ids = new ArrayList<>();
        for (JsonNode n : s.path("subs")) ids.add(n.asLong());
        return ids;
    }

    JsonNode parentOf(ObjectNode s) {
        List<Long> ids = subs(s);
        return ids.isEmpty() ? null : subParent.get(ids.get(0));
    }

    ObjectNode serviceInfo(String uuid, boolean listedOnly) {
        List<ObjectNode> mine = where(services.values(), s -> text(s, "owner").equals(uuid) && !s.path("deleted").asBoolean()
                && (!listedOnly || s.path("status").asInt() == 1));
        return o("services", arr(mine.stream().map(s -> serviceView(s, null)).collect(Collectors.toList())),
                "remainingServices", Math.max(0, MAX_SERVICES - mine.size()), "subcategoryLimit", SUB_LIMIT, "maxLocation", MAX_LOCATIONS);
    }

    /** Distance in km from (lat, lon) to the nearest location of a service; -1 when either side has no coordinates. */
    double distance(ObjectNode s, double lat, double lon) {
        double best = -1;
        for (JsonNode l : s.path("serviceLocation")) {
            if (num(l, "latitude") == 0 && num(l, "longitude") == 0 || lat == 0 && lon == 0) continue;
            double d = km(lat, lon, num(l, "latitude"), num(l, "longitude"));
            if (best < 0 || d < best) best = d;
        }
        return best;
    }

    ObjectNode serviceView(ObjectNode s, double[] from) {
        long sid = s.get("id").asLong();
        String owner = text(s, "owner");
        ObjectNode user = userView(owner);
        List<ObjectNode> rv = where(reviews.values(), r -> r.path("serviceId").asLong() == sid && !r.path("archived").asBoolean());
        List<ObjectNode> jobs = where(responses.values(), t -> t.path("serviceId").asLong() == sid);
        int answered = where(jobs, t -> t.path("acceptanceStatus").asInt() != 0).size();
        int rate = jobs.isEmpty() ? 0 : answered * 100 / jobs.size();
        ObjectNode v = o("href", "/users/" + owner + "/services/" + sid, "id", sid, "listingUrl", base + "/v4/listing/" + sid,
                "avatarImage", text(user, "avatarImage"), "username", text(user, "username"), "rating", avg(rv), "numberOfRatings", rv.size(),
                "completedTasks", where(jobs, t -> t.path("completionStatus").asInt() == 1).size(),
                "incompleteTasks", where(jobs, t -> t.path("acceptanceStatus").asInt() == 3 && t.path("completionStatus").asInt() == 0).size(),
                "responseRate", rate, "responsePercent", rate, "userLike", 0, "proVerified", user.path("proVerified").asInt(),
                "userInfo", user, "accountInfo", user, "reviewInfo", reviewInfo(rv));
        for (String k : new String[]{"createdDate", "userServiceName", "userServiceDescription", "userServiceDescriptionJson", "website", "videoUrl", "greeting"})
            v.put(k, text(s, k));
        v.put("status", s.path("status").asInt());
        JsonNode parent = parentOf(s);
        ObjectNode cat = parent == null ? o("subCategory", M.createArrayNode()) : categoryView(parent, subs(s));
        v.set("services", cat);
        v.set("mainServices", cat);
        ArrayNode locs = v.putArray("serviceLocation");
        for (JsonNode l : s.path("serviceLocation")) {
            ObjectNode c = l.deepCopy();
            if (from != null && !(num(l, "latitude") == 0 && num(l, "longitude") == 0))
                c.put("distance", Math.round(km(from[0], from[1], num(l, "latitude"), num(l, "longitude")) * 10) / 10.0);
            locs.add(c);
        }
        ArrayNode imgs = v.putArray("serviceImage");
        for (JsonNode n : s.path("serviceImage"))
            imgs.add(o("id", n.asText(), "href", link(n.asText()), "imageName", n.asText(), "imagePath", link(n.asText()), "status", 1));
        ArrayNode rates = M.createArrayNode();
        for (JsonNode r : s.path("ratesInfo")) {
            rates.add(o("ratesId", rates.size() + 1, "ratesTitle", text(r, "ratesTitle"), "ratesCurrencyId", (int) num(r, "ratesCurrencyId"),
                    "ratesAmount", number(num(r, "ratesAmount")), "ratesUnit", text(r, "ratesUnit"), "ratesDescription", text(r, "ratesDescription")));
        }
        v.set("ratesInfo", o("items", rates));
        String summary = rates.size() == 0 ? "" : currencyCode(rates.get(0).path("ratesCurrencyId").asInt()) + " "
                + rates.get(0).get("ratesAmount").asText() + " " + text(rates.get(0), "ratesUnit");
        v.put("ratesDescription", summary.trim()).put("serviceRates", summary.trim());
        return v;
    }

    String currencyCode(int id) {
        for (JsonNode c : data.get("currencies")) if (c.get("id").asInt() == id) return text(c, "currencyCode");
        return "";
    }

    // ---- reviews

    List<ObjectNode> reviewsAbout(String uuid) {
        return where(reviews.values(), r -> text(r, "target").equals(uuid) && r.path("serviceId").asLong() == 0 && !r.path("archived").asBoolean());
    }

    static int avg(List<ObjectNode> rv) {
        return rv.isEmpty() ? 0 : (int) Math.round(rv.stream().mapToDouble(r -> r.path("rating").asDouble()).average().orElse(0));
    }

    ObjectNode reviewView(ObjectNode r) {
        ObjectNode v = o("id", r.get("id").asLong(), "href", "/reviews/" + id(r), "comment", text(r, "comment"), "rating", r.path("rating").asInt(),
                "reply", text(r, "reply"), "reviewDate", text(r, "createdDate"), "createdDate", text(r, "createdDate"),
                "verified", r.path("responseId").asLong() != 0 ? 1 : 0, "reported", r.path("reported").asBoolean() ? 1 : 0,
                "userInfo", userView(text(r, "author")));
        ObjectNode s = services.get(r.path("serviceId").asLong());
        if (s != null) v.set("serviceInfo", o("id", s.get("id").asLong(), "userServiceName", text(s, "userServiceName"), "userInfo", userView(text(s, "owner"))));
        return v;
    }

    ObjectNode reviewInfo(List<ObjectNode> rv) {
        List<ObjectNode> items = new ArrayList<>(rv);
        Collections.reverse(items);
        return o("items", arr(items.stream().map(this::reviewView).collect(Collectors.toList())), "reviewCount", rv.size(), "rating", avg(rv));
    }

    // ---- requests, responses (a response is the provider's task) and their chat threads

    ObjectNode requestView(ObjectNode r, boolean withResponses) {
        long rid = r.get("id").asLong();
        JsonNode cat = subParent.get(r.path("serviceId").asLong());
        String subName = "";
        if (cat != null) for (JsonNode s : cat.get("subCategory")) if (s.get("id").asLong() == r.path("serviceId").asLong()) subName = text(s, "serviceName");
        ObjectNode v = o("href", "/users/" + text(r, "owner") + "/requests/" + rid, "id", rid, "serviceName", subName,
                "mainServiceName", text(cat, "serviceName"), "read", 1, "selected", 0, "requestorInfo", userView(text(r, "owner")));
        for (String k : new String[]{"requestDescription", "requestDescriptionJson", "fullAddress", "requiredTime", "countryId", "promoCode", "createdDate"})
            v.put(k, text(r, k));
        // the answers to a story go out escaped once more, as stories do: the app unescapes them before parsing (StoryActivity3)
        String story = M.getNodeFactory().textNode(text(r, "requestDescriptionJson")).toString();
        v.put("requestDescriptionJson", story.substring(1, story.length() - 1));
        for (String k : new String[]{"serviceId", "isStory", "budget", "budgetCurrency", "status"}) v.put(k, (int) num(r, k));
        v.put("latitude", num(r, "latitude")).put("longitude", num(r, "longitude"));
        ArrayNode imgs = v.putArray("requestImage");
        for (JsonNode n : r.path("requestImage"))
            imgs.add(o("id", imgs.size() + 1, "href", link(n.asText()), "imageName", n.asText(), "imagePath", link(n.asText())));
        // a request without photos shows the default picture (the app reads image 0 and shows a placeholder for a "default" href)
        if (imgs.size() == 0) imgs.add(o("id", 1, "href", link("default.png"), "imageName", "default.png", "imagePath", link("default.png")));
        List<ObjectNode> list = where(responses.values(), t -> t.path("requestId").asLong() == rid);
        v.put("totalApplicants", list.size()).put("totalResponses", where(list, t -> t.path("acceptanceStatus").asInt() != 0).size());
        if (withResponses)
            v.set("responseInfo", o("totalResponses", list.size(), "items", arr(list.stream().map(t -> responseView(t, text(r, "owner"))).collect(Collectors.toList()))));
        return v;
    }

    ObjectNode responseView(ObjectNode t, String viewer) {
        ObjectNode r = requests.get(t.get("requestId").asLong()), s = services.get(t.get("serviceId").asLong());
        long tid = t.get("id").asLong();
        boolean requester = text(r, "owner").equals(viewer);
        ObjectNode v = o("href", "/users/" + text(r, "owner") + "/requests/" + id(r) + "/responses/" + tid, "id", tid, "jobReference", "J" + tid,
                "responseRate", 100, "offerCurrency", t.path("offerCurrency").asInt(), "offerAmount", number(num(t, "offerAmount")),
                "read", t.path(requester ? "reqRead" : "provRead").asInt(), "assignedDate", text(t, "createdDate"),
                "requestInfo", requestView(r, false), "serviceInfo", serviceView(s, null), "userInfo", userView(text(t, "provider")));
        for (String k : new String[]{"acceptanceStatus", "completionStatus", "userRating", "applicantRating"}) v.put(k, t.path(k).asInt());
        for (String k : new String[]{"offerDescription", "userReview", "applicantReview", "responseDate", "acceptedDate"}) v.put(k, text(t, k));
        double d = distance(s, num(r, "latitude"), num(r, "longitude"));
        v.put("distance", d < 0 ? 0 : Math.round(d * 10) / 10.0);
        return v;
    }

    List<ObjectNode> thread(String key) {
        return threads.computeIfAbsent(key, k -> new ArrayList<>());
    }

    ObjectNode post(String key, String sender, String content, String type, String source) {
        ObjectNode m = o("id", next(), "sender", sender, "content", content, "contentType", type, "source", source, "createdDate", now());
        thread(key).add(m);
        return m;
    }

    /** A title line in a task's chat (the request, a quote, a change of state); type 1 shows it as a warning. */
    void event(ObjectNode t, String actor, String title, int type) {
        ObjectNode line = o("title", title, "offerAmount", number(num(t, "offerAmount")).asText(),
                "offerCurrency", currencyCode(t.path("offerCurrency").asInt()), "type", type);
        post("r" + id(t), actor, line.toString(), "title", "server").put("preview", title);
        boolean byRequester = actor.equals(text(t, "requester"));
        t.put(byRequester ? "provRead" : "reqRead", 0).put(byRequester ? "provInboxArchived" : "reqInboxArchived", false);
    }

    ObjectNode messageView(ObjectNode m) {
        String content = text(m, "content");
        return o("id", m.get("id").asLong(), "href", "/messages/" + id(m), "content", "image".equals(text(m, "contentType")) ? link(content) : content,
                "contentType", text(m, "contentType"), "source", text(m, "source"), "createdDate", text(m, "createdDate"), "read", 1,
                "userInfo", userView(text(m, "sender")));
    }

    /** Creates the task of one provider's listing for a request and opens its chat thread. */
    ObjectNode openResponse(ObjectNode r, ObjectNode s, int acceptance) {
        long tid = next();
        ObjectNode t = o("id", tid, "requestId", r.get("id").asLong(), "serviceId", s.get("id").asLong(), "provider", text(s, "owner"),
                "requester", text(r, "owner"), "acceptanceStatus", acceptance, "completionStatus", 0, "offerAmount", 0,
                "offerCurrency", (int) num(r, "budgetCurrency"), "createdDate", now(), "reqRead", 1, "provRead", 0);
        responses.put(tid, t);
        String desc = text(r, "requestDescription");
        event(t, text(r, "owner"), desc.length() > 80 ? desc.substring(0, 80) + "..." : desc, 0);
        return t;
    }

    /** Offers a request to the listings that fit it: the one it was sent to, else listed ones of its sub-category nearby. */
    void match(ObjectNode r) {
        long direct = (long) Math.max(num(r, "serviceUserId"), num(r, "sourceServiceUserId"));
        Set<Long> done = new HashSet<>();
        for (ObjectNode t : responses.values()) if (t.path("requestId").asLong() == r.get("id").asLong()) done.add(t.path("serviceId").asLong());
        for (ObjectNode s : new ArrayList<>(services.values())) {
            boolean fits = direct != 0 ? s.get("id").asLong() == direct
                    : s.path("status").asInt() == 1 && subs(s).contains(r.path("serviceId").asLong()) && distance(s, num(r, "latitude"), num(r, "longitude")) <= NEAR_KM;
            ObjectNode owner = accounts.get(text(s, "owner"));
            if (fits && !s.path("deleted").asBoolean() && owner != null && owner.path("isActive").asInt() == 1
                    && !text(s, "owner").equals(text(r, "owner")) && done.add(s.get("id").asLong()))
                openResponse(r, s, 0);
        }
    }

    /** One row of an inbox: a task's thread as the requester (requestInfo) or the provider (taskInfo) sees it. */
    ObjectNode inboxItem(ObjectNode t, boolean requesterSide) {
        ObjectNode r = requests.get(t.get("requestId").asLong()), s = services.get(t.get("serviceId").asLong());
        List<ObjectNode> msgs = thread("r" + id(t));
        ObjectNode raw = msgs.isEmpty() ? o() : msgs.get(msgs.size() - 1), last = msgs.isEmpty() ? o() : messageView(raw);
        if (raw.has("preview")) last.put("content", text(raw, "preview"));
        String other = text(t, requesterSide ? "provider" : "requester");
        ObjectNode state = o("id", requesterSide ? r.get("id").asLong() : t.get("id").asLong(), "acceptanceStatus", t.path("acceptanceStatus").asInt(),
                "completionStatus", t.path("completionStatus").asInt(), "userServiceName", text(s, "userServiceName"),
                "serviceName", text(requestView(r, false), "serviceName"), "status", r.path("status").asInt());
        return o("id", t.get("id").asLong(), "href", "/users/" + text(r, "owner") + "/requests/" + id(r) + "/responses/" + id(t),
                "clientId", other, "content", text(last, "content"), "contentType", text(last, "contentType"), "createdDate", text(last, "createdDate"),
                "read", t.path(requesterSide ? "reqRead" : "provRead").asInt(), "selected", 0, "userInfo", userView(other),
                requesterSide ? "requestInfo" : "taskInfo", state);
    }

    /** The id of the last message of a task's thread (message and task ids share one sequence). */
    long lastMessageId(ObjectNode t) {
        List<ObjectNode> msgs = thread("r" + id(t));
        return msgs.isEmpty() ? t.get("id").asLong() : msgs.get(msgs.size() - 1).get("id").asLong();
    }

    // ---- wall: pets (personal items) and posts, with comments

    ObjectNode wallView(ObjectNode w) {
        long wid = w.get("id").asLong();
        ArrayNode media = M.createArrayNode();
        for (JsonNode m : w.path("media"))
            media.add(o("type", text(m, "type"), "filename", text(m, "filename"), "filePath", link(text(m, "filename")), "href", link(text(m, "filename")),
                    "createdTime", text(w, "createdDate")));
        return o("id", wid, "itemId", wid, "href", "/users/" + text(w, "owner") + "/wall/" + wid, "kind", text(w, "kind"), "title", text(w, "title"),
                "subtitle", text(w, "createdDate"), "itemDescription", text(w, "itemDescription"), "createdDate", text(w, "createdDate"),
                "media", media, "mediaInfo", media, "isLiked", 0, "totalLikes", 0,
                "totalComments", where(comments.values(), c -> c.path("postId").asLong() == wid).size(), "userInfo", userView(text(w, "owner")));
    }

    ObjectNode commentView(ObjectNode c) {
        return o("id", c.get("id").asLong(), "postId", c.get("postId").asLong(), "comment", text(c, "comment"), "createdDate", text(c, "createdDate"),
                "userInfo", userView(text(c, "author")));
    }
}
