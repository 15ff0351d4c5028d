package com.dralatix.averoandroid.network;

import android.content.Intent;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.login.LoginRouterActivity;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Checks at launch whether the token of the stored login result is still known to the server.
 * A valid token replays the stored login into the user's screen; anything else opens the login
 * screen.
 */
public class TokenClient {

    /**
     * Sends the stored token in the "token" header, the way every backend request carries it. A
     * reply whose "response" is not "Error" means the token still exists, and
     * LoginClient.startLogin(Activity) then replays the stored login result without a new sign-in.
     * An "Error" reply or a network failure opens LoginActivity.
     */
    public static void hasValidToken(final LoginRouterActivity loginRouterActivity, JsonObject storedLoginResult) {
        // Every stored result carries a token: LoginClient stores only non-Error replies, and
        // both the role reply and the "UBER" reply hold one.
        String token = parseField(storedLoginResult, "token");

        Ion.with(loginRouterActivity)
                .load(AveroApplication.averoUrls.ISTOKEN_EXISTS_URL)
                .setTimeout(LoginClient.TIMEOUT_MS)
                .setHeader("token", token)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e != null) {
                            e.printStackTrace();
                            loginRouterActivity.startActivity(new Intent(loginRouterActivity, LoginActivity.class));
                            return;
                        }

                        String response = parseField(result, "response");
                        if (response != null && !response.equalsIgnoreCase("Error")) {
                            // startLogin reads the same stored result again, picks the role screen
                            // (or the uber screen) and finishes this activity.
                            LoginClient.startLogin(loginRouterActivity);
                        } else {
                            loginRouterActivity.startActivity(new Intent(loginRouterActivity, LoginActivity.class));
                        }
                    }
                });
    }

    /**
     * Returns null for a missing key, a JSON null or a value Gson cannot read as a string.
     */
    private static String parseField(JsonObject jsonObject, String key) {
        try {
            return jsonObject.get(key).getAsString();
        } catch (Exception e) {
            return null;
        }
    }
}
