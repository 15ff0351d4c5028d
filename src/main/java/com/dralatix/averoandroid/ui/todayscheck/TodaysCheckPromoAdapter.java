/*
 * A RecyclerView adapter for the promotions on a check, read from
 * AveroApplication.checkSearchPopup. Each row shows the upper-cased description, the quantity and
 * the amount in the selected currency, on alternating gray backgrounds. The row count is the size
 * given to the constructor, not the list size checked in onBindViewHolder, so the caller must pass
 * a size that matches that list.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopupPromo;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.List;

public class TodaysCheckPromoAdapter extends RecyclerView.Adapter<TodaysCheckPromoAdapter.ViewHolder>{
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView quantity;
        public TextView item;
        public TextView amount;
        public TextView sub_item;
        public LinearLayout item_container;
        /**
         * The amount's original colors, saved when the holder is created, so a recycled row that
         * was turned red can be restored.
         */
        private ColorStateList amountColors;
        public ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time);
            quantity = (TextView) view.findViewById(R.id.quantity);
            item = (TextView) view.findViewById(R.id.item);
            amount = (TextView) view.findViewById(R.id.amount);
            amountColors = amount.getTextColors();
            item_container = (LinearLayout) view.findViewById(R.id.check_search_item_container);
            sub_item = (TextView)view.findViewById(R.id.sub_item);
        }
    }

    private Context context;
    private  String selectedCurrency;
    private int checkPromoListsize;
    /**
     * A static field holding the most recently inflated row; each onCreateViewHolder call
     * overwrites it.
     */
    public static View v;

    public TodaysCheckPromoAdapter(Context context, String selectedCurrency,Integer checkPromoListsize) {
        this.context = context;
        this.selectedCurrency = selectedCurrency;
        this.checkPromoListsize = checkPromoListsize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        v = LayoutInflater.from(context)
                .inflate(R.layout.check_search_adapter_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Even positions get #E0E0E0 and odd positions #F5F5F5, so row 0 is the darker one.
        if(position%2==0)holder.item_container.setBackgroundColor(Color.parseColor("#E0E0E0"));
        else holder.item_container.setBackgroundColor(Color.parseColor("#F5F5F5"));

        if(AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size()>0)
        {
        List<CheckSearchPopupPromo> item=AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList();

        holder.item.setText(checkNullValue(item.get(position).getDescription()).toUpperCase());
        holder.quantity.setText(checkNullValue(item.get(position).getQuantity()));

        // Amount strings are parsed as float, and a null or non-numeric amount throws here. Colors
        // are set in both branches because holders are reused, so a row that was red for a
        // negative amount returns to its saved colors.
        if(Float.parseFloat(item.get(position).getAmount())< 0)//value red color code
            holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
        else
            holder.amount.setTextColor(holder.amountColors);
        // The value parsed from the string is handed to CurrencyHelper together with the currency
        // passed to the constructor.
        holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, Float.parseFloat(item.get(position).getAmount()), 2, 2)));

        }
    }

    @Override
    public int getItemCount() {
        // This count decides how many positions are bound, so it must not exceed the promo list's
        // size.
        return checkPromoListsize;
    }

    private String checkNullValue(String value){
        if(value != null)
            return value;
        else
            return context.getString(R.string.double_hyphen);
    }
}
