/*
 * Binds check search results into wide rows of meal period, revenue center, table, covers, open
 * and close times, payment type and gross sales, with rows striped by position. Null text fields
 * fall back to the double-hyphen string. The order amount string is parsed, converted between the
 * two stored currencies through CurrencyHelper and formatted with the selected currency's symbol;
 * a zero result also shows the double hyphen. setInitialField must run before binding, because the
 * sort column name is compared on every bind. setListener must run before any row is tapped.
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
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.List;

public class CheckSearchScrollableAdapter extends RecyclerView.Adapter<CheckSearchScrollableAdapter.MyViewHolder> {
    private List<CheckSearchResultItem> checkSearchResultItems;
    private Context context;
    private CheckSearchListener checkSearchListener;

    private String selectedCurrency;
    private String currencyCode;
    /**
     * Must match one of the eight scrollable header labels exactly to highlight a column; any
     * other text leaves every cell plain.
     */
    private String sortColumnName;

    public CheckSearchScrollableAdapter(Context context, List<CheckSearchResultItem> checkSearchResultItems) {
        this.checkSearchResultItems = checkSearchResultItems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_search_listview_scrollable_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // applying gray and darker gray for evens and odds, respectively
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.cellLight));
        } else {
            holder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.cellDark));
        }

        setStyleForViewHolder2SortedColumns(holder, position);

        holder.mealPeriod.setText(checkNullValue(checkSearchResultItems.get(position).getMealPeriodDesc()));
        holder.revenueCenter.setText(checkNullValue(checkSearchResultItems.get(position).getRevenueCenterDesc()));
        holder.tableNo.setText(checkNullValue(checkSearchResultItems.get(position).getTableDesc()));
        holder.covers.setText(checkNullValue(checkSearchResultItems.get(position).getCoverCount()));
        holder.opened.setText(checkNullValue(checkSearchResultItems.get(position).getOpenTime()));
        holder.closed.setText(checkNullValue(checkSearchResultItems.get(position).getCloseTime()));
        holder.paymentType.setText(checkNullValue(checkSearchResultItems.get(position).getPaymentMethodDesc()));

        double checkOrderAmountValue;
        // A null or unparsable amount enters the conversion as 0; the stored currency code is
        // passed first and the selected currency second.
        checkOrderAmountValue = CurrencyHelper.convertCurrencyValue(this.currencyCode, this.selectedCurrency, tryParseFloat(checkSearchResultItems.get(position).getOrderAmount()));

        // Two cases show the hyphen: a converted value of exactly 0, and a formatted text that
        // setFieldForZeroCurrency finds equal to the symbol followed by 0 or 0%. Otherwise the
        // double is narrowed to float before it is formatted.
        holder.grossSales.setText(checkOrderAmountValue == 0 ? this.context.getString(R.string.double_hyphen) : setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(this.selectedCurrency, (float) checkOrderAmountValue, 2, 2), this.selectedCurrency));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                CheckSearchScrollableAdapter.this.checkSearchListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.checkSearchResultItems.size();
    }

    private String checkNullValue(String value) {
        // missing values are shown as a double hyphen
        if (value != null) {
            return value;
        } else {
            return this.context.getString(R.string.double_hyphen);
        }
    }

    /**
     * Compares the whole string, so only the exact texts are replaced: for a symbol S, the text S0
     * becomes the double hyphen while S0.00 is kept.
     */
    private String setFieldForZeroCurrency(String currencyStringVal, String selectedCurrency) {
        if (currencyStringVal.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency) + "0") || currencyStringVal.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency) + "0%"))
            currencyStringVal = this.context.getString(R.string.double_hyphen);
        return currencyStringVal;
    }

    /**
     * Bolds the cell and picks the light or dark highlight with the same even/odd rule as the row
     * stripe.
     */
    private void changeStyleForSortedColumns(TextView textView, int position) {
        textView.setTypeface(null, Typeface.BOLD);

        // applying gray and darker gray for evens and odds, respectively
        if ((position % 2 == 0)) {
            textView.setBackgroundColor(this.context.getResources().getColor(R.color.cellLightHighlight));
        } else {
            textView.setBackgroundColor(this.context.getResources().getColor(R.color.cellDarkHighlight));
        }
    }

    /**
     * The labels are tested in order and only the first match is styled, so at most one cell per
     * row is highlighted.
     */
    private void setStyleForViewHolder2SortedColumns(MyViewHolder viewHolder, int position) {
        if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_meal_period))) {
            changeStyleForSortedColumns(viewHolder.mealPeriod, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_revenue_center))) {
            changeStyleForSortedColumns(viewHolder.revenueCenter, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_table_no))) {
            changeStyleForSortedColumns(viewHolder.tableNo, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_covers))) {
            changeStyleForSortedColumns(viewHolder.covers, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_opened))) {
            changeStyleForSortedColumns(viewHolder.opened, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_closed))) {
            changeStyleForSortedColumns(viewHolder.closed, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_payment_type))) {
            changeStyleForSortedColumns(viewHolder.paymentType, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_scrollable_list_header_gross_sales))) {
            changeStyleForSortedColumns(viewHolder.grossSales, position);
        }
    }

    /**
     * Float.parseFloat ignores surrounding whitespace and accepts forms such as 1e3, so " 12.50 "
     * yields 12.5, while "12,50" throws and falls back to 0.
     */
    private float tryParseFloat(String grossSales) {
        // null or unparsable values yield 0
        if (grossSales != null) {
            try {
                return Float.parseFloat(grossSales);

            } catch (NumberFormatException nfe) {

                return 0f;
            }
        }
        return 0f;
    }

    public void setListener(CheckSearchListener checkSearchListener) {
        this.checkSearchListener = checkSearchListener;
    }

    /**
     * Each cell is looked up once when the holder is created, so binding sets text through these
     * references without searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mealPeriod, revenueCenter, tableNo, covers, opened, closed, paymentType, grossSales;

        public MyViewHolder(View view) {
            super(view);

            mealPeriod = view.findViewById(R.id.tv_meal_period_val);
            revenueCenter = view.findViewById(R.id.tv_revenue_center_val);
            tableNo = view.findViewById(R.id.tv_table_no_val);
            covers = view.findViewById(R.id.tv_covers_val);
            opened = view.findViewById(R.id.tv_opened_val);
            closed = view.findViewById(R.id.tv_closed_val);
            paymentType = view.findViewById(R.id.tv_payment_type_val);
            grossSales = view.findViewById(R.id.tv_gross_sales_val);
        }
    }

    public void setInitialField(String selectedCurrency, String currencyCode, String sortColumnName) {
        this.currencyCode = currencyCode;
        this.sortColumnName = sortColumnName;
        this.selectedCurrency = selectedCurrency;
    }

    public interface CheckSearchListener {
        void onItemClick(int position);
    }
}
