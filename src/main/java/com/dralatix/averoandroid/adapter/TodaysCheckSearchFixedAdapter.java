/*
 * Shows a list of checks as rows holding an open/closed indicator and the check description. Rows
 * alternate light and dark backgrounds by position, and when the sort column name equals the
 * check-number header that cell is bolded with a highlight colour of the same parity.
 * setInitialField must be called before any bind, since the sort column name is compared on every
 * bind, and setListener before any row is tapped, since each row click is forwarded to it with the
 * row's position.
 */
package com.dralatix.averoandroid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RTCheckData;

import java.util.List;

public class TodaysCheckSearchFixedAdapter extends RecyclerView.Adapter<TodaysCheckSearchFixedAdapter.MyViewHolder> {

    private List<RTCheckData> rtCheckDataList;
    private Context context;
    private String currencyCode;
    private String selectedCurrency;
    private String sortColumnName;
    private TodaysCheckSearchListener todaysCheckSearchListener; //used to handle item click on viewHolder

    public TodaysCheckSearchFixedAdapter(Context context, List<RTCheckData> rtCheckDataList) {
        this.rtCheckDataList = rtCheckDataList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder viewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.todays_check_listview_fixed_item, parent, false);
        viewHolder = new MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        // Even positions get the light cell colour and odd positions the dark one, so adjacent
        // rows always differ.
        if (position % 2 == 0) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellLight));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellLight));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellDark));
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.cellDark));
        }

        setStyleForViewHolder1SortedColumns(holder, position);

        // An open_flag of "0" shows the red indicator; any other value shows the green one.
        if (rtCheckDataList.get(position).getOpen_flag().equals("0")) {
            holder.status.setImageResource(R.drawable.red_indicator);
        } else {
            holder.status.setImageResource(R.drawable.green_indicator);
        }

        holder.checkNo.setText(checkNullValue(rtCheckDataList.get(position).getCheck_desc()));

        // The position captured at bind time is what the listener receives, so it reflects the
        // list as it was when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todaysCheckSearchListener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return rtCheckDataList.size();
    }

    //holds the views of one row
    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView status;
        TextView checkNo;

        public MyViewHolder(View itemView) {
            super(itemView);
            status = itemView.findViewById(R.id.img_status_val);
            checkNo = itemView.findViewById(R.id.tv_todays_no_val);
        }
    }

    /**
     * A null description is shown as the double hyphen string, so a row never renders empty for a
     * missing value.
     */
    private String checkNullValue(String value) {
        if (value != null) {
            return value;
        } else {
            return context.getString(R.string.double_hyphen);
        }
    }

    /**
     * The sorted column is bold and takes the highlight shade matching the row's parity, keeping
     * the alternating pattern inside that column too.
     */
    private void changeStyleForSortedColumns(TextView tv, int pos) {
        tv.setTypeface(null, Typeface.BOLD);

        if (pos % 2 == 0) {
            tv.setBackgroundColor(context.getResources().getColor(R.color.cellLightHighlight));
        } else {
            tv.setBackgroundColor(context.getResources().getColor(R.color.cellDarkHighlight));
        }
    }

    public void setStyleForViewHolder1SortedColumns(MyViewHolder holder, int pos) {
        // The check-number cell is the only column in these rows, so styling applies only when the
        // sort column is that header.
        if (sortColumnName.equals(context.getString(R.string.todays_check_fixed_list_header_check_no))) {
            changeStyleForSortedColumns(holder.checkNo, pos);
        }
    }

    /**
     * sortColumnName must be set here before the first bind, because onBindViewHolder calls equals
     * on it for every row.
     */
    public void setInitialField(String selectedCurrency, String currencyCode, String sortColumnName) {
        this.currencyCode = currencyCode;
        this.sortColumnName = sortColumnName;
        this.selectedCurrency = selectedCurrency;
    }

    public void setListener(TodaysCheckSearchListener listener) {
        todaysCheckSearchListener = listener;
    }

    /**
     * Receives the position of a tapped row from each bound item view.
     */
    public interface TodaysCheckSearchListener {
        void onItemClick(int position);
    }
}
