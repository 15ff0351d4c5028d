package com.dralatix.averoandroid.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dralatix.averoandroid.tools.AnchorDateHelper;

import java.util.Calendar;

/**
 * A date preference for the filter screens. A click opens a date picker on the stored date. The
 * picked day is offered to the change listener as a Long of epoch milliseconds at local midnight,
 * and is stored as a long under the preference key only when the listener accepts it. With no
 * stored value, the date is AnchorDateHelper.calculateDefaultValue().
 */
public class AveroDatePreference extends Preference implements DatePickerDialog.OnDateSetListener {

    protected Context context;

    public AveroDatePreference(Context context) {
        super(context);
        this.context = context;
    }

    public AveroDatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Set the correct color on the title.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
    }

    @Override
    protected void onClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDate());
        DatePickerDialog dialog = new DatePickerDialog(context, this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, monthOfYear, dayOfMonth);
        Long newValue = calendar.getTimeInMillis();

        // The listener sees the new date before it is stored; returning false keeps the old one.
        if (callChangeListener(newValue)) {
            persistLong(newValue);
            setSummary(getSummaryText());
        }
    }

    /**
     * The stored date in the display form of AnchorDateHelper.formatDateForDisplay.
     */
    public String getSummaryText() {
        return AnchorDateHelper.formatDateForDisplay(getDate());
    }

    private long getDate() {
        return getPersistedLong(AnchorDateHelper.calculateDefaultValue());
    }
}
