// Part of the stand-in backend (see BackendServer): uploads and the files they are served from,
// currencies, the Pro products and the billing calls (recorded, never confirmed, so always
// answered unpaid), share reports, the app update check, MockApi, the geo-IP lookup and geocoding.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.InetAddress;
import java.util.UUID;

import static server.Store.M;
import static server.Store.num;
import static server.Store.o;
import static server.Store.text;

final class MiscApi extends Api {

    MiscApi(Store s) {
        super(s);
    }

    @Override
    void routes(Router r) {
        r.add("POST", V + "/imageupload", 'N', c -> uploaded(save(c)));
        r.add("GET", V + "/files/{name}", 'N', c -> {
            byte[] file = s.files.get(c.p("name"));
            if (file == null) return notFound("This file");
            Router.Reply reply = ok(null);
            reply.bytes = file;
            reply.type = c.p("name").toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            return reply;
        });
        r.add("GET", V + "/listing/{sid}", 'N', c -> {
            ObjectNode sv = s.services.get((long) parse(c.p("sid"), 0));
            if (sv == null || sv.path("deleted").asBoolean()) return notFound("This listing");
            return html("<h1>" + escape(text(sv, "userServiceName")) + "</h1><p>" + escape(text(sv, "userServiceDescription")) + "</p>");
        });
        r.add("GET", V + "/currencies", 'O', c -> ok(o("currencies", o("items", s.data.get("currencies")))));
        r.add("GET", V + "/update/{vendor}", 'N', c -> ok(o("appVersion", text(s.data, "latestAppVersion"))));
        r.add("GET", V + "/products/rapidpro", 'O', c -> {
            ArrayNode items = M.createArrayNode();
            for (JsonNode p : s.data.get("proProducts"))
                items.add(((ObjectNode) p.deepCopy()).put("countryId", (int) parse(c.q("country"), 0)).put("purchased", 0));
            return ok(o("rapidproInfo", o("href", "/products/rapidpro", "currentRapidproSubscription", c.me == null ? 0 : c.me.path("proVerified").asInt(),
                    "currentRapidproExpiry", text(c.me, "expireDate"), "items", items)));
        });

        r.add("GET", V + "/products/credits", 'A', c -> ok(o("creditsInfo", o("href", "/products/credits", "items", M.createArrayNode()))));

        // billing: what is sent is kept, but only the payment provider could confirm a payment,
        // and none is reachable here, so nothing is ever marked paid
        r.add("POST", V + "/users/{uuid}/payments/rapidpro", 'U', c -> unpaid(c, "rapidproPaymentInfo"));
        r.add("POST", V + "/users/{uuid}/payments/credits", 'U', c -> unpaid(c, "creditPaymentInfo"));
        r.add("POST", V + "/users/{uuid}/payments/task", 'U', c -> unpaid(c, "taskPaymentInfo"));
        r.add("PUT", V + "/account/{uuid}/subscribe", 'U', c -> unpaid(c, "subscriptionInfo"));
        r.add("GET", V + "/users/{uuid}/expresscheckout", 'U', c -> {
            ObjectNode checkout = o("token", "EC-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase(), "currency", c.q("currency"),
                    "price", c.q("price"), "item", c.q("item"), "status", "pending");
            s.record("payment", checkout.deepCopy().put("owner", uuid(c)));
            return ok(o("expressCheckoutInfo", checkout));
        });
        r.add("GET", V + "/users/{uuid}/payin/{rslid}", 'U', c -> {
            ObjectNode t = s.responses.get((long) parse(c.p("rslid"), 0));
            if (t == null || !text(t, "requester").equals(uuid(c))) return notFound("This job");
            String key = "AP-" + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
            s.record("payment", o("owner", uuid(c), "payKey", key, "responseId", t.get("id").asLong(), "amount", text(t, "offerAmount"),
                    "currency", s.currencyCode(t.path("offerCurrency").asInt()), "status", "pending"));
            String page = s.base + V + "/payin/" + key;
            return ok(o("payKey", key, "paypal_web_url", page, "paypal_mobile_url", page));
        });
        r.add("GET", V + "/payin/{key}", 'N', c -> {
            return html("<p>Payment " + escape(c.p("key")) + " cannot be completed: no payment provider is reachable.</p>");
        });
        r.add("GET", V + "/users/{uuid}/payoutchecking", 'A', c -> {
            ObjectNode a = s.accounts.get(c.p("uuid"));
            return a == null ? notFound("This user") : ok(o("payoutInfo", o("items", a.has("payout") ? a.get("payout") : M.createArrayNode())));
        });
        r.add("POST", V + "/users/{uuid}/payoutinfo", 'U', c -> {
            ObjectNode in = c.in("payoutInfo");
            if (text(in, "paymentAccountInfo").isEmpty()) return err(400, 1, "Invalid", "Please enter your payout account.");
            ArrayNode payout = c.me.withArray("payout");
            payout.removeAll();
            payout.add(o("paymentMethodId", (int) num(in, "paymentMethodId"), "paymentAccountInfo", text(in, "paymentAccountInfo")));
            return ok(o("payoutInfo", o("items", payout)));
        });
        r.add("POST", V + "/users/shares", 'A', c -> {
            String type = c.body == null ? "" : text(c.body, "sharestype");
            s.record("share", o("owner", uuid(c), "sharestype", type));
            c.me.put("credits", c.me.path("credits").asInt() + 1);
            return new Router.Reply(203, o("shareInfo", o("sharestype", type, "credits", c.me.path("credits").asInt())));
        });

        // MockApi: deals and the blog are not in the data here, so their lists are empty
        r.add("GET", "/blog.example/blog/api/get/content/articles", 'N', c -> none());
        r.add("GET", "/deals-mock.example/v3/services", 'N', c -> none());
        r.add("GET", "/deals-mock.example/v3/deals/{id}", 'N', c -> notFound("This deal"));
        r.add("POST", "/users-mock.example/v3/users/{id}/deals", 'N', c -> {
            ObjectNode in = c.in("dealRequestInfo");
            s.record("dealRequest", in.deepCopy().put("dealId", c.p("id")));
            return ok(o("deals", o("dealRequestInfo", in)));
        });

        // geo-IP: this server only knows where local (loopback and private network) callers are
        r.add("GET", "/json", 'N', c -> {
            InetAddress ip = InetAddress.getByName(c.clientIp);
            if (!(ip.isLoopbackAddress() || ip.isSiteLocalAddress() || ip.isLinkLocalAddress())) return notFound("A location for " + c.clientIp);
            return ok(((ObjectNode) s.data.get("geoip").get("local").deepCopy()).put("ip", c.clientIp));
        });

        // Google's reverse geocoding (MapUtils.GeoCodeAddress): the nearest place of the data within NEAR_KM, in Google's shape
        r.add("GET", "/maps/api/geocode/json", 'N', c -> {
            // No API key is read or checked in this stub, whereas Google's Geocoding API answers a
            // request without a valid key with status REQUEST_DENIED instead of results.
            String[] at = c.q("latlng").split(",");
            double lat = parse(at[0], 0), lng = at.length > 1 ? parse(at[1], 0) : 0, best = Store.NEAR_KM;
            String address = c.q("address").toLowerCase();
            JsonNode place = null;
            for (JsonNode p : s.data.get("places")) {
                // a point finds the nearest place; an address, the place sharing most of its parts (street, area, city, country)
                double d = address.isEmpty() ? Store.km(lat, lng, num(p, "lat"), num(p, "lng")) : 0;
                for (JsonNode part : address.isEmpty() ? M.createArrayNode() : p.get("components"))
                    if (address.contains(part.asText().toLowerCase())) d--;
                if (d <= best && (address.isEmpty() || d < 0)) {
                    best = d;
                    place = p;
                }
            }
            ArrayNode results = M.createArrayNode();
            if (place != null) {
                ArrayNode parts = M.createArrayNode();
                // Each long_name and short_name here is the same text, whereas Google's Geocoding
                // API often gives a shorter short_name than long_name, such as a country code
                // beside the full country name.
                place.get("components").fields().forEachRemaining(e -> parts.add(o("long_name", e.getValue().asText(), "short_name", e.getValue().asText(),
                        "types", M.createArrayNode().add(e.getKey()))));
                results.add(o("formatted_address", text(place, "formatted_address"), "address_components", parts,
                        "geometry", o("location", o("lat", num(place, "lat"), "lng", num(place, "lng")))));
            }
            // At most one result is returned here, chosen from the local place data, whereas
            // Google's reverse geocoding usually returns several results for one point, ordered
            // from the most to the least specific address.
            return ok(o("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK"));
        });
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Router.Reply unpaid(Router.Call c, String envelope) {
        s.record("payment", c.in(envelope).deepCopy().put("owner", uuid(c)).put("kind", envelope).put("status", "not confirmed"));
        return err(402, 40, "PaymentNotConfirmed", "The payment could not be confirmed by the payment provider, so nothing was charged or changed.");
    }
}
