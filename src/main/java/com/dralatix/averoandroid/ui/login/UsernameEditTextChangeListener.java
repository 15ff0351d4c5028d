/*
 * Watches the username field: any edit sends the login screen back to the UNKNOWN strategy and
 * hides the password field. After each change the full text is committed under login_UserName in
 * default shared preferences, where LoginActivity reads it on its next start.
 */
package com.dralatix.averoandroid.ui.login;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;

public class UsernameEditTextChangeListener implements TextWatcher {
    LoginActivity context;

    public UsernameEditTextChangeListener(LoginActivity context){
        this.context = context;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        context.showPasswordField(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("login_UserName", s.toString());
        editor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
}
