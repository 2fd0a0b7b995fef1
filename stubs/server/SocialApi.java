// Part of the stand-in backend (see BackendServer): people under /v4/users, i.e. public profiles,
// the on-resume counters, reports, about-me, pets, the wall with posts and comments, the three
// inboxes and the support chat.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.Store.M;
import static server.Store.id;
import static server.Store.o;
import static server.Store.text;
import static server.Store.where;

final class SocialApi extends Api {

    SocialApi(Store s) {
        super(s);
    }

    @Override
    void routes(Router r) {
        r.add("GET", V + "/users/{uuid}", 'A', c -> {
            ObjectNode a = s.accounts.get(c.p("uuid"));
            if (a == null || a.path("isActive").asInt() != 1) return notFound("This user");
            ObjectNode v = s.userView(id(a)).put("createdDate", text(a, "createdDate"));
            v.set("serviceInfo", s.serviceInfo(id(a), true));
            v.set("reviewInfo", s.reviewInfo(s.reviewsAbout(id(a))));
            return ok(o("accountInfo", v, "userInfo", v));
        });
        r.add("GET", V + "/users/{uuid}/onresume", 'U', this::resume);
        r.add("POST", V + "/users/{uuid}/report/{xuuid}", 'U', c -> {
            if (!s.accounts.containsKey(c.p("xuuid"))) return notFound("This user");
            ObjectNode report = o("reporter", uuid(c), "user", c.p("xuuid"), "comment", text(c.in("reportInfo"), "comment"));
            s.record("report", report);
            return ok(o("reportInfo", report));
        });

        // about me and pets
        r.add("GET", V + "/users/{uuid}/about-me", 'U', c -> ok(o("aboutMeInfo", aboutMe(c.me))));
        r.add("POST", V + "/users/{uuid}/about-me", 'U', c -> {
            String json = text(c.in("aboutMeInfo"), "aboutMeJson");
            c.me.put("aboutMeJson", json).put("aboutMe", answers(json));
            return ok(o("aboutMeInfo", aboutMe(c.me)));
        });
        r.add("GET", V + "/users/{uuid}/personal-items", 'A', c -> ok(o("personalItemsInfo", o("href", "/users/" + c.p("uuid") + "/personal-items",
                "questionnaire", s.data.get("petQuestions").toString(), "items", Store.arr(views(wallOf(c.p("uuid"), "pet")))))));
        r.add("POST", V + "/users/{uuid}/personal-items", 'U', c -> addItem(c, "pet", "personalItemsInfo"));
        r.add("PUT", V + "/users/{uuid}/personal-items/{personal-item-id}", 'U', c -> {
            ObjectNode w = mine(c, c.p("personal-item-id")), in = c.in("personalItemsInfo");
            if (w == null) return notFound("This pet");
            for (String k : new String[]{"title", "itemDescription"}) if (in.has(k)) w.put(k, text(in, k));
            if (in.has("media")) w.set("media", in.get("media").deepCopy());
            return ok(o("personalItemsInfo", s.wallView(w)));
        });
        r.add("DELETE", V + "/users/{uuid}/personal-items/{personal-item-id}", 'U', c -> {
            ObjectNode w = mine(c, c.p("personal-item-id"));
            if (w == null) return notFound("This pet");
            s.wall.remove(w.get("id").asLong());
            s.comments.values().removeIf(x -> x.path("postId").asLong() == w.get("id").asLong());
            return ok(o("personalItemsInfo", o("id", w.get("id").asLong())));
        });

        // wall and comments
        r.add("GET", V + "/users/{uuid}/wall", 'U', c -> page(c, views(wallOf(null, null)), "wallInfo", null, 204));
        r.add("GET", V + "/users/{uuid}/mywall", 'A', c -> page(c, views(wallOf(c.p("uuid"), null)), "wallInfo", null, 204));
        r.add("POST", V + "/users/{uuid}/wall", 'U', c -> addItem(c, "post", "wallInfo"));
        String comment = V + "/users/{uuid}/wall/{postId}/comment";
        r.add("GET", comment, 'A', c -> {
            long post = (long) parse(c.p("postId"), 0);
            if (!s.wall.containsKey(post)) return notFound("This post");
            List<ObjectNode> list = where(s.comments.values(), x -> x.path("postId").asLong() == post);
            return page(c, list.stream().map(s::commentView).collect(Collectors.toList()), "commentInfo", null, 204);
        });
        r.add("POST", comment, 'U', c -> {
            ObjectNode post = s.wall.get((long) parse(c.p("postId"), 0));
            if (post == null) return notFound("This post");
            if (c.body != null && c.body.has("reportInfo")) {
                ObjectNode report = o("reporter", uuid(c), "postId", post.get("id").asLong(), "comment", text(c.in("reportInfo"), "comment"));
                s.record("report", report);
                return ok(o("reportInfo", report));
            }
            if (text(c.in("commentInfo"), "comment").isEmpty()) return err(400, 1, "Empty", "The comment is empty.");
            ObjectNode x = o("id", s.next(), "postId", post.get("id").asLong(), "author", uuid(c), "comment", text(c.in("commentInfo"), "comment"),
                    "createdDate", Store.now());
            s.comments.put(x.get("id").asLong(), x);
            return ok(o("commentInfo", s.commentView(x)));
        });
        r.add("DELETE", comment + "/{commentId}", 'U', c -> {
            ObjectNode x = s.comments.get((long) parse(c.p("commentId"), 0));
            ObjectNode post = x == null ? null : s.wall.get(x.path("postId").asLong());
            if (post == null || !(text(x, "author").equals(uuid(c)) || text(post, "owner").equals(uuid(c)))) return notFound("This comment");
            s.comments.remove(x.get("id").asLong());
            return ok(o("commentInfo", o("id", x.get("id").asLong())));
        });
        // nothing in the API records likes, so the list of who liked a post is always empty
        r.add("GET", comment.replace("/comment", "/like"), 'U', c -> s.wall.containsKey((long) parse(c.p("postId"), 0)) ? none() : notFound("This post"));

        // inboxes
        r.add("GET", V + "/users/{uuid}/requestinbox", 'U', c -> inbox(c, true, "requestInbox"));
        r.add("GET", V + "/users/{uuid}/taskinbox", 'U', c -> inbox(c, false, "taskInbox"));
        r.add("GET", V + "/users/{uuid}/ic_inbox", 'U', c -> inbox(c, false, "ic_inbox"));
        r.add("POST", V + "/users/{uuid}/requestinbox", 'U', c -> archive(c, true));
        r.add("POST", V + "/users/{uuid}/taskinbox", 'U', c -> archive(c, false));
        r.add("GET", V + "/users/{uuid}/supportinbox", 'U', c -> {
            List<ObjectNode> msgs = s.thread("s" + uuid(c));
            if (msgs.isEmpty()) return none();
            ObjectNode last = s.messageView(msgs.get(msgs.size() - 1));
            List<ObjectNode> items = new ArrayList<>();
            items.add(o("id", c.me.path("supportId").asLong(), "content", text(last, "content"), "contentType", text(last, "contentType"),
                    "createdDate", text(last, "createdDate"), "read", unreadSupport(c) == 0 ? 1 : 0, "userInfo", o("id", "support", "username", "Support", "avatarImage", "")));
            return page(c, items, "supportInbox", null, 204);
        });
        r.add("GET", V + "/users/{uuid}/support", 'U', this::supportMessages);
        r.add("GET", V + "/users/{uuid}/support/{id}", 'U', this::supportMessages);
        r.add("POST", V + "/users/{uuid}/support", 'U', this::sendSupport);
        r.add("POST", V + "/users/{uuid}/support/{id}", 'U', this::sendSupport);
    }

