/*
 * Builds a horizontal bar graph of average check (sales over checks or covers) for the anchor-date
 * range, compared with the same period a year ago and with budget. onCreateView reads the filter
 * preferences. One of three aggregation passes then fills dataSet with one DataHolder per bar and
 * sets the fragment-wide totals that setHeaderInfo shows. The x-axis scale and the ListView are
 * built only after the first layout, once the container width is known. Sort buttons post
 * SortTypeChangedEvent on the Otto bus, which the fragment receives between onResume and onPause.
 * Tapping a bar drills into a group or opens SalesActivity.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.GroupsBudgetItem;
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.GroupsItem;
import com.dralatix.averoandroid.models.GroupsSalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.widgets.BlueRedPatchHorizontalBarView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The graph (average checks)
 *
 */

public class GroupsGraph2Fragment extends Fragment {

	/* Instance variables */
	// Data

	private HashSet<DataHolder> dataSet = new HashSet<DataHolder>();

	/**
	 * Fragment-wide totals, reset and refilled by whichever calculate method runs. Sales are
	 * summed in USD, and averages are total sales over total checks, so 1600 over 70 checks gives
	 * about 22.86, not the mean of the per-bar averages. highestAverageChecks is the largest
	 * per-bar average from either period and drives both the axis scale and the no-data check.
	 * highestAverageChecksBudget is zeroed in onCreateView and raised only by
	 * calculatePerBusinessAverageChecks. dataSet above holds one DataHolder per bar.
	 */
	@SuppressWarnings("unused")
	private float anchorDateTotalSales = 0,
			yearAgoTotalSales = 0,
	anchorDateTotalChecks = 0,
	yearAgoTotalChecks = 0,
	anchorDateAverageChecks = 0,
	yearAgoAverageChecks = 0,
	anchorDateSumOfAverageChecks = 0,
	highestAverageChecks = 0,
	anchorDateTotalSalesBudget,
	anchorDateTotalChecksBudget,
	anchorDateSumOfAverageChecksBudget,
	highestAverageChecksBudget;
	
	// Views
	private View vRoot, toolTip, vGraphContainer;
	/**
	 * tvXAxisValue1 to tvXAxisValue3 label one third, two thirds and the whole of the x-axis
	 * scale, and tvXAxisValue4 is emptied when the scale is set. tvWholeGraphNoData replaces the
	 * axis labels and the list when no average is above zero.
	 */
	private TextView tvHeaderInfoPercentageChange, tvHeaderInfoAnchorDateAverageChecks, tvHeaderInfoYearAgoAverageChecks,
	tvTitle, tvXAxisValue1, tvXAxisValue2, tvXAxisValue3, tvXAxisValue4, tvWholeGraphNoData;
	/**
	 * Shows one row per DataHolder through a GraphListAdapter that is replaced on every sort.
	 */
	private ListView lvGraphList;
	/**
	 * Sort buttons; their selected state mirrors sortType, and setButtonState sets the currency
	 * button's text to the display currency symbol.
	 */
	private Button btnPercentage, btnCurrency, btnAlphabetical;

	// Settings, Preferences
	private boolean inGroupsMode, created;
	/**
	 * Filled side by side from chooseAttribute<i> and chooseAttributeType<i>, and only when no
	 * business selection applies. The group and business passes read entry i of each as a pair,
	 * and a type set containing the All string stands for every type of that attribute.
	 */
	private ArrayList<String> selectedAttributes;
	private ArrayList<Set<String>> selectedAttributeTypes;
	/**
	 * startDate and endDate are API-format strings; setHeaderInfo parses characters 0-3, 4-5 and
	 * 6-7 as year, month and day. actualCurrency is the currency every displayed value is
	 * converted to from USD, and both currency fields become USD when the preference is missing or
	 * None.
	 */
	private String startDate, endDate, dateRange, actualCurrency, selectedCurrency, grossOrNet, checksOrCovers;
	/**
	 * Business numbers chosen in preferences, or a set holding only the All string when nothing is
	 * chosen and no attribute keys exist.
	 */
	private Set<String> selectedBusinesses;
	/**
	 * Meal period and revenue center filters: a set containing the All string lets every sales or
	 * budget item through, otherwise the item's own value must be in the set.
	 */
	private HashSet<String> mealPeriod, revenueCenter;
	
	/**
	 * Starts as PERCENTAGE for each new view and changes only through onSortTypeChangedEvent.
	 */
	private GroupsActivity.Sort sortType;
	/**
	 * graphWidth is the pixel length that maxValueOnX maps to, so a value v is drawn graphWidth *
	 * v / maxValueOnX pixels long; both are set once, after the first layout.
	 */
	private int graphWidth;
	private double maxValueOnX;
	/* END OF Instance variables */

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vRoot = (ViewGroup)inflater.inflate(R.layout.groups_graph, container, false);
		// A new view always starts sorted by percentage, whatever order an earlier view used.
		sortType = GroupsActivity.Sort.PERCENTAGE;

		// Must run first: setTitle and every calculate method read the preference fields it sets,
		// and the button listeners need the views it looks up.
		initViewsAndPreferences();
		setButtonBarClickListeners();

