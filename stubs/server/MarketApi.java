// Part of the stand-in backend (see BackendServer): the marketplace under /v4, i.e. the catalogue,
// listed services and their reviews, service requests, the providers' tasks (a task is one
// listing's response to a request), offers and states, task chats, browsing jobs and businesses.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.Store.M;
import static server.Store.arr;
import static server.Store.id;
import static server.Store.num;
import static server.Store.o;
import static server.Store.text;
import static server.Store.where;

final class MarketApi extends Api {

    MarketApi(Store s) {
        super(s);
    }

    @Override
    void routes(Router r) {
        // catalogue
        r.add("GET", V + "/services", 'O', c -> {
            if (c.q("parentid").isEmpty()) return catalogue();
            JsonNode p = s.parents.get((long) parse(c.q("parentid"), 0));
            return p == null ? notFound("This category") : ok(o("services", o("items", M.createArrayNode().add(s.categoryView(p, null)))));
        });
        r.add("GET", V + "/bizservices", 'N', c -> catalogue());
        r.add("GET", V + "/services/{serviceid}", 'N', c -> {
            long id = (long) parse(c.p("serviceid"), 0);
            JsonNode p = s.parents.containsKey(id) ? s.parents.get(id) : s.subParent.get(id);
            if (p == null) return notFound("This service");
            return ok(o("services", o("items", M.createArrayNode().add(s.categoryView(p, s.parents.containsKey(id) ? null : Arrays.asList(id))))));
        });

        // listed services (businesses)
        r.add("GET", V + "/users/{uuid}/services", 'U', c -> {
            ObjectNode info = s.serviceInfo(uuid(c), false);
            return info.path("services").size() == 0 ? none() : ok(o("serviceInfo", info));
        });
        r.add("POST", V + "/users/{uuid}/services", 'U', this::addService);
        r.add("GET", V + "/users/{uuid}/services/{sid}", 'A', c -> {
            ObjectNode sv = service(c, false);
            return sv == null ? notFound("This service") : ok(o("serviceInfo", s.serviceView(sv, null)));
        });
        r.add("PUT", V + "/users/{uuid}/services/{sid}", 'U', this::editService);
        r.add("DELETE", V + "/users/{uuid}/services/{sid}", 'U', c -> {
            ObjectNode sv = service(c, true);
            if (sv == null) return notFound("This service");
            sv.put("deleted", true).put("status", 0);
            return none();
        });
        r.add("GET", V + "/users/{uuid}/services/{sid}/rates", 'A', c -> {
            ObjectNode sv = service(c, false);
            return sv == null ? notFound("This service") : ok(o("ratesInfo", s.serviceView(sv, null).get("ratesInfo")));
        });
        r.add("POST", V + "/users/{uuid}/services/{sid}/imageupload", 'N', c -> {
            ObjectNode sv = service(c, false);
            if (sv == null) return notFound("This service");
            String name = save(c);
            if (name != null) sv.withArray("serviceImage").add(name);
            return uploaded(name);
        });
        r.add("GET", V + "/users/{uuid}/bizquestions", 'U', c -> {
            ArrayNode titles = M.createArrayNode();
            for (JsonNode q : s.data.get("bizQuestions")) titles.add(((ObjectNode) q.deepCopy()).put("reply", ""));
            return ok(o("biz_titles", titles));
        });
        r.add("GET", V + "/browsebiz", 'O', this::browseBusinesses);

        // reviews
        r.add("GET", V + "/users/{uuid}/services/{sid}/reviews", 'A', c -> {
            long sid = (long) parse(c.p("sid"), 0);
            List<ObjectNode> rv = where(s.reviews.values(), x -> x.path("serviceId").asLong() == sid && !x.path("archived").asBoolean());
            return page(c, items(s.reviewInfo(rv)), "reviewInfo", o("reviewCount", rv.size(), "rating", Store.avg(rv)), 200);
        });
        r.add("POST", V + "/users/{uuid}/services/{sid}/reviews", 'U', c -> review(c, null));
        r.add("PUT", V + "/users/{uuid}/services/{sid}/reviews/{rid}", 'U', c -> review(c, c.p("rid")));
        r.add("PUT", V + "/users/{uuid}/services/{sid}/reviews/{rid}/reply", 'U', c -> {
            ObjectNode rv = s.reviews.get((long) parse(c.p("rid"), 0));
            ObjectNode sv = rv == null ? null : s.services.get(rv.path("serviceId").asLong());
            if (sv == null || !text(sv, "owner").equals(uuid(c))) return notFound("This review");
            rv.put("reply", text(c.in("reviewInfo"), "serviceUserReviewReply"));
            return ok(o("reviewInfo", s.reviewView(rv)));
        });
        r.add("POST", V + "/users/{uuid}/anonymousreviewreport", 'U', c -> markReviews(c, "reported"));
        r.add("POST", V + "/users/{uuid}/anonymousreviewarchive", 'U', c -> markReviews(c, "archived"));
        r.add("GET", V + "/users/{uuid}/reviews", 'A', c -> {
            List<ObjectNode> rv = s.reviewsAbout(c.p("uuid"));
            return page(c, items(s.reviewInfo(rv)), "reviewInfo", o("reviewCount", rv.size(), "rating", Store.avg(rv)), 200);
        });
        r.add("GET", V + "/users/{uuid}/userreviews", 'U', c -> ok(o("reviewInfo", s.reviewInfo(where(s.reviews.values(), x -> text(x, "author").equals(uuid(c)))))));
        r.add("PUT", V + "/users/{uuid}/reviews{rev_id}", 'U', c -> {
            ObjectNode rv = s.reviews.get((long) parse(c.p("rev_id"), 0)), in = c.in("responseInfo");
            if (rv == null || !text(rv, "author").equals(uuid(c))) return notFound("This review");
            if (in.has("rating")) rv.put("rating", stars(num(in, "rating"), rv.path("rating").asInt()));
            if (in.has("comment")) rv.put("comment", text(in, "comment"));
            return ok(o("responseInfo", s.reviewView(rv)));
        });

        // requests and the requester's side of their tasks
        r.add("POST", V + "/users/{uuid}/requests/direct", 'U', this::addRequest);
        r.add("POST", V + "/users/{uuid}/requests", 'U', this::addRequest);
        r.add("GET", V + "/users/{uuid}/requests", 'U', c -> {
            List<ObjectNode> mine = where(s.requests.values(), x -> text(x, "owner").equals(uuid(c)) && !x.path("archived").asBoolean());
            mine.sort(Comparator.comparingLong((ObjectNode x) -> x.get("id").asLong()).reversed());
            return page(c, mine.stream().map(x -> s.requestView(x, true)).collect(Collectors.toList()), "requestInfo",
                    o("remainingRequests", remainingRequests(uuid(c))), 204);
        });
        r.add("GET", V + "/users/{uuid}/requests/{reqid}", 'U', c -> {
            ObjectNode x = request(c);
            return x == null ? notFound("This request") : ok(o("requestInfo", s.requestView(x, true)));
        });
        r.add("PUT", V + "/users/{uuid}/requests/{reqid}", 'U', c -> {
            ObjectNode x = request(c), in = c.in("requestInfo");
            if (x == null) return notFound("This request");
            for (String k : new String[]{"requestDescription", "requestDescriptionJson", "budget", "budgetCurrency", "latitude", "longitude",
                    "fullAddress", "requiredTime", "countryId", "isStory", "promoCode"})
                if (in.has(k)) x.set(k, in.get(k));
            if (in.has("requestImage")) x.set("requestImage", imageNames(in.get("requestImage")));
            return created(o("requestInfo", s.requestView(x, true)));
        });
        r.add("DELETE", V + "/users/{uuid}/requests/{reqid}", 'U', c -> {
            ObjectNode x = request(c);
            if (x == null) return notFound("This request");
            x.put("status", 3);
            for (ObjectNode t : tasksOf(x))
                if (t.path("acceptanceStatus").asInt() <= 1 || t.path("acceptanceStatus").asInt() == 3 && t.path("completionStatus").asInt() == 0) {
                    t.put("acceptanceStatus", 5);
                    s.event(t, uuid(c), "The customer cancelled this request", 1);
                }
            return none();
        });
        r.add("GET", V + "/users/{uuid}/requests/{reqid}/retry", 'U', c -> {
            ObjectNode x = request(c);
            if (x == null) return notFound("This request");
            if (x.path("status").asInt() == 0) s.match(x);
            return ok(o("requestInfo", s.requestView(x, true)));
        });
        r.add("POST", V + "/users/{uuid}/requests/{reqid}/imageupload", 'U', c -> {
            ObjectNode x = request(c);
            if (x == null) return notFound("This request");
            String name = save(c);
            if (name != null) x.withArray("requestImage").add(name);
            return uploaded(name);
        });
        r.add("GET", V + "/users/{uuid}/requests/{reqid}/responselocations", 'U', c -> {
            ObjectNode x = request(c);
            if (x == null) return notFound("This request");
            ArrayNode at = M.createArrayNode();
            for (ObjectNode t : tasksOf(x)) {
                JsonNode loc = s.services.get(t.get("serviceId").asLong()).path("serviceLocation").path(0);
                if (!loc.isMissingNode())
                    at.add(o("id", t.get("id").asLong(), "latitude", num(loc, "latitude"), "longitude", num(loc, "longitude"), "status", t.path("acceptanceStatus").asInt()));
            }
            return at.size() == 0 ? none() : ok(o("requestLocations", at));
        });
        r.add("POST", V + "/users/{uuid}/archiverequests", 'U', c -> {
            for (long id : ids(c.in("archiveInfo").get("id"))) {
                ObjectNode x = s.requests.get(id);
                if (x != null && text(x, "owner").equals(uuid(c))) x.put("archived", true);
            }
            return none();
        });
        r.add("GET", V + "/users/{uuid}/requestassign/{sid}", 'U', this::assign);
        String response = V + "/users/{uuid}/requests/{reqid}/responses/{respid}";
        r.add("GET", response, 'U', c -> {
            ObjectNode t = task(c, c.p("respid"));
            return t == null ? notFound("This offer") : ok(o("responseInfo", s.responseView(t, uuid(c))));
        });
        r.add("PUT", response, 'U', this::requesterUpdate);
        r.add("GET", response + "/messages", 'U', c -> messages(c, task(c, c.p("respid"))));
        r.add("POST", response + "/messages", 'U', c -> send(c, task(c, c.p("respid"))));

        // the provider's tasks
        r.add("GET", V + "/users/{uuid}/tasks", 'U', c -> {
            List<ObjectNode> mine = where(s.responses.values(), t -> text(t, "provider").equals(uuid(c)) && !t.path("provArchived").asBoolean()
                    && inSection(c.q("category"), t.path("acceptanceStatus").asInt()));
            mine.sort(Comparator.comparingLong(s::lastMessageId).reversed());
            return page(c, mine.stream().map(t -> s.responseView(t, uuid(c))).collect(Collectors.toList()), "taskInfo", null, 204);
        });
        r.add("GET", V + "/users/{uuid}/tasks/{taskid}", 'U', c -> {
            ObjectNode t = task(c, c.p("taskid"));
            return t == null ? notFound("This job") : ok(o("taskInfo", s.responseView(t, uuid(c))));
        });
        r.add("PUT", V + "/users/{uuid}/tasks/{taskid}", 'U', this::providerUpdate);
        r.add("DELETE", V + "/users/{uuid}/tasks/{taskid}", 'U', c -> {
            ObjectNode t = task(c, c.p("taskid"));
            if (t == null) return notFound("This job");
            t.put("provArchived", true);
            return none();
        });
        r.add("POST", V + "/users/{uuid}/archivejobs", 'U', c -> {
            for (long id : ids(c.in("archiveInfo").get("id"))) {
                ObjectNode t = s.responses.get(id);
                if (t != null && text(t, "provider").equals(uuid(c))) t.put("provArchived", true);
            }
            return none();
        });
        r.add("GET", V + "/users/{uuid}/tasks/{taskid}/messages", 'U', c -> messages(c, task(c, c.p("taskid"))));
        r.add("POST", V + "/users/{uuid}/tasks/{taskid}/messages", 'U', c -> send(c, task(c, c.p("taskid"))));
        r.add("GET", V + "/browsejob", 'O', this::browseJobs);
        r.add("GET", V + "/opentasks/{taskid}", 'A', c -> {
            ObjectNode x = s.requests.get((long) parse(c.p("taskid"), 0)), t = x == null ? null : myTask(x, uuid(c));
            if (x == null || t == null && (x.path("status").asInt() != 0 || x.path("archived").asBoolean())) return none();
            return ok(o("openTaskInfo", t != null ? s.responseView(t, uuid(c)) : o("id", x.get("id").asLong(), "href", "/opentasks/" + id(x),
                    "acceptanceStatus", 0, "completionStatus", 0, "offerAmount", 0, "offerCurrency", (int) num(x, "budgetCurrency"), "offerDescription", "",
                    "responseRate", 0, "userRating", 0, "applicantRating", 0, "requestInfo", s.requestView(x, false))));
        });
        r.add("PUT", V + "/opentasks/{taskid}", 'A', this::showInterest);
    }