    private Router.Reply resume(Router.Call c) {
        String me = uuid(c);
        int unreadRequests = where(s.responses.values(), t -> text(t, "requester").equals(me) && t.path("reqRead").asInt() == 0
                && !t.path("reqInboxArchived").asBoolean()).size();
        int unreadJobs = where(s.responses.values(), t -> text(t, "provider").equals(me) && t.path("provRead").asInt() == 0
                && !t.path("provInboxArchived").asBoolean()).size();
        int myServices = s.serviceInfo(me, false).path("services").size();
        int openRequests = where(s.requests.values(), x -> text(x, "owner").equals(me) && x.path("status").asInt() == 0).size();
        return ok(o("resumeInfo", o("href", "/users/" + me + "/onresume", "avatarImage", text(c.me, "avatarImage"), "username", text(c.me, "username"),
                "appVersion", text(s.data, "latestAppVersion"), "pushId", text(c.me, "pushId"), "language", text(c.me, "language"),
                "unreadCount", unreadRequests + unreadJobs, "unreadJobsMessage", unreadJobs, "unreadRequestsMessage", unreadRequests, "unreadSupportMessage", unreadSupport(c),
                "jobsCount", where(s.responses.values(), t -> text(t, "provider").equals(me) && !t.path("provArchived").asBoolean()).size(),
                "requestsCount", where(s.requests.values(), x -> text(x, "owner").equals(me) && !x.path("archived").asBoolean()).size(),
                "maxLocation", Store.MAX_LOCATIONS, "maxPhoto", Store.MAX_PHOTOS, "remainingBiz", Math.max(0, Store.MAX_SERVICES - myServices),
                "remainingRequest", Math.max(0, Store.MAX_OPEN_REQUESTS - openRequests), "personalItemsCount", wallOf(me, "pet").size())));
    }

