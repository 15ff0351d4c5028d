/*
 * Shows the item sales of one minor category as a two-part table. A fixed column of item names
 * sits beside a scrolling block of quantity, average price, sales, per-cover or per-check percent,
 * item cost and COGS percent, with a header row above and a totals row below. onCreateView binds
 * the views, reads filters from default shared preferences and the fragment arguments, then either
 * requests data through ItemSalesClient or renders the rows already held in
 * AveroApplication.itemSales. Rendering sorts that shared list in place with a comparator whose
 * direction comes from sortingType, then rebuilds every row. Header taps re-sort, row taps open
 * ItemSalesPopupFragment, and the export menu builds a PDF and emails it.
 */
package com.dralatix.averoandroid.ui.items;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.ItemSalesItem;
import com.dralatix.averoandroid.network.ItemSalesClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;
import com.dralatix.averoandroid.ui.service.ServiceScrollViewListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class ItemsMinorDetailFragment extends Fragment implements OnClickListener, NetworkCallback, Observer<File>{
	/**
	 * Two vertical scroll views, one for each part of the table; initUI links them so scrolling
	 * either moves the other to the same offset and the rows stay aligned.
	 */
	private ServiceObservableScrollView verticalScrollView1;
	private ServiceObservableScrollView verticalScrollView2;
	/**
	 * Row containers: item names go in the fixed list, numeric columns in the scrollable list; row
	 * n of each comes from the same list element.
	 */
	private LinearLayout fixedListView;
	private LinearLayout scrollableListView;

	/**
	 * Header rows, refilled by updateFixedListViewTop and updateScrollableListViewTop; their text
	 * views are the sort buttons handled in onClick.
	 */
	private LinearLayout fixedListViewTop;
	private LinearLayout scrollableListViewTop;

	/**
	 * Totals rows, filled once by setViewBottom from inflated layouts; their colors follow the
	 * sorted column.
	 */
	private LinearLayout fixedViewBottom;
	private LinearLayout scrollableViewBottom;

	private TextView tvTitle;
	
	private TextView tvItemName;
	private TextView tvQtySold;
	private TextView tvAvgItemPrice;
	private TextView tvSales;
	private TextView tvItemPerCoverPercent;
	private TextView tvItemCost;
	private TextView tvCOGS;

	private TextView tvTotal;
	private TextView tvTotalQtySold;
	private TextView tvTotalAvgItemPrice;
	private TextView tvTotalSales;
	private TextView tvTotalItemPerCoverPercent;
	private TextView tvTotalItemCost;
	private TextView tvTotalCogsPercent;

	/**
	 * Running sums that setListView rebuilds from zero on every pass and setTotalPanel shows.
	 * Sales, average price and cost are already in selectedCurrency; totalQtySold is an int, so
	 * fractional quantities are truncated as they are added.
	 */
	private float totalAvgItemPrice;
	private float totalCOGSPercent;
	private float totalItemCost;
	private float totalItemPerCoverPer;
	private int totalQtySold;
	private float totalSales;

	/**
	 * sortColumnName holds the label string of the column last sorted and drives the per-cell
	 * highlight. sortingType is "sort_asc", "sort_desc" or empty before any sort, and every
	 * comparator reads it at compare time.
	 */
	private String sortColumnName;
	private String sortingType;

	private View rootView;
	private TextView tvNoData;
	private ProgressBar progressBar;
	private LinearLayout errorContainer;
	private LinearLayout mainContainer;
	/**
	 * Progress dialog and subscription are shared between exportToPDF and the Observer callbacks,
	 * which dismiss the dialog and, on completion, unsubscribe.
	 */
	private ProgressDialog progressDialog;
	private Subscription subscription;
	
	/**
	 * Query filters: the category ids come from the arguments Bundle, the rest from default shared
	 * preferences in initFilters.
	 */
	private String majorCategoryId;
	private String minorCategoryId;
	private String dateRange;
	private String startDate, endDate;
	private String dateRangeValue;
	private String businessId;
	private String checksOrCovers;
	private String grossOrNet;
	/**
	 * currencyCode is the business's own currency, which the server amounts are in;
	 * selectedCurrency is the display currency. Every amount is converted from the first to the
	 * second before it is shown or summed.
	 */
	private String currencyCode;
	private String selectedCurrency;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUI must run before initFilters, because initFilters writes the title into tvTitle,
		// and callNetworkClient reads tvNoData, so it must run after both.
		rootView = inflater.inflate(R.layout.items_minor_detail, container, false);
		initUI();
		initFilters();
		callNetworkClient();
		((ItemsActivity)getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
		// Replaces the drawer toggle with an up arrow; the home item is handled in
		// onOptionsItemSelected as a back press.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		setHasOptionsMenu(true);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the item categories are due to be reloaded through the API, every back-stack entry
		// is popped so this detail, which depends on those categories, is not shown with stale
		// data. With one or no entries, nothing is popped.
		if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 1) {
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}		
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The filters menu item is hidden here, so filters can only be changed from a screen
		// outside this detail view.
		MenuItem filterItem = menu.findItem(R.id.filters);
		filterItem.setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.export:
			// Export runs only while the table container is visible, so no PDF is made from the
			// progress, error or empty state.
			if (mainContainer.getVisibility() == View.VISIBLE) {
				exportToPDF();	
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks for storage permission, shows a non-cancelable dialog, then renders mainContainer to a
	 * PDF file on a new thread. This fragment is the Observer: onNext emails the file and
	 * onCompleted or onError closes the dialog.
	 */
	private void exportToPDF(){
		AveroApplication.verifyStoragePermissions(getActivity());		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Creating PDF....");
		progressDialog.show();
		 subscription = PDFHelper.getPdfFileObservable(getActivity(),mainContainer,"Items "+tvTitle.getText().toString()).subscribeOn(Schedulers.newThread()).subscribe(this);	
	} 
	
	@Override
	public void onCompleted() {
		// Unsubscribing here releases the subscription stored by exportToPDF once the stream has
		// finished.
		progressDialog.dismiss();
		subscription.unsubscribe();
	}

	@Override
	public void onError(Throwable e) {
		progressDialog.dismiss();
		Toast.makeText(getActivity(),"Error exporting to pdf.",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(File pdfFile) {
		// Each emitted file is handed to EmailSender as an attachment under a fixed subject.
		new EmailSender(getContext()).sendEmail("ItemsMinor Report",pdfFile);	
		} 

	private void callNetworkClient() {
		// Hides the earlier no-data message so a retry starts from a clean state.
		if(tvNoData.getVisibility() == View.VISIBLE){
			tvNoData.setVisibility(View.GONE);
		}
		// When items are selected on the bar graph, data is fetched and operationCompleted later
		// calls update. Otherwise the list already stored in AveroApplication.itemSales is
		// rendered at once.
		if (ItemsBarGraphFragment.isItemsSelected == true) {			
			ItemSalesClient.getItemSalesClient(this, errorContainer, mainContainer, progressBar, prepareGetItemSalesClientParams(), this);
		} else {
			update();
		}
	}

	/**
	 * Builds the query map for ItemSalesClient. The meal period and revenue center entries are
	 * lists turned into text by List.toString, so two ids 3 and 7 become "['3', '7']".
	 */
	private Map<String, String> prepareGetItemSalesClientParams() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		params.put("majorCatId", majorCategoryId);
		params.put("minorCatId", minorCategoryId);
		params.put("mpNum", prepareMealPeriodNum(prefs).toString());
		params.put("rvcNum", prepareRevenueCenterNum(prefs).toString());
		params.put("dateRangeTypeNum", dateRangeValue);
		return params;
	}


	/**
	 * Maps each selected meal period name to its quoted id for the chosen business, and adds an
	 * empty string for the "all" choice. A set holding only "all" therefore becomes [""], whose
	 * toString is "[]". A saved set must exist: with the null default, set.size() throws. Output
	 * order follows the set's iteration order.
	 */
	private List<String> prepareMealPeriodNum(SharedPreferences prefs) {
		Business business =  AveroApplication.user.getBusinessById(businessId);
		Set<String> set = prefs.getStringSet("chooseMealPeriod", null);
		List<String> mealPeriodNum = new ArrayList<String>(set.size());
		Iterator<String> iterator = set.iterator();
		String value;
		while (iterator.hasNext()) {
			value = iterator.next();
			if (!value.equals(getString(R.string.all))) {
				mealPeriodNum.add("'"+business.getMealPeriodIdByName(value)+"'");
			} else {
				mealPeriodNum.add("");
			}
		}
		return mealPeriodNum;
	}

	/**
	 * Same mapping as prepareMealPeriodNum, applied to the selected revenue centers and the
	 * business's revenue center ids.
	 */
	private List<String> prepareRevenueCenterNum(SharedPreferences prefs) {
		Business business =  AveroApplication.user.getBusinessById(businessId);
		Set<String> set = prefs.getStringSet("chooseRevenueCenter", null);
		List<String> revenueCenterNum = new ArrayList<String>(set.size());
		Iterator<String> iterator = set.iterator();
		String value;
		while (iterator.hasNext()) {
			value = iterator.next();
			if (!value.equals(getString(R.string.all))) {
				revenueCenterNum.add("'"+business.getRevenueCenterIdByName(value)+"'");
			} else {
				revenueCenterNum.add("");
			}
		}
		return revenueCenterNum;
	}

	/**
	 * Full render after new data. The headers are rebuilt first because the sort highlight looks
	 * up their views. sortingType is primed to "sort_asc" so the toggle in setSortingParams turns
	 * it to "sort_desc", giving an initial order of highest sales first. The totals are written
	 * last because setListView(true) only accumulates them.
	 */
	private void update() {
		updateFixedListViewTop();
		updateScrollableListViewTop();
		sortingType = "sort_asc";
		sortSalesField();
		setTotalPanel(false);
	}

	/**
	 * Looks up the static views, wires the retry button and the two-way scroll sync, and adds the
	 * totals rows. setViewBottom runs here once because it appends rather than replaces.
	 */
	private void initUI() {
		tvNoData  = (TextView) rootView.findViewById(R.id.tv_no_data);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_items);
		errorContainer = (LinearLayout) rootView.findViewById(R.id.ll_items_error_container);
		errorContainer.findViewById(R.id.btn_retry).setOnClickListener(btnRetryClickListener);;
		mainContainer = (LinearLayout) rootView.findViewById(R.id.ll_items_minor_main_container);
		fixedListView = (LinearLayout) rootView.findViewById(R.id.ll_fixed_list);
		scrollableListView = (LinearLayout) rootView.findViewById(R.id.ll_scrollable_list);
		verticalScrollView1 = (ServiceObservableScrollView) rootView.findViewById(R.id.sv_observable_scroll_view_fixed);
		verticalScrollView2 = (ServiceObservableScrollView) rootView.findViewById(R.id.sv_observable_scroll_view_scrollable);
		fixedListViewTop = (LinearLayout) rootView.findViewById(R.id.ll_fixed_top);
		scrollableListViewTop = (LinearLayout) rootView.findViewById(R.id.ll_scrollable_top);
		fixedViewBottom = (LinearLayout) rootView.findViewById(R.id.ll_fixed_bottom);
		scrollableViewBottom = (LinearLayout) rootView.findViewById(R.id.ll_scrollable_bottom);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		verticalScrollView1.setServiceScrollViewListener(new ServiceScrollViewListener() {
			@Override
			public void onScrollChanged(ServiceObservableScrollView v,
					int l, int t, int oldl, int oldt) {
				// Mirrors the vertical offset onto the other scroll view so the name and value
				// rows stay level.
				verticalScrollView2.scrollTo(l, t);
			}

		});

		verticalScrollView2.setServiceScrollViewListener(new ServiceScrollViewListener() {
			@Override
			public void onScrollChanged(ServiceObservableScrollView v,
					int l, int t, int oldl, int oldt) {
				verticalScrollView1.scrollTo(l, t);
			}
		});
		setViewBottom();
	}

	
	/**
	 * Reads every filter once per view creation. The preferences and the arguments Bundle must be
	 * present, since their values are used without null checks. A "None" currency choice falls
	 * back to the business currency, and missing dates default to
	 * AnchorDateHelper.calculateDefaultValue.
	 */
	private void initFilters(){
		sortColumnName = "";
		sortingType = "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		dateRange =  prefs.getString("chooseDateRange", null);
		setDateRangeValue();
		businessId = prefs.getString("chooseBusiness", null);
		checksOrCovers = prefs.getString("chooseChecksOrCovers", null);
		grossOrNet = prefs.getString("chooseGrossOrNet", null);
		currencyCode = getCurrencyCode(prefs);
		selectedCurrency = prefs.getString("chooseCurrency", null);
		if(selectedCurrency.equals("None"))
		selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
		startDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
		endDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
		Bundle b = getArguments();
		// Each argument is copied only when present; a missing key leaves the field null and, for
		// the title, keeps the layout's text.
		if (b.containsKey("majCatId")) {
			majorCategoryId = b.getString("majCatId");
		}
		if (b.containsKey("minCatId")) {
			minorCategoryId = b.getString("minCatId");
		}
		if (b.containsKey("minCatTitle")) {
			tvTitle.setText(b.getString("minCatTitle"));
		}
	}

	/**
	 * Turns the date-range label into the numeric code sent as dateRangeTypeNum: daily 1, week to
	 * date 2, month to date 3, year to date 4. Any other label leaves dateRangeValue unchanged.
	 */
	private void setDateRangeValue(){
		if (dateRange.equals(getString(R.string.daily))) {
			dateRangeValue = "1";
		} else if(dateRange.equals(getString(R.string.week_to_date))) {
			dateRangeValue = "2";
		} else if(dateRange.equals(getString(R.string.month_to_date))) {
			dateRangeValue = "3";
		} else if(dateRange.equals(getString(R.string.year_to_date))) {
			dateRangeValue = "4";
		}
	}
	/**
	 * Clears and re-inflates the item-name header, so the field tvItemName always points at the
	 * view currently on screen.
	 */
	private void updateFixedListViewTop() {
		fixedListViewTop.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View item = inflater.inflate(R.layout.items_minor_detail_fixed_item_title, null);
		
		tvItemName = (TextView) item.findViewById(R.id.tv_item_name);
		tvItemName.setOnClickListener(this);
		tvItemName.setTypeface(null, Typeface.BOLD);
		fixedListViewTop.addView(item);
	}

	private void updateScrollableListViewTop() {
		scrollableListViewTop.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View item = inflater.inflate(R.layout.items_minor_detail_scrollable_item_title, null);
		
		tvQtySold = (TextView) item.findViewById(R.id.tv_qty_sold);
		tvAvgItemPrice = (TextView) item.findViewById(R.id.tv_avg_item_price);
		tvSales = (TextView) item.findViewById(R.id.tv_sales);
		tvItemPerCoverPercent = (TextView) item.findViewById(R.id.tv_item_per_cover_percent);
		tvItemCost = (TextView) item.findViewById(R.id.tv_item_cost);
		tvCOGS = (TextView) item.findViewById(R.id.tv_cogs);
		// With the checks setting, the percent column header is relabeled to per check; the row
		// values follow the same setting in calculateItemPerCoverPercent.
		if (checksOrCovers.equals(getString(R.string.checks))) {
			tvItemPerCoverPercent.setText(R.string.item_minor_detail_scrollable_list_item_per_check_percent);
		}
		tvQtySold.setOnClickListener(this);
		tvAvgItemPrice.setOnClickListener(this);
		tvSales.setOnClickListener(this);
		tvItemPerCoverPercent.setOnClickListener(this);
		tvItemCost.setOnClickListener(this);
		tvCOGS.setOnClickListener(this);
		tvQtySold.setTypeface(null, Typeface.BOLD);
		tvAvgItemPrice.setTypeface(null, Typeface.BOLD);
		tvSales.setTypeface(null, Typeface.BOLD);
		tvItemPerCoverPercent.setTypeface(null, Typeface.BOLD);
		tvItemCost.setTypeface(null, Typeface.BOLD);
		tvCOGS.setTypeface(null, Typeface.BOLD);
		scrollableListViewTop.addView(item);
	}

	/**
	 * Inflates one fixed and one scrollable totals row and keeps their cells for setTotalPanel.
	 * Both rows are appended, so calling this twice would add a second totals row.
	 */
	private void setViewBottom() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View fixedBottom = inflater.inflate(R.layout.items_minor_detail_fixed_bottom_item, null);
		View scrollableBottom = inflater.inflate(R.layout.items_minor_detail_scrollable_bottom_item, null);
		
		tvTotal = (TextView) fixedBottom.findViewById(R.id.tv_total);
		tvTotalQtySold = (TextView) scrollableBottom.findViewById(R.id.tv_qty_sold);
		tvTotalAvgItemPrice = (TextView)scrollableBottom.findViewById(R.id.tv_avg_item_price);;
		tvTotalSales = (TextView) scrollableBottom.findViewById(R.id.tv_sales);;
		tvTotalItemPerCoverPercent = (TextView) scrollableBottom.findViewById(R.id.tv_item_per_cover_percent);;
		tvTotalItemCost = (TextView)scrollableBottom.findViewById(R.id.tv_total_item_cost);;
		tvTotalCogsPercent = (TextView) scrollableBottom.findViewById(R.id.tv_total_cogs);;
		fixedViewBottom.addView(fixedBottom);
		scrollableViewBottom.addView(scrollableBottom);
	}

	/**
	 * Highlights the item-name header and the "Total" cell, then resets every cell of the
	 * scrollable header and totals rows to its default color.
	 */
	private void changeFixedListViewHeaderColor(int tv_header) {
		fixedListViewTop.findViewById(tv_header).setBackgroundResource(R.color.cellHeaderHighlight);
		fixedViewBottom.findViewById(R.id.tv_total).setBackgroundResource(R.color.cellDarkHighlight);
		restoreHeaderToDefaultColor(scrollableListViewTop, R.id.ll_scrollable_item_title, getResources().getColor(R.color.cellHeader));
		restoreHeaderToDefaultColor(scrollableViewBottom, R.id.ll_scrollable_bottom_container, getResources().getColor(R.color.cellDark));
	}

	/**
	 * Paints each child of the row with the given color, skipping the spacer views with id
	 * v_empty.
	 */
	private void restoreHeaderToDefaultColor (LinearLayout view, int layoutId, int highlightColor) {
		ViewGroup titles = (ViewGroup) view.findViewById(layoutId);
		View child;
		for (int i=0; i < titles.getChildCount(); i++) {
			child = titles.getChildAt(i);
			if (child.getId() != R.id.v_empty) {
				child.setBackgroundColor(highlightColor);
			}
		}
		
	}

	/**
	 * Resets the fixed header and total cell, then, in both the scrollable header and totals rows,
	 * highlights the child whose id equals tv_header and resets the others except spacers.
	 */
	private void changeScrollableListViewHeaderColor(int tv_header) {
		fixedListViewTop.findViewById(R.id.tv_item_name).setBackgroundResource(R.color.cellHeader);
		fixedViewBottom.findViewById(R.id.tv_total).setBackgroundResource(R.color.cellDark);
		setBackgroundHeaderColor(scrollableListViewTop, R.id.ll_scrollable_item_title, tv_header, getResources().getColor(R.color.cellHeader), getResources().getColor(R.color.cellHeaderHighlight));
		setBackgroundHeaderColor(scrollableViewBottom, R.id.ll_scrollable_bottom_container, tv_header, getResources().getColor(R.color.cellDark), getResources().getColor(R.color.cellDarkHighlight));
	}


	private void setBackgroundHeaderColor(LinearLayout view, int layoutId, int tv_header, int defaultColor, int highlightColor) {
		ViewGroup titles = (ViewGroup) view.findViewById(layoutId);
		View child;
		for (int i=0; i < titles.getChildCount(); i++) {
			child = titles.getChildAt(i);
			if (child.getId() == tv_header) {
				child.setBackgroundColor(highlightColor);
			} else if (child.getId() != R.id.v_empty) {
				child.setBackgroundColor(defaultColor);
			} 
		}
	}

	
	private void resetValues(){
		totalCOGSPercent = 0;
		totalItemCost = 0;
		totalItemPerCoverPer = 0;
		totalSales = 0;
		totalAvgItemPrice = 0;
		totalQtySold = 0;
	}
	
	/**
	 * Rebuilds both row lists from AveroApplication.itemSales in its current order and recomputes
	 * the totals. Row n's container views carry tag n, which onClick uses to find the same list
	 * element. With isSorting true the totals fields are updated but the totals row is not
	 * redrawn.
	 */
	private void setListView(boolean isSorting) {
		resetValues();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View item1, item2;
		ViewHolder1 viewHolder1;
		ViewHolder2 viewHolder2;
		fixedListView.removeAllViews();
		scrollableListView.removeAllViews();
		float sales;
		float avgItemPrice, qtySold;
		float salesConverted, avgItemPriceConverted;
		String itemPerCoverPercent;
		int i = 0;
		LinearLayout viewGroup1;
		LinearLayout viewGroup2;
		for (ItemSalesItem rowObject : AveroApplication.itemSales.getItemSalesItemList()) {
			item1 = inflater.inflate(R.layout.items_minor_detail_fixed_item, null);
			item2 = inflater.inflate(R.layout.items_minor_detail_scrollable_item, null);
			
			viewGroup1 = (LinearLayout) item1.findViewById(R.id.ll_items_minor_fixed_item_container);
			viewGroup2 = (LinearLayout) item2.findViewById(R.id.ll_items_minor_scrollable_item_container);
			
			//Changing row color to light or dark according to alternate pattern
			if (i%2 == 0){
				viewGroup1.setBackgroundColor(getResources().getColor(R.color.cellLight));
				viewGroup2.setBackgroundColor(getResources().getColor(R.color.cellLight));
			} else {
				viewGroup1.setBackgroundColor(getActivity().getResources().getColor(R.color.cellDark));
				viewGroup2.setBackgroundColor(getActivity().getResources().getColor(R.color.cellDark));
			}
			
			//Setting row no and tapping functionality;
			viewGroup1.setTag(i);
			viewGroup2.setTag(i);
			viewGroup1.setOnClickListener(this);
			viewGroup2.setOnClickListener(this);

			//Fixed layout
			viewHolder1 = new ViewHolder1();			
			viewHolder1.itemName = (TextView) item1.findViewById(R.id.tv_item_name_val);
			viewHolder1.itemName.setText(checkNullValue(rowObject.getDescription()));
			setStyleForViewHolder1SortedColumns(viewHolder1, i);

			//Scrollable layout
			viewHolder2 = new ViewHolder2();
			viewHolder2.qtySold = (TextView) item2.findViewById(R.id.tv_qty_sold_val);
			viewHolder2.avgItemPrice = (TextView) item2.findViewById(R.id.tv_avg_item_price_val);
			viewHolder2.sales = (TextView) item2.findViewById(R.id.tv_sales_val);
			viewHolder2.itemPerCoverPercent = (TextView) item2.findViewById(R.id.tv_item_per_cover_percent_val);
			viewHolder2.itemCost = (TextView) item2.findViewById(R.id.tv_item_cost_val) ;
			viewHolder2.cogsPercent = (TextView) item2.findViewById(R.id.tv_cogs_val);
			setStyleForViewHolder2SortedColumns(viewHolder2, i);

			// Sales are gross or gross minus promos, per the filter. The average is computed in
			// the business currency, then both values are converted; for example, sales 120 over
			// quantity 8 gives 15 before conversion.
			sales = calculateSales(rowObject);
			avgItemPrice = tryParseFloat(calculateAvgItemPrice(rowObject, sales));
			qtySold = tryParseFloat(rowObject.getQuantity());
			salesConverted = (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, sales);
			avgItemPriceConverted = (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, avgItemPrice);
			itemPerCoverPercent = calculateItemPerCoverPercent(rowObject);

			//Calculating sum of  columns
			totalSales += salesConverted;
			totalAvgItemPrice += avgItemPriceConverted;
			totalQtySold += qtySold;
			// The percent text such as "12.5%" has its sign stripped so it parses to 12.5 and can
			// be added to the total.
			totalItemPerCoverPer += tryParseFloat(itemPerCoverPercent.replace("%", ""));

			viewHolder2.qtySold.setText(checkNullValue(rowObject.getQuantity()));
			viewHolder2.avgItemPrice.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, avgItemPriceConverted, 2, 2), selectedCurrency));
			viewHolder2.sales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, tryParseFloat(String.valueOf(salesConverted)), 2, 2), selectedCurrency));
			viewHolder2.itemPerCoverPercent.setText(checkNullValue(itemPerCoverPercent));
			String itemCost = checkNullValue(rowObject.getItemcost());

			// A null or zero cost was turned into the placeholder by checkNullValue; then cost and
			// COGS both show the placeholder, and the row adds nothing to totalItemCost.
			if (itemCost.equalsIgnoreCase(getString(R.string.double_hyphen))) {
				viewHolder2.itemCost.setText(itemCost);
				viewHolder2.cogsPercent.setText(getString(R.string.double_hyphen));
			} else 	{
				// Item cost is converted to selectedCurrency as sales are, then shown and summed.
				itemCost = String.valueOf((float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(itemCost)));
				totalItemCost += tryParseFloat(itemCost);
				// For example, converted cost 30 over converted sales 120 gives "25.0", shown with
				// one decimal as "25.0%".
				String cogsPercent = calculateAvgCOGS(itemCost, salesConverted);
				viewHolder2.itemCost.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,  tryParseFloat(itemCost), 2, 2), selectedCurrency));
				viewHolder2.cogsPercent.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithoutCurrencySymbol(tryParseFloat(cogsPercent), 1, 1), selectedCurrency) +"%" );
			}
			// Adding both rows in the same pass keeps the fixed and scrollable lists at the same
			// length and order.
			fixedListView.addView(item1);
			scrollableListView.addView(item2);
			i++;
		}
		setTotalPanel(isSorting);
	}

	/**
	 * Bolds the sorted column's cell and shades it to match the row's light or dark stripe, using
	 * even index for light.
	 */
	private void changeStyleForSortedColumns(TextView textView,
			int index) {
		textView.setTypeface(null, Typeface.BOLD);
		if (index%2 == 0) {
			textView.setBackgroundColor(getResources().getColor(R.color.cellLightHighlight));
		} else {
			textView.setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
		}

	}

	/**
	 * Highlights the row's name cell only when the current sort is by item name.
	 */
	private void setStyleForViewHolder1SortedColumns(ViewHolder1 viewHolder,
			int i) {
		//setting itemName field
		if (sortColumnName.equals(getString(R.string.item_minor_detail_fixed_list_item_name))) {
			changeStyleForSortedColumns(viewHolder.itemName, i);
		}

	}

	/**
	 * Highlights the one cell whose column label matches sortColumnName; with no sort or a name
	 * sort, nothing here changes.
	 */
	private void setStyleForViewHolder2SortedColumns(ViewHolder2 viewHolder,
			int i) {
		//highlighting the sorted column
		if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_qty_sold))) {
			changeStyleForSortedColumns(viewHolder.qtySold, i);
		} else if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_sales))) {
			changeStyleForSortedColumns(viewHolder.sales, i);
		} else if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_avg_item_price))) {
			changeStyleForSortedColumns(viewHolder.avgItemPrice, i);
		} else if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_item_per_cover_percent))) {
			changeStyleForSortedColumns(viewHolder.itemPerCoverPercent, i);
		} else if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_item_cost))) {
			changeStyleForSortedColumns(viewHolder.itemCost, i);
		} else if (sortColumnName.equals(getString(R.string.item_minor_detail_scrollable_list_cogs))) {
			changeStyleForSortedColumns(viewHolder.cogsPercent, i);
		}
	}


	/**
	 * Writes the totals row from the sums left by setListView. The average price is total sales
	 * over total quantity, so rows of 120 at 10 and 30 at 5 give 150 / 15 = 10.00. The COGS total
	 * is total converted cost times 100 over total converted sales, shown with at most one decimal
	 * by "#0.#".
	 */
	private void setTotalPanel(boolean isSorting) { 
		if(!isSorting){
			tvTotalQtySold.setText(checkNullValue(String.valueOf(totalQtySold)));
			tvTotalAvgItemPrice.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,
					(totalSales)/totalQtySold, 2, 2), selectedCurrency));
			tvTotalSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, tryParseFloat(String.valueOf(totalSales)), 2, 2), selectedCurrency));
			DecimalFormat df = new DecimalFormat("#0.#");
			tvTotalItemPerCoverPercent.setText(checkNullValue(df.format(totalItemPerCoverPer)+ "%"));
			tvTotalItemCost.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, tryParseFloat(String.valueOf(totalItemCost)), 2, 2), selectedCurrency));
			tvTotalCogsPercent.setText(checkNullValue(df.format(tryParseFloat(calculateAvgCOGS(String.valueOf(totalItemCost), totalSales)))+ "%"));
		}
	}

	/**
	 * Returns sales per unit as text, or "0" when the quantity is zero, null or unparsable, which
	 * avoids a division by zero.
	 */
	private String calculateAvgItemPrice(ItemSalesItem rowObject, float sales) {
		float qtySold = tryParseFloat(rowObject.getQuantity());	
		if (qtySold !=0) {
			return String.valueOf(sales/qtySold);
		} 
		return "0";
	}

	/**
	 * Returns cost as a percent of sales as text; cost 30 and sales 120 give "25.0". Zero sales or
	 * zero or unparsable cost give "0".
	 */
	private String calculateAvgCOGS(String itemCost, float sales) {
		if(sales !=0 && tryParseFloat(itemCost) !=0){
			return String.valueOf((tryParseFloat(itemCost)*100)/sales);
		}
		return "0";
	}
	
	/**
	 * Numeric form used by cogsPercentComparator, with the arguments in the other order; it
	 * returns 0 under the same conditions.
	 */
	private float calculateAvgCOGS(float sales, String itemCost) {
		if(sales !=0 && tryParseFloat(itemCost)!=0){
			return (tryParseFloat(itemCost)/sales) * 100;
		}
		return 0;
	}

	/**
	 * Gross mode uses the gross field; net mode subtracts promos, so gross 100 and promos 15 give
	 * 85. A setting matching neither yields 0.
	 */
	private float calculateSales(ItemSalesItem rowObject) {
		float sales = 0;
		if (grossOrNet.equals(getString(R.string.gross))) {
			sales = tryParseFloat(rowObject.getGross());
		} else if(grossOrNet.equals(getString(R.string.net))) {
			sales =  (tryParseFloat(rowObject.getGross()) - tryParseFloat(rowObject.getPromos()));
		}
		return sales;
	}

	/**
	 * Quantity as a percent of checks or covers, per the setting, formatted with at most one
	 * decimal: 5 sold over 40 covers gives "12.5%", and 5 over 5 gives "100%". A zero divisor or
	 * an unmatched setting returns the placeholder instead.
	 */
	private String calculateItemPerCoverPercent(ItemSalesItem rowObject) {
		float checks = tryParseFloat(rowObject.getChecks());
		float covers = tryParseFloat(rowObject.getCovers());
		DecimalFormat df = new DecimalFormat("#0.#");
		if (checksOrCovers.equals(getString(R.string.checks))) {
			if (checks != 0) {
				return df.format(((tryParseFloat(rowObject.getQuantity())*100)/tryParseFloat(rowObject.getChecks()))) + "%" ;
			}
		}else if (checksOrCovers.equals(getString(R.string.covers))) {
			if(covers != 0){
				return (df.format(((tryParseFloat(rowObject.getQuantity())*100)/tryParseFloat(rowObject.getCovers()))))+ "%" ;
			}
		}
		return getString(R.string.double_hyphen);
	}

	/**
	 * Null and text that Float.parseFloat rejects both become 0, so every caller gets a number.
	 */
	private float tryParseFloat(String value) {
		try {
			if (value != null) {
				return Float.parseFloat(value);		
			} 
		} catch (NumberFormatException e) {
			return 0;
		}
		return 0;
	}
	
	 /**
	  * Reads the business from preferences again rather than the field, so it works before
	  * businessId is assigned in initFilters.
	  */
	 private String getCurrencyCode(SharedPreferences prefs){
			String businessId  = prefs.getString("chooseBusiness", null);
			Business business = AveroApplication.user.getBusinessById(businessId);
			return business.getCurrency();
		}
	 
	 /**
	  * Swaps a formatted value equal to the currency symbol plus "0", or plus "0%", for the
	  * placeholder; other values pass through.
	  */
	 private String setFieldForZeroCurrency(String currencyValue,String selectedCurrency ){
		 if (currencyValue.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency)+"0") || currencyValue.equals(CurrencyHelper.getCurrencySymbol(selectedCurrency)+"0%")) {
				 return getString(R.string.double_hyphen);
			} 
		return currencyValue;
	 }

	/**
	 * Sorts by the gross field, in the direction set by setSortingParams, then highlights the
	 * sales header and rebuilds the rows.
	 */
	private void sortSalesField() {
		setSortingParams(getString(R.string.item_minor_detail_scrollable_list_sales));
		Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),salesComparator);
		changeScrollableListViewHeaderColor(R.id.tv_sales);
		setListView(true);
	}


	@Override
	public void onClick(View v) {
		// Header taps share one pattern: record the column and flip the direction, sort the shared
		// list in place, recolor the headers, then rebuild the rows. The direction flips on every
		// tap, even when the column changes.
		switch (v.getId()) {
			case R.id.tv_item_name :
				setSortingParams(getString(R.string.item_minor_detail_fixed_list_item_name));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),itemNameComparator);
				changeFixedListViewHeaderColor(R.id.tv_item_name);
				setListView(true);
				break;
			case R.id.tv_qty_sold :
				setSortingParams(getString(R.string.item_minor_detail_scrollable_list_qty_sold));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),quantityComparator);
				changeScrollableListViewHeaderColor(R.id.tv_qty_sold);
				setListView(true);
				break;			
			case R.id.tv_avg_item_price :
				setSortingParams(getString(R.string.item_minor_detail_scrollable_list_avg_item_price));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),avgComparator);
				changeScrollableListViewHeaderColor(R.id.tv_avg_item_price);
				setListView(true);
				break;
			case R.id.tv_sales :	
				sortSalesField();
				break;
			case R.id.tv_item_per_cover_percent :
				setSortingParams(getString(R.string.item_minor_detail_scrollable_list_item_per_cover_percent));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),itemPercentComparator);
				changeScrollableListViewHeaderColor(R.id.tv_item_per_cover_percent);
				setListView(true);
				break;
			case R.id.tv_item_cost :
				setSortingParams(getString(R.string.item_minor_detail_scrollable_list_item_cost));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),itemCostComparator);
				changeScrollableListViewHeaderColor(R.id.tv_item_cost);
				setListView(true);
				break;
			case R.id.tv_cogs :
				setSortingParams(getString(R.string.item_minor_detail_scrollable_list_cogs));
				Collections.sort(AveroApplication.itemSales.getItemSalesItemList(),cogsPercentComparator);
				changeScrollableListViewHeaderColor(R.id.tv_cogs);
				setListView(true);
				break;
			case R.id.ll_items_minor_fixed_item_container:
			case R.id.ll_items_minor_scrollable_item_container:
				ItemSalesPopupFragment itemPopup = new ItemSalesPopupFragment();
				Bundle b = new Bundle();
				b.putString("majCatId", majorCategoryId);
				b.putString("minCatId", minorCategoryId);
				// The tag holds the row index set in setListView; itemNum is added only when that
				// index is still inside the list.
				int i = (Integer) v.getTag();
				if (i !=-1 && i < AveroApplication.itemSales.getItemSalesItemList().size()) {
					b.putString("itemNum",AveroApplication.itemSales.getItemSalesItemList().get(i).getItemNum());
				}
				itemPopup.setArguments(b);
				// Replaces the activity's main container with the item popup and adds it to the
				// back stack, so back returns to this table.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_items_main_container, itemPopup, ItemSalesPopupFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
				break;
		}
	} 
	/**
	 * Stores the column label and flips sortingType; any value other than "sort_asc", including
	 * the initial empty string, becomes "sort_asc".
	 */
	private void setSortingParams(String sortColumnName) {
		this.sortColumnName = sortColumnName;
		if (sortingType.equals("sort_asc")) {
			sortingType = "sort_desc";
		} else {
			sortingType = "sort_asc";
		}
	}

	/**
	 * Null, "0" and ".0%" all show as the placeholder, so zero quantities and empty percents are
	 * not printed as numbers.
	 */
	private String checkNullValue(String value) {
		if (value == null || value.equals("0") || value.equals(".0%")) {
			return getString(R.string.double_hyphen);
		} 
		return value;
	}

	@Override
	public void operationCompleted(String message, boolean result) {
		// The network result may arrive after the fragment is detached; without an activity, or
		// when not added, the views are left untouched.
		if (getActivity() == null) {
			return;
		}
		if (isAdded()) {
			if (result) {
				update();
			} else {
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	private OnClickListener btnRetryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			callNetworkClient();
		}
	};

	/**
	 * Holders for the views of one row, created fresh for each row and used only while that row is
	 * filled.
	 */
	public class ViewHolder1 {
		TextView itemName;
	}


	public class ViewHolder2 {
		TextView qtySold;
		TextView avgItemPrice;
		TextView sales;
		TextView itemPerCoverPercent;
		TextView itemCost;
		TextView cogsPercent;
	}

	/**
	 * Orders by description with String.compareTo, which is case-sensitive, so "Zebra" sorts
	 * before "apple". A null description sorts before any text in both directions, and the sign of
	 * the text comparison flips for "sort_desc".
	 */
	public final Comparator<ItemSalesItem> itemNameComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			if (rhs.getDescription() == null && lhs.getDescription() == null) {
				return 0;
			} else if (rhs.getDescription() == null && lhs.getDescription() != null) {
				return -1;
			} else if (rhs.getDescription() != null && lhs.getDescription() == null){
				return 1;
			} else {
				if (sortingType.equals("sort_desc")) {
					return -rhs.getDescription().compareTo(lhs.getDescription());
				}
				return rhs.getDescription().compareTo(lhs.getDescription());
			}
		}
	};

	/**
	 * Orders by the raw gross field in the business currency, whatever the gross or net setting.
	 * Null gross comes first in both directions; for example, 50 and 80 order as 50, 80 ascending
	 * and 80, 50 descending.
	 */
	public final Comparator<ItemSalesItem> salesComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			float sales1;
			float sales2;
			if (rhs.getGross() == null && lhs.getGross() == null) {
				return 0;
			} else if (rhs.getGross() == null && lhs.getGross() != null) {
				return -1;
			} else if (rhs.getGross() != null && lhs.getGross() == null) {
				return 1;
			} else {
				sales1 = tryParseFloat(rhs.getGross());
				sales2 = tryParseFloat(lhs.getGross());
				if (sales1 > sales2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (sales1 < sales2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};

	/**
	 * Quantities are truncated to int before comparing, so 2.7 and 2.2 tie. Double.parseDouble
	 * throws on non-numeric text; nulls sort first.
	 */
	public final Comparator<ItemSalesItem> quantityComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			Integer quantity1;
			Integer quantity2;
			if (rhs.getQuantity() == null && lhs.getQuantity() == null) {
				return 0;
			} else if (rhs.getQuantity() == null && lhs.getQuantity() != null) {
				return -1;
			} else if (rhs.getQuantity() != null && lhs.getQuantity() == null) {
				return 1;
			} else {
				quantity1 = (int) Double.parseDouble(rhs.getQuantity());;
				quantity2 = (int) Double.parseDouble(lhs.getQuantity());;
				if (quantity1 > quantity2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (quantity1 < quantity2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
	
	/**
	 * Compares unconverted item costs parsed with Double.parseDouble, which throws on non-numeric
	 * text; a null cost sorts first in both directions.
	 */
	public final Comparator<ItemSalesItem> itemCostComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			float itemCost1;
			float itemCost2;
			if (rhs.getItemcost() == null && lhs.getItemcost() == null) {
				return 0;
			} else if (rhs.getItemcost() == null && lhs.getItemcost() != null) {
				return -1;
			} else if (rhs.getItemcost() != null && lhs.getItemcost() == null) {
				return 1;
			} else {
				itemCost1 = (float) Double.parseDouble(rhs.getItemcost());
				itemCost2 = (float) Double.parseDouble(lhs.getItemcost());
				if (itemCost1 > itemCost2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (itemCost1 < itemCost2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
	
	/**
	 * Compares cost as a percent of sales, with sales computed per the gross or net setting. A
	 * null cost sorts first; a zero sales or cost value counts as 0 percent.
	 */
	public final Comparator<ItemSalesItem> cogsPercentComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			float cogsPercent1;
			float cogsPercent2;
			if (rhs.getItemcost() == null && lhs.getItemcost() == null) {
				return 0;
			} else if (rhs.getItemcost() == null && lhs.getItemcost() != null) {
				return -1;
			} else if (rhs.getItemcost() != null && lhs.getItemcost() == null) {
				return 1;
			} else {
				cogsPercent1 = calculateAvgCOGS(calculateSales(rhs),  rhs.getItemcost());
				cogsPercent2 = calculateAvgCOGS(calculateSales(lhs),  lhs.getItemcost());
				if (cogsPercent1 > cogsPercent2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (cogsPercent1 < cogsPercent2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
	
	
	/**
	 * Orders by average price in the business currency, gross over truncated quantity; a row with
	 * gross 90 and quantity 3.9 averages 90 / 3 = 30. Null gross sorts first.
	 */
	public final Comparator<ItemSalesItem> avgComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			float avg1;
			float avg2;
			Integer quantity1;
			Integer quantity2;
			if (rhs.getGross() == null && lhs.getGross() == null) {
				return 0;
			} else if (rhs.getGross() == null && lhs.getGross() != null) {
				return -1;
			} else if (rhs.getGross() != null && lhs.getGross() == null) {
				return 1;
			} else {
				avg1 = 0;
				avg2 = 0;
				// Each item's average is gross over its quantity truncated to int, or 0 when the
				// quantity is null or truncates to 0, as the row then shows no average.
				if (rhs.getQuantity() != null) {
					quantity1 = (int) Double.parseDouble(rhs.getQuantity());;
					if (quantity1 != 0) {
						avg1 = tryParseFloat(rhs.getGross())/quantity1;
					}
				}
				if (lhs.getQuantity() != null) {
					quantity2 = (int) Double.parseDouble(lhs.getQuantity());;
					if (quantity2 != 0) {
						avg2 = tryParseFloat(lhs.getGross())/quantity2;
					}
				}
				if (avg1 > avg2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (avg1 < avg2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
	
	/**
	 * Orders by quantity as a percent of checks or covers, per the setting, recomputed here with
	 * float division rather than read from the displayed text. A null quantity sorts first, and an
	 * unparsable quantity counts as 0.
	 */
	public final Comparator<ItemSalesItem> itemPercentComparator = new Comparator<ItemSalesItem>() {
		@Override
		public int compare(ItemSalesItem rhs, ItemSalesItem lhs) {
			float avg1;
			float avg2;
			float covers1;
			float covers2;
			float quantity1;
			float quantity2;
			if (rhs.getQuantity() == null && lhs.getQuantity() == null) {
				return 0;
			} else if (rhs.getQuantity() == null && lhs.getQuantity() != null) {
				return -1;
			} else if (rhs.getQuantity() != null && lhs.getQuantity() == null) {
				return 1;
			} else {
				quantity1 = tryParseFloat(rhs.getQuantity());
				quantity2 = tryParseFloat(lhs.getQuantity());
				avg1 = 0;
				avg2= 0;
				if (checksOrCovers.equals(getString(R.string.checks))) {
					covers1 = tryParseFloat(rhs.getChecks());
					covers2 = tryParseFloat(lhs.getChecks());
					// An item whose divisor is 0 keeps 0, as its row shows no percent. If the
					// setting matches neither checks nor covers, both averages stay 0.
					if (covers1 != 0) {
						avg1 = (quantity1 * 100)/covers1;
					}
					if (covers2 != 0) {
						avg2 = (quantity2 * 100)/covers2;
					}
				} else if (checksOrCovers.equals(getString(R.string.covers))) {
					covers1 = tryParseFloat(rhs.getCovers());
					covers2 = tryParseFloat(lhs.getCovers());
					if (covers1 != 0) {
						avg1 = (quantity1 * 100)/covers1;
					}
					if (covers2 != 0) {
						avg2 = (quantity2 * 100)/covers2;
					}
			}
				
				if (avg1 > avg2) {
					if (sortingType.equals("sort_desc")) {
						return -1;
					}
					return 1;
				} else if (avg1 < avg2){
					if (sortingType.equals("sort_desc")) {
						return 1;
					}
					return -1;
				} else {
					return 0;
				}
			}
		}
	};
}
