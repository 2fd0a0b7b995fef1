// Part of the stand-in backend (see BackendServer): accounts under /v4/account and /v4/location,
// i.e. sign-up, the logins (email, phone, Facebook, Google), profile edits, verifications, avatar,
// password requests, anonymous devices.
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import static server.Store.num;
import static server.Store.o;
import static server.Store.text;

final class AccountApi extends Api {

    private final SecureRandom random = new SecureRandom();

    AccountApi(Store s) {
        super(s);
    }

    @Override
    void routes(Router r) {
        r.add("POST", V + "/account", 'N', this::signUp);
        r.add("POST", V + "/account/loginemail", 'N', this::loginEmail);
        r.add("POST", V + "/account/loginmobile", 'N', this::loginMobile);
        r.add("POST", V + "/account/loginfacebook", 'N', this::loginFacebook);
        r.add("POST", V + "/account/logingplus", 'O', this::loginGoogle);
        r.add("POST", V + "/account/loginanonymous", 'N', c -> {
            ObjectNode in = c.in("accountInfo");
            s.records.computeIfAbsent("device", k -> new ArrayList<>()).removeIf(d -> text(d, "deviceId").equals(text(in, "deviceId")));
            s.record("device", in.deepCopy());
            return ok(o("accountInfo", in));
        });
        r.add("POST", V + "/account/passwordrequest", 'O', this::passwordRequest);
        r.add("GET", V + "/account/checkmobile", 'N', c -> {
            ObjectNode a = s.byPhone(c.q("mobilecountryid"), c.q("mobilenum"));
            return ok(o("mobileNumInfo", o("registered", a == null ? 0 : 1, "mobileCountryId", c.q("mobilecountryid"), "mobileNum", c.q("mobilenum"),
                    "email", text(a, "email"), "username", text(a, "username"))));
        });
        r.add("GET", V + "/account/{uuid}", 'U', c -> ok(o("accountInfo", s.accountView(c.me, true))));
        r.add("PUT", V + "/account/{uuid}", 'U', this::edit);
        r.add("DELETE", V + "/account/{uuid}", 'U', c -> {
            c.me.put("isActive", 0).put("token", "");
            return ok(o("accountInfo", o("id", uuid(c), "isActive", 0)));
        });
        r.add("DELETE", V + "/account/{uuid}/logout", 'U', c -> {
            c.me.put("token", "").put("pushId", "");
            return none();
        });
        r.add("PUT", V + "/account/{uuid}/verifysms", 'U', c -> {
            ObjectNode in = c.in("accountInfo");
            String code = String.format("%06d", random.nextInt(1000000));
            c.me.set("pendingPhone", o("mobileCountryId", text(in, "mobileCountryId"), "mobileNum", text(in, "mobileNum"), "code", code));
            // No SMS is sent; the code only appears on the server's console.
            System.out.println("[BackendServer] SMS to " + text(in, "mobileCountryId") + " " + text(in, "mobileNum") + ": your code is " + code);
            return none();
        });
        r.add("PUT", V + "/account/{uuid}/verifysms/{code}", 'U', c -> {
            JsonNode p = c.me.path("pendingPhone");
            if (!text(p, "code").equals(c.p("code"))) return err(400, 4, "WrongCode", "The verification code is not correct.");
            c.me.put("mobileCountryId", text(p, "mobileCountryId")).put("mobileNum", text(p, "mobileNum")).put("mobileVerified", 1).remove("pendingPhone");
            return none();
        });
        r.add("PUT", V + "/account/{uuid}/verifyemail", 'U', c -> {
            String email = text(c.in("accountInfo"), "email").isEmpty() ? text(c.me, "email") : text(c.in("accountInfo"), "email");
            if (email.isEmpty()) return err(400, 1, "NoEmail", "Please enter an email address.");
            String code = UUID.randomUUID().toString().replace("-", "");
            c.me.put("pendingEmail", email).put("emailCode", code);
            // No mail is sent; the verification link is only printed on the server's console.
            System.out.println("[BackendServer] mail to " + email + ": verify at " + s.base + V + "/account/" + uuid(c) + "/verifyemail/" + code);
            return none();
        });
        r.add("GET", V + "/account/{uuid}/verifyemail/{code}", 'N', c -> {
            ObjectNode a = s.accounts.get(c.p("uuid"));
            if (a == null || text(a, "emailCode").isEmpty() || !text(a, "emailCode").equals(c.p("code"))) return notFound("This verification link");
            a.put("email", text(a, "pendingEmail")).put("emailVerified", 1).remove(Arrays.asList("pendingEmail", "emailCode"));
            return html("<p>Your email address is verified.</p>");
        });
        r.add("PUT", V + "/account/{uuid}/verifydocument", 'U', c -> {
            ObjectNode in = c.in("accountInfo");
            int type = (int) num(in, "documentType");
            String flag = type == 1 ? "idVerified" : type == 2 ? "businessVerified" : null;
            if (flag == null || text(in, "fileName").isEmpty()) return err(400, 1, "Invalid", "Please choose a document to upload.");
            s.record("document", o("owner", uuid(c), "documentType", type, "fileName", text(in, "fileName"), "status", "pending review"));
            if (c.me.path(flag).asInt() != 1) c.me.put(flag, 2);
            return none();
        });
        r.add("POST", V + "/account/{uuid}/avatarupload", 'U', c -> {
            String name = save(c);
            if (name != null) c.me.put("avatarImage", s.link(name));
            return name == null ? uploaded(null) : ok(o("accountInfo", o("avatarImage", s.link(name)), "imageName", name, "imagePath", s.link(name)));
        });
        r.add("GET", V + "/account/{uuid}/shareandearn", 'U', c -> {
            String code = text(c.me, "referralCode");
            Router.Reply reply = ok(o("accountInfo", o("credit", c.me.path("credits").asInt(), "promoCode", code,
                    "promoDescription", "Friends who sign up with your code " + code + " are linked to you.",
                    "shareTitle", text(c.me, "username") + " invites you", "shareDescription", "Sign up with the code " + code + ".")));
            reply.pages = 1;
            return reply;
        });
        r.add("POST", V + "/location/{uuid}", 'U', c -> {
            c.me.set("location", c.in("locationInfo"));
            return created(o("locationInfo", c.in("locationInfo")));
        });
    }

