/*
 * Fills the rows of one section of a check search popup in a RecyclerView: item sales, voids,
 * promotions, charges, tax, payments or transfers. The section is chosen by matching label against
 * localized string resources, and each bind reads the matching list from the static
 * AveroApplication.checkSearchPopup at the row's position. Amounts arrive as strings; negative
 * ones are shown red with a leading minus, others black, and a missing one as the double-hyphen
 * string. Clicking a transfer row switches the adapter to item sales and reports the transferred
 * check to a listener set through setCallBack. Until then the row count stays at the listSize
 * given to the constructor.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.content.Context;
import android.content.res.ColorStateList;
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
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.network.TransferCallbackListener;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Keeps a section label and, after a transfer click, a switched flag. All row data is read from
 * static application fields at bind time, so the adapter holds no list of its own.
 */
public class CheckSearchAdapterNew extends RecyclerView.Adapter<CheckSearchAdapterNew.ViewHolder> {

    private Context context;
    /**
     * A row is filled only when this equals the exact text of one of the section string resources;
     * a transfer click overwrites it with the Items string.
     */
    private String label;
    private String anchorDate;
    /**
     * Row count for the first section; getItemCount stops using it once switchedToItems is set.
     */
    private int listSize;
    /**
     * Static and shared across all adapter instances; row views are not stored here.
     */
    public static View v;
    private String selectedCurrency;
    private String currencyCode;
    private String businessId;
    private String userId;
    private String checkNum;
    private TransferCallbackListener transferCallbackListener;
    /**
     * Index of the transferred check in AveroApplication.checkSearchResult, or -1 when indexOf
     * finds no equal entry; it is passed on to the listener.
     */
    private int positionClicked;
    /**
     * Set by a transfer click and never cleared in this class, so the adapter stays on item sales
     * from then on.
     */
    private boolean switchedToItems;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time;
        public TextView quantity;
        public TextView item;
        public TextView sub_item;
        public TextView amount;
        public LinearLayout item_container;
        private RelativeLayout relativeLayout;
        /**
         * Default text colours of the item view as inflated. onBindViewHolder restores them
         * because transfer rows turn the item blue and holders are reused across rows.
         */
        private ColorStateList itemColors;