    private Router.Reply catalogue() {
        return ok(o("services", o("items", arr(s.parents.values().stream().map(p -> s.categoryView(p, null)).collect(Collectors.toList())))));
    }

    /** The sections of the provider's job list. */
    private static boolean inSection(String section, int acceptance) {
        switch (section) {
            case "open": return acceptance == 0;
            case "nego": return acceptance == 1;
            case "hired": return acceptance == 3;
            case "cancel": return acceptance == 2 || acceptance >= 4;
            default: return true;
        }
    }

    private static List<ObjectNode> items(ObjectNode info) {
        List<ObjectNode> out = new ArrayList<>();
        info.get("items").forEach(n -> out.add((ObjectNode) n));
        return out;
    }

    private static int stars(double rating, int dflt) {
        return rating <= 0 ? dflt : (int) Math.max(1, Math.min(5, Math.round(rating)));
    }

    // ---- services

    /** The service {sid} of user {uuid}; with own, only when it is the caller's. */
    private ObjectNode service(Router.Call c, boolean own) {
        ObjectNode sv = s.services.get((long) parse(c.p("sid"), 0));
        boolean ofUser = sv != null && text(sv, "owner").equals(c.p("uuid")) && !sv.path("deleted").asBoolean();
        return ofUser && (!own || text(sv, "owner").equals(uuid(c))) ? sv : null;
    }