    private ObjectNode create(ObjectNode in) {
        String uuid = UUID.randomUUID().toString();
        ObjectNode a = o("id", uuid, "isActive", 1, "credits", 0, "createdDate", Store.now(), "referralCode", uuid.substring(0, 6).toUpperCase(),
                "preferredCurrency", s.data.get("currencies").get(0).get("id").asInt());
        for (String k : new String[]{"username", "email", "password", "mobileCountryId", "mobileNum", "referrer"}) a.put(k, text(in, k));
        if (text(a, "username").isEmpty())
            a.put("username", text(a, "email").contains("@") ? text(a, "email").split("@")[0] : "User " + text(a, "mobileNum"));
        s.accounts.put(uuid, a);
        return a;
    }

    private Router.Reply login(ObjectNode a, ObjectNode in, int status) {
        for (String k : Store.DEV) if (in.hasNonNull(k)) a.put(k, text(in, k));
        if (text(a, "token").isEmpty()) a.put("token", UUID.randomUUID().toString().replace("-", ""));
        a.put("lastLoginDate", Store.now());
        return new Router.Reply(status, o("accountInfo", s.accountView(a, false).put("token", text(a, "token"))));
    }

    private Router.Reply signUp(Router.Call c) {
        ObjectNode in = c.in("accountInfo");
        if (text(in, "email").isEmpty() || text(in, "password").isEmpty())
            return err(400, 1, "Invalid", "Please enter your email and a password.");
        if (s.find("email", text(in, "email")) != null)
            return err(409, 2, "AccountExists", "An account with this email already exists. Would you like to reset its password?");
        if (s.byPhone(text(in, "mobileCountryId"), text(in, "mobileNum")) != null)
            return err(409, 2, "AccountExists", "An account with this phone number already exists. Would you like to reset its password?");
        return login(create(in), in, 201);
    }

    private Router.Reply loginEmail(Router.Call c) {
        ObjectNode in = c.in("accountInfo"), a = s.find("email", text(in, "email"));
        if (a == null) return err(404, 2, "AccountNotFound", "There is no account for " + text(in, "email") + ". Would you like to sign up?");
        if (text(a, "password").isEmpty() || !text(a, "password").equals(text(in, "password")))
            return err(401, 3, "WrongPassword", "The password is not correct.");
        return login(a, in, 200);
    }