        public ViewHolder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.time);
            quantity = (TextView) view.findViewById(R.id.quantity);
            item = (TextView) view.findViewById(R.id.item);
            amount = (TextView) view.findViewById(R.id.amount);
            item_container = view.findViewById(R.id.check_search_item_container);
            sub_item = (TextView) view.findViewById(R.id.sub_item);
            relativeLayout = view.findViewById(R.id.relative_container);
            itemColors = item.getTextColors();
        }
    }

    /**
     * listSize is unboxed into an int, so a null Integer throws NullPointerException here. Row
     * data is not passed in but read from AveroApplication.checkSearchPopup at bind time, so that
     * object must be filled before the first bind.
     */
    public CheckSearchAdapterNew(Context context, String label, Integer listSize, String selectedCurrency, String currencyCode) {
        super();
        this.context = context;
        this.label = label;
        this.listSize = listSize;
        this.selectedCurrency = selectedCurrency;
        this.currencyCode = currencyCode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.check_search_adapter_item, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Alternating stripes: even positions 0, 2, 4 get #E0E0E0 and odd positions get the
        // lighter #F5F5F5.
        if (i % 2 == 0) {
            viewHolder.item_container.setBackgroundColor(Color.parseColor("#E0E0E0"));
        } else {
            viewHolder.item_container.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        // Undoes what the section renderers change on a recycled holder. A void or promotion row
        // leaves sub_item visible, and a transfer, charge, tax or payment row hides quantity. A
        // transfer row also turns the item blue and attaches a click listener. Without these
        // resets a reused holder would carry them into its next row.
        viewHolder.sub_item.setVisibility(View.GONE);
        viewHolder.quantity.setVisibility(View.VISIBLE);
        viewHolder.item.setTextColor(viewHolder.itemColors);
        viewHolder.itemView.setOnClickListener(null);
        // With a null label only the stripes and the resets above are applied.
        if (label != null) {
            inflateList(label, viewHolder, i);
        }
    }

    /**
     * Dispatches on label by comparing it with the localized string resources, so label must be
     * the exact text of one of them. Items has its own check, and the other sections form an
     * if-else chain. A label that matches none of them leaves the row in its reset state.
     */
    public void inflateList(String label, ViewHolder viewHolder, int i) {
        if (label.equals(context.getString(R.string.Items))) {
            createUIForItemSales(viewHolder, i);
        }
        if (label != context.getString(R.string.More_info)) {
            if (label.equals(context.getString(R.string.Transfers))) {
                // INVISIBLE rather than GONE, so the quantity view still takes up its space in the
                // row.
                viewHolder.quantity.setVisibility(View.INVISIBLE);
                createUIForTransfers(viewHolder, i);
            } else if (label.equals(context.getString(R.string.voids))) {
                createUIForVoids(viewHolder, i);
                // Makes the "Authorized by" line set by createUIForVoids visible.
                viewHolder.sub_item.setVisibility(View.VISIBLE);
            } else if (label.equals(context.getString(R.string.Promotions))) {
                viewHolder.sub_item.setVisibility(View.VISIBLE);
                createUIForPromos(viewHolder, i);
            } else if (label.equals(context.getString(R.string.Charges))) {
                viewHolder.quantity.setVisibility(View.INVISIBLE);
                // The Charges section merges service charges and tips; see
                // createUIForTipAndService.
                createUIForTipAndService(viewHolder, i);
            } else if (label.equals(context.getString(R.string.Tax))) {
                viewHolder.quantity.setVisibility(View.INVISIBLE);
                createUIForTax(viewHolder, i);
            } else if (label.equals(context.getString(R.string.Payments))) {
                viewHolder.quantity.setVisibility(View.INVISIBLE);
                createUIForPayments(viewHolder, i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at construction until a transfer click switches to item sales, and
        // each createUIFor method calls get(i) on the list picked by label, so the count must not
        // exceed that list's size.
        if (switchedToItems) {
            return AveroApplication.checkSearchPopup.getCheckSearchPopupItemList().size();
        }
        return listSize;
    }

    /**
     * Fills an item-sales row from the popup's item list at position i. Text fields fall back to
     * the double-hyphen string through checkNullValue, and the description is upper-cased. The
     * amount follows the sign rule every section uses: red with a leading minus when negative,
     * black when zero or positive, and the double hyphen when absent.
     */
    private void createUIForItemSales(ViewHolder viewHolder, int i) {
        List<CheckSearchPopupItem> checkSearchPopupItemList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
        viewHolder.item.setText((checkNullValue(checkSearchPopupItemList.get(i).getDescription()).toUpperCase()));
        viewHolder.time.setText(checkNullValue(checkSearchPopupItemList.get(i).getTime()));
        viewHolder.quantity.setText(checkNullValue(checkSearchPopupItemList.get(i).getQuantity()));
        if (checkSearchPopupItemList.get(i).getAmount() != null) {
            // A non-numeric amount counts as 0 here, as in the conversion below. Zero takes the
            // non-negative branch and is shown in black without a sign.
            if (tryParseFloat(checkSearchPopupItemList.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupItemList.get(i).getAmount())));
                // The sign is dropped, so -3.5 gives 3.5.
                float parsedValue = Math.abs(conv);
                // The minus is added outside the formatted string, so for -3.5 the text is "-"
                // followed by whatever CurrencyHelper produces for 3.5.
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupItemList.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Same layout as item sales, plus a sub_item line of the form "Authorized by <name>", which
     * inflateList makes visible. A null authorizer reads "Authorized by" followed by the
     * double-hyphen string.
     */
    private void createUIForVoids(ViewHolder viewHolder, int i) {
        List<CheckSearchPopupVoid> checkSearchPopupVoidList = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList();
        viewHolder.item.setText((checkNullValue(checkSearchPopupVoidList.get(i).getDescription()).toUpperCase()));
        viewHolder.time.setText(checkNullValue(checkSearchPopupVoidList.get(i).getTime()));
        viewHolder.quantity.setText(checkNullValue(checkSearchPopupVoidList.get(i).getQuantity()));
        viewHolder.sub_item.setText("Authorized by " + checkNullValue(checkSearchPopupVoidList.get(i).getAuthorized_by()));
        if (checkSearchPopupVoidList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupVoidList.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupVoidList.get(i).getAmount())));
                float parsedValue = Math.abs(conv);
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupVoidList.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Payments set no quantity text; inflateList hides that view before this runs, so only
     * description, time and amount are written.
     */
    private void createUIForPayments(ViewHolder viewHolder, int i) {
        List<CheckSearchPopupPayment> checkSearchPopupPaymentList = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList();
        viewHolder.item.setText((checkNullValue(checkSearchPopupPaymentList.get(i).getDescription()).toUpperCase()));
        viewHolder.time.setText(checkNullValue(checkSearchPopupPaymentList.get(i).getTime()));
        if (checkSearchPopupPaymentList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupPaymentList.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPaymentList.get(i).getAmount())));
                float parsedValue = Math.abs(conv);
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPaymentList.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Because of the size check, an empty promotion list sets no fields. The row then shows only
     * the state left by the resets in onBindViewHolder, plus whatever text the holder already had.
     */
    private void createUIForPromos(ViewHolder viewHolder, int i) {
        if (AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size() > 0) {
            List<CheckSearchPopupPromo> checkSearchPopupPromoList = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList();
            viewHolder.item.setText((checkNullValue(checkSearchPopupPromoList.get(i).getDescription()).toUpperCase()));
            viewHolder.quantity.setText(checkNullValue(checkSearchPopupPromoList.get(i).getQuantity()));
            viewHolder.time.setText(checkNullValue(checkSearchPopupPromoList.get(i).getTime()));
            viewHolder.sub_item.setText("Authorized by " + checkNullValue(checkSearchPopupPromoList.get(i).getAuthorized_by()));
            if (checkSearchPopupPromoList.get(i).getAmount() != null) {
                if (tryParseFloat(checkSearchPopupPromoList.get(i).getAmount()) < 0) {
                    viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                    float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                    float parsedValue = Math.abs(conv);
                    String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                    viewHolder.amount.setText("-" + checkNullValue(formatted));
                } else {
                    viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                    float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                    String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                    viewHolder.amount.setText(checkNullValue(formatted));
                }
            } else {
                viewHolder.amount.setText(context.getString(R.string.double_hyphen));
            }
        }
    }

    /**
     * Transfer rows show the check description in blue in place of an item description. Each row
     * also becomes clickable to switch the adapter to the transferred check's items.
     */
    private void createUIForTransfers(ViewHolder viewHolder, int i) {
        // Transfer entries use the CheckSearchPopupPromo type, as promotions, charges and tax do.
        List<CheckSearchPopupPromo> checkSearchPopupTransferList = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList();
        viewHolder.item.setTextColor(context.getResources().getColor(R.color.graphBlue));
        viewHolder.item.setText(checkNullValue(checkSearchPopupTransferList.get(i).getCheck_desc()));
        viewHolder.time.setText(checkNullValue(checkSearchPopupTransferList.get(i).getTime()));
        if (checkSearchPopupTransferList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupTransferList.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTransferList.get(i).getAmount())));
                float parsedValue = Math.abs(conv);
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupTransferList.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }

        // The listener captures i and the list from this bind. The reset in onBindViewHolder
        // clears it when the holder is reused for another row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A probe item that holds only the transferred check number. indexOf finds an
                // entry through CheckSearchResultItem's equals, so a match depends on how that
                // class compares items; it gives -1 when nothing matches.
                CheckSearchResultItem item = new CheckSearchResultItem();

                item.setCheckNum(checkSearchPopupTransferList.get(i).getTrans_check_num());
                positionClicked = AveroApplication.checkSearchResult.getCheckSearchResultItemList().indexOf(item);
                // Changing the label and setting the flag makes later binds render item sales and
                // makes getItemCount report the item list size. This handler does not notify the
                // adapter itself, so the rows change only when they are bound again.
                label = context.getString(R.string.Items);
                switchedToItems = true;
                // setCallBack must be called before any transfer row is clicked. Otherwise
                // transferCallbackListener is null and this call throws NullPointerException.
                transferCallbackListener.onSuccess(checkSearchPopupTransferList.get(i).getTrans_check_num(),positionClicked ,checkSearchPopupTransferList.get(i).getCheck_desc());

            }
        });
    }

    /**
     * Lenient parse used both for the sign test and for the value that is converted. Null or
     * non-numeric text gives 0, so "12.50" gives 12.5 and "N/A" gives 0. Float.parseFloat also
     * accepts forms such as "1e3" and trims surrounding whitespace.
     */
    private float tryParseFloat(String amount) {
        float value = 0;
        if (amount != null) {
            try {
                value = Float.parseFloat(amount);
            } catch (NumberFormatException nfe) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Builds a new list on every bind, with service charges first and tips after. With 2 service
     * charges and 3 tips, positions 0 and 1 are service charges and positions 2 to 4 are tips. The
     * row count given at construction must not exceed the combined size, or get(i) fails.
     */
    private void createUIForTipAndService(ViewHolder viewHolder, int i) {
        List<CheckSearchPopupPromo> checkSearchTipAndService = new ArrayList<>();
        checkSearchTipAndService.addAll(AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList());
        checkSearchTipAndService.addAll(AveroApplication.checkSearchPopup.getCheckSearchPopupTipList());
        viewHolder.item.setText((checkNullValue(checkSearchTipAndService.get(i).getDescription()).toUpperCase()));
        viewHolder.time.setText(checkNullValue(checkSearchTipAndService.get(i).getTime()));
        viewHolder.quantity.setText(checkNullValue(checkSearchTipAndService.get(i).getQuantity()));
        if (checkSearchTipAndService.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchTipAndService.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchTipAndService.get(i).getAmount())));
                float parsedValue = Math.abs(conv);
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchTipAndService.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Tax rows follow the shared amount rule. Quantity text is set here even though inflateList
     * has made that view invisible.
     */
    private void createUIForTax(ViewHolder viewHolder, int i) {
        List<CheckSearchPopupPromo> checkSearchPopupPromoList = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList();
        viewHolder.item.setText((checkNullValue(checkSearchPopupPromoList.get(i).getDescription()).toUpperCase()));
        viewHolder.time.setText(checkNullValue(checkSearchPopupPromoList.get(i).getTime()));
        viewHolder.quantity.setText(checkNullValue(checkSearchPopupPromoList.get(i).getQuantity()));
        if (checkSearchPopupPromoList.get(i).getAmount() != null) {
            if (tryParseFloat(checkSearchPopupPromoList.get(i).getAmount()) < 0) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.value_red));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                float parsedValue = Math.abs(conv);
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, parsedValue, 2, 2);
                viewHolder.amount.setText("-" + checkNullValue(formatted));
            } else {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.graphPatchBlack));
                float conv = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(checkSearchPopupPromoList.get(i).getAmount())));
                String formatted = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, conv, 2, 2);
                viewHolder.amount.setText(checkNullValue(formatted));
            }
        } else {
            viewHolder.amount.setText(context.getString(R.string.double_hyphen));
        }
    }

    /**
     * Maps null to the double-hyphen string so each text field shows a placeholder instead of
     * being blank. An empty string is kept as it is.
     */
    private String checkNullValue(String value) {
        String result;
        if (value != null) {
            result = value;
        } else {
            result = context.getString(R.string.double_hyphen);
        }
        return result;
    }

    /**
     * Must be called before any transfer row can be clicked; see the click handler in
     * createUIForTransfers.
     */
    public void setCallBack(TransferCallbackListener transferCallback){
       this.transferCallbackListener = transferCallback;
    }

    // Drops the minus sign, returning the first part split on "-".
    private String formatAmount(String amount) {

        // StringTokenizer skips delimiters, so "-3.50" yields the single token "3.50", and "12-5"
        // yields "12" then "5", returning "12". Input with no token, such as "" or "-", leaves the
        // list empty, and get(0) throws IndexOutOfBoundsException. A null amount makes the
        // tokenizer throw NullPointerException.
        StringTokenizer st = new StringTokenizer(amount, "-");
        List<String> stringTokenizer = new ArrayList<>();

        while (st.hasMoreTokens()) {
            stringTokenizer.add(st.nextToken());
        }
        return stringTokenizer.get(0);
    }
}
