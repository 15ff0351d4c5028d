/*
 * Keeps the user's feature-flag names in default SharedPreferences under "features" and starts
 * background HttpTask calls to GQLHttpService for login, flag lookup and impersonation. A static
 * loaded flag makes the remember-me login run at most once per process after it starts, and the
 * impersonator token lives only in a static field.
 */
package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.GQLHttpService;
import com.dralatix.averoandroid.HttpTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

public class Features {
    /**
     * Set to true only inside the background call in initRememberMeFeatures; once true, later
     * calls to that method do nothing.
     */
    private static boolean loaded = false;

        /**
         * Held in memory only, so it starts empty again after a process restart.
         */
        private static String impersonatorToken = "";

    public static boolean isLoaded() {
        return loaded;
    }

        public static String getImpersonatorToken() {
            return impersonatorToken;
        }

        public static void setImpersonatorToken(String impersonatorToken) {
            Features.impersonatorToken = impersonatorToken;
        }

    /**
     * Returns a new list copied from the stored set, so its order is not fixed, it has no
     * duplicates, and editing it does not change preferences; an absent key gives an empty list.
     */
    public static List<String> getFeatures() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AveroApplication.getContext());
        return new ArrayList<>(preferences.getStringSet("features", Collections.<String>emptySet()));
    }

    /**
     * Stored as a set, so duplicate names collapse; apply() writes in the background.
     */
    public static void setFeatures(List<String> features) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AveroApplication.getContext());

        preferences.edit().putStringSet("features", new HashSet<>(features)).apply();
    }
    
    /**
     * The label depends only on whether the "logbook" flag is present.
     */
    public static String getLogbookString() {
        return getFeatures().contains("logbook") ? "Logbook (Retired)" : "Logbook";
    }

    public static boolean rememberMeEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AveroApplication.getContext());
        return preferences.getBoolean("login_RememberMe", false);
    }

    /**
     * Username and password default to empty strings when never saved.
     */
    public static void initRememberMeFeatures() {
        if (!loaded) {
            Context context = AveroApplication.getContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String savedUsername = preferences.getString("login_UserName", "");
            final String savedPassword = preferences.getString("login_Password", "");
            // A request is made only when remember-me is on and no flags are stored yet; with
            // remember-me on but flags already saved, nothing is sent.
            if (rememberMeEnabled() && getFeatures().isEmpty()) {
                new HttpTask()
                        .execute(new Callable<String>() {
                            @Override
                            public String call() throws Exception {
                                loaded = true;
                                return GQLHttpService.loginAsUser(savedUsername, savedPassword);
                            }
                        });
            }
        }
    }

    /**
     * Starts the request on a new HttpTask and returns at once; nothing here waits for or reads
     * the returned string.
     */
    public static void loginForUser(final String username, final String password) {
        new HttpTask()
                .execute(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return GQLHttpService.loginAsUser(username, password);
                    }
                });
    }

    /**
     * Uses an existing token instead of credentials to fetch the flags.
     */
    public static void loginForUserWithToken(final String userToken) {
        new HttpTask()
                .execute(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return GQLHttpService.getFeatureFlags(userToken);
                    }
                });
    }
    
    /**
     * Runs on a new HttpTask and returns immediately, like the login calls.
     */
    public static void impersonateUser(final String userID) {
        new HttpTask()
                .execute(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return GQLHttpService.impersonateUser(userID);
                    }
                });
    }


}
