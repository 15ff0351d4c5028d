/*
 * Displays a read-only summary of the current Groups filter: user name, the chosen businesses or
 * attribute types, group name, date range, currency, last change time and extra filter details.
 * Every value is read again from the default SharedPreferences and the static fields of
 * AveroApplication each time the activity resumes, so choices made on other screens appear when
 * the user returns. Building the summary also replaces the shared AveroApplication.weatherInfo
 * with the cached weather for the chosen business and end date. The action bar icon acts as back
 * navigation.
 */
package com.dralatix.averoandroid.ui.groups;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.network.LoginClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows information for selected attributes types, anchor date, and currency
 */
public class GroupsInfoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groups_info);
        // enable the ActionBar app icon to act as up navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // initFields runs on every resume, not only on create, so the summary is rebuilt after the
        // filter screens change the preferences.
        initFields();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id comes from the action bar icon enabled in onCreate; it behaves like the back
        // button, and the superclass result is still returned.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFields() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Init User Name
        TextView tvUsername = (TextView) findViewById(R.id.tv_username);
        tvUsername.setText(AveroApplication.user.getFullUserName());


        // Init Chosen Group
        TextView tvChosenGroup = (TextView) findViewById(R.id.tv_chosen_group);
        Set<String> chooseBusinesses = prefs.getStringSet("chooseBusinessList", null);
        // A missing or empty business set counts as "no businesses chosen", so the attribute and
        // type summary is shown instead; chosen businesses take precedence.
        if (chooseBusinesses == null || chooseBusinesses.size() <= 0) {
            // show the attributes & types chosen
            tvChosenGroup.setText(getAttributesAndTypesInfoString(prefs));
        } else {
            // show the businesses chosen
            tvChosenGroup.setText(getSelectedBusinessesString(prefs));
        }

        // Init Group
        TextView tvGroup = (TextView) findViewById(R.id.tv_group);
        // The group row and its divider are hidden together when the user has no group or the
        // group has no name.
        if (AveroApplication.user.getGroup() == null || AveroApplication.user.getGroup().getName() == null) {
            findViewById(R.id.v_group_divider).setVisibility(View.GONE);
            tvGroup.setVisibility(View.GONE);
        } else {
            tvGroup.setText(AveroApplication.user.getGroup().getName());
        }

        // Init Date Range
        if (LoginClient.ISRIGHTNOWCONTAINS) {
            TextView dateView = (TextView) findViewById(R.id.tv_date_range);
            String date = AnchorDateHelper.getCurrentDate();
            dateView.setText(date);
        } else {
            if (prefs.contains("chooseStartDate") && prefs.contains("chooseEndDate")) {
                TextView dateView = (TextView) findViewById(R.id.tv_date_range);
                String date = getDate(prefs);
                dateView.setText(date);
            }
        }

        // Init Currency
        TextView currencyView = (TextView) findViewById(R.id.tv_currency);
        String currency = prefs.getString("chooseCurrency", null);
        currencyView.setText(currency);

        // Init Weather
        setWeatherByBusinessAndAnchorDate(prefs);

        // Init Last Change Date/Time
        TextView tvLastDate = (TextView) findViewById(R.id.tv_last_trans_time);
        String date = PreferenceHelper.getInstance().getLastChange();
        tvLastDate.setText(getString(R.string.last_change) +  " " + date);

        // Init Misc info
        TextView miscInfoView = (TextView) findViewById(R.id.tv_misc_info);
        // The misc text is shown only when at least one of its preferences produced text;
        // otherwise the view and its divider are hidden.
        String miscInfo = prepareMiscInfo(prefs);

        if (miscInfo.length() > 0) {
            miscInfoView.setText(prepareMiscInfo(prefs));
        } else {
            findViewById(R.id.v_misc_info_divider).setVisibility(View.GONE);
            miscInfoView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds "high° " followed by the holiday, or by the user event when there is no holiday; for
     * example, a high of 72 with holiday "X" gives "72° X", and with neither it gives "72° ".
     */
    private String prepareWeatherInfo() {

        StringBuffer weatherInfo = new StringBuffer();
        weatherInfo.append(AveroApplication.weatherInfo.getHighTemperature());
        weatherInfo.append("°");
        weatherInfo.append(" ");
        if (AveroApplication.weatherInfo.getHoliday() != null) {
            weatherInfo.append(AveroApplication.weatherInfo.getHoliday());
        } else if (AveroApplication.weatherInfo.getUserEvent() != null) {
            weatherInfo.append(AveroApplication.weatherInfo.getUserEvent());
        }
        return weatherInfo.toString();
    }

    // sets the application's weather info for the given business and anchor date
    private void setWeatherByBusinessAndAnchorDate(SharedPreferences prefs) {

        // indexOf finds the first cache entry equal to a probe item built from the chosen business
        // id and the end date formatted for the API; a missing business falls back to "VALUE NOT
        // EXISTS" and a missing end date to the helper's default value.
        int indexWC = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(prefs.getString("chooseBusiness", "VALUE NOT EXISTS"), AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue())), null));
        // With no matching cache entry, weatherInfo is left as it was; with an entry but no day
        // matching the end date, it is reset to an empty WeatherInfo.
        if (indexWC != -1) {
            int indexWI = AveroApplication.weatherCache.get(indexWC).getWeather().getWeatherInfoList().indexOf(
                    new WeatherInfo(AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate",
                            AnchorDateHelper.calculateDefaultValue()))));
            if (indexWI != -1) {
                AveroApplication.weatherInfo = AveroApplication.weatherCache.get(indexWC).getWeather().getWeatherInfoList().get(indexWI);
            } else {
                AveroApplication.weatherInfo = new WeatherInfo();
            }
        }
    }


    /**
     * Joins stored values in a fixed order; for example, date range "Week", meal periods {Lunch}
     * and checks/covers "Covers" give "Week, Lunch MP, Covers".
     */
    private String prepareMiscInfo(SharedPreferences prefs) {
        StringBuffer buffer = new StringBuffer();

        buffer = addMiscInfo(prefs, "chooseDateRange", buffer, false);
        buffer = addMiscInfo(prefs, "chooseMealPeriodGroups", buffer, true);
        buffer = addMiscInfo(prefs, "chooseRevenueCenterGroups", buffer, true);
        buffer = addMiscInfo(prefs, "chooseGrossOrNet", buffer, false);
        buffer = addMiscInfo(prefs, "chooseChecksOrCovers", buffer, false);

        if (buffer.length() < 2 && buffer.toString().contains(", ")) {
            return "";
        } else {
            return buffer.toString();
        }
    }

    // Adds the stored value to the StringBuffer if present; no delimiter after 'Checks or Covers', the last element
    private StringBuffer addMiscInfo(SharedPreferences prefs, String elementName, StringBuffer buffer, boolean hasMultiValues) {

        String delimiter = ", ";
        if (prefs.contains(elementName)) {
            if (hasMultiValues) {
                Set<String> mpSet = new HashSet<>();
                mpSet.add("VALUE NOT EXISTS");
                // A string set prints as "[a, b]", so stripping the brackets leaves "a, b"; the
                // default set is used only if the key holds no set.
                String temp = prefs.getStringSet(elementName, mpSet).toString();
                buffer.append(temp.replace("[", "").replace("]", ""));
            } else {
                buffer.append(prefs.getString(elementName, "VALUE NOT EXISTS"));
            }
            // Meal period and revenue center groups get "MP" and "RVC" suffixes so they can be
            // told apart in the joined text.
            if(elementName.equals("chooseMealPeriodGroups")) {
                buffer.append(" MP");
            } else if (elementName.equals("chooseRevenueCenterGroups")) {
                buffer.append(" RVC");
            }
            if (!elementName.equals("chooseChecksOrCovers")) {
                buffer.append(delimiter);
            }
        }
        return buffer;
    }


    /**
     * Scans indices 0 to attributeKeys.size() - 1, the same numbering GroupsSubFilterActivity uses
     * for its keys, and collects non-null attributes and non-empty type sets into two separate
     * lists. Because each list skips entries on its own, positions in the two lists line up only
     * when every stored attribute has a non-empty type set; the formatting is left to
     * AttributeDisplayHelper.
     */
    private String getAttributesAndTypesInfoString(SharedPreferences prefs) {
        // iterate the attributes chosen
        ArrayList<String> selectedAttributes = new ArrayList<>();
        for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            String attribute = prefs.getString("chooseAttribute" + i, null);
            if (attribute != null) {
                selectedAttributes.add(attribute);
            }
        }

        // iterate the attributes types chosen
        ArrayList<Set<String>> selectedTypesList = new ArrayList<>();
        for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            Set<String> types = prefs.getStringSet("chooseAttributeType" + i, null);
            if (types != null && types.size() > 0) {
                selectedTypesList.add(types);
            }
        }

        return AttributeDisplayHelper.getSelectedAttributesDisplayString(this, selectedAttributes,
                selectedTypesList);
    }

    /**
     * Called from initFields only when the stored set is non-empty. The localized "all" entry wins
     * over any other ids; otherwise only the count is shown, so three ids give "Business (3)".
     */
    String getSelectedBusinessesString(SharedPreferences prefs) {
        Set<String> businesses = prefs.getStringSet("chooseBusinessList", null);
        if (businesses.contains(getString(R.string.all))) {
            return getString(R.string.all_businesses);
        } else {
            return "Business (" + businesses.size() + ")";
        }
    }

    /**
     * When start and end format to the same display text, as for a single day, one date is shown;
     * otherwise "start - end".
     */
    private String getDate(SharedPreferences prefs) {
        String firstDate = "" + AnchorDateHelper.formatDateForDisplay(prefs.getLong("chooseStartDate",
                AnchorDateHelper.calculateDefaultValue()));
        String secondDate = "" + AnchorDateHelper.formatDateForDisplay(prefs.getLong("chooseEndDate",
                AnchorDateHelper.calculateDefaultValue()));
        if (firstDate.equals(secondDate)) {
            return firstDate;
        }
        return firstDate + " - " + secondDate;
    }
}
