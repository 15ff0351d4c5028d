package com.dralatix.averoandroid.ui.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;

/**
 * Keeps the saved password in step with the password field and the "remember me" box. The
 * password is kept only while the box is checked; otherwise an empty one is stored. LoginActivity
 * resets the field's text when the box changes, so the box state is saved through here too.
 */
public class PasswordEditTextChangeListener implements TextWatcher {
    LoginActivity context;
    CheckBox rememberMe;

    public PasswordEditTextChangeListener(LoginActivity context, CheckBox rememberMe){
        this.context = context;
        this.rememberMe = rememberMe;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (rememberMe.isChecked()) {
            editor.putString("login_Password", s.toString());
        } else {
            editor.putString("login_Password", "");
        }
        editor.putBoolean("login_RememberMe", rememberMe.isChecked());
        editor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
}
