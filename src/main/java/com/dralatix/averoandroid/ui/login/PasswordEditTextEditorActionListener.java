package com.dralatix.averoandroid.ui.login;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class PasswordEditTextEditorActionListener implements TextView.OnEditorActionListener {
    LoginActivity loginActivity;

    public PasswordEditTextEditorActionListener(LoginActivity loginActivity){
        this.loginActivity = loginActivity;
    }

    /**
     * Hides the keyboard and starts the login when the Go action is pressed.
     *
     * @param v      - The text view whose keyboard button is pressed
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            InputMethodManager imm = (InputMethodManager) loginActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(loginActivity.getCurrentFocus().getWindowToken(), 0);
            loginActivity.login();
            handled = true;
        }
        return handled;
    }
}