    private ObjectNode aboutMe(ObjectNode a) {
        return o("href", "/users/" + id(a) + "/about-me", "questionnaire", s.data.get("aboutMeQuestions").toString(),
                "content", text(a, "aboutMe"), "content_json", text(a, "aboutMeJson").isEmpty() ? null : text(a, "aboutMeJson"));
    }

    /** The answers of a filled questionnaire as plain text (the profile's aboutMe); the text itself when it is not one. */
    private static String answers(String json) {
        try {
            List<String> out = new ArrayList<>();
            for (JsonNode q : M.readTree(json).path("question")) if (!text(q, "reply").isEmpty()) out.add(text(q, "reply"));
            return String.join("\n", out);
        } catch (Exception e) {
            return json;
        }
    }

    /** Wall items newest first: of one owner (or all) and one kind (or both). */
    private List<ObjectNode> wallOf(String owner, String kind) {
        List<ObjectNode> list = where(s.wall.values(), w -> (owner == null || text(w, "owner").equals(owner)) && (kind == null || text(w, "kind").equals(kind))
                && s.accounts.get(text(w, "owner")).path("isActive").asInt() == 1);
        list.sort(Comparator.comparingLong((ObjectNode w) -> w.get("id").asLong()).reversed());
        return list;
    }

    private List<ObjectNode> views(List<ObjectNode> items) {
        return items.stream().map(s::wallView).collect(Collectors.toList());
    }

    private ObjectNode mine(Router.Call c, String id) {
        ObjectNode w = s.wall.get((long) parse(id, 0));
        return w != null && text(w, "owner").equals(uuid(c)) ? w : null;
    }

    private Router.Reply addItem(Router.Call c, String kind, String envelope) {
        ObjectNode in = c.in(envelope);
        if (text(in, "title").isEmpty()) return err(400, 1, "Invalid", kind.equals("pet") ? "Please enter your pet's name." : "Please write something.");
        ObjectNode w = o("id", s.next(), "owner", uuid(c), "kind", kind, "title", text(in, "title"), "itemDescription", text(in, "itemDescription"),
                "media", in.has("media") ? in.get("media").deepCopy() : M.createArrayNode(), "createdDate", Store.now());
        s.wall.put(w.get("id").asLong(), w);
        return ok(o(envelope, s.wallView(w)));
    }

    private Router.Reply inbox(Router.Call c, boolean requesterSide, String envelope) {
        String side = requesterSide ? "requester" : "provider";
        List<ObjectNode> list = where(s.responses.values(), t -> text(t, side).equals(uuid(c))
                && !t.path(requesterSide ? "reqInboxArchived" : "provInboxArchived").asBoolean());
        list.sort(Comparator.comparingLong(s::lastMessageId).reversed());
        return page(c, list.stream().map(t -> s.inboxItem(t, requesterSide)).collect(Collectors.toList()), envelope, null, 204);
    }

    private Router.Reply archive(Router.Call c, boolean requesterSide) {
        for (long id : ids(c.in("messageInfo").get("id"))) {
            ObjectNode t = s.responses.get(id);
            if (t != null && text(t, requesterSide ? "requester" : "provider").equals(uuid(c)))
                t.put(requesterSide ? "reqInboxArchived" : "provInboxArchived", true);
        }
        return none();
    }

    /** The caller's support thread; {id}, when given, must be its id (there is no support staff account to read others). */
    private boolean ownThread(Router.Call c) {
        return c.p("id") == null || (long) parse(c.p("id"), 0) == c.me.path("supportId").asLong();
    }

    /** Messages of the caller's support thread that the caller did not send, newer than the caller's last read of it. */
    private int unreadSupport(Router.Call c) {
        return where(s.thread("s" + uuid(c)), m -> !text(m, "sender").equals(uuid(c)) && m.get("id").asLong() > c.me.path("supportRead").asLong()).size();
    }

    private Router.Reply supportMessages(Router.Call c) {
        if (!ownThread(c)) return notFound("This conversation");
        List<ObjectNode> list = new ArrayList<>();
        long after = (long) parse(c.q("offset"), 0);
        for (ObjectNode m : s.thread("s" + uuid(c))) {
            if (m.get("id").asLong() > after) list.add(0, s.messageView(m));
            c.me.put("supportRead", m.get("id").asLong());
        }
        return page(c, list, "messageInfo", null, 204);
    }

    private Router.Reply sendSupport(Router.Call c) {
        if (!ownThread(c)) return notFound("This conversation");
        ObjectNode in = c.in("messageInfo");
        if (text(in, "content").isEmpty()) return err(400, 1, "Empty", "The message is empty.");
        if (!c.me.has("supportId")) c.me.put("supportId", s.next());
        ObjectNode m = s.post("s" + uuid(c), uuid(c), text(in, "content"), text(in, "contentType").isEmpty() ? "text" : text(in, "contentType"), text(in, "source"));
        return created(o("messageInfo", s.messageView(m)));
    }
}
