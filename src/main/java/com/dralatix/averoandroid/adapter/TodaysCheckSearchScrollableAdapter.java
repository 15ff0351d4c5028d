/*
 * Fills a RecyclerView with one row per RTCheckData, showing employee, sales, covers, RVC with
 * table, promo, open time, void and turn time. The host must call setInitialField before the first
 * bind, because onBindViewHolder reads the currency pair, sort column and net-or-gross choice that
 * it stores, and must call setListener before a row is tapped. Each bind stripes the row by
 * position parity, then bolds and tints the sorted column. Money amounts are converted from
 * currencyCode to selectedCurrency through CurrencyHelper, and null text or exact zero amounts
 * become the double_hyphen string.
 */
package com.dralatix.averoandroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class TodaysCheckSearchScrollableAdapter extends RecyclerView.Adapter<TodaysCheckSearchScrollableAdapter.MyViewHolder> {

    /**
     * The constructor keeps the given list reference, which onBindViewHolder reads by index and
     * getItemCount by size.
     */
    private List<RTCheckData> rtCheckDataList;
    private Context context;
    /**
     * All four start null and are set together by setInitialField; sortColumnName and netOrGross
     * are dereferenced on every bind.
     */
    private String currencyCode, sortColumnName, netOrGross, selectedCurrency;
    private TodaysCheckSearchListener todaysCheckSearchListener;

    public TodaysCheckSearchScrollableAdapter(Context context, List<RTCheckData> rtCheckDataList) {
        this.rtCheckDataList = rtCheckDataList;
        this.context = context;
    }

    /**
     * Caches the eight value views of one row so binding does not look them up again; void1 holds
     * the void amount view.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView employee, covers, sales, turn, open, void1, rvc, promo;

        public MyViewHolder(View view) {
            super(view);
            employee = view.findViewById(R.id.tv_todays_employees_val);
            sales = view.findViewById(R.id.tv_sales_val);
            covers = view.findViewById(R.id.tv_covers_val);
            rvc = view.findViewById(R.id.tv_rvc_val);
            promo = view.findViewById(R.id.tv_promo_val);
            open = view.findViewById(R.id.tv_open_val);
            void1 = view.findViewById(R.id.tv_void_val);
            turn = view.findViewById(R.id.tv_turn_val);
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.todays_check_listview_scrollable_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Even positions get cellLight and odd ones cellDark, so rows 0, 2 and 4 are light;
        // changeStyleForSortedColumns follows the same parity for its highlight colours.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellLight));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellDark));
        }

        setStyleForViewHolder2SortedColumns(holder, position);
        holder.employee.setText(checkNullValue(rtCheckDataList.get(position).getEmp_name()));
        double convertedValue;
        // The choice is made by comparing with the localized net string, so any other value takes
        // the gross branch; the net amount passes through String.valueOf, while the gross amount
        // is parsed as given.
        if (netOrGross.equals(context.getString(R.string.net))) {
            convertedValue = CurrencyHelper.convertCurrencyValue(currencyCode,
                    selectedCurrency, tryParseFloat(String.valueOf(rtCheckDataList.get(position).getNetAmount())));
        } else {
            convertedValue = CurrencyHelper.convertCurrencyValue(currencyCode,
                    selectedCurrency, tryParseFloat(rtCheckDataList.get(position).getGrossAmount()));
        }
        // The converted amount is formatted with the currency symbol, and an exact
        // symbol-plus-zero result is shown as the double_hyphen string instead.
        holder.sales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol
                (selectedCurrency, (float) convertedValue, 2, 2), selectedCurrency));

        holder.covers.setText(checkNullValue(rtCheckDataList.get(position).getCvrs()));
        // Shows the RVC followed by the table description in brackets, for example "Bar (T12)".
        holder.rvc.setText(checkNullValue(rtCheckDataList
                .get(position).getRvc()) + " (" + rtCheckDataList.get(position).getTable_desc() + ")");
        // The discount is first cut at hyphens by formatAmount, so "-3.50" becomes "3.50" and is
        // shown without its sign; it is then parsed, converted, formatted and zero-checked like
        // sales.
        holder.promo.setText(checkNullValue(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol
                        (selectedCurrency, (float) CurrencyHelper.convertCurrencyValue(currencyCode,
                                selectedCurrency, tryParseFloat(formatAmount(rtCheckDataList.get(position).getDiscount()))), 2, 2),
                selectedCurrency)));

        // The open time arrives as 24-hour "HH:mm:ss" and is shown in 12-hour form, e.g.
        // "14:05:00" becomes "02:05 PM" with the default locale's marker. If parsing fails, the
        // open field shows the double hyphen.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
        try {
            Date date = sdf1.parse(rtCheckDataList.get(position).getChk_open());
            holder.open.setText(checkNullValue(sdf2.format(date)));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.open.setText(context.getString(R.string.double_hyphen));
        }
        // Voids follow the same formatAmount, convert, format and zero-check chain as promo.
        holder.void1.setText(checkNullValue(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol
                        (selectedCurrency, (float) CurrencyHelper.convertCurrencyValue(currencyCode,
                                selectedCurrency, tryParseFloat(formatAmount(rtCheckDataList.get(position).getVoids()))), 2, 2),
                selectedCurrency)));

        // An open_flag of "0" shows the turn time unchanged, and any other flag appends a plus, so
        // "45" becomes "45+"; open_flag must be non-null here.
        if (rtCheckDataList.get(position).getOpen_flag().equals("0")) {
            holder.turn.setText(checkNullValue(rtCheckDataList.get(position).getTurn_time()));
        } else {
            holder.turn.setText(checkNullValue(rtCheckDataList.get(position).getTurn_time() + "+"));
        }

        // The listener is created on each bind and captures that bind's position, so the reported
        // index is the one the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todaysCheckSearchListener.onItemClick(position);
            }
        });
    }

    /**
     * Splits on hyphens and keeps the first non-empty piece: "12.5" stays "12.5", "-4" gives "4"
     * and "7-2" gives "7". StringTokenizer skips empty pieces, so amount must be non-null and hold
     * at least one non-hyphen character for words.get(0) to exist.
     */
    private String formatAmount(String amount) {
        StringTokenizer st = new StringTokenizer(amount, "-");
        List<String> words = new ArrayList<>();
        while (st.hasMoreTokens()) {
            words.add(st.nextToken());
        }
        return words.get(0);
    }

    @Override
    public int getItemCount() {
        return rtCheckDataList.size();
    }

    /**
     * Turns null into the double_hyphen string; an empty string is returned unchanged.
     */
    private String checkNullValue(String s) {
        if (s != null) {
            return s;
        } else {
            return context.getString(R.string.double_hyphen);
        }
    }

    /**
     * Null input, or text that Float.parseFloat rejects, becomes 0; for example "abc" gives 0 and
     * "12.5" gives 12.5f.
     */
    private float tryParseFloat(String val) {
        if (val != null) {
            try {
                return Float.parseFloat(val);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Matches only the exact forms symbol + "0" and symbol + "0%". With a symbol of "$", the text
     * "$0" becomes the double_hyphen string, while "$0.00" is kept. The val argument must be
     * non-null.
     */
    private String setFieldForZeroCurrency(String val, String selectedCurrency) {
        if (val.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency) + Misc.VAL_ZERO) ||
                val.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency) + Misc.VAL_ZERO + Misc.PER_SIGN)) {
            return context.getString(R.string.double_hyphen);
        }
        return val;
    }

    /**
     * The parameter order puts selectedCurrency before currencyCode. Binding reads these fields,
     * so visible rows show new values only after they are bound again.
     */
    public void setInitialField(String selectedCurrency, String currencyCode,
                                String sortColumnName, String netOrGross) {
        this.currencyCode = currencyCode;
        this.sortColumnName = sortColumnName;
        this.selectedCurrency = selectedCurrency;
        this.netOrGross = netOrGross;
    }

    /**
     * Compares sortColumnName with each localized header string in turn and styles the first
     * column that matches; a name matching no header leaves every column unstyled.
     */
    public void setStyleForViewHolder2SortedColumns(MyViewHolder holder, int position) {
        if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_sales))) {
            changeStyleForSortedColumns(holder.sales, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_employees))) {
            changeStyleForSortedColumns(holder.employee, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_covers))) {
            changeStyleForSortedColumns(holder.covers, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_RVCtbl))) {
            changeStyleForSortedColumns(holder.rvc, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_promo))) {
            changeStyleForSortedColumns(holder.promo, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_open))) {
            changeStyleForSortedColumns(holder.open, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_void))) {
            changeStyleForSortedColumns(holder.void1, position);
        } else if (sortColumnName.equals(context.getString(R.string.todays_check_scrollable_list_header_turn))) {
            changeStyleForSortedColumns(holder.turn, position);
        }
    }

    /**
     * Bolds the text and picks cellLightHighlight for even positions and cellDarkHighlight for odd
     * ones, matching the row's striped background.
     */
    private void changeStyleForSortedColumns(TextView textView, int position) {
        textView.setTypeface(null, Typeface.BOLD);
        if (position % 2 == 0) {
            textView.setBackgroundColor(context.getResources().getColor(R.color.cellLightHighlight));
        } else {
            textView.setBackgroundColor(context.getResources().getColor(R.color.cellDarkHighlight));
        }
    }

    public void setListener(TodaysCheckSearchListener todaysCheckSearchListener){
        this.todaysCheckSearchListener = todaysCheckSearchListener;
    }

    /**
     * Receives the adapter position of a tapped row, as captured at bind time.
     */
    public interface TodaysCheckSearchListener{
        void onItemClick(int position);
    }
}