    private List<Long> subIds(JsonNode list) {
        List<Long> out = new ArrayList<>();
        for (JsonNode n : list) {
            long id = (long) parse(n.isObject() ? text(n, "id") : n.asText(), 0);
            if (s.subParent.containsKey(id) && !out.contains(id)) out.add(id);
        }
        return out;
    }

    private static ArrayNode imageNames(JsonNode list) {
        ArrayNode out = M.createArrayNode();
        for (JsonNode n : list) {
            String v = n.isObject() ? (text(n, "imageName").isEmpty() ? text(n, "href") : text(n, "imageName")) : n.asText();
            if (!v.isEmpty()) out.add(v.substring(v.lastIndexOf('/') + 1));
        }
        return out;
    }

    /** Copies the fields of a serviceInfo body; an error reply when a value is not allowed. */
    private Router.Reply setService(ObjectNode sv, ObjectNode in) {
        if (in.has("services")) {
            List<Long> subs = subIds(in.get("services"));
            if (subs.isEmpty() || subs.size() > Store.SUB_LIMIT)
                return err(400, 1, "Invalid", "Please choose between 1 and " + Store.SUB_LIMIT + " services of one category.");
            if (subs.stream().map(id -> s.subParent.get(id)).distinct().count() > 1) return err(400, 1, "Invalid", "Please choose services of one category.");
            sv.set("subs", M.valueToTree(subs));
        }
        if (in.has("serviceLocation") && in.get("serviceLocation").size() > Store.MAX_LOCATIONS)
            return err(403, 5, "Limit", "You can add at most " + Store.MAX_LOCATIONS + " locations, the maximum for your account.");
        if (in.has("serviceImage") && in.get("serviceImage").size() > Store.MAX_PHOTOS)
            return err(403, 5, "Limit", "You can add at most " + Store.MAX_PHOTOS + " photos, the maximum for your account.");
        for (String k : new String[]{"userServiceName", "userServiceDescription", "userServiceDescriptionJson", "website", "videoUrl", "greeting"})
            if (in.has(k)) sv.put(k, text(in, k));
        if (in.has("status")) sv.put("status", (int) num(in, "status"));
        if (in.has("serviceLocation")) sv.set("serviceLocation", in.get("serviceLocation").deepCopy());
        if (in.has("serviceImage")) sv.set("serviceImage", imageNames(in.get("serviceImage")));
        if (in.has("ratesInfo")) sv.set("ratesInfo", in.get("ratesInfo").deepCopy());
        return null;
    }

