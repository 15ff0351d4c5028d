/*
 * Keeps app settings and session values, such as ids, the device token, notification counts and
 * flags, in one private SharedPreferences file named MyPrefs. A lazily created single instance
 * holds that preferences object and one shared editor. Each setter writes one key and commits at
 * once, and each getter reads the same key with a fixed default. The application context must be
 * reachable through AveroApplication before the first getInstance call, because the field
 * initializers use it.
 */
package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralatix.averoandroid.AveroApplication;

public class PreferenceHelper {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static PreferenceHelper mInstance = null;
    /**
     * Field initializers run when the constructor runs, so the preferences file is opened once, on
     * the first getInstance call.
     */
    private SharedPreferences mPreferences = AveroApplication.getContext().getSharedPreferences(
            "MyPrefs", Context.MODE_PRIVATE);
    /**
     * One editor is shared by every setter, and each setter commits straight after its put.
     */
    private SharedPreferences.Editor mEditor = mPreferences.edit();

    public static PreferenceHelper getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceHelper();
        }
        return mInstance;
    }

    private PreferenceHelper() {
    }

    //set the id
    public void setID(String id1) {
        mEditor.putString("id", id1);
        // commit writes synchronously on the calling thread; every setter below follows this
        // put-then-commit pattern.
        mEditor.commit();
    }

    public String getID() {
        // Returns an empty string when no id has been stored, as the other string getters do,
        // apart from the two counts.
        return mPreferences.getString("id", "");
    }

    //set device token
    public void setDeviceToken(String deviceToken) {
        mEditor.putString("device_token", deviceToken);
        mEditor.commit();
    }

    public String getDeviceToken() {
        return mPreferences.getString("device_token", "");
    }


    //set the channel id
    public void setChannelID(String channelID) {
        mEditor.putString("channel_Id", channelID);
        mEditor.commit();
    }

    public String getChannelID() {
        return mPreferences.getString("channel_Id", "");
    }


    //set the checkdesc
    public void setCheckDesc(String checkdesc) {
        mEditor.putString("checkdesc", checkdesc);
        mEditor.commit();
    }

    public String getCheckDesc() {
        return mPreferences.getString("checkdesc", "");
    }

    //set the checknum
    public void setCheckNum(String checknum) {
        mEditor.putString("checknum", checknum);
        mEditor.commit();
    }

    public String getCheckNum() {
        return mPreferences.getString("checknum", "");
    }


    // set the notif count
    public void setNotifCount(String notifCount) {
        // Counts are stored as strings, so callers must parse them; the getter returns "0" when
        // the key is unset.
        mEditor.putString("notif_count", notifCount);
        mEditor.commit();
    }

    public String getNotifCount() {
        return mPreferences.getString("notif_count", "0");
    }

    //get and set the worksheet notes count
    public void setWorksheetNotesCount(String notifCount) {
        mEditor.putString("worksheet_notes_count", notifCount);
        mEditor.commit();
    }

    public String getWorksheetNotesCount() {
        return mPreferences.getString("worksheet_notes_count", "0");
    }

    //set which class should open up on clicking back from a notification
    public void setOnBackPressedNotification(String classToBeCalled) {
        mEditor.putString("notif_class", classToBeCalled);
        mEditor.commit();
    }

    public String getOnBackPressedNotification() {
        return mPreferences.getString("notif_class", "");
    }

    //set time when the API call for notification count is made
    public void setTimeForNotifApiCall(String time) {
        mEditor.putString("notif_time", time);
        mEditor.commit();
    }

    public String getTimeForNotifApiCall() {
        return mPreferences.getString("notif_time", "");
    }

    //set the mute flag
    public void setMuteFlag(boolean muteFlag) {
        mEditor.putBoolean("mute_flag", muteFlag);
        mEditor.commit();
    }

    public boolean getMuteFlag() {
        // Defaults to true, so mute counts as on until something stores false.
        return mPreferences.getBoolean("mute_flag", true);
    }

    //clear the preference
    public void clearPreference() {
        // Removes every key in MyPrefs, so afterwards each getter returns its default, including
        // true for mute and false for notification access.
        mEditor.clear();
        mEditor.commit();
    }

    //set the notification access flag
    public void setNotifAccess(boolean notifAccess) {
        mEditor.putBoolean("notif_access", notifAccess);
        mEditor.commit();
    }

    public boolean getNotifAccess() {
        // Returns false until access has been recorded.
        return mPreferences.getBoolean("notif_access", false);
    }

    //set and get the String for the baseActivity
    public void setBaseActivity(String baseActivity) {
        mEditor.putString("base_activity", baseActivity);
        mEditor.commit();
    }

    public String getBaseActivity() {
        return mPreferences.getString("base_activity", "");
    }

    //set and get the spinner selection
    public void setSpinnerSelection(Integer spinnerSelection) {
        // putInt takes an int, so a null Integer argument throws NullPointerException on unboxing.
        mEditor.putInt("spinner_selection", spinnerSelection);
        mEditor.commit();
    }

    public Integer getSpinnerSlection() {
        // Returns 0 when no selection has been saved.
        return mPreferences.getInt("spinner_selection", 0);
    }

    //set and get the last change value
    public void setLastChange(String value) {
        mEditor.putString("last_change", value);
        mEditor.commit();
    }

    public String getLastChange() {
        return mPreferences.getString("last_change", "");
    }

    //set and get the last login result
    public void setLastLoginResult(String value) {
        mEditor.putString("last_login_result", value);
        mEditor.commit();
    }

    public String getLastLoginResult() {
        return mPreferences.getString("last_login_result", "");
    }

}