		setTitle();
		// The calculate methods only ever raise this maximum and never zero it, so it is reset
		// before any of them runs.
		highestAverageChecksBudget = 0;
		// Picks the aggregation. Chosen businesses get one bar each; groups mode gets one bar per
		// attribute type; otherwise each business belonging to the selected attribute types gets a
		// bar. Each pass clears dataSet and its totals first.
		if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses))
			calculateSelectedBusinessAverageChecks();
		else if (inGroupsMode)
			calculatePerGroupAverageChecks();
		else // Business mode
			calculatePerBusinessAverageChecks();
		// Runs after the calculation because it reads the fragment-wide averages that the pass has
		// just set.
		setHeaderInfo();
		// The bars need the container width, which is zero until layout, so the list is filled
		// from a layout callback instead of here.
		setViewTreeObserver();

		return vRoot;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registered only while resumed, so sort events posted while paused are not received;
		// setButtonState then reapplies the button selection for the current sortType.
		BusProvider.getBus().register(this);
		setButtonState();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the register call in onResume so that no sort event reaches the fragment
		// while it is paused.
		BusProvider.getBus().unregister(this);
	}

	/**
	 * Looks up every view once and copies the filter preferences into fields. It also decides
	 * inGroupsMode, which both the choice of calculate method and DataHolder.equals depend on.
	 */
	private void initViewsAndPreferences() {
		// View initialization
		tvTitle = (TextView)vRoot.findViewById(R.id.tv_title);
		tvHeaderInfoPercentageChange = (TextView)vRoot.findViewById(R.id.tv_header_info_percentage_change);
		tvHeaderInfoAnchorDateAverageChecks = (TextView)vRoot.findViewById(R.id.tv_header_info_anchor_date_data);
		tvHeaderInfoYearAgoAverageChecks = (TextView)vRoot.findViewById(R.id.tv_header_info_year_ago_data);
		btnPercentage = (Button)vRoot.findViewById(R.id.btn_percentage);
		btnCurrency = (Button)vRoot.findViewById(R.id.btn_currency);
		btnAlphabetical = (Button)vRoot.findViewById(R.id.btn_alphabetical);
		tvXAxisValue1 = (TextView)vRoot.findViewById(R.id.tv_x_axis_value_1);
		tvXAxisValue2 = (TextView)vRoot.findViewById(R.id.tv_x_axis_value_2);
		tvXAxisValue3 = (TextView)vRoot.findViewById(R.id.tv_x_axis_value_3);
		tvXAxisValue4 = (TextView)vRoot.findViewById(R.id.tv_x_axis_value_4);
		tvWholeGraphNoData = (TextView)vRoot.findViewById(R.id.tv_whole_graph_no_data);
		lvGraphList = (ListView)vRoot.findViewById(R.id.lv_graph_list);
		vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
		toolTip = vRoot.findViewById(R.id.ll_tooltip);
		// The tooltip starts hidden; each bar's long-click listener receives it together with the
		// graph container.
		toolTip.setVisibility(View.GONE);
		// Set other misc. settings
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// dateRange chooses which period fields are summed: daily fields for daily and for last 12
		// months, weekly for week to date, monthly for month to date and yearly for year to date.
		// Any other value adds nothing to the sums.
		dateRange = preferences.getString("chooseDateRange", null);
		// Dates are stored as long values, with AnchorDateHelper.calculateDefaultValue as the
		// default. The resulting strings are also used to look up the groups cache and are parsed
		// for the header label.
		startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
		endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
		mealPeriod = (HashSet<String>)preferences.getStringSet("chooseMealPeriodGroups", null);
		revenueCenter = (HashSet<String>)preferences.getStringSet("chooseRevenueCenterGroups", null);
		grossOrNet = preferences.getString("chooseGrossOrNet", null);
		checksOrCovers = preferences.getString("chooseChecksOrCovers", null);
		selectedBusinesses = preferences.getStringSet("chooseBusinessList", null);
		// If it's business mode but businesses haven't been selected yet
		if (AveroApplication.attributeKeys.size() == 0 && selectedBusinesses == null) {
			// Then display results for all businesses
			selectedBusinesses = new HashSet<String>();
			selectedBusinesses.add(getResources().getString(R.string.all));
		}
		// None is the stored default and is mapped to USD, the currency the source sales values
		// are summed in.
		selectedCurrency = preferences.getString("chooseCurrency", "None");
		if (selectedCurrency.equals("None")) {
			selectedCurrency = "USD";
			actualCurrency = "USD";
		} else
			actualCurrency = selectedCurrency;

		// Attributes matter only when no explicit business selection applies; with such a
		// selection every chosen business gets its own bar and groups mode is off.
		if (!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
			selectedAttributes = new ArrayList<String>();
			selectedAttributeTypes = new ArrayList<Set<String>>();

			// One preference pair per attribute key index. A missing attribute, or a missing or
			// empty type set, is skipped, so the two lists can be shorter than attributeKeys.
			for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
				String attr = preferences.getString("chooseAttribute" + i, null);
				if (attr != null)
					selectedAttributes.add(attr);
				Set<String> attrType = preferences.getStringSet("chooseAttributeType" + i, null);
				if (attrType != null && attrType.size() > 0)
					selectedAttributeTypes.add(attrType);
			}
			
			// We are in groups mode if and only if every selected attribute has "All" among its types
			inGroupsMode = true;
			// Example: a type selection of {All} keeps groups mode, with one bar per type; a
			// selection like {East} for any attribute turns it off, and the businesses of that
			// type are listed instead. With no type sets the loop does nothing and groups mode
			// stays on.
			for (Set<String> v : selectedAttributeTypes) {
				if (!v.contains(getString(R.string.all))) {
					inGroupsMode = false;
					break;
				}
			}
				
		} else {
			// Each business has its own graph
			inGroupsMode = false;
		}
	}
	
	/**
	 * Each button posts its sort type on the bus rather than sorting directly, so the change
	 * arrives through onSortTypeChangedEvent like a change from any other poster.
	 */
	void setButtonBarClickListeners() {
		btnPercentage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.PERCENTAGE));
				// Returning true consumes the touch, so the button's own click handling does not
				// run. Every touch event (down, move or up) posts again, and
				// onSortTypeChangedEvent ignores the repeats because the type is unchanged.
				return true;
			}
		});
		
		btnCurrency.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.CURRENCY));
				return true;
			}
		});
		
		btnAlphabetical.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.ALPHABETICAL));
				return true;
			}
		});
	}
	
	/**
	 * Builds a two-line title: the average-checks label, then checks or covers in brackets, then
	 * the scope. The scope is all businesses, a count of chosen businesses, or the selected
	 * attributes as rendered by AttributeDisplayHelper.
	 */
	void setTitle() {
		String checkCoverString = getString(R.string.group_total_avg_checks) + "\n";
		// Any checksOrCovers value other than the checks string is labelled as covers.
		if (checksOrCovers.equals(getString(R.string.checks)))
			checkCoverString += "(" + getString(R.string.checks) + ") : ";
		else
			checkCoverString += "(" + getString(R.string.covers) + ") : ";
		
		String result = "";
		// The all-businesses test comes first, so its label takes precedence over the business
		// count; the attribute form is used when neither test passes.
		if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses))
			result += checkCoverString + getString(R.string.all_businesses);
		else if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses))
			result += checkCoverString + "Business (" + selectedBusinesses.size() + ")";
		else {
			result += checkCoverString + 
					AttributeDisplayHelper.getSelectedAttributesDisplayString(this.getActivity(), selectedAttributes, selectedAttributeTypes);
		}
		tvTitle.setText(result);
	}
	
	/**
	 * One bar per chosen business. For each matching business it sums year-ago sales and checks,
	 * anchor-date sales and checks, and anchor-date budget sales and checks. It then derives the
	 * three average checks and the change figures and adds into the fragment-wide totals.
	 */
	void calculateSelectedBusinessAverageChecks() {
		// Clears earlier bars and totals so that a repeated run does not double count; the budget
		// totals are cleared just below.
		dataSet.clear();
		highestAverageChecks = 0;
		anchorDateSumOfAverageChecks = 0;
		anchorDateTotalChecks = yearAgoTotalChecks = 0;
		anchorDateTotalSales = yearAgoTotalSales = 0;
		anchorDateAverageChecks = yearAgoAverageChecks = 0;
		
		// Initialize budget data to 0
		anchorDateTotalSalesBudget = anchorDateTotalChecksBudget =
				anchorDateSumOfAverageChecksBudget = 0;
		
		// Looks up a cache entry for the same start and end dates; the match depends on
		// GroupsCacheItem.equals, and -1 means no cached entry exists.
		int index = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
		// Live data is used whenever it has items; the cached list stands in only when live data
		// is empty and a cache entry exists. When both are empty, the loop adds no bars.
		List<GroupsItem> groupsToUse = AveroApplication.groups.getGroupsItems().size() == 0 && index != -1 ? AveroApplication.groupsCache.get(index).getGroupsObject().getGroupsItems() : AveroApplication.groups.getGroupsItems(); 
		
		for (GroupsItem item : groupsToUse) {
			// Businesses outside the selection produce no bar and add nothing to the totals.
			if (!GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusinessNumber()))
				continue;
			DataHolder dh = new DataHolder();
			dh.title = item.getBusinessName();
			// uniqueId is the business number, and equals compares only that here because
			// inGroupsMode is false on this path.
			dh.uniqueId = item.getBusinessNumber();
			
			// add returns false for a business number already present, so a business listed twice
			// is summed only once.
			if (dataSet.add(dh)) {
				// Year-ago sales and counts, filtered by meal period and revenue center and summed
				// over the period chosen by dateRange.
				for (GroupsSalesItem gsi : item.getYearAgoInfo().getYearAgoInfoSalesList()) {
					if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
						if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
							// Calculate year ago sales, and checks
							if (dateRange.equals(getString(R.string.daily)) 
									|| dateRange.equals(getString(R.string.last_12_months))) {
								// Daily and last 12 months both read the daily fields. Sales stay
								// in USD and are converted only for display.
								dh.yearAgoSales += gsi.getDailySalesInUSD();
								// Net subtracts the same period's promos from sales; any other
								// grossOrNet value keeps gross sales.
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.yearAgoSales -= gsi.getDailyPromosInUSD();
								// get date checks
								if (gsi.getDailyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getDailyChecks());
								// At most one of checks or covers is counted, chosen by
								// checksOrCovers. Counts are strings parsed with
								// Double.parseDouble, so a non-numeric value throws
								// NumberFormatException. A null count is skipped, while the item's
								// sales still count.
								if (gsi.getDailyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getDailyCovers());
							} else if (dateRange.equals(getString(R.string.week_to_date))) {
								// Week to date reads the weekly fields, with the same net and
								// count rules as the daily branch.
								dh.yearAgoSales += gsi.getWeeklySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.yearAgoSales -= gsi.getWeeklyPromosInUSD();
								// get date checks
								if (gsi.getWeeklyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyChecks());
								if (gsi.getWeeklyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyCovers());
							} else if (dateRange.equals(getString(R.string.month_to_date))) {
								dh.yearAgoSales += gsi.getMonthlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.yearAgoSales -= gsi.getMonthlyPromosInUSD();
								// get date checks
								if (gsi.getMonthlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyChecks());
								if (gsi.getMonthlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyCovers());
							} else if (dateRange.equals(getString(R.string.year_to_date))) {
								dh.yearAgoSales += gsi.getYearlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.yearAgoSales -= gsi.getYearlyPromosInUSD();
								// get date checks
								if (gsi.getYearlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyChecks());
								if (gsi.getYearlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyCovers());
							}
						}
					}
				}

				// Average check is sales over the counted checks; for example, 1200 over 60 checks
				// gives 20. With no counted checks it is 0 instead of a division by zero.
				dh.yearAgoAverageChecks = dh.yearAgoChecks > 0 ? dh.yearAgoSales / dh.yearAgoChecks : 0;

				// highestAverageChecks spans both periods, so the axis fits whichever bar end is
				// longer.
				if (dh.yearAgoAverageChecks > highestAverageChecks)
					highestAverageChecks = dh.yearAgoAverageChecks;

				// Fragment totals add raw sales and counts, not averages, so the header average is
				// weighted by check volume.
				yearAgoTotalSales += dh.yearAgoSales;
				yearAgoTotalChecks += dh.yearAgoChecks;

				// Anchor-date sales and counts use the same filters, period choice, net rule and
				// checks-or-covers rule as the year-ago loop.
				for (GroupsSalesItem gsi : item.getAnchorDateInfo().getAnchorDateInfoSalesList()) {
					if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
						if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
							// Calculate anchor date sales, and checks
							if (dateRange.equals(getString(R.string.daily)) 
									|| dateRange.equals(getString(R.string.last_12_months))) {
								dh.anchorDateSales += gsi.getDailySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSales -= gsi.getDailyPromosInUSD();

								// get date checks
								if (gsi.getDailyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getDailyChecks());
								if (gsi.getDailyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getDailyCovers());

							} else if (dateRange.equals(getString(R.string.week_to_date))) {
								dh.anchorDateSales += gsi.getWeeklySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSales -= gsi.getWeeklyPromosInUSD();

								// get date checks
								if (gsi.getWeeklyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyChecks());
								if (gsi.getWeeklyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyCovers());

							} else if (dateRange.equals(getString(R.string.month_to_date))) {
								dh.anchorDateSales += gsi.getMonthlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSales -= gsi.getMonthlyPromosInUSD();

								// get date checks
								if (gsi.getMonthlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyChecks());
								if (gsi.getMonthlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyCovers());
							} else if (dateRange.equals(getString(R.string.year_to_date))) {
								dh.anchorDateSales += gsi.getYearlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSales -= gsi.getYearlyPromosInUSD();

								// get date checks
								if (gsi.getYearlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyChecks());
								if (gsi.getYearlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyCovers());
							}
						}
					}
				}
				
				// BEGIN SELECTED BUSINESS BUDGET
				for (GroupsBudgetItem gbi : item.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
					// Budget items exist only on the anchor-date side, so budget has no year-ago
					// figure; their filtering and period rules match the sales loops.
					if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gbi.getMealPeriod())) {
						if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gbi.getRevenueCenter())) {
							// Calculate anchor date budget sales, and checks
							if (dateRange.equals(getString(R.string.daily)) 
									|| dateRange.equals(getString(R.string.last_12_months))) {
								dh.anchorDateSalesBudget += gbi.getDailySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSalesBudget -= gbi.getDailyPromosInUSD();
								// get date checks
								if (gbi.getDailyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyChecks());
								if (gbi.getDailyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyCovers());
							} else if (dateRange.equals(getString(R.string.week_to_date))) {
								dh.anchorDateSalesBudget += gbi.getWeeklySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSalesBudget -= gbi.getWeeklyPromosInUSD();
								// get date checks
								if (gbi.getWeeklyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyChecks());
								if (gbi.getWeeklyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyCovers());
							} else if (dateRange.equals(getString(R.string.month_to_date))) {
								dh.anchorDateSalesBudget += gbi.getMonthlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSalesBudget -= gbi.getMonthlyPromosInUSD();
								// get date checks
								if (gbi.getMonthlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyChecks());
								if (gbi.getMonthlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyCovers());
							} else if (dateRange.equals(getString(R.string.year_to_date))) {
								dh.anchorDateSalesBudget += gbi.getYearlySalesInUSD();
								if (grossOrNet.equals(this.getString(R.string.net)))
									dh.anchorDateSalesBudget -= gbi.getYearlyPromosInUSD();
								// get date checks
								if (gbi.getYearlyChecks() != null)
									if (checksOrCovers.equals(this.getString(R.string.checks)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyChecks());
								if (gbi.getYearlyCovers() != null)
									if (checksOrCovers.equals(this.getString(R.string.covers)))
										dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyCovers());
							}
						}
					}
				}
				// Same zero-count rule as the year-ago average. It also feeds
				// highestAverageChecks, so a bar with no year-ago data still sets the axis scale.
				dh.anchorDateAverageChecks = dh.anchorDateChecks > 0 ? dh.anchorDateSales / dh.anchorDateChecks : 0;

				if (dh.anchorDateAverageChecks > highestAverageChecks)
					highestAverageChecks = dh.anchorDateAverageChecks;

				// The sum of per-bar averages is the base for percentageOfTotal and for the
				// header's fallback test. The weighted header averages come from total sales and
				// checks instead.
				anchorDateSumOfAverageChecks += dh.anchorDateAverageChecks;
				anchorDateTotalSales += dh.anchorDateSales;
				anchorDateTotalChecks += dh.anchorDateChecks;
				
				// SELECTED BUSINESS BUDGET
				dh.anchorDateAverageChecksBudget = dh.anchorDateChecksBudget > 0 ? dh.anchorDateSalesBudget/dh.anchorDateChecksBudget : 0;
				// Budget totals mirror the actual ones; this pass does not raise
				// highestAverageChecksBudget.
				anchorDateSumOfAverageChecksBudget += dh.anchorDateAverageChecksBudget;
				anchorDateTotalSalesBudget += dh.anchorDateSalesBudget;
				anchorDateTotalChecksBudget += dh.anchorDateChecksBudget;
				
				
				// changeValue is the unsigned difference of the two averages in USD, and the sign
				// is carried by percentageChange. Example: an average of 22 now and 20 a year ago
				// gives 2.
				dh.changeValue = Math.abs(dh.anchorDateAverageChecks - dh.yearAgoAverageChecks);
				// With a year-ago average, the change is relative to it: (22 - 20) * 100 / 20 =
				// 10. Without one but with anchor sales, it divides by the anchor average, so 22
				// against 0 gives 100. With neither, it is 0.
				if (dh.yearAgoAverageChecks > 0)
					dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.yearAgoAverageChecks;
				else
					if (dh.anchorDateSales > 0)
						dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.anchorDateAverageChecks;
					else
						dh.percentageChange = 0;
				
				// SELECTED BUSINESS
				dh.budgetChange = Math.abs(dh.anchorDateAverageChecks - dh.anchorDateAverageChecksBudget);
				// budgetPercetageChange is unsigned: an average of 22 against a budget of 25 gives
				// budgetChange 3 and 3 * 100 / 25 = 12, the same result as 28 against 25. It is 0
				// when there is no budget average.
				if (dh.anchorDateAverageChecksBudget > 0)
					dh.budgetPercetageChange = dh.budgetChange * 100/ dh.anchorDateAverageChecksBudget;
				else
					dh.budgetPercetageChange = 0;
			}
		}

		// Runs after all bars exist because it needs the final sum; averages of 20 and 30 give
		// shares of 40 and 60 percent.
		for (DataHolder dh : dataSet) {
			if (anchorDateSumOfAverageChecks > 0)
				dh.percentageOfTotal = (dh.anchorDateAverageChecks / anchorDateSumOfAverageChecks) * 100;
			else
				dh.percentageOfTotal = 0;
		}
		
		// Calculate one total value per stage (not group)
		yearAgoAverageChecks = yearAgoTotalChecks > 0 ? yearAgoTotalSales / yearAgoTotalChecks : 0;
		// Header averages divide total sales by total checks. With no checks in a period, that
		// average stays 0 and setHeaderInfo shows N/A for it.
		anchorDateAverageChecks = anchorDateTotalChecks > 0 ? anchorDateTotalSales / anchorDateTotalChecks : 0;
	}
	
	/**
	 * One bar per attribute type of each selected attribute key. Each bar sums sales, counts and
	 * budget over every business in that group, or over all businesses when every business is
	 * selected. It then derives averages and change figures the same way as the selected-business
	 * pass.
	 */
	void calculatePerGroupAverageChecks() {
		// Make sure this collection is empty
		dataSet.clear();
		highestAverageChecks = 0;
		anchorDateSumOfAverageChecks = 0;
		anchorDateTotalChecks = yearAgoTotalChecks = 0;
		anchorDateTotalSales = yearAgoTotalSales = 0;
		anchorDateAverageChecks = yearAgoAverageChecks = 0;

		// Attribute types per attribute key, and attribute type names, from the user's data
		LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
		// Two maps from the user's data: attribute key to all of its type ids, and type id to
		// display name. The first supplies the types when All is selected; the second supplies the
		// bar titles.
		LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

		int index = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
		// Same choice between live data and the cached entry for these dates as in the
		// selected-business pass.
		List<GroupsItem> groupsToUse = AveroApplication.groups.getGroupsItems().size() == 0 && index != -1 ? AveroApplication.groupsCache.get(index).getGroupsObject().getGroupsItems() : AveroApplication.groups.getGroupsItems();
		
		// Index i is kept as keyPos so that a tap can write this attribute back into preference
		// slot chooseAttribute<i>.
		for (int i = 0; i < selectedAttributes.size(); i++) {
			String attrKey = selectedAttributes.get(i);
			LinkedHashSet<String> attrTypes;
			// An explicit type selection is copied in its own order; a selection containing All is
			// replaced by every type the user data lists for the key.
			if (!selectedAttributeTypes.get(i).contains(getString(R.string.all)))
				attrTypes = new LinkedHashSet<String>(selectedAttributeTypes.get(i));
			else
				attrTypes = attributesAndTypeMap.get(attrKey);
			
			for (String type : attrTypes) {
				// An All entry names no real group, so it never gets a bar.
				if (type.equals(getString(R.string.all)))
					continue;
				DataHolder dh = new DataHolder();
				// The title comes from the type-name map. uniqueId holds the attribute key and
				// attributeType holds the type id, and in groups mode equals compares both.
				dh.title = attributeTypeIdNameMap.get(type);
				dh.uniqueId = attrKey;
				dh.attributeType = type;
				dh.keyPos = i;
				
				// add rejects a key and type pair already present, so a type listed twice yields a
				// single bar.
				if (dataSet.add(dh)) {
					for (GroupsItem item : groupsToUse) {
						// A business adds to every group it belongs to, so one business can feed
						// several bars. When isAllBusinessesSelected holds, there is no membership
						// test and every business is included.
						if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || item.belongsToGroup(attrKey, type)) {
							// Year-ago sums follow the same filters and period fields as the
							// selected-business pass, but accumulate across all member businesses
							// into one holder.
							for (GroupsSalesItem gsi : item.getYearAgoInfo().getYearAgoInfoSalesList()) {
								if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
									if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
										// Calculate year ago sales, and checks
										if (dateRange.equals(getString(R.string.daily)) 
												|| dateRange.equals(getString(R.string.last_12_months))) {
											dh.yearAgoSales += gsi.getDailySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.yearAgoSales -= gsi.getDailyPromosInUSD();
											// get date checks
											if (gsi.getDailyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getDailyChecks());
											if (gsi.getDailyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getDailyCovers());
										} else if (dateRange.equals(getString(R.string.week_to_date))) {
											dh.yearAgoSales += gsi.getWeeklySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.yearAgoSales -= gsi.getWeeklyPromosInUSD();
											// get date checks
											if (gsi.getWeeklyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyChecks());
											if (gsi.getWeeklyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyCovers());
										} else if (dateRange.equals(getString(R.string.month_to_date))) {
											dh.yearAgoSales += gsi.getMonthlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.yearAgoSales -= gsi.getMonthlyPromosInUSD();
											// get date checks
											if (gsi.getMonthlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyChecks());
											if (gsi.getMonthlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyCovers());
										} else if (dateRange.equals(getString(R.string.year_to_date))) {
											dh.yearAgoSales += gsi.getYearlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.yearAgoSales -= gsi.getYearlyPromosInUSD();
											// get date checks
											if (gsi.getYearlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyChecks());
											if (gsi.getYearlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyCovers());
										}
									}
								}
							}
							
							// BEGIN ANCHOR DATE SALES AND CHECKS
							for (GroupsSalesItem gsi : item.getAnchorDateInfo().getAnchorDateInfoSalesList()) {
								// Anchor-date sales for the group, accumulated across member
								// businesses under the same rules.
								if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
									if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
										// Calculate anchor date sales, and checks
										if (dateRange.equals(getString(R.string.daily)) 
												|| dateRange.equals(getString(R.string.last_12_months))) {
											dh.anchorDateSales += gsi.getDailySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSales -= gsi.getDailyPromosInUSD();

											// get date checks
											if (gsi.getDailyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getDailyChecks());
											if (gsi.getDailyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getDailyCovers());

										} else if (dateRange.equals(getString(R.string.week_to_date))) {
											dh.anchorDateSales += gsi.getWeeklySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSales -= gsi.getWeeklyPromosInUSD();

											// get date checks
											if (gsi.getWeeklyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyChecks());
											if (gsi.getWeeklyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyCovers());

										} else if (dateRange.equals(getString(R.string.month_to_date))) {
											dh.anchorDateSales += gsi.getMonthlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSales -= gsi.getMonthlyPromosInUSD();

											// get date checks
											if (gsi.getMonthlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyChecks());
											if (gsi.getMonthlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyCovers());
										} else if (dateRange.equals(getString(R.string.year_to_date))) {
											dh.anchorDateSales += gsi.getYearlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSales -= gsi.getYearlyPromosInUSD();

											// get date checks
											if (gsi.getYearlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyChecks());
											if (gsi.getYearlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyCovers());
										}
									}
								}
							}
							// END ANCHOR DATE SALES AND CHECKS
							
							// BEGIN ANCHOR DATE SALES AND CHECKS BUDGETS
							for (GroupsBudgetItem gbi : item.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
								// Anchor-date budget for the group, summed across member
								// businesses the same way.
								if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gbi.getMealPeriod())) {
									if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gbi.getRevenueCenter())) {
										// Calculate anchor date budget sales, and checks
										if (dateRange.equals(getString(R.string.daily)) 
												|| dateRange.equals(getString(R.string.last_12_months))) {
											dh.anchorDateSalesBudget += gbi.getDailySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSalesBudget -= gbi.getDailyPromosInUSD();
											// get date checks
											if (gbi.getDailyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyChecks());
											if (gbi.getDailyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyCovers());
										} else if (dateRange.equals(getString(R.string.week_to_date))) {
											dh.anchorDateSalesBudget += gbi.getWeeklySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSalesBudget -= gbi.getWeeklyPromosInUSD();
											// get date checks
											if (gbi.getWeeklyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyChecks());
											if (gbi.getWeeklyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyCovers());
										} else if (dateRange.equals(getString(R.string.month_to_date))) {
											dh.anchorDateSalesBudget += gbi.getMonthlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSalesBudget -= gbi.getMonthlyPromosInUSD();
											// get date checks
											if (gbi.getMonthlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyChecks());
											if (gbi.getMonthlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyCovers());
										} else if (dateRange.equals(getString(R.string.year_to_date))) {
											dh.anchorDateSalesBudget += gbi.getYearlySalesInUSD();
											if (grossOrNet.equals(this.getString(R.string.net)))
												dh.anchorDateSalesBudget -= gbi.getYearlyPromosInUSD();
											// get date checks
											if (gbi.getYearlyChecks() != null)
												if (checksOrCovers.equals(this.getString(R.string.checks)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyChecks());
											if (gbi.getYearlyCovers() != null)
												if (checksOrCovers.equals(this.getString(R.string.covers)))
													dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyCovers());
										}
									}
								}
							}
							// END ANCHOR DATE SALES AND CHECKS BUDGETS
						}
					} // End of all businesses loop
					
					// Group averages come from summed sales and counts: businesses at 1000 over 50
					// and 600 over 20 give 1600 over 70, about 22.86, not 25, the mean of their
					// own averages.
					dh.yearAgoAverageChecks = dh.yearAgoChecks > 0 ? dh.yearAgoSales / dh.yearAgoChecks : 0;

					if (dh.yearAgoAverageChecks > highestAverageChecks)
						highestAverageChecks = dh.yearAgoAverageChecks;
					
					// BEGIN BUDGET AVERAGE CALCULATIONS 
					dh.anchorDateAverageChecksBudget = dh.anchorDateChecksBudget > 0 ? dh.anchorDateSalesBudget / dh.anchorDateChecksBudget : 0;
					// This pass never compares budget averages with highestAverageChecksBudget, so
					// budget marker ends play no part in the axis scale here.
					anchorDateSumOfAverageChecksBudget += dh.anchorDateAverageChecksBudget;
					
					// Group specific
					anchorDateTotalSalesBudget += dh.anchorDateSalesBudget;
					anchorDateTotalChecksBudget += dh.anchorDateChecksBudget;
					// END BUDGET AVERAGE CALCULATIONS
					
					yearAgoTotalSales += dh.yearAgoSales;
					yearAgoTotalChecks += dh.yearAgoChecks;
					dh.anchorDateAverageChecks = dh.anchorDateChecks > 0 ? dh.anchorDateSales / dh.anchorDateChecks : 0;
					
					if (dh.anchorDateAverageChecks > highestAverageChecks)
						highestAverageChecks = dh.anchorDateAverageChecks;

					// Per-group averages are summed for percentageOfTotal, so each bar's share is
					// its average over the sum of group averages.
					anchorDateSumOfAverageChecks += dh.anchorDateAverageChecks;
					anchorDateTotalSales += dh.anchorDateSales;
					anchorDateTotalChecks += dh.anchorDateChecks;
					
					// Change figures follow the selected-business formulas, including the fallback
					// to the anchor average when there is no year-ago average.
					dh.changeValue = Math.abs(dh.anchorDateAverageChecks - dh.yearAgoAverageChecks);
					if (dh.yearAgoAverageChecks > 0)
						dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.yearAgoAverageChecks;
					else
						if (dh.anchorDateSales > 0)
							dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.anchorDateAverageChecks;
						else
							dh.percentageChange = 0;
					
					// BEGIN CHANGE VALUES
					dh.budgetChange = Math.abs(dh.anchorDateAverageChecks - dh.anchorDateAverageChecksBudget);
					if (dh.anchorDateAverageChecksBudget > 0)
						dh.budgetPercetageChange = dh.budgetChange * 100/ dh.anchorDateAverageChecksBudget;
					else
						dh.budgetPercetageChange = 0;
					// END CHANGE VALUES
				}
			}
		}

		// Shares are set only after every group holder has been filled.
		for (DataHolder dh : dataSet) {
			if (anchorDateSumOfAverageChecks > 0)
				dh.percentageOfTotal = (dh.anchorDateAverageChecks / anchorDateSumOfAverageChecks) * 100;
			else
				dh.percentageOfTotal = 0;
		}
		
		// Calculate one total value per stage (not group)
		yearAgoAverageChecks = yearAgoTotalChecks > 0 ? yearAgoTotalSales / yearAgoTotalChecks : 0;
		// With no groups built, both header averages stay 0 and the header shows N/A for each.
		anchorDateAverageChecks = anchorDateTotalChecks > 0 ? anchorDateTotalSales / anchorDateTotalChecks : 0;
	}
	
	/**
	 * One bar per business that belongs to the selected attribute types. It fills holders and
	 * applies the formulas like the other passes. It is the only pass that raises
	 * highestAverageChecksBudget, which lets budget marker ends widen the axis.
	 */
	void calculatePerBusinessAverageChecks() {
		// Make sure this collection is empty
		dataSet.clear();
		highestAverageChecks = 0;
		anchorDateSumOfAverageChecks = 0;
		anchorDateTotalChecks = yearAgoTotalChecks = 0;
		anchorDateTotalSales = yearAgoTotalSales = 0;
		anchorDateAverageChecks = yearAgoAverageChecks = 0;
		
		// Index of the graphs cache we are going to refer to
		int index = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
		// Use the graphs cache if no data is available in groups (and there is cached data present)
		List<GroupsItem> graphsToUse = AveroApplication.groups.getGroupsItems().size() == 0 && index != -1 ? AveroApplication.groupsCache.get(index).getGroupsObject().getGroupsItems() : AveroApplication.groups.getGroupsItems(); 
		
		// Used to expand an All type selection into every type of the key.
		LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();

		// Each selected attribute is checked against every business; a business already added
		// under an earlier attribute is skipped by dataSet.add.
		for (int j = 0; j < selectedAttributes.size(); j++) {
			String attrKey = selectedAttributes.get(j);
			LinkedHashSet<String> attrTypes;
			// An explicit selection is copied; All expands to every known type of the key.
			if (!selectedAttributeTypes.get(j).contains(getString(R.string.all)))
				attrTypes = new LinkedHashSet<String>(selectedAttributeTypes.get(j));
			else
				attrTypes = attributesAndTypeMap.get(attrKey);
			
			for (GroupsItem item : graphsToUse) {
				// Unless every business is selected, a business gets a bar only if belongsToGroup
				// accepts it for this key and the selected types.
				if (!GroupsUtils.isAllBusinessesSelected(selectedBusinesses) && !item.belongsToGroup(attrKey, attrTypes.toString()))
					continue;
				DataHolder dh = new DataHolder();
				dh.title = item.getBusinessName();
				// Keyed by business number, as in the selected-business pass, so equals ignores
				// the attribute.
				dh.uniqueId = item.getBusinessNumber();
				
				if (dataSet.add(dh)) {
					// Calculate yearAgoSales, and yearAgoChecks
					for (GroupsSalesItem gsi : item.getYearAgoInfo().getYearAgoInfoSalesList()) {
						if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
							if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
								if (dateRange.equals(getString(R.string.daily)) 
										|| dateRange.equals(getString(R.string.last_12_months))) {
									dh.yearAgoSales += gsi.getDailySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.yearAgoSales -= gsi.getDailyPromosInUSD();
									// get date checks
									if (gsi.getDailyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getDailyChecks());
									if (gsi.getDailyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getDailyCovers());
								} else if (dateRange.equals(getString(R.string.week_to_date))) {
									dh.yearAgoSales += gsi.getWeeklySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.yearAgoSales -= gsi.getWeeklyPromosInUSD();
									// get date checks
									if (gsi.getWeeklyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyChecks());
									if (gsi.getWeeklyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getWeeklyCovers());
								} else if (dateRange.equals(getString(R.string.month_to_date))) {
									dh.yearAgoSales += gsi.getMonthlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.yearAgoSales -= gsi.getMonthlyPromosInUSD();
									// get date checks
									if (gsi.getMonthlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyChecks());
									if (gsi.getMonthlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getMonthlyCovers());
								} else if (dateRange.equals(getString(R.string.year_to_date))) {
									dh.yearAgoSales += gsi.getYearlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.yearAgoSales -= gsi.getYearlyPromosInUSD();
									// get date checks
									if (gsi.getYearlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyChecks());
									if (gsi.getYearlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.yearAgoChecks += Double.parseDouble(gsi.getYearlyCovers());
								}
							}
						}
					}

					// Year-ago average, computed before the anchor loops with the same zero-count
					// rule; it also raises highestAverageChecks.
					dh.yearAgoAverageChecks = dh.yearAgoChecks > 0 ? dh.yearAgoSales / dh.yearAgoChecks : 0;

					if (dh.yearAgoAverageChecks > highestAverageChecks)
						highestAverageChecks = dh.yearAgoAverageChecks;

					yearAgoTotalSales += dh.yearAgoSales;
					yearAgoTotalChecks += dh.yearAgoChecks;

					// Anchor-date sales loop, with the same filters and period choice as the
					// year-ago loop above.
					for (GroupsSalesItem gsi : item.getAnchorDateInfo().getAnchorDateInfoSalesList()) {
						if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) {
							if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter())) {
								// Calculate anchor date sales, and checks
								if (dateRange.equals(getString(R.string.daily)) 
										|| dateRange.equals(getString(R.string.last_12_months))) {
									dh.anchorDateSales += gsi.getDailySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSales -= gsi.getDailyPromosInUSD();

									// get date checks
									if (gsi.getDailyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getDailyChecks());
									if (gsi.getDailyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getDailyCovers());

								} else if (dateRange.equals(getString(R.string.week_to_date))) {
									dh.anchorDateSales += gsi.getWeeklySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSales -= gsi.getWeeklyPromosInUSD();

									// get date checks
									if (gsi.getWeeklyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyChecks());
									if (gsi.getWeeklyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getWeeklyCovers());

								} else if (dateRange.equals(getString(R.string.month_to_date))) {
									dh.anchorDateSales += gsi.getMonthlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSales -= gsi.getMonthlyPromosInUSD();

									// get date checks
									if (gsi.getMonthlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyChecks());
									if (gsi.getMonthlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getMonthlyCovers());
								} else if (dateRange.equals(getString(R.string.year_to_date))) {
									dh.anchorDateSales += gsi.getYearlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSales -= gsi.getYearlyPromosInUSD();

									// get date checks
									if (gsi.getYearlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyChecks());
									if (gsi.getYearlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecks += Double.parseDouble(gsi.getYearlyCovers());
								}
							}
						}
					}
					
					// calculate the business's budget sales and checks
					for (GroupsBudgetItem gbi : item.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
						// Budget loop for the same business and period, with the same meal period
						// and revenue center filters.
						if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gbi.getMealPeriod())) {
							if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gbi.getRevenueCenter())) {
								// Calculate anchor date budget sales, and checks
								if (dateRange.equals(getString(R.string.daily)) 
										|| dateRange.equals(getString(R.string.last_12_months))) {
									dh.anchorDateSalesBudget += gbi.getDailySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSalesBudget -= gbi.getDailyPromosInUSD();
									// get date checks
									if (gbi.getDailyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyChecks());
									if (gbi.getDailyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getDailyCovers());
								} else if (dateRange.equals(getString(R.string.week_to_date))) {
									dh.anchorDateSalesBudget += gbi.getWeeklySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSalesBudget -= gbi.getWeeklyPromosInUSD();
									// get date checks
									if (gbi.getWeeklyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyChecks());
									if (gbi.getWeeklyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getWeeklyCovers());
								} else if (dateRange.equals(getString(R.string.month_to_date))) {
									dh.anchorDateSalesBudget += gbi.getMonthlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSalesBudget -= gbi.getMonthlyPromosInUSD();
									// get date checks
									if (gbi.getMonthlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyChecks());
									if (gbi.getMonthlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getMonthlyCovers());
								} else if (dateRange.equals(getString(R.string.year_to_date))) {
									dh.anchorDateSalesBudget += gbi.getYearlySalesInUSD();
									if (grossOrNet.equals(this.getString(R.string.net)))
										dh.anchorDateSalesBudget -= gbi.getYearlyPromosInUSD();
									// get date checks
									if (gbi.getYearlyChecks() != null)
										if (checksOrCovers.equals(this.getString(R.string.checks)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyChecks());
									if (gbi.getYearlyCovers() != null)
										if (checksOrCovers.equals(this.getString(R.string.covers)))
											dh.anchorDateChecksBudget += Double.parseDouble(gbi.getYearlyCovers());
								}
							}
						}
					}
					// Anchor average with the usual zero-count rule; it feeds highestAverageChecks
					// and the sum used for percentage shares.
					dh.anchorDateAverageChecks = dh.anchorDateChecks > 0 ? dh.anchorDateSales / dh.anchorDateChecks : 0;
					if (dh.anchorDateAverageChecks > highestAverageChecks)
						highestAverageChecks = dh.anchorDateAverageChecks;
					anchorDateSumOfAverageChecks += dh.anchorDateAverageChecks;
					anchorDateTotalSales += dh.anchorDateSales;
					anchorDateTotalChecks += dh.anchorDateChecks;
					
					// calculate average check on budget
					dh.anchorDateAverageChecksBudget = dh.anchorDateChecksBudget > 0 ? dh.anchorDateSalesBudget/dh.anchorDateChecksBudget : 0;
					// The budget maximum is raised here; calculateGraphScaleAndWidth widens the
					// axis to it when it exceeds highestAverageChecks.
					if (dh.anchorDateAverageChecksBudget > highestAverageChecksBudget)
						highestAverageChecksBudget = dh.anchorDateAverageChecksBudget;
					anchorDateSumOfAverageChecksBudget += dh.anchorDateAverageChecksBudget;
					anchorDateTotalSalesBudget += dh.anchorDateSalesBudget;
					anchorDateTotalChecksBudget += dh.anchorDateChecksBudget;
					
					// Example with no year-ago data and an anchor average of 18: changeValue is 18
					// and percentageChange is 100.
					dh.changeValue = Math.abs(dh.anchorDateAverageChecks - dh.yearAgoAverageChecks);
					if (dh.yearAgoAverageChecks > 0)
						dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.yearAgoAverageChecks;
					else
						if (dh.anchorDateSales > 0)
							dh.percentageChange = (dh.anchorDateAverageChecks - dh.yearAgoAverageChecks) * 100 / dh.anchorDateAverageChecks;
						else
							dh.percentageChange = 0;
					
					// Budget change
					dh.budgetChange = Math.abs(dh.anchorDateAverageChecks - dh.anchorDateAverageChecksBudget);
					if (dh.anchorDateAverageChecksBudget > 0)
						dh.budgetPercetageChange = dh.budgetChange * 100/ dh.anchorDateAverageChecksBudget;
					else
						dh.budgetPercetageChange = 0;
				}
			}
		}
		
		// Shares use the sum of business averages; for example, bars of 10, 20 and 20 give 20, 40
		// and 40 percent.
		for (DataHolder dh : dataSet) {
			if (anchorDateSumOfAverageChecks > 0)
				dh.percentageOfTotal = (dh.anchorDateAverageChecks / anchorDateSumOfAverageChecks) * 100;
			else
				dh.percentageOfTotal = 0;
		}
		
		// Calculate one total value per stage (not group)
		yearAgoAverageChecks = yearAgoTotalChecks > 0 ? yearAgoTotalSales / yearAgoTotalChecks : 0;
		// These totals are what setHeaderInfo turns into the header texts and the overall
		// percentage change.
		anchorDateAverageChecks = anchorDateTotalChecks > 0 ? anchorDateTotalSales / anchorDateTotalChecks : 0;
	}
	
	/**
	 * Fills the three header texts: overall percentage change, anchor-date average with its period
	 * label, and year-ago average. Values stay in USD until they are converted to actualCurrency
	 * here.
	 */
	private void setHeaderInfo() {
		
		// Calculate percentage change
		float percentageChange = 0;
		// Same formula as each bar, applied to the weighted totals: 25 against 20 gives +25%. When
		// there is no year-ago average but some bar has an anchor average, the change is taken
		// against the anchor average itself, which gives 100 whenever that average is positive.
		if (yearAgoAverageChecks > 0)
			percentageChange = (anchorDateAverageChecks - yearAgoAverageChecks) * 100 / yearAgoAverageChecks;
		else
			if (anchorDateSumOfAverageChecks > 0)
				percentageChange = (anchorDateAverageChecks - yearAgoAverageChecks) * 100 / anchorDateAverageChecks;
			else
				percentageChange = 0;
		
		// Positive changes are green with a plus sign and negatives are red. #0.# keeps at most
		// one decimal, so 12.34 shows as 12.3 and 10.0 as 10. Zero, which is also the result when
		// no averages exist, shows N/A.
		if (percentageChange > 0) {
			tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
			tvHeaderInfoPercentageChange.setText("+" + new DecimalFormat("#0.#").format(percentageChange) + "%");
		} else if (percentageChange < 0) {
			tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
			tvHeaderInfoPercentageChange.setText(new DecimalFormat("#0.#").format(percentageChange) + "%");
		} else {
			tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(android.R.color.primary_text_light));
			tvHeaderInfoPercentageChange.setText("N/A");
		}

		// Create the correct anchor date string based on the timeframe chosen
		if (anchorDateAverageChecks > 0) {
			// Last 12 months labels the value with the range name instead of dates.
			if (dateRange.equals(getString(R.string.last_12_months))) {
				tvHeaderInfoAnchorDateAverageChecks.setText(getString(R.string.last_12_months) + ":\n  " +
						CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, 
								(float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateAverageChecks)
								, 2, 2));
			} else {
				// Period prefix for the date label: WTD, MTD or YTD strings, and empty for daily
				// or any unknown range.
				String prefix = "";
				if (dateRange.equals(getString(R.string.daily)))
					prefix = "";
				else if (dateRange.equals(getString(R.string.week_to_date))) 
					prefix = getString(R.string.wtd);
				else if (dateRange.equals(getString(R.string.month_to_date)))
					prefix = getString(R.string.mtd);
				else if (dateRange.equals(getString(R.string.year_to_date)))
					prefix = getString(R.string.ytd);

				// A single day shows one date; otherwise start and end are joined by a dash.
				// AnchorDateHelper.getMonthName turns month numbers into names, and
				// Integer.parseInt drops leading zeros from the day.
				if (startDate.equals(endDate)) {
					tvHeaderInfoAnchorDateAverageChecks.setText(prefix + "  " + 
							AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) 
							+ " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4)) +
							":\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateAverageChecks), 2, 2));
				} else {
					String start = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) 
							+ " " + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
					String end = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) 
							+ " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
					tvHeaderInfoAnchorDateAverageChecks.setText(prefix + "  " + start + "-" + end + ":\n  " +
							CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateAverageChecks), 2, 2));
				}
			}
		} else
			tvHeaderInfoAnchorDateAverageChecks.setText("N/A");

		// The year-ago label has no period prefix and shows N/A when no year-ago checks were
		// counted.
		if (yearAgoAverageChecks > 0)
			tvHeaderInfoYearAgoAverageChecks.setText(getString(R.string.sdly) + "\n  " + 
					CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, yearAgoAverageChecks), 2, 2));
		else
			tvHeaderInfoYearAgoAverageChecks.setText("N/A");
	}

	/**
	 * Registers a layout listener that builds the graph once. The listener is never removed; the
	 * created flag stops it from rebuilding.
	 */
	private void setViewTreeObserver() {
		// Reset so that a newly created view builds its own graph.
		created = false;

		// Once the layout is done, the graph's width is known
		vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// isDataPresent is evaluated only until the graph is built and sets the visibility
				// of labels, list and no-data text each time. With no data, the graph is not built
				// and each later layout pass tests again.
				if (!created && isDataPresent()) {
					calculateGraphScaleAndWidth();
					initListView();
					created = true;
				}
			}
		});
	}

	/**
	 * Reports whether any average is above zero and toggles the views to match.
	 * highestAverageChecks is the test because it is the largest average from either period, so
	 * any positive bar makes it positive.
	 */
	boolean isDataPresent() {
		if (highestAverageChecks <= 0) {
			// hide the x-axis values
			tvXAxisValue1.setVisibility(View.INVISIBLE);
			tvXAxisValue2.setVisibility(View.INVISIBLE);
			tvXAxisValue3.setVisibility(View.INVISIBLE);
			tvXAxisValue4.setVisibility(View.INVISIBLE);
			// display the no data text in the middle of the graph
			tvWholeGraphNoData.setVisibility(View.VISIBLE);
			// hide the list view
			lvGraphList.setVisibility(View.INVISIBLE);
			// INVISIBLE hides the list but keeps its space in the layout.
			return false;
		} else {
			tvXAxisValue1.setVisibility(View.VISIBLE);
			tvXAxisValue2.setVisibility(View.VISIBLE);
			tvXAxisValue3.setVisibility(View.VISIBLE);
			tvXAxisValue4.setVisibility(View.VISIBLE);
			tvWholeGraphNoData.setVisibility(View.GONE);
			lvGraphList.setVisibility(View.VISIBLE);
			return true;
		}
	}

	/*
	 * Set the graph's end X-axis scale
	 */
	private void calculateGraphScaleAndWidth() {
		// Usable bar length is the container width minus the right margin, then a quarter less;
		// for example, 1000 px with a 40 px margin gives 960 and then 720.
		graphWidth = vGraphContainer.getWidth() - (int)getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
		graphWidth -= graphWidth/4;

		// The scale is in the display currency, so the USD maximum is converted first.
		double tempHighest = CurrencyHelper.convertCurrencyValue("USD", actualCurrency, highestAverageChecks);

		// Will be 10, 100, 1000, etc... depending on how large the highest average check is 
		int startingPoint = 10;
		// startingPoint becomes the smallest power of ten, at least 10, for which the integer part
		// divided by it is below 10: 47.3 keeps 10, 183 gives 100 and 2500 gives 1000.
		while (((int)tempHighest)/startingPoint > 9) 
			startingPoint *= 10;

		// Budget
		double tempBudgetHighest = CurrencyHelper.convertCurrencyValue("USD", actualCurrency, highestAverageChecksBudget);
		// A larger budget average widens the scale but does not change startingPoint, which comes
		// from the actual maximum only.
		if (tempBudgetHighest > tempHighest)
			tempHighest = tempBudgetHighest;

		// Adding one step and then rounding down to a multiple of it keeps the maximum strictly
		// above the largest value: 47.3 becomes 57.3 and then 50, and 183 becomes 283 and then
		// 200.
		maxValueOnX = tempHighest + startingPoint; 
		// Round down to a multiple of startingPoint
		maxValueOnX -= maxValueOnX % startingPoint;
		// The fourth label is blank, leaving three labelled ticks.
		tvXAxisValue4.setText("");
		tvXAxisValue3.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX));
		// The other labels sit at two thirds and one third of the scale, so a maximum of 50 gives
		// about 33.3 and 16.7, formatted by CurrencyHelper.formatToKMBT.
		tvXAxisValue2.setText(CurrencyHelper.formatToKMBT(actualCurrency, 2*maxValueOnX/3f));
		tvXAxisValue1.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX/3f));
	}

	/**
	 * Fills the list in the current order and wires row taps; it is called from the layout
	 * callback once the scale is known.
	 */
	private void initListView() {
		sortListAndSetButtonState();

		// In groups mode a tap drills into the tapped group, otherwise it opens the sales screen
		// for the tapped business; bar clicks in GraphListAdapter behave the same way.
		if (inGroupsMode) {
			lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					GroupsActivity a = (GroupsActivity)getActivity();
					// GroupsActivity.backupPreferences runs before the attribute preferences are
					// overwritten, and isDetailScreen is set before the activity redraws its
					// graphs.
					GroupsActivity.backupPreferences();
					GroupsActivity.isDetailScreen = true;
					DataHolder dh = (DataHolder) lvGraphList.getItemAtPosition(position);
					// Writes the tapped key and type as the only attribute choice. On the next
					// build, no type set contains All, so the graph lists the businesses of that
					// group.
					setSelectedAttributeForBusinessModeTransition(dh.keyPos, dh.uniqueId, dh.attributeType);
					// Called after the preferences are committed, so the new graphs are built from
					// them.
					a.updateGraphs();
				}
			});
		} else {
			lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					DataHolder dh = (DataHolder) lvGraphList.getItemAtPosition(position);

					// Store the new selected business in preferences
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
					// commit writes synchronously, so the chosen business number is stored before
					// SalesActivity starts.
					preferences.edit().putString("chooseBusiness", dh.uniqueId).commit();

					// Switch to sales tab
					Intent intent = new Intent(getActivity(), SalesActivity.class);
					startActivity(intent);
					// No transition animation
					getActivity().overridePendingTransition(0, 0);
					// This activity finishes after starting SalesActivity, and
					// overridePendingTransition(0, 0) suppresses the switch animation.
					getActivity().finish();
				}
			});
		}
	}
	
	/**
	 * Clears every chooseAttribute<i> and chooseAttributeType<i> slot, then stores the given value
	 * and a one-element type set at keyPos. Callers pass the holder's uniqueId, which is the
	 * attribute key, as title.
	 */
	private void setSelectedAttributeForBusinessModeTransition(int keyPos, String title, String type) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
		for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
			// Putting null is equivalent to removing the key, so after this loop no other
			// attribute slot remains selected.
			editor.putString("chooseAttribute" + i, null);
			editor.putStringSet("chooseAttributeType" + i, null);
		}
		editor.putString("chooseAttribute" + keyPos, title);
		Set<String> types = new HashSet<String>();
		types.add(type);
		editor.putStringSet("chooseAttributeType" + keyPos, types);
		// Committed synchronously so that the caller's following updateGraphs sees the new values.
		editor.commit();
	}
	
	/**
	 * Sets the currency symbol text and the selected state of the three sort buttons from sortType
	 * without touching the list; it runs on every resume.
	 */
	private void setButtonState() {
		((Button)vRoot.findViewById(R.id.btn_currency)).setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
		
		switch (sortType) {
			case PERCENTAGE:
				btnPercentage.setSelected(true);
				btnCurrency.setSelected(false);
				btnAlphabetical.setSelected(false);
				break;
			case CURRENCY:
				btnPercentage.setSelected(false);
				btnCurrency.setSelected(true);
				btnAlphabetical.setSelected(false);
				break;
			case ALPHABETICAL:
				btnPercentage.setSelected(false);
				btnCurrency.setSelected(false);
				btnAlphabetical.setSelected(true);
				break;
		}
	}

	/**
	 * Rebuilds the list: copies dataSet into a list, sorts it by sortType and installs a new
	 * adapter, updating the button selection in the same step.
	 */
	private void sortListAndSetButtonState() {
		// A HashSet has no defined order, so the holders are copied into a list that can be
		// sorted.
		List<DataHolder> dataSetList = new ArrayList<DataHolder>(dataSet);
		switch (sortType) {
			case PERCENTAGE:
				btnPercentage.setSelected(true);
				btnCurrency.setSelected(false);
				btnAlphabetical.setSelected(false);
				// Each branch installs a fresh adapter, so every visible row and bar is built
				// again in the new order.
				Collections.sort(dataSetList, new PercentageComparator());
				lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, (ArrayList<DataHolder>)dataSetList));
				break;
			case CURRENCY:
				btnPercentage.setSelected(false);
				btnCurrency.setSelected(true);
				btnAlphabetical.setSelected(false);
				Collections.sort(dataSetList, new CurrencyComparator());
				lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, (ArrayList<DataHolder>)dataSetList));
				break;
			case ALPHABETICAL:
				btnPercentage.setSelected(false);
				btnCurrency.setSelected(false);
				btnAlphabetical.setSelected(true);
				Collections.sort(dataSetList, new AlphabeticalComparator());
				lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, (ArrayList<DataHolder>)dataSetList));
				break;
		}
	}
	
	/**
	 * Bus subscriber for sort changes from any poster, including this fragment's own buttons.
	 */
	@Subscribe
	public void onSortTypeChangedEvent(SortTypeChangedEvent event) {
		// A repeat of the current type does nothing, which absorbs the many events that one touch
		// posts.
		if (sortType != event.getSortType()) {
			sortType = event.getSortType();
			sortListAndSetButtonState();
		}
	}

	/* BEGIN INNER CLASSES */
	// Inner class to hold necessary information for a bar on the graph
	private class DataHolder {
		/**
		 * title is the bar label. uniqueId is a business number, or the attribute key in groups
		 * mode, where attributeType holds the type id. keyPos is the attribute index used for
		 * drill-down.
		 */
		String title, uniqueId, attributeType;
		int keyPos;
		/**
		 * Sums and averages are in USD. percentageChange is the signed percent against the
		 * year-ago average, and changeValue is the unsigned difference. percentageOfTotal is the
		 * bar's share of the summed averages, and budgetPercetageChange is the unsigned distance
		 * from budget in percent.
		 */
		float percentageChange = 0,
		changeValue = 0,
		percentageOfTotal = 0,
		yearAgoChecks = 0,
		anchorDateChecks = 0,
		yearAgoSales = 0,
		anchorDateSales = 0,
		yearAgoAverageChecks = 0,
		anchorDateAverageChecks = 0,
		// Budget
		anchorDateChecksBudget =  0,
		anchorDateSalesBudget =  0,
		anchorDateAverageChecksBudget =  0,
		budgetPercetageChange = 0,
		budgetChange = 0;
		
		/**
		 * Equality depends on the fragment's mode: business number alone outside groups mode, and
		 * attribute key plus type id in groups mode. inGroupsMode is read at each call.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (this.getClass() != obj.getClass())
				return false;
			DataHolder otherDataHolder = (DataHolder)obj;
			if (inGroupsMode)
				return otherDataHolder.uniqueId.equals(this.uniqueId) && otherDataHolder.attributeType.equals(this.attributeType);
				
			return otherDataHolder.uniqueId.equals(this.uniqueId);
		}
		
		@Override
		public int hashCode() {
			// A constant hash stays consistent with the mode-dependent equals. Every holder lands
			// in the same bucket, so HashSet membership is decided by equals alone.
			return 0;
		}
	}

	/**
	 * Binds DataHolder rows to the bar layout. Each row shows the title, the change in currency, a
	 * signed percentage with an arrow, and a BlueRedPatchHorizontalBarView drawing the anchor,
	 * year-ago and budget averages on the shared scale.
	 */
	private class GraphListAdapter extends ArrayAdapter<DataHolder> {
		public GraphListAdapter(Context context, int resource, ArrayList<DataHolder> items) {
			super(context, resource, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.groups_graph_bar, null);

			// getItem returns the holder at this position in the sorted list handed to the
			// constructor.
			final DataHolder dataHolder = getItem(position);
			if (dataHolder != null) {
				((TextView)v.findViewById(R.id.tv_title)).setText(dataHolder.title);
				TextView tvBarInfo1 = (TextView)v.findViewById(R.id.tv_bar_info_1);
				TextView tvBarInfo2 = (TextView)v.findViewById(R.id.tv_bar_info_2);
				ImageView arrow = (ImageView)v.findViewById(R.id.iv_arrow);

				// The info texts and the arrow are made visible before the values are set; the
				// arrow is hidden again for a zero change.
				tvBarInfo1.setVisibility(View.VISIBLE);
				tvBarInfo2.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				
				// Row display currency: the selected currency, or, when that is None, the
				// business's own currency looked up by uniqueId.
				String currency = selectedCurrency.equals("None") ? AveroApplication.user.getBusinessById(dataHolder.uniqueId).getCurrency() : selectedCurrency;

				// tvBarInfo1 shows changeValue converted from USD, so it carries no sign; the
				// direction comes from the percentage and the arrow.
				tvBarInfo1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float)CurrencyHelper.convertCurrencyValue
						("USD", currency, dataHolder.changeValue),
						2, 2));

				// Positive percentages get a plus sign, negatives keep the formatter's minus (so
				// -5.34 shows as -5.3), and exactly zero shows 0%.
				if (dataHolder.percentageChange > 0)
					tvBarInfo2.setText("+" + new DecimalFormat("#0.#").format(dataHolder.percentageChange) + "%");
				else
					if (dataHolder.percentageChange < 0)
						tvBarInfo2.setText(new DecimalFormat("##.#").format(dataHolder.percentageChange) + "%");
					else
						// dataHolder.percentageChange is zero
						tvBarInfo2.setText("0%");

				// Up arrow for a rise, down arrow for a fall, and no arrow when unchanged.
				if (dataHolder.percentageChange > 0)
					arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_up_arrow));
				else
					if (dataHolder.percentageChange == 0)
						arrow.setVisibility(View.INVISIBLE);
					else
						arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_down_arrow));

				// The CustomView is the colorful bar that acts as the horizontal bar graph
				BlueRedPatchHorizontalBarView cv = (BlueRedPatchHorizontalBarView)v.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);
				// The bar length shows the anchor average, the patch end the year-ago average and
				// the budget marker the budget average, each scaled by graphWidth / maxValueOnX.
				// With 720 px and a maximum of 50, an average of 20 gives 288 px.
				if (selectedCurrency.equals("None")) {
					cv.setWidth((int)(graphWidth * dataHolder.anchorDateAverageChecks / maxValueOnX));
					cv.setPatchEndX((int)(graphWidth * dataHolder.yearAgoAverageChecks / maxValueOnX));
					// Budget
					cv.setBudgetPatchEndX((int)(graphWidth * dataHolder.anchorDateAverageChecksBudget / maxValueOnX));
				} else {
					// Values are converted to the row currency before scaling, which matches
					// maxValueOnX because that was computed in actualCurrency.
					cv.setWidth((int)(graphWidth * CurrencyHelper.convertCurrencyValue
							("USD", currency, dataHolder.anchorDateAverageChecks) / maxValueOnX));
					cv.setPatchEndX((int)(graphWidth * CurrencyHelper.convertCurrencyValue
							("USD", currency, dataHolder.yearAgoAverageChecks) / maxValueOnX));
					// Budget
					cv.setBudgetPatchEndX((int)(graphWidth * CurrencyHelper.convertCurrencyValue
							("USD", currency, dataHolder.anchorDateAverageChecksBudget) / maxValueOnX));
					
				}
				
				// The bar's body text is the anchor average in the row currency.
				cv.setBodyText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float)CurrencyHelper.convertCurrencyValue("USD", currency, dataHolder.anchorDateAverageChecks),
						2, 2));
				cv.setInvisibleView(v.findViewById(R.id.ll_info_container));
				cv.animateBar();
				
				// Bar clicks mirror the list item clicks. When isBarviewClicked is true, one click
				// is swallowed, and the flag is reset either way, so setting it elsewhere
				// suppresses exactly the next bar click.
				if (inGroupsMode) {
					cv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (!isBarviewClicked) {
								GroupsActivity a = (GroupsActivity)getActivity();
								GroupsActivity.backupPreferences();
								GroupsActivity.isDetailScreen = true;
								setSelectedAttributeForBusinessModeTransition(dataHolder.keyPos, dataHolder.uniqueId, dataHolder.attributeType);
								a.updateGraphs();
							}
							isBarviewClicked = false;
						}
					});
				} else {
					cv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Business mode: store the business number and switch to
							// SalesActivity, just as the list click does.
							if (!isBarviewClicked) {
								// Store the new selected business in preferences
								PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("chooseBusiness", dataHolder.uniqueId).commit();

								// Switch to sales tab
								Intent intent = new Intent(getActivity(), SalesActivity.class);
								startActivity(intent);
								// No transition animation
								getActivity().overridePendingTransition(0, 0);
								getActivity().finish();
							}
							isBarviewClicked = false;
						}
					});
				}
				// Long press is handled by GroupGraph2BarTouchListener. It is given the bar's
				// budget average, its unsigned budget change and that change in percent, plus the
				// graph container, the shared tooltip view and actualCurrency.
				cv.setOnLongClickListener(new GroupGraph2BarTouchListener(cv, dataHolder.anchorDateAverageChecksBudget,
						dataHolder.budgetChange, dataHolder.budgetPercetageChange, GroupsGraph2Fragment.this.vGraphContainer, GroupsGraph2Fragment.this.toolTip, actualCurrency));
			}

			return v;
		}
		
		/**
		 * The count comes from dataSet, which holds the same holders as the sorted list given to
		 * the adapter.
		 */
		@Override
		public int getCount() {
			return dataSet.size();
		}
	}

	/**
	 * Orders bars by relative year-over-year change, largest rise first. It recomputes the
	 * fraction rather than reading percentageChange, so a bar with no year-ago average sorts as 0,
	 * not as 100.
	 */
	private class PercentageComparator implements Comparator<DataHolder> {
		@Override
		public int compare(DataHolder lhs, DataHolder rhs) {
			float lhsPC, rhsPC;

			// Example: 22 against 20 gives 0.1 and 18 against 20 gives -0.1, so the first sorts
			// ahead.
			lhsPC = lhs.yearAgoAverageChecks > 0 ? (lhs.anchorDateAverageChecks - lhs.yearAgoAverageChecks) / lhs.yearAgoAverageChecks : 0;
			rhsPC = rhs.yearAgoAverageChecks > 0 ? (rhs.anchorDateAverageChecks - rhs.yearAgoAverageChecks) / rhs.yearAgoAverageChecks : 0;

			// Returning 1 when the left value is smaller reverses the natural order, giving
			// descending order.
			if (lhsPC < rhsPC)
				return 1;
			if (lhsPC > rhsPC)
				return -1;
			return 0;
		}
	}

	/**
	 * Orders bars by anchor-date average, highest first, with ties keeping no particular order
	 * from the set.
	 */
	private class CurrencyComparator implements Comparator<DataHolder> {
		@Override
		public int compare(DataHolder lhs, DataHolder rhs) {
			if (lhs.anchorDateAverageChecks < rhs.anchorDateAverageChecks)
				return 1;
			if (lhs.anchorDateAverageChecks > rhs.anchorDateAverageChecks)
				return -1;
			return 0;
		}
	}

	/**
	 * Orders bars by title with String.compareTo, which is case-sensitive, so uppercase letters
	 * come before lowercase; a null title compares equal to anything.
	 */
	private class AlphabeticalComparator implements Comparator<DataHolder> {
		@Override
		public int compare(DataHolder lhs, DataHolder rhs) {
			if (lhs.title != null && rhs.title != null)
				return lhs.title.compareTo(rhs.title);
			else
				return 0;
		}
	}
	/* END INNER CLASSES */
	
	// When set, the next bar click is ignored
	public static boolean isBarviewClicked = false;
};