    private Router.Reply addService(Router.Call c) {
        ObjectNode in = c.in("serviceInfo");
        if (where(s.services.values(), x -> text(x, "owner").equals(uuid(c)) && !x.path("deleted").asBoolean()).size() >= Store.MAX_SERVICES)
            return err(403, 5, "Limit", "You have reached the maximum of " + Store.MAX_SERVICES + " services for your account. Go Pro to list more.");
        if (text(in, "userServiceName").isEmpty() || !in.has("services")) return err(400, 1, "Invalid", "Please name your service and choose what you offer.");
        long id = s.next();
        ObjectNode sv = o("id", id, "owner", uuid(c), "createdDate", Store.now());
        Router.Reply bad = setService(sv, in);
        if (bad != null) return bad;
        sv.put("status", 1); // a new service is listed; the app's form always sends 0 here, and lists/unlists by editing
        s.services.put(id, sv);
        return created(o("serviceInfo", s.serviceView(sv, null)));
    }

    private Router.Reply editService(Router.Call c) {
        ObjectNode sv = service(c, true);
        if (sv == null) return notFound("This service");
        ObjectNode copy = sv.deepCopy();
        Router.Reply bad = setService(copy, c.in("serviceInfo"));
        if (bad != null) return bad;
        sv.setAll(copy);
        return ok(o("serviceInfo", s.serviceView(sv, null)));
    }

