/*
 * Runs the login screen: it restores the saved username, password and remember-me state, works out
 * how the user must sign in, then signs them in through LoginClient. The strategy field starts
 * UNKNOWN; pressing login while UNKNOWN asks LoginClient for the user's strategy, and
 * showPasswordField or showSamlView move it to PASSWORD or SAML. PASSWORD logins send the typed
 * credentials. SAML shows an embedded WebView whose page posts tokens back through the "android"
 * JavaScript bridge into postMessage and then tokenLogin. Editing the username returns the screen
 * to UNKNOWN, and a hidden dialog reached by long-pressing the logo picks which server the API
 * calls use.
 */
package com.dralatix.averoandroid.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.network.LoginClient;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.ion.Ion;

/**
 * Login Activity
 * <p/>
 * The main purpose of this class is to log the user on to the app.
 * <p/>
 * Methods which hit login APIs are implemented within the LoginClient class to separate hitting
 * APIs & get response and managing the activities/views like which activity should be started after log in
 */

public class LoginActivity extends Activity implements View.OnClickListener {
    EditText usernameEditText;
    EditText passwordEditText;
    ImageView logo;
    TextView welcomeMsg;
    Button login;
    CheckBox rememberMe;
    TextView forgotPassword;
    WebView webView;
    ProgressDialog progressDialog;

    private TextView btnOk;
    private TextView btnCancel;
    private Dialog passwordDialog;
    private EditText passwordEdit;

    /**
     * Decides what the login button does in loginClickListener; only showPasswordField and
     * showSamlView change it.
     */
    AUTH_STRATEGY strategy = AUTH_STRATEGY.UNKNOWN;

    /**
     * Holds the URL last given to showSamlView; postMessage acts on tokens only while the
     * WebView's current page shares this URL's scheme, host and port.
     */
    String routeTo = "";

    public enum AUTH_STRATEGY {
        UNKNOWN, PASSWORD, SAML
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Activity was brought to front from an existing task */
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finish and don't resume login activity
            finish();
            // Returning right after finish skips setContentView, so this instance never sets up
            // its views or listeners.
            return;
        }
        setContentView(R.layout.login);
        progressDialog = new ProgressDialog(this);

        getViewReferences();
        setFonts();
        SharedPreferences sh = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The saved credentials are restored before any text listener is attached, so filling the
        // fields here does not reset the strategy or rewrite the stored username.
        String username = sh.getString("login_UserName", "");
        String password = sh.getString("login_Password", "");
        boolean rme = sh.getBoolean("login_RememberMe", false);
        usernameEditText.setText(username);
        passwordEditText.setText(password);
        rememberMe.setChecked(rme);

        // Username EditText listener
        usernameEditText.addTextChangedListener(
                new UsernameEditTextChangeListener(this));

        // Password EditText listener
        passwordEditText.addTextChangedListener(
                new PasswordEditTextChangeListener(this, rememberMe));

        // On Enter Key Listener for Password EditText
        passwordEditText.setOnEditorActionListener(
                new PasswordEditTextEditorActionListener(this));

