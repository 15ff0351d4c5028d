/*
 * Shows the promotion lines of the check search popup as striped rows in a RecyclerView. Rows are
 * read from the list held in AveroApplication.checkSearchPopup rather than from anything passed
 * in, while the row count is the size given to the constructor. Each row shows an upper-cased
 * description, the quantity, the time and an amount. The amount is converted from currencyCode to
 * selectedCurrency and formatted with the currency symbol. Negative amounts are shown in red with
 * a leading minus, and missing values are shown as the double hyphen string resource.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CheckPromoAdapter extends RecyclerView.Adapter<CheckPromoAdapter.ViewHolder>
{
  private Context context;
  private String currencyCode;
  public static class ViewHolder extends RecyclerView.ViewHolder
  {

    public TextView                 time;
    public TextView                 quantity;
    public TextView                 item;
    public TextView                 amount;
    public TextView                 sub_item;
    public LinearLayout             item_container;


    /**
     * Looks up the row's child views once, when the row is inflated, so that binding a recycled
     * row only sets text and colours.
     */
    public ViewHolder(View v) {
      super(v);
      time = (TextView)v.findViewById(R.id.time);
      quantity= (TextView)v.findViewById(R.id.quantity);
      item = (TextView)v.findViewById(R.id.item);
      amount = (TextView)v.findViewById(R.id.amount);
      item_container = (LinearLayout)v.findViewById(R.id.check_search_item_container);
      sub_item = (TextView)v.findViewById(R.id.sub_item);
    }
  }

// Provide a suitable constructor (depends on the kind of dataset)
  private String selectedCurrency;
  private int checkPromoListsize;
  /**
   * currencyCode is the currency the stored amounts are in, and selectedCurrency is the one they
   * are shown in. The size argument is returned unchanged by getItemCount.
   */
  public CheckPromoAdapter(Context context,String selectedCurrency,Integer checkPromoListSize, String currencyCode) {
    this.context = context;
    this.selectedCurrency = selectedCurrency;
    this.checkPromoListsize =checkPromoListSize;
    this.currencyCode = currencyCode;

  }
  public static View v;
  // Create new views (invoked by the layout manager)
  @Override
  public CheckPromoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // attachToRoot is false because the RecyclerView adds the row to the parent itself.
    View v= LayoutInflater.from(context)
            .inflate(R.layout.check_search_adapter_item, parent, false);
    CheckPromoAdapter.ViewHolder vh = new CheckPromoAdapter.ViewHolder(v);
    return vh;
  }

  // Replace the contents of a view (invoked by the layout manager)
  @Override
  public void onBindViewHolder(CheckPromoAdapter.ViewHolder holder, int position) {

    // - get element from your dataset at this position
    // - replace the contents of the view with that element
    if(position % 2 == 0)
    {
      // Even positions get the darker grey and odd positions the lighter one, so position 0 is
      // #E0E0E0 and position 1 is #F5F5F5.
      holder.item_container.setBackgroundColor(Color.parseColor("#E0E0E0"));
    }
    else
    {
      holder.item_container.setBackgroundColor(Color.parseColor("#F5F5F5"));
    }
    // When the shared list is empty, only the background is set and the row's text views are left
    // as they were.
    if(AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size()>0)
    {
      List<CheckSearchPopupPromo> checkSearchPopupCheckPromoList = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList();
      // checkNullValue runs before toUpperCase, so a null description becomes the placeholder
      // instead of reaching toUpperCase.
      holder.item.setText(checkNullValue(checkSearchPopupCheckPromoList.get(position).getDescription()).toUpperCase());
      holder.quantity.setText(checkNullValue(checkSearchPopupCheckPromoList.get(position).getQuantity()));
      holder.time.setText(checkNullValue(checkSearchPopupCheckPromoList.get(position).getTime()));
      if(checkSearchPopupCheckPromoList.get(position).getAmount() != null ) {
        // The sign is taken from the stored amount before conversion. An amount that can't be
        // parsed counts as 0 and takes the non-negative branch.
        if (tryParseFloat(checkSearchPopupCheckPromoList.get(position).getAmount()) < 0) {
          holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
          // Negative amounts are converted with the sign still attached, then the sign is dropped
          // so the minus can be put in front of the formatted text. For example, -12.5
          // becomes 12.5, and is shown as "-" followed by the formatted
          // 12.5.
          float toBeWrittenValue= Math.abs((float)CurrencyHelper.convertCurrencyValue(currencyCode,selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupCheckPromoList.get(position).getAmount()))));
          holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,toBeWrittenValue, 2 , 2)));
        } else {
          holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
          // A non-negative or unparseable amount is shown in black, so "abc" is converted and
          // shown as a formatted 0.
          float toBeWrittenValue = (float)CurrencyHelper.convertCurrencyValue(currencyCode,selectedCurrency,tryParseFloat(String.valueOf(checkSearchPopupCheckPromoList.get(position).getAmount())));
          holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,toBeWrittenValue, 2 , 2)));
        }
      }
      else{
        // A null amount shows the placeholder and keeps whatever text colour the recycled row last
        // had.
        holder.amount.setText(context.getString(R.string.double_hyphen));
      }

    }

  }

  // Return the size of your dataset (invoked by the layout manager)
  @Override
  public int getItemCount() {
    return checkPromoListsize;
  }
  /**
   * Only null is replaced; an empty string is returned as it is.
   */
  private String checkNullValue(String incomingValue) {
    if(incomingValue!=null) {
      return incomingValue;
    } else {
      return context.getString(R.string.double_hyphen);
    }
  }
  /**
   * Splits on '-' and returns the first token, so "-12.5" gives "12.5" and "12-5" gives "12". An
   * empty value or "-" gives no tokens, and get(0) then throws.
   */
  private String formatAmount(String value)
  {
    StringTokenizer stz = new StringTokenizer(value,"-");
    List<String> temp = new ArrayList<String>();

    while (stz.hasMoreTokens()) {

      temp.add(stz.nextToken());
    }
    return temp.get(0);

  }
  /**
   * Null and unparseable input both return 0, so callers can't tell them apart from a real zero.
   */
  private float tryParseFloat(String value) {
    float floatResult = 0;
    try {
      if (value != null) {
        floatResult = Float.parseFloat(value);
      }
    } catch (NumberFormatException e) {
      // unparseable values fall back to 0
      floatResult = 0;
    }
    return floatResult;
  }
}