    private static boolean matches(String keywords, String... texts) {
        String all = String.join(" ", texts).toLowerCase();
        for (String w : keywords.toLowerCase().split("\\s+")) if (!w.isEmpty() && all.contains(w)) return true;
        return keywords.trim().isEmpty();
    }

    private Router.Reply browseBusinesses(Router.Call c) {
        double lat = parse(c.q("lat"), 0), lon = parse(c.q("lon"), 0);
        long parent = (long) parse(c.q("parent_id"), 0);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode sv : s.services.values()) {
            ObjectNode owner = s.accounts.get(text(sv, "owner"));
            JsonNode cat = s.parentOf(sv);
            double d = s.distance(sv, lat, lon);
            String subs = cat == null ? "" : s.categoryView(cat, s.subs(sv)).get("subCategory").findValuesAsText("serviceName").toString();
            if (sv.path("status").asInt() == 1 && !sv.path("deleted").asBoolean() && owner != null && owner.path("isActive").asInt() == 1
                    && (parent == 0 || cat != null && cat.get("id").asLong() == parent) && (lat == 0 && lon == 0 || d >= 0 && d <= Store.NEAR_KM)
                    && matches(c.q("keywords"), text(sv, "userServiceName"), text(sv, "userServiceDescription"), text(cat, "serviceName"), subs, text(owner, "username")))
                found.add(o("id", sv.get("id").asLong(), "distance", Math.max(0, Math.round(d * 10) / 10.0), "serviceInfo", s.serviceView(sv, new double[]{lat, lon})));
        }
        found.sort(Comparator.comparingDouble(x -> x.get("distance").asDouble()));
        return page(c, found, "openBizInfo", null, 204);
    }

    private Router.Reply review(Router.Call c, String reviewId) {
        ObjectNode sv = s.services.get((long) parse(c.p("sid"), 0)), in = c.in("reviewInfo");
        if (sv == null || sv.path("deleted").asBoolean()) return notFound("This service");
        if (text(sv, "owner").equals(uuid(c))) return err(403, 1, "OwnService", "You cannot review your own service.");
        if (num(in, "serviceUserRating") <= 0) return err(400, 1, "Invalid", "Please choose a rating.");
        ObjectNode rv = reviewId != null ? s.reviews.get((long) parse(reviewId, 0)) : null;
        if (reviewId != null && (rv == null || !text(rv, "author").equals(uuid(c)))) return notFound("This review");
        if (rv == null) {
            rv = o("id", s.next(), "serviceId", sv.get("id").asLong(), "target", text(sv, "owner"), "author", uuid(c), "createdDate", Store.now());
            s.reviews.put(rv.get("id").asLong(), rv);
        }
        rv.put("rating", stars(num(in, "serviceUserRating"), 1)).put("comment", text(in, "serviceUserReview"));
        return new Router.Reply(reviewId == null ? 201 : 200, o("reviewInfo", s.reviewView(rv)));
    }

    /** Reports or archives reviews of the caller's own services. */
    private Router.Reply markReviews(Router.Call c, String flag) {
        for (long id : ids(c.in("reviewInfo").get("id"))) {
            ObjectNode rv = s.reviews.get(id), sv = rv == null ? null : s.services.get(rv.path("serviceId").asLong());
            if (sv == null || !text(sv, "owner").equals(uuid(c))) continue;
            rv.put(flag, true);
            if (flag.equals("reported")) s.record("report", o("reporter", uuid(c), "reviewId", id, "comment", text(rv, "comment")));
        }
        return none();
    }

    // ---- requests and tasks

    private int remainingRequests(String uuid) {
        return Math.max(0, Store.MAX_OPEN_REQUESTS - where(s.requests.values(), x -> text(x, "owner").equals(uuid) && x.path("status").asInt() == 0).size());
    }

    private Router.Reply addRequest(Router.Call c) {
        ObjectNode in = c.in("requestInfo");
        if (remainingRequests(uuid(c)) == 0)
            return err(403, 5, "Limit", "You have reached the maximum of " + Store.MAX_OPEN_REQUESTS + " open requests.");
        if (!s.subParent.containsKey((long) num(in, "serviceId"))) return err(400, 1, "Invalid", "Please choose a service.");
        long id = s.next();
        ObjectNode x = in.deepCopy().put("id", id).put("owner", uuid(c)).put("status", 0).put("createdDate", Store.now());
        x.set("requestImage", imageNames(in.path("requestImage")));
        s.requests.put(id, x);
        s.match(x);
        return created(o("requestInfo", s.requestView(x, true)));
    }

    private ObjectNode request(Router.Call c) {
        ObjectNode x = s.requests.get((long) parse(c.p("reqid"), 0));
        return x != null && text(x, "owner").equals(uuid(c)) ? x : null;
    }

    private List<ObjectNode> tasksOf(ObjectNode x) {
        return where(s.responses.values(), t -> t.path("requestId").asLong() == x.get("id").asLong());
    }

    /** The caller's task (as provider) for a request. */
    private ObjectNode myTask(ObjectNode x, String uuid) {
        for (ObjectNode t : tasksOf(x)) if (text(t, "provider").equals(uuid)) return t;
        return null;
    }

    /** A task the caller takes part in (as requester or provider); for request paths it must belong to {reqid}. */
    private ObjectNode task(Router.Call c, String id) {
        ObjectNode t = s.responses.get((long) parse(id, 0));
        if (t == null || c.p("reqid") != null && t.path("requestId").asLong() != (long) parse(c.p("reqid"), 0)) return null;
        return text(t, "requester").equals(uuid(c)) || text(t, "provider").equals(uuid(c)) ? t : null;
    }

    private Router.Reply messages(Router.Call c, ObjectNode t) {
        if (t == null) return notFound("This conversation");
        t.put(text(t, "requester").equals(uuid(c)) ? "reqRead" : "provRead", 1);
        long after = (long) parse(c.q("offset"), 0);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : s.thread("r" + id(t))) if (m.get("id").asLong() > after) list.add(0, s.messageView(m));
        return page(c, list, "messageInfo", null, 200);
    }

    private Router.Reply send(Router.Call c, ObjectNode t) {
        if (t == null) return notFound("This conversation");
        ObjectNode in = c.in("messageInfo");
        if (text(in, "content").isEmpty()) return err(400, 1, "Empty", "The message is empty.");
        ObjectNode m = s.post("r" + id(t), uuid(c), text(in, "content"), text(in, "contentType").isEmpty() ? "text" : text(in, "contentType"), text(in, "source"));
        boolean requester = text(t, "requester").equals(uuid(c));
        t.put(requester ? "provRead" : "reqRead", 0).put(requester ? "provInboxArchived" : "reqInboxArchived", false);
        return created(o("messageInfo", s.messageView(m)));
    }

    /** The requester hires (3), ends (4) or cancels (5) a task, marks it complete, or rates the provider. */
    private Router.Reply requesterUpdate(Router.Call c) {
        ObjectNode t = task(c, c.p("respid")), in = c.in("responseInfo");
        if (t == null || !text(t, "requester").equals(uuid(c))) return notFound("This offer");
        ObjectNode x = s.requests.get(t.get("requestId").asLong());
        int was = t.path("acceptanceStatus").asInt(), acc = (int) num(in, "acceptanceStatus");
        if (num(in, "completionStatus") == 1) {
            if (was != 3) return err(409, 6, "NotHired", "Only a hired job can be marked complete.");
            t.put("completionStatus", 1);
            x.put("status", 2);
            s.event(t, uuid(c), "The job is complete", 0);
        } else if (acc == 3 && was != 3) {
            // A hire stands only on a confirmed payment, which the billing stand-ins never give.
            if (!t.path("paid").asBoolean()) return err(402, 7, "PaymentNotConfirmed", "The payment has not been confirmed.");
            if (x.path("status").asInt() != 0) return err(409, 6, "NotOpen", "This request is no longer open.");
            t.put("acceptanceStatus", 3).put("acceptedDate", Store.now());
            x.put("status", 1);
            s.event(t, uuid(c), "Hired", 0);
        } else if ((acc == 4 || acc == 5) && was != acc) {
            t.put("acceptanceStatus", acc);
            if (was == 3 && t.path("completionStatus").asInt() == 0) x.put("status", 0);
            s.event(t, uuid(c), acc == 4 ? "The customer ended this conversation" : "The customer closed this job", 1);
        }
        if (in.has("userRating") || in.has("userReview")) {
            t.put("userRating", stars(num(in, "userRating"), t.path("userRating").asInt())).put("userReview", text(in, "userReview"));
            ObjectNode rv = jobReview(t, text(t, "provider"), t.get("serviceId").asLong());
            rv.put("rating", t.path("userRating").asInt()).put("comment", text(t, "userReview"));
            ObjectNode sv = s.services.get(t.get("serviceId").asLong());
            Router.Reply reply = ok(o("serviceInfo", s.serviceView(sv, null), "responseInfo", s.responseView(t, uuid(c))));
            reply.pages = 1;
            return reply;
        }
        return ok(o("responseInfo", s.responseView(t, uuid(c))));
    }

    /** The review written for a task (by its requester about the listing, or by its provider about the requester). */
    private ObjectNode jobReview(ObjectNode t, String target, long serviceId) {
        for (ObjectNode rv : s.reviews.values())
            if (rv.path("responseId").asLong() == t.get("id").asLong() && text(rv, "target").equals(target)) return rv;
        ObjectNode rv = o("id", s.next(), "responseId", t.get("id").asLong(), "serviceId", serviceId, "target", target,
                "author", text(t, target.equals(text(t, "provider")) ? "requester" : "provider"), "createdDate", Store.now());
        s.reviews.put(rv.get("id").asLong(), rv);
        return rv;
    }

    /** The provider quotes, shows interest (1), declines (2), marks a hired job complete (1 again) or rates the requester. */
    private Router.Reply providerUpdate(Router.Call c) {
        ObjectNode t = task(c, c.p("taskid")), in = c.in("taskInfo");
        if (t == null || !text(t, "provider").equals(uuid(c))) return notFound("This job");
        ObjectNode x = s.requests.get(t.get("requestId").asLong());
        int was = t.path("acceptanceStatus").asInt(), acc = (int) num(in, "acceptanceStatus");
        boolean open = was <= 1 && x.path("status").asInt() == 0;
        if (in.has("offerAmount")) {
            if (!open) return err(409, 7, "Closed", "This job is no longer open for quotes.");
            t.set("offerAmount", Store.number(num(in, "offerAmount")));
            t.put("offerDescription", text(in, "offerDescription")).put("acceptanceStatus", 1).put("responseDate", Store.now());
            if (num(in, "offerCurrency") > 0) t.put("offerCurrency", (int) num(in, "offerCurrency"));
            s.event(t, uuid(c), text(in, "offerDescription").isEmpty() ? "Quote" : "Quote: " + text(in, "offerDescription"), 0);
        } else if (in.has("applicantRating") || in.has("applicantReview")) {
            t.put("applicantRating", stars(num(in, "applicantRating"), t.path("applicantRating").asInt()));
            if (in.has("applicantReview")) t.put("applicantReview", text(in, "applicantReview"));
            ObjectNode rv = jobReview(t, text(t, "requester"), 0);
            rv.put("rating", t.path("applicantRating").asInt()).put("comment", text(t, "applicantReview"));
        } else if (acc == 1 && was == 3 && t.path("completionStatus").asInt() == 0) {
            t.put("completionStatus", 1);
            x.put("status", 2);
            s.event(t, uuid(c), "The job is complete", 0);
        } else if (acc == 1 && open && was == 0) {
            t.put("acceptanceStatus", 1).put("responseDate", Store.now());
            s.event(t, uuid(c), "Interested", 0);
        } else if (acc == 2 && was != 2) {
            t.put("acceptanceStatus", 2);
            if (was == 3 && t.path("completionStatus").asInt() == 0) x.put("status", 0);
            s.event(t, uuid(c), "The provider declined this job", 1);
        }
        return ok(o("taskInfo", s.responseView(t, uuid(c))));
    }

    private Router.Reply showInterest(Router.Call c) {
        ObjectNode x = s.requests.get((long) parse(c.p("taskid"), 0)), in = c.in("openTaskInfo");
        if (x == null || x.path("status").asInt() != 0 || x.path("archived").asBoolean()) return err(409, 7, "Closed", "This request is no longer open.");
        ObjectNode sv = s.services.get((long) num(in, "serviceId"));
        if (sv == null || sv.path("deleted").asBoolean() || !text(sv, "owner").equals(uuid(c)))
            return err(400, 1, "Invalid", "Please choose one of your services.");
        if (text(x, "owner").equals(uuid(c))) return err(403, 1, "OwnRequest", "This is your own request.");
        ObjectNode t = myTask(x, uuid(c));
        if (t == null) t = s.openResponse(x, sv, 0);
        if (t.path("acceptanceStatus").asInt() == 0) {
            t.put("acceptanceStatus", 1).put("responseDate", Store.now()).put("offerDescription", text(in, "offerDescription"));
            t.set("offerAmount", Store.number(num(in, "offerAmount")));
            if (num(in, "offerCurrency") > 0) t.put("offerCurrency", (int) num(in, "offerCurrency"));
            s.event(t, uuid(c), "Interested", 0);
        }
        return ok(o("taskInfo", s.responseView(t, uuid(c))));
    }

    /** Sends one of the caller's open requests of that listing's category to the listing; 204 when there is none. */
    private Router.Reply assign(Router.Call c) {
        ObjectNode sv = s.services.get((long) parse(c.p("sid"), 0));
        if (sv == null || sv.path("deleted").asBoolean()) return notFound("This service");
        if (text(sv, "owner").equals(uuid(c))) return err(409, 1, "OwnService", "This is your own service.");
        for (ObjectNode x : s.requests.values()) {
            if (!text(x, "owner").equals(uuid(c)) || x.path("status").asInt() != 0 || x.path("archived").asBoolean()
                    || !s.subs(sv).contains(x.path("serviceId").asLong())) continue;
            for (ObjectNode t : tasksOf(x)) if (t.path("serviceId").asLong() == sv.get("id").asLong()) return ok(o("accountInfo", s.userView(text(sv, "owner"))));
            s.openResponse(x, sv, 0);
            return ok(o("accountInfo", s.userView(text(sv, "owner"))));
        }
        return none();
    }

    private Router.Reply browseJobs(Router.Call c) {
        double lat = parse(c.q("lat"), 0), lon = parse(c.q("lon"), 0);
        long parent = (long) parse(c.q("parent_id"), 0);
        String me = c.me == null ? "" : uuid(c);
        List<ObjectNode> found = new ArrayList<>();
        List<ObjectNode> open = where(s.requests.values(), x -> x.path("status").asInt() == 0 && !x.path("archived").asBoolean() && !text(x, "owner").equals(me));
        open.sort(Comparator.comparingLong((ObjectNode x) -> x.get("id").asLong()).reversed());
        for (ObjectNode x : open) {
            JsonNode cat = s.subParent.get(x.path("serviceId").asLong());
            boolean unlocated = lat == 0 && lon == 0 || num(x, "latitude") == 0 && num(x, "longitude") == 0;
            double d = unlocated ? 0 : Store.km(lat, lon, num(x, "latitude"), num(x, "longitude"));
            ObjectNode v = s.requestView(x, false);
            if ((parent == 0 || cat != null && cat.get("id").asLong() == parent) && (unlocated || d <= Store.NEAR_KM)
                    && matches(c.q("keywords"), text(x, "requestDescription"), text(v, "serviceName"), text(cat, "serviceName"))) {
                ObjectNode t = myTask(x, me);
                int a = t == null ? -1 : t.path("acceptanceStatus").asInt();
                found.add(v.put("distance", Math.round(d * 10) / 10.0).put("status", a < 0 ? 0 : a <= 1 ? 1 : a == 3 ? 2 : 3));
            }
        }
        return page(c, found, "openTasksInfo", null, 204);
    }
}
