/*
 * Backs a filterable list of UberUserSelectedItem rows. The full list from the constructor stays
 * in itemList, while itemListTemp holds the rows on show. Count, item lookup, row views and
 * getItemList all read itemListTemp. The Filter from getFilter builds a list of matching items in
 * performFiltering, and publishResults swaps that list into itemListTemp and refreshes the list.
 */
package com.dralatix.averoandroid.ui.uberuser;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dralatix.averoandroid.R;

import java.util.ArrayList;
import java.util.List;

public class UberUserSearchAdapter extends BaseAdapter implements Filterable {

	private List<UberUserSelectedItem> itemList = new ArrayList<UberUserSelectedItem>();
	
	private List<UberUserSelectedItem> itemListTemp = new ArrayList<UberUserSelectedItem>();

	private Context context;

	public UberUserSearchAdapter(Context context, List<UberUserSelectedItem> itemList) {
		this.itemList = itemList;
		this.context = context;

		// Both fields start as the same list, so every item given is shown until a filter has run.
		this.itemListTemp = itemList;
	}

	@Override
	public int getCount() {
		return itemListTemp.size();
	}

	@Override
	public Object getItem(int position) {
		return itemListTemp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its TextView cached in a ViewHolder tag only when no view is
		// offered for reuse; reused rows get their holder back from the tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.uber_user_search_item, parent, false);
			
			holder = new ViewHolder();
			
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.nameTv.setText(itemListTemp.get(position).getSelectedItem());
		
		return view;

	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Android calls this on the UI thread after performFiltering; replacing
				// itemListTemp here changes what getCount, getItem and getView read.
				itemListTemp = (ArrayList<UberUserSelectedItem>) results.values;
				Log.d("itemListTemp", itemListTemp + "");
				notifyDataSetChanged();
				
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				
				List<UberUserSelectedItem> values = new  ArrayList<UberUserSelectedItem>();
								
				// A null constraint or a null or empty source list leaves values empty, so nothing
				// is shown.
				if (constraint != null && itemList != null && itemList.size() > 0) {

					for (int i = 0; i < itemList.size(); i++) {

						// Each match is a new object holding a copy of the name and id, not the
						// source element.
						UberUserSelectedItem itemSearch = new UberUserSelectedItem();

						String itemName = itemList.get(i).getSelectedItem();
                        
						   String restaurantId= itemList.get(i).getSelectedItemId();
						
						String search = constraint.toString();

						// An empty search returns the whole source list itself and stops the loop,
						// so clearing the search text shows every item again.
						if (search.equals("")) {
							values = itemList;
							break;

						} else {

							// case-insensitive match on the item name
							if (itemName != null && (itemName.toLowerCase()).contains(search.toLowerCase()))  {  
								itemSearch.setSelectedItem(itemName);
								itemSearch.setSelectedItemId(restaurantId);
								values.add(itemSearch);
							} 

						}
					}
				}
				
				Log.d("values2",values+"");

				results.values = values;

				return results;
			}

		};
	}
	
	public List<UberUserSelectedItem> getItemList(){
		return itemListTemp;
		
	}

	public class ViewHolder {
		TextView nameTv;
	}

}
