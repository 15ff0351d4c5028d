package com.dralatix.averoandroid.ui.uberuser;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.averoandroid.R;

/**
 * Opened by LoginClient for an uber user, whose token is in LoginClient.TOKEN. It hosts
 * UberUserLoginFragment, where a business, a unit and a user are chosen before signing in as that
 * user; UberUserLoginClient then starts the user's first screen and finishes this activity.
 */
public class UberUserActivity extends FragmentActivity {

    /**
     * UberUserLoginFragment looks the list screen up by this tag to know whether Back must close
     * it.
     */
    private static final String USER_FRAGMENT_TAG = "UberUserFragment";
    private static final String LOGIN_FRAGMENT_TAG = "UberUserLoginFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uber_user);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.uber_user_container, UberUserLoginFragment.newInstance(), LOGIN_FRAGMENT_TAG)
                    .commit();
        }
    }

    /**
     * Shows a searchable list over the login form. The form is hidden, not replaced, so its
     * choices survive, and the change goes on the back stack, so Back (or a pick, which calls
     * onBackPressed) shows the form again.
     */
    public void addSecondFragment(UberUserFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag(LOGIN_FRAGMENT_TAG);
        if (loginFragment != null) {
            transaction.hide(loginFragment);
        }
        transaction.add(R.id.uber_user_container, fragment, USER_FRAGMENT_TAG);
        transaction.addToBackStack(USER_FRAGMENT_TAG);
        transaction.commit();
    }
}
