/*
 * Fills a RecyclerView list with one check's detail lines for a single category, chosen by the
 * label string given to the constructor: items, voids, promotions, charges, tax, payments or
 * transfers. The adapter holds no row data; each bind reads the matching list from the
 * application-wide AveroApplication.checkSearchPopup object at the row's position, while the row
 * count is the fixed listSize passed in. Every category renders the same way: text fields get a
 * placeholder for nulls, and the amount is converted between the two currency codes and shown red
 * with a leading minus when negative. Transfer rows also register a tap handler that finds the
 * target check in AveroApplication.todaysCheckResultData and reports it through the listener set
 * by setCallBack.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopupItem;
import com.dralatix.averoandroid.models.CheckSearchPopupPayment;
import com.dralatix.averoandroid.models.CheckSearchPopupPromo;
import com.dralatix.averoandroid.models.CheckSearchPopupVoid;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.network.TransferCallbackListener;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TodaysCheckAdapterNew extends RecyclerView.Adapter<TodaysCheckAdapterNew.ViewHolder> {


    /**
     * Used to inflate rows and to resolve every string and color resource, including the category
     * labels that inflateList compares against.
     */
    private Context context;
    /**
     * label is fixed for the adapter's life, so every row takes the same branch in inflateList.
     * currencyCode and selectedCurrency are passed as the first and second arguments of every
     * convertCurrencyValue call, and selectedCurrency also picks the symbol when formatting.
     */
    private String label, selectedCurrency, currencyCode;
    /**
     * Row count reported to the RecyclerView. Whichever global list the label selects must have at
     * least this many entries, or get(i) in the createUIFor methods throws.
     */
    private int listSize;
    /**
     * Static, so it is shared by every adapter instance. Rows inflated here are not stored in it.
     */
    public static View v;
    /**
     * Receives transfer-row taps. It stays null until setCallBack is called, and a tap on a
     * transfer row calls onSuccess on it.
     */
    private TransferCallbackListener transferCallbackListener;
    /**
     * Overwritten on each transfer tap with the index found in today's check results, or -1 when
     * no entry matches.
     */
    private int positionClicked;


    /**
     * Caches the row's views once per inflated layout, so binds only set text, colors and
     * visibility and never search the view tree.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time, quantity, item, sub_item, amount;
        public LinearLayout item_container;
        private RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            quantity = (TextView) itemView.findViewById(R.id.quantity);
            item = (TextView) itemView.findViewById(R.id.item);
            amount = (TextView) itemView.findViewById(R.id.amount);
            item_container = (LinearLayout) itemView.findViewById(R.id.check_search_item_container);
            sub_item = (TextView) itemView.findViewById(R.id.sub_item);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_container);
        }
    }


    /**
     * listSize is an Integer that is unboxed into the int field, so passing null throws a
     * NullPointerException here.
     */
    public TodaysCheckAdapterNew(Context context, String label, Integer listSize, String selectedCurrency, String currencyCode) {

        this.context = context;
        this.label = label;
        this.listSize = listSize;
        this.selectedCurrency = selectedCurrency;
        this.currencyCode = currencyCode;
    }

    /**
     * Every row uses the same layout whatever the category; the differences are all applied at
     * bind time.
     */
    @Override
    public TodaysCheckAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.check_search_adapter_item, parent, false);
        return new TodaysCheckAdapterNew.ViewHolder(v);
    }


    /**
     * Alternates the background by position parity, so row 0 gets the darker grey and row 1 the
     * lighter one. Both steps run on every bind because holders are recycled and keep the previous
     * row's state.
     */
    @Override
    public void onBindViewHolder(TodaysCheckAdapterNew.ViewHolder holder,
                                 int position) {


        if (position % 2 == 0) {
            holder.item_container.setBackgroundColor(Color.parseColor("#E0E0E0"));
        } else
            holder.item_container.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // Hidden on each bind so that a recycled holder does not keep the sub line from an earlier
        // row. Only the voids and promotions branches make it visible again.
        holder.sub_item.setVisibility(View.GONE);

        // With a null label only the background and the hidden sub line are applied, and the row
        // keeps whatever text its views already hold.
        if (label != null)
            inflateList(label, holder, position);
    }

    /**
     * Picks the renderer from the label. Items is checked in its own if; the other labels form one
     * else-if chain, and a label matching none of them leaves the row's text fields as they were.
     */
    public void inflateList(String label, ViewHolder holder, int pos) {
        if (label.equals(context.getString(R.string.Items))) {
            createUIForItemSales(holder, pos);
        }
        // Transfers, charges, tax and payments hide the quantity column with INVISIBLE rather than
        // GONE, which keeps its space in the row. Because the label never changes for an adapter,
        // no branch needs to set it back to visible.
        if (label != context.getString(R.string.More_info))
            if (label.equals(context.getString(R.string.Transfers))) {
                holder.quantity.setVisibility(View.INVISIBLE);
                createUIForTransfers(holder, pos);

            } else if (label.equals(context.getString(R.string.voids))) {
                createUIForVoids(holder, pos);
                holder.sub_item.setVisibility(View.VISIBLE);

            } else if (label.equals(context.getString(R.string.Promotions))) {
                holder.sub_item.setVisibility(View.VISIBLE);
                createUIForPromos(holder, pos);

            } else if (label.equals(context.getString(R.string.Charges))) {
                holder.quantity.setVisibility(View.INVISIBLE);
                createUIForTipAndService(holder, pos);

            } else if (label.equals(context.getString(R.string.Tax))) {
                holder.quantity.setVisibility(View.INVISIBLE);
                createUIForTax(holder, pos);

            } else if (label.equals(context.getString(R.string.Payments))) {
                holder.quantity.setVisibility(View.INVISIBLE);
                createUIForPayments(holder, pos);

            }
    }


    @Override
    public int getItemCount() {
        // Fixed at construction, so later changes to the global lists are not reflected in the row
        // count.
        return listSize;

    }

    /**
     * Reads the application-wide popup object at bind time, so it must already hold this check's
     * data. Description is upper-cased, and null fields show the double-hyphen placeholder.
     */
    private void createUIForItemSales(ViewHolder holder, int i) {

        List<CheckSearchPopupItem> checkSearchPopupItemList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();

        holder.item.setText(checkNullValue(checkSearchPopupItemList.get(i).getDescription()).toUpperCase());

        holder.time.setText(checkNullValue(checkSearchPopupItemList.get(i).getTime()));
        holder.quantity.setText(checkNullValue(checkSearchPopupItemList.get(i).getQuantity()));

        // A null amount shows the placeholder instead of a number. The sign test and the
        // conversion both go through tryParseFloat.
        if (checkSearchPopupItemList.get(i).getAmount() != null) {
            // A non-numeric amount parses as 0 here, as it does for the conversion below.
            if (tryParseFloat(checkSearchPopupItemList.get(i).getAmount()) < 0) {
                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupItemList.get(i).getAmount())));
                // The sign is moved out of the number. The converted value's sign is dropped,
                // and the magnitude is formatted
                // with the symbol. The "-" goes in front, so -12.5 reads as "-$12.50" rather than
                // "$-12.50".
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {

                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                // The converted double is narrowed to float before formatting, matching the float
                // used in the negative branch.
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupItemList.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            // The text color is not set in this case.
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Same amount handling as item sales, with an extra sub line naming who authorized the void.
     * When that field is null, the line reads "Authorized by" followed by the placeholder.
     */
    private void createUIForVoids(ViewHolder holder, int i) {

        List<CheckSearchPopupVoid> checkSearchPopupVoidList = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList();

        holder.item.setText(checkNullValue(checkSearchPopupVoidList.get(i).getDescription()).toUpperCase());
        holder.time.setText(checkNullValue(checkSearchPopupVoidList.get(i).getTime()));
        holder.quantity.setText(checkNullValue(checkSearchPopupVoidList.get(i).getQuantity()));
        // Set here and shown by inflateList right after this method returns.
        holder.sub_item.setText("Authorized by " + checkNullValue(checkSearchPopupVoidList.get(i).getAuthorized_by()));

        if (checkSearchPopupVoidList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupVoidList.get(i).getAmount()) < 0) {

                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupVoidList.get(i).getAmount())));
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {

                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupVoidList.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Payments show no quantity: the column is hidden by inflateList and never filled here.
     */
    private void createUIForPayments(ViewHolder holder, int i) {

        List<CheckSearchPopupPayment> checkSearchPopupPaymentList = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList();

        holder.item.setText(checkNullValue(checkSearchPopupPaymentList.get(i).getDescription()).toUpperCase());
        holder.time.setText(checkNullValue(checkSearchPopupPaymentList.get(i).getTime()));
        if (checkSearchPopupPaymentList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupPaymentList.get(i).getAmount()) < 0) {

                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPaymentList.get(i).getAmount())));
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {

                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPaymentList.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }


    /**
     * Only fills the row when the promo list is non-empty. With an empty list nothing is written,
     * so a recycled holder keeps its earlier text while its sub line is still made visible.
     */
    private void createUIForPromos(ViewHolder holder, int i) {

        if (AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size() > 0) {


            List<CheckSearchPopupPromo> checkSearchPopupPromoList = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList();

            holder.item.setText(checkNullValue(checkSearchPopupPromoList.get(i).getDescription()).toUpperCase());
            holder.quantity.setText(checkNullValue(checkSearchPopupPromoList.get(i).getQuantity()));
            holder.time.setText(checkNullValue(checkSearchPopupPromoList.get(i).getTime()));
            holder.sub_item.setText("Authorized by " + checkNullValue(checkSearchPopupPromoList.get(i).getAuthorized_by()));

            if (checkSearchPopupPromoList.get(i).getAmount() != null) {

                if (tryParseFloat(checkSearchPopupPromoList.get(i).getAmount()) < 0) {
                    holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                    double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                    float neg = Math.abs((float) amtWithActualSymbol);
                    holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

                } else {

                    // positive case
                    holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                    float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                    holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
                }
            } else {
                holder.amount.setText(context.getString(R.string.double_hyphen));
            }
        }
    }


    /**
     * Transfer rows use getCheck_desc instead of getDescription, are not upper-cased and are drawn
     * in blue. They are also the only rows that respond to taps.
     */
    private void createUIForTransfers(ViewHolder holder, int i) {

        List<CheckSearchPopupPromo> checkSearchPopupTransferList = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList();

        holder.item.setTextColor(context.getResources().getColor(R.color.graphBlue));
        holder.item.setText(checkNullValue(checkSearchPopupTransferList.get(i).getCheck_desc()));
        holder.time.setText(checkNullValue(checkSearchPopupTransferList.get(i).getTime()));

        if (checkSearchPopupTransferList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupTransferList.get(i).getAmount()) < 0) {

                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTransferList.get(i).getAmount())));
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {
                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTransferList.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }

        // The listener captures i and the list as they are at bind time, and reads the entry again
        // when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A probe object holding only the check id. List.indexOf matches it through
                // RTCheckData's equals, so the lookup only works if equals compares the check id.
                RTCheckData data = new RTCheckData();
                data.setCheck_id(checkSearchPopupTransferList.get(i).getTrans_check_num());
                positionClicked = AveroApplication.todaysCheckResultData.getRt_check_popup_data().indexOf(data);

                // Passes the transfer check number, the index found above (-1 if absent) and the
                // description to the registered listener.
                transferCallbackListener.onSuccess(checkSearchPopupTransferList.get(i).getTrans_check_num(), positionClicked, checkSearchPopupTransferList.get(i).getCheck_desc());
            }
        });
    }

    /**
     * Charges are service charges followed by tips in one combined list that is rebuilt on every
     * bind. For example, with 2 service charges and 3 tips, positions 0 and 1 are service charges
     * and position 3 is the second tip. listSize should equal the sum of both lists.
     */
    private void createUIForTipAndService(ViewHolder holder, int i) {


        List<CheckSearchPopupPromo> tipAndService = new ArrayList<>();
        tipAndService.addAll(AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList());
        tipAndService.addAll(AveroApplication.checkSearchPopup.getCheckSearchPopupTipList());


        holder.item.setText(checkNullValue(tipAndService.get(i).getDescription()).toUpperCase());
        holder.time.setText(checkNullValue(tipAndService.get(i).getTime()));
        holder.quantity.setText(checkNullValue(tipAndService.get(i).getQuantity()));

        if (tipAndService.get(i).getAmount() != null) {

            if (tryParseFloat(tipAndService.get(i).getAmount()) < 0) {

                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(tipAndService.get(i).getAmount())));
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {

                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(tipAndService.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Tax rows follow the same pattern, reading from the tax list; the quantity is set even though
     * inflateList hides that column for tax.
     */
    private void createUIForTax(ViewHolder holder, int i) {

        List<CheckSearchPopupPromo> checkSearchPopupTaxList = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList();

        holder.item.setText(checkNullValue(checkSearchPopupTaxList.get(i).getDescription()).toUpperCase());
        holder.time.setText(checkNullValue(checkSearchPopupTaxList.get(i).getTime()));
        holder.quantity.setText(checkNullValue(checkSearchPopupTaxList.get(i).getQuantity()));

        if (checkSearchPopupTaxList.get(i).getAmount() != null) {

            if (tryParseFloat(checkSearchPopupTaxList.get(i).getAmount()) < 0) {

                holder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                double amtWithActualSymbol = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTaxList.get(i).getAmount())));
                float neg = Math.abs((float) amtWithActualSymbol);
                holder.amount.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, neg, 2, 2)));

            } else {

                // positive case
                holder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float valueConverted = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTaxList.get(i).getAmount())));
                holder.amount.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, valueConverted, 2, 2)));
            }
        } else {
            holder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Splits on "-" and returns the first piece, so "-12.50" becomes "12.50" and "12-3" becomes
     * "12". An empty string or one made only of hyphens yields no tokens, and get(0) then throws
     * IndexOutOfBoundsException.
     */
    private String formatAmount(String amt) {
        StringTokenizer stringTokenizer = new StringTokenizer(amt, "-");
        List<String> amount = new ArrayList<>();
        while (stringTokenizer.hasMoreTokens()) {
            amount.add(stringTokenizer.nextToken());
        }
        return amount.get(0);
    }

    /**
     * Maps null to the double-hyphen resource string so that no text view shows the word null.
     */
    private String checkNullValue(String s) {
        if (s != null)
            return s;
        else
            return context.getString(R.string.double_hyphen);
    }

    /**
     * Replaces an exact zero with the placeholder. With a symbol of "$", "$0" and "$0%" become the
     * placeholder, while "$0.00" is returned unchanged. The value must be non-null because equals
     * is called on it.
     */
    private String setFieldForZeroCurrency(String value, String currencyCode) {
        if (value.equals(CurrencyHelper.getCurrencySymbol(currencyCode) + "0") || value.equals(CurrencyHelper.getCurrencySymbol(currencyCode) + "0%")) {
            return context.getString(R.string.double_hyphen);
        }
        return value;
    }

    /**
     * Must be called before any transfer row can be tapped, since the click handler calls the
     * listener without a null check.
     */
    public void setCallBack(TransferCallbackListener transferCallBackListener) {
        this.transferCallbackListener = transferCallBackListener;
    }

    // Returns zero for null or unparsable input instead of throwing,
    // so callers don't have to catch NumberFormatException.
    private float tryParseFloat(String value) {
        // For example, "3.75" gives 3.75f and "abc" gives 0. A zero result makes the amount take
        // the non-negative branch in the createUIFor methods.
        try {
            if (value != null)
                return Float.parseFloat(value);
        } catch (NumberFormatException nfe) {
            return (float) Double.parseDouble("0.0");
        }
        return (float) Double.parseDouble("0.0");
    }
}
