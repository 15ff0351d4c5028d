package com.dralatix.averoandroid.tools;

import android.app.Activity;
import android.content.Intent;

import com.dralatix.averoandroid.ui.login.LoginActivity;

/**
 * Handles Back on the role screens. Quitting ends the session the same way a sign-out leaves a
 * screen: the login screen is started on a fresh task, the data caches are cleared and the
 * screen finishes.
 */
public class AppQuitHelper {

    public static void onAppQuit(Activity activity) {
        // A fresh task, so no role screen is left behind the login screen.
        Intent loginIntent = new Intent(activity, LoginActivity.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(loginIntent);
        CacheHelper.clearAllCaches();
        activity.finish();
    }
}