    private Router.Reply loginMobile(Router.Call c) {
        ObjectNode in = c.in("accountInfo"), a = s.byPhone(text(in, "mobileCountryId"), text(in, "mobileNum"));
        if (text(in, "mobileNum").isEmpty()) return err(400, 1, "Invalid", "Please enter your phone number.");
        if (a != null) {
            // Not 401: the app's phone login takes a 401 as a refused session and logs out.
            if (text(a, "password").isEmpty() || !text(a, "password").equals(text(in, "password")))
                return err(403, 3, "WrongPassword", "The password is not correct.");
            return login(a, in, 200);
        }
        if (s.find("email", text(in, "email")) != null) return err(409, 2, "AccountExists", "An account with this email already exists.");
        if (text(in, "password").isEmpty()) return err(400, 1, "Invalid", "Please choose a password.");
        return login(create(in), in, 200);
    }

    private Router.Reply loginFacebook(Router.Call c) {
        ObjectNode in = c.in("accountInfo");
        if (text(in, "fbId").isEmpty()) return err(400, 1, "Invalid", "Facebook did not send an account id.");
        ObjectNode a = s.find("fbId", text(in, "fbId"));
        if (a == null) a = s.find("email", text(in, "fbEmail"));
        if (a == null) a = create(o("username", text(in, "fbName"), "email", text(in, "fbEmail"), "mobileCountryId", text(in, "mobileCountryId"),
                "referrer", text(in, "referrer")));
        linkFacebook(a, in);
        return login(a, in, 200);
    }

    private void linkFacebook(ObjectNode a, ObjectNode in) {
        for (String k : Store.FB) if (in.has(k)) a.put(k, text(in, k));
        a.put("fbUpdateTime", Store.now()).put("facebookVerified", 1);
    }

    /** Google login, or (with a valid session and the uuid in the body) Google verification of the caller. */
    private Router.Reply loginGoogle(Router.Call c) {
        ObjectNode in = c.in("accountInfo");
        if (text(in, "gpId").isEmpty()) return err(400, 1, "Invalid", "Google did not send an account id.");
        ObjectNode a = c.me != null && text(in, "uuid").equals(uuid(c)) ? c.me : s.find("gpId", text(in, "gpId"));
        if (a == null) a = s.find("email", text(in, "gpEmail"));
        if (a == null) a = create(o("username", text(in, "gpName"), "email", text(in, "gpEmail"), "mobileCountryId", text(in, "mobileCountryId"),
                "referrer", text(in, "referrer")));
        for (String k : Store.GP) a.put(k, text(in, k));
        a.put("googleVerified", 1);
        return a == c.me ? ok(o("accountInfo", s.accountView(a, false))) : login(a, in, 200);
    }

    private Router.Reply edit(Router.Call c) {
        ObjectNode a = c.me, in = c.in("accountInfo");
        if (in.has("email") && !text(in, "email").equalsIgnoreCase(text(a, "email"))) {
            if (s.find("email", text(in, "email")) != null) return err(409, 2, "EmailTaken", "This email is used by another account.");
            a.put("email", text(in, "email")).put("emailVerified", 0);
        }
        if (in.has("mobileNum") && !(text(in, "mobileNum").equals(text(a, "mobileNum")) && text(in, "mobileCountryId").equals(text(a, "mobileCountryId")))) {
            if (s.byPhone(text(in, "mobileCountryId"), text(in, "mobileNum")) != null)
                return err(409, 2, "PhoneTaken", "This phone number is used by another account.");
            a.put("mobileCountryId", text(in, "mobileCountryId")).put("mobileNum", text(in, "mobileNum")).put("mobileVerified", 0);
        }
        for (String k : new String[]{"username", "pushId", "language", "appVersion"}) if (in.has(k)) a.put(k, text(in, k));
        if (in.has("preferredCurrency")) a.put("preferredCurrency", (int) num(in, "preferredCurrency"));
        if (in.has("fbId")) linkFacebook(a, in);
        return ok(o("accountInfo", s.accountView(a, false)));
    }

    private Router.Reply passwordRequest(Router.Call c) {
        ObjectNode in = c.in("accountInfo");
        ObjectNode a = !text(in, "email").isEmpty() ? s.find("email", text(in, "email")) : s.byPhone(text(in, "mobileCountryId"), text(in, "mobileNum"));
        if (a == null) return err(404, 2, "AccountNotFound", "There is no account with these details.");
        String token = UUID.randomUUID().toString();
        s.record("passwordReset", o("owner", Store.id(a), "token", token));
        // The reset token is only printed on the server's console; nothing here mails or texts it.
        System.out.println("[BackendServer] password reset for " + text(a, "email") + " " + text(a, "mobileNum") + ": token " + token);
        return none();
    }
}
