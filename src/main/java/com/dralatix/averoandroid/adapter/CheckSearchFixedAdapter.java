/*
 * Binds check search results into rows that show a check description and an employee name, with
 * rows striped light and dark by position. setInitialField must run before any row is bound,
 * because binding compares the stored sort column name with the header strings to highlight one
 * cell. setListener must run before a row is tapped, because each row's click handler calls the
 * listener directly.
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

import java.util.List;

public class CheckSearchFixedAdapter extends RecyclerView.Adapter<CheckSearchFixedAdapter.MyViewHolder> {
    /**
     * Held by reference from the constructor, so getItemCount and binding read the caller's list
     * as it is; the caller must notify the adapter after changing it.
     */
    private List<CheckSearchResultItem> checkSearchResultItems;
    private Context context;
    private CheckSearchListener checkSearchListener;

    private String selectedCurrency;
    private String currencyCode;
    /**
     * Must equal the localized check-number or employees header text exactly for a cell to be
     * highlighted; any other value leaves both cells plain.
     */
    private String sortColumnName;

    public CheckSearchFixedAdapter(Context context, List<CheckSearchResultItem> checkSearchResultItems) {
        this.checkSearchResultItems = checkSearchResultItems;
        this.context = context;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.check_search_listview_fixed_item, parent, false);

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

        // The sorted cell gets its own background color, which covers the row stripe for that cell
        // only.
        setStyleForViewHolder1SortedColumns(holder, position);

        holder.checkNo.setText(checkNullValue(checkSearchResultItems.get(position).getCheckDesc()));
        holder.employee.setText(checkNullValue(checkSearchResultItems.get(position).getEmployeeName()));

        // The handler keeps the position given to this bind, so tapping the fourth row reports 3.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckSearchFixedAdapter.this.checkSearchListener.onItemClick(position);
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
     * The highlight shade follows the same parity as the row stripe: row 2 gets the light
     * highlight and row 3 the dark one.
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

    private void setStyleForViewHolder1SortedColumns(MyViewHolder viewHolder, int position) {
        if (this.sortColumnName.equals(this.context.getString(R.string.check_search_fixed_list_header_check_no))) {
            changeStyleForSortedColumns(viewHolder.checkNo, position);
        } else if (this.sortColumnName.equals(this.context.getString(R.string.check_search_fixed_list_header_employees))) {
            changeStyleForSortedColumns(viewHolder.employee, position);
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView checkNo;
        TextView employee;


        public MyViewHolder(View view) {
            super(view);

            checkNo = view.findViewById(R.id.tv_check_no_val);
            employee = view.findViewById(R.id.tv_employees_val);
        }
    }

    public void setInitialField(String selectedCurrency, String currencyCode, String sortColumnName) {
        this.currencyCode = currencyCode;
        this.sortColumnName = sortColumnName;
        this.selectedCurrency = selectedCurrency;
    }

    public void setListener(CheckSearchListener checkSearchListener) {
        this.checkSearchListener = checkSearchListener;
    }

    public interface CheckSearchListener {
        void onItemClick(int position);
    }
}
