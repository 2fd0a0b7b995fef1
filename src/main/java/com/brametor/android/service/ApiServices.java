package com.brametor.android.service;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.db.AccountTable;
import com.brametor.android.dbflow.ChatDatabase;
import com.brametor.android.utilities.DbUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Helpers shared by the API tasks: the Authorization header, reading JSON replies and the error
 * envelope {"errorInfo":{"code":"3","name":"..","message":".."}}, paging and ending a session.
 */
public class ApiServices {

    public static boolean authenticationEnable;
    private static String debugTag = "ApiServices";

    public static void setDebugTag(String tag) {
        debugTag = tag;
    }

    /**
     * "Basic " + Base64(uuid + ":" + token) of the stored account, or null when nobody is logged in.
     */
    public static String getAuthenticationString() {
        String uuid = DbUtils.getUuid();
        String token = DbUtils.getToken();
        if (uuid == null || token == null || uuid.isEmpty() || token.isEmpty()) return null;
        return "Basic " + Base64.encodeToString((uuid + ":" + token).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Parses the body as a JSON object. A reply without a body (a 204) gives an empty object, which
     * the tasks' 204 handlers log and read; a non-JSON body throws an unchecked exception.
     */
    public static JSONObject getJSON(Response response) {
        try {
            if (response.getBody() == null) return new JSONObject();
            InputStream in = response.getBody().in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } finally {
                in.close();
            }
            String body = out.toString("UTF-8");
            return body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (IOException | JSONException e) {
            Log.e(debugTag, "reply is not JSON: " + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    public static String ErrorMessage(JSONObject json) {
        JSONObject info = json == null ? null : json.optJSONObject("errorInfo");
        return info == null ? null : info.optString("message", null);
    }

    public static String ErrorCode(JSONObject json) {
        JSONObject info = json == null ? null : json.optJSONObject("errorInfo");
        return info == null ? null : info.optString("code", null);
    }

    /**
     * The page count from the "X-Total-Pages" header, 1 when the reply has none.
     */
    public static int getTotalPage(Response response) {
        for (Header header : response.getHeaders()) {
            if ("X-Total-Pages".equalsIgnoreCase(header.getName())) return Integer.parseInt(header.getValue().trim());
        }
        return 1;
    }

    /**
     * Ends the session after the server refused it: the login, the stored account and the chat cache
     * are cleared and the app starts again from the splash screen.
     */
    public static void kickUser(int code, Context ctx) {
        Log.e(debugTag, "session refused (" + code + "), logging out");
        MyApplication globV = (MyApplication) ctx.getApplicationContext();
        globV.setLogin(false);
        globV.setFbLogin(false);
        globV.setMyUUid("");
        globV.setGuestMode(true);
        globV.setMyProfileInfo("");
        MyApplication.uuid = null;
        AccountTable account = AccountTable.getRowById(1L);
        if (account != null) AccountTable.clearContent(account);
        ChatDatabase.deleteAllMessagesTable();
        Intent intent = new Intent(ctx, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }
}