        //Long Touch listener for ImageView of logo to show custom dialog to choose the server
        logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                createAndDisplayPasswordDialog();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean value) {
                // Setting the password to its own text fires the password field's text listener,
                // which was given the remember-me box, so a checkbox change runs the same listener
                // as a password edit.
                passwordEditText.setText(passwordEditText.getText().toString());
            }
        });

        login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                manageTouch(login, event);
                // Returning false lets the button still handle the touch as a normal click after
                // its text colour changes.
                return false;
            }
        });

        //webview interface
        webView.addJavascriptInterface(this, "android");
        // Every link is loaded inside this WebView rather than handed to another app, so the
        // sign-in pages stay where the "android" bridge can reach them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                view.loadUrl(url);
                return true;
            }

        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to call postMessage through the bridge
        // registered above.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The WebView calls this from a background thread with a JSON string holding a "type" string
     * and a "payload" object; only type AUTH_TOKENS is acted on. The tokens are read here, but the
     * origin check and login run on the UI thread, where webView.getUrl may be read. An
     * accessToken is used in preference to an impersonatorToken, and with neither, nothing
     * happens.
     */
    @JavascriptInterface
    public void postMessage(String command) {
        JsonParser parser = new JsonParser();
        JsonObject rootobj = parser.parse(command).getAsJsonObject();
        JsonObject payload = rootobj.getAsJsonObject("payload");

        if (rootobj.get("type").getAsString().equals("AUTH_TOKENS")) {
            final JsonElement accessToken = payload.get("accessToken");
            final JsonElement impersonatorToken = payload.get("impersonatorToken");
            final LoginActivity activity = this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page's URL is checked at the moment the tokens arrive; a page from
                    // another scheme, host or port is ignored.
                    if (!isTrustedOrigin(webView.getUrl())) {
                        return;
                    }
                    if (accessToken != null) {
                        // we have access token
                        activity.tokenLogin(accessToken.getAsString(), false);
                    } else if(impersonatorToken != null) {
                        // Passing true tells LoginClient that this token is an impersonator token
                        // rather than the user's own.
                        activity.tokenLogin(impersonatorToken.getAsString(), true);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Get references to different views of the layout
     */
    private void getViewReferences() {
        usernameEditText = (EditText) findViewById(R.id.et_username);
        passwordEditText = (EditText) findViewById(R.id.et_password);
        rememberMe = (CheckBox) findViewById(R.id.cb_remember_me);
        logo = (ImageView) findViewById(R.id.iv_logo);
        login = (Button) findViewById(R.id.btn_login);
        welcomeMsg = (TextView) findViewById(R.id.tv_welcome_msg);
        forgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        webView = (WebView) findViewById (R.id.webview);
    }

    /**
     * Set fonts of various Widgets on this layout
     */
    void setFonts() {
        Typeface newTypeFace = Typeface.createFromAsset(getAssets(), "Helvetica.ttf");
        Typeface newTypeFace2 = Typeface.createFromAsset(getAssets(), "HelveticaNeue.ttf");

        usernameEditText.setTypeface(newTypeFace);
        passwordEditText.setTypeface(newTypeFace);

        welcomeMsg.setTypeface(newTypeFace2);
        rememberMe.setTypeface(newTypeFace2);
        login.setTypeface(newTypeFace2);
        forgotPassword.setTypeface(newTypeFace2);

    }

    /**
     * Create & Display Server Selection Dialog
     */
    private void createAndDisplayServerSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The stored selectedServer index is preselected, falling back to 3 when none is saved.
        builder.setTitle(R.string.select_server)
                .setSingleChoiceItems(R.array.http_server_array,
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .getInt("selectedServer", 3),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // index 3 is the production server
                                PreferenceManager
                                        .getDefaultSharedPreferences(LoginActivity.this)
                                        .edit()
                                        .putBoolean("isProductionServer", (which == 3))
                                        .commit();
                                // Each tap commits the choice at once and applies it through
                                // setApiUrls, so the OK button below only has to close the dialog.
                                PreferenceManager
                                        .getDefaultSharedPreferences(LoginActivity.this)
                                        .edit()
                                        .putInt("selectedServer", which)
                                        .commit();
                                LoginRouterActivity.setApiUrls(which);
                            }
                        });
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Creates & Display a Custom Dialog which appears when user presses & hold
     * on image view of logo
     */
    private void createAndDisplayPasswordDialog() {
        passwordDialog = new Dialog(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passwordDialog.setContentView(R.layout.custom_dialog);
        passwordDialog.setTitle("Testing");

        passwordEdit = (EditText) passwordDialog
                .findViewById(R.id.edt_password);
        btnOk = (TextView) passwordDialog
                .findViewById(R.id.btn_ok);
        btnCancel = (TextView) passwordDialog
                .findViewById(R.id.btn_cancel);
        passwordDialog.show();

        // OK and Cancel in this dialog are routed to this activity's onClick, which tells them
        // apart by view id.
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    public void loginClickListener(View view) {
        // UNKNOWN first looks up the strategy and PASSWORD submits the credentials; SAML falls to
        // the default branch and does nothing, since sign-in then happens in the WebView.
        switch (strategy) {
            case UNKNOWN:
                getAuthStrategy();
                break;

            case PASSWORD:
                login();
                break;

            default:
                break;
        }
    }

    void getAuthStrategy() {
        String username = usernameEditText.getText().toString();
        // Only usernames of 1 to 16 characters are sent; an empty name or one of 17 or more
        // characters, such as a 20-character name, just shows a toast.
        if (username.length() <= 0 || username.length() > 16) {
            Toast.makeText(this, getString(R.string.enter_username_message), Toast.LENGTH_SHORT).show();
        } else {
            LoginClient.getAuthStrategy(this, username, progressDialog);
        }
    }

    void login() {
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // The ANDROID_ID is stored as the device token before the fields are checked, so it is
        // saved even when the login is refused for empty fields.
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("Device ID", android_id);
        PreferenceHelper.getInstance().setDeviceToken(android_id);

        if (username.length() <= 0 || password.length() <= 0) {
            Toast.makeText(this, getString(R.string.enter_all_fields_message), Toast.LENGTH_SHORT).show();
        } else {
            LoginClient.startLogin(this, username, password, progressDialog);
        }
    }

    void tokenLogin(String token, boolean impersonate) {
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("Device ID", android_id);
        PreferenceHelper.getInstance().setDeviceToken(android_id);

        // Hiding the SAML view sets routeTo to about:blank, which has no host, so any later
        // postMessage call fails the origin check until showSamlView is called again.
        showSamlView(false, "about:blank");
        LoginClient.startTokenLogin(this, token, impersonate, progressDialog);
    }

    public void forgotPasswordClickListener(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.reset_password_message));
        builder.setPositiveButton(getString(R.string.reset_now), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.reset_password_url)));
                startActivity(i);
            }
        });
        builder.setNegativeButton(getString(R.string.reset_later), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels every pending Ion request for this context and hides the
        // progress dialog, so no dialog stays up over a login in progress.
        Ion.getDefault(this).cancelAll();
        progressDialog.dismiss();

    }

    void manageTouch(Button btn, MotionEvent event) {
        int action = event.getAction();
        // Only press and release change the colour; any other action, such as a cancelled gesture,
        // leaves the current colour.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                btn.setTextColor(getResources().getColor(R.color.login_button_text_color_pressed));
                break;
            case MotionEvent.ACTION_UP:
                btn.setTextColor(getResources().getColor(R.color.login_button_text_color_default));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                checkPasswordValidation();
                break;
            case R.id.btn_cancel:
                passwordDialog.dismiss();
                break;
        }
    }

    public void onClickOutsideWebview(View view) {
        // A tap outside the WebView while in SAML closes it, sets strategy back to UNKNOWN and
        // leaves routeTo null.
        if (strategy == AUTH_STRATEGY.SAML && view.getId() != R.id.webview) {
            showSamlView(false, null);
        }
    }

    public void showPasswordField(boolean value) {
        if (value) {
            strategy = AUTH_STRATEGY.PASSWORD;
            passwordEditText.setVisibility(View.VISIBLE);
        } else {
            strategy = AUTH_STRATEGY.UNKNOWN;
            passwordEditText.setVisibility(View.GONE);
        }
    }

    private boolean isTrustedOrigin(String pageUrl) {
        if (pageUrl == null || routeTo == null) return false;
        Uri page = Uri.parse(pageUrl);
        Uri trusted = Uri.parse(routeTo);
        // Scheme and host are compared ignoring case and the port exactly; a page on the same host
        // written in upper case matches, but the same host with an explicit port does not match a
        // routeTo without one, because getPort returns -1 there. A null page URL or routeTo, or a
        // routeTo with no host or scheme, gives false.
        return trusted.getHost() != null && trusted.getHost().equalsIgnoreCase(page.getHost())
                && trusted.getScheme() != null && trusted.getScheme().equalsIgnoreCase(page.getScheme())
                && trusted.getPort() == page.getPort();
    }

    private void clearWebviewData() {
        CookieManager.getInstance().removeAllCookie();
        webView.clearCache(true);
        webView.clearHistory();
    }

    public void showSamlView(boolean value, String url) {
        routeTo = url;
        if (value) {
            // Unless remember me is checked, cookies, cache and history are cleared both when the
            // SAML view opens and when it closes, so no earlier session carries over.
            if (!rememberMe.isChecked())
                clearWebviewData();
            webView.loadUrl(url);
            strategy = AUTH_STRATEGY.SAML;
            webView.setVisibility(View.VISIBLE);
            webView.bringToFront();
        } else {
            if (!rememberMe.isChecked())
                clearWebviewData();
            strategy = AUTH_STRATEGY.UNKNOWN;
            webView.setVisibility(View.GONE);
        }
    }

    private void checkPasswordValidation() {
        // An empty entry and a non-matching entry give the same toast, and the dialog is dismissed
        // in every branch.
        if (passwordEdit.getText() == null || passwordEdit.getText().length() == 0) {
            Toast.makeText(this, getString(R.string.enter_password_message), Toast.LENGTH_SHORT).show();
        } else if (passwordEdit.getText().toString().equals("<SERVER_MENU_PASSWORD>")) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            createAndDisplayServerSelectionDialog();
        } else {
            Toast.makeText(this, getString(R.string.enter_password_message), Toast.LENGTH_SHORT).show();
        }
        passwordDialog.dismiss();
    }
}
