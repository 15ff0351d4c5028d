/*
 * Builds a pie chart of promotion amounts grouped by promotion name. It filters them by the meal
 * periods, revenue centers and date period stored in the default shared preferences. onCreateView
 * runs initialize to bind views and read the filters, then calculatePieValues to sum and
 * currency-convert amounts from the application-wide voids-and-promos data, then createChart to
 * sort the slices, fold small ones into an "other" total and hand the series to PieChartHelper.
 * The touch callbacks share pieIndex, prevAction, prevX and prevY to show a tooltip over a touched
 * slice, and onTouchOver opens the promotion detail screen when the recorded action is a press.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.PromosItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

public class VoidsAndPromosGraph4Fragment extends Fragment {

	private View rootView;

	/**
	 * Matched against the daily, week-to-date, month-to-date and year-to-date strings to pick
	 * which amount field of each item is summed; any other value leaves the chart with no data.
	 */
	private String dateRange;
	/**
	 * Selected meal periods; a set holding the localized "all" string lets every item's meal
	 * period pass the filter, and revenueCenter works the same way.
	 */
	private HashSet<String> mealPeriod;
	private HashSet<String> revenueCenter;
	private String businessId;
	/**
	 * Currency of the selected business, which the summed amounts are converted from.
	 */
	private String currencyCode;
	/**
	 * Display currency; a stored value of "None" is replaced by the business currency, so
	 * conversion then goes from that currency to itself.
	 */
	private String selectedCurrency;

	private TextView titleTextView;
	private RelativeLayout graphContainer;
	private TextView wholeGraphNoDataTextView;
	private View tooltip;
	private TextView tooltipLabel;
	private TextView tooltipPercentage;
	private TextView tooltipValue;
	private TextView other;

	/**
	 * Per-name totals in display currency, filled by calculatePieValues and sorted in place by
	 * createChart.
	 */
	private ArrayList<PromotionTypeWiseValues> promotionTypeWiseValues;

	/**
	 * Index of the slice last touched, or -1 when no touch is in progress; onTouchOver reads it to
	 * pick the category for the detail screen.
	 */
	private int pieIndex;
	/**
	 * -1 means no touch recorded yet; otherwise the action kept from the start of the gesture or
	 * from its last move past the threshold.
	 */
	private int prevAction;
	private double prevX;
	private double prevY;

	/**
	 * Set from setUserVisibleHint and passed to PieChartHelper as the animation flag when the
	 * chart is built.
	 */
	private boolean showAnimation;

	public static VoidsAndPromosGraph4Fragment newInstance() {
		VoidsAndPromosGraph4Fragment fragment = new VoidsAndPromosGraph4Fragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.voids_promos_graph_4, container, false);
		// Order matters: initialize sets the filters and the empty list that calculatePieValues
		// fills, and createChart reads that filled list.
		initialize();
		calculatePieValues();
		createChart();
		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			showAnimation = true;
		} else {
			showAnimation = false;
		}
	}

	private void initialize() {
		titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
		wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
		graphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
		tooltip = rootView.findViewById(R.id.ll_tooltip);
		other = (TextView) rootView.findViewById(R.id.tv_other);
		tooltipLabel = (TextView) tooltip.findViewById(R.id.tv_label);
		tooltipPercentage = (TextView) tooltip.findViewById(R.id.tv_percentage);
		tooltipValue = (TextView) tooltip.findViewById(R.id.tv_value);
		tooltip.setVisibility(View.INVISIBLE);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// When start and end format to the same API date, the stored period choice is used; any
		// multi-day range uses the daily amounts.
		if (AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue())).equals(
				AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue())))) {
			dateRange = sharedPref.getString("chooseDateRange", null);
		} else {
			dateRange = getString(R.string.daily);
		}
		// calculatePieValues expects both sets to be stored, since it calls contains on them for
		// every item with a name, meal period and revenue center.
		mealPeriod = (HashSet<String>) sharedPref.getStringSet("chooseMealPeriod", null);
		revenueCenter = (HashSet<String>) sharedPref.getStringSet("chooseRevenueCenter", null);
		businessId = sharedPref.getString("chooseBusiness", null);
		// The stored business id must resolve to a business, since its currency is read without a
		// null check.
		currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
		selectedCurrency = sharedPref.getString("chooseCurrency", null);
		if (selectedCurrency.equals("None")) {
			selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
		}

		// Title is the "promotion types by" text, the java.util.Currency symbol of the display
		// currency, then the "amount" text.
		titleTextView.setText(getString(R.string.promotion_types_by) + " " + Currency.getInstance(selectedCurrency).getSymbol() + " "
				+ getString(R.string.amount));

		promotionTypeWiseValues = new ArrayList<>();
	}

	/**
	 * Groups items by name, adding the absolute value of the amount that matches dateRange; e.g.
	 * two items named A with daily amounts "-5.0" and "3.0" give A = 8.0. Items missing a name,
	 * meal period or revenue center, or outside the filters, are skipped, and a null chosen amount
	 * adds nothing.
	 */
	private void calculatePieValues() {
		// Cleared so a repeated call does not append to earlier results.
		promotionTypeWiseValues.clear();
		HashMap<String, Double> map = new HashMap<>();

		if (AveroApplication.voidsAndPromos.getPromosItems() != null) {
			for (PromosItem promosItem : AveroApplication.voidsAndPromos.getPromosItems()) {
				if (promosItem.getPromosName() != null && promosItem.getMealPeriod() != null && promosItem.getRevenueCenter() != null
						&& (mealPeriod.contains(promosItem.getMealPeriod()) || mealPeriod.contains(getString(R.string.all)))
						&& (revenueCenter.contains(promosItem.getRevenueCenter()) || revenueCenter.contains(getString(R.string.all)))) {
					double amount = 0;
					// A name seen for the first time starts from 0.
					if (map.get(promosItem.getPromosName()) != null) {
						amount = map.get(promosItem.getPromosName());
					}
					if (dateRange.equals(getString(R.string.daily))) {
						if (promosItem.getDailyAmount() != null) {
							map.put(promosItem.getPromosName(), amount + Math.abs(Double.parseDouble(promosItem.getDailyAmount())));
						}
					} else if (dateRange.equals(getString(R.string.week_to_date))) {
						if (promosItem.getWeeklyAmount() != null) {
							map.put(promosItem.getPromosName(), amount + Math.abs(Double.parseDouble(promosItem.getWeeklyAmount())));
						}
					} else if (dateRange.equals(getString(R.string.month_to_date))) {
						if (promosItem.getMonthlyAmount() != null) {
							map.put(promosItem.getPromosName(), amount + Math.abs(Double.parseDouble(promosItem.getMonthlyAmount())));
						}
					} else if (dateRange.equals(getString(R.string.year_to_date))) {
						if (promosItem.getYearlyAmount() != null) {
							map.put(promosItem.getPromosName(), amount + Math.abs(Double.parseDouble(promosItem.getYearlyAmount())));
						}
					}
				}
			}
		}

		// Conversion is applied once per summed total; HashMap order is arbitrary, so createChart
		// sorts the list afterwards.
		for (Map.Entry<String, Double> entry : map.entrySet()) {
			double value = entry.getValue();
			value = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, value);
			promotionTypeWiseValues.add(new PromotionTypeWiseValues(entry.getKey(), value));
		}
	}

	private void createChart() {
		// Touch state is reset so a rebuilt chart starts with no slice selected.
		pieIndex = -1;
		prevAction = -1;
		prevX = 0;
		prevY = 0;

		// With no values the placeholder text is shown and no chart is added to the container.
		if (promotionTypeWiseValues.size() == 0) {
			wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
			other.setText("");
			return;
		} else {
			wholeGraphNoDataTextView.setVisibility(View.GONE);
		}

		final CategorySeries categorySeries = new CategorySeries("Voids and promos Graph 4");
		// Holds the sum of all values in display currency, used as the denominator for the 1% test
		// and the tooltip percentage.
		double totalPercentage = 0;
		double otherTotalPercentage = 0;

		for (PromotionTypeWiseValues promotionTypeWiseValue : promotionTypeWiseValues) {
			totalPercentage += promotionTypeWiseValue.getValue();
		}
		// Sorted largest first, so the series lists slices in descending size.
		Collections.sort(promotionTypeWiseValues);

		// Slices of 1% or less are summed up into "other" instead of being drawn
		for (PromotionTypeWiseValues promotionTypeWiseValue : promotionTypeWiseValues) {
			// With a total of 1000, a value of 10 is exactly 1% and goes to other, while 10.5 is
			// drawn.
			if (promotionTypeWiseValue.getValue() * 100 / totalPercentage > 1) {
				categorySeries.add(promotionTypeWiseValue.getLabel(), promotionTypeWiseValue.getValue());
			} else {
				otherTotalPercentage += promotionTypeWiseValue.getValue();
			}
		}

		// Other is shown as a currency amount in a text view, not as a slice, while drawn slices
		// keep percentages of the full total.
		if (otherTotalPercentage > 0) {
			other.setText(getString(R.string.other) + ": "
					+ CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) otherTotalPercentage, 1, 1));
		} else {
			other.setText("");
		}

		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsColor(getResources().getColor(R.color.graphTextDark));
		renderer.setShowLabels(true);
		renderer.setClickEnabled(true);
		renderer.setLabelsTextSize(30);

		// Copied to a final variable so the anonymous callback can read it.
		final Double finalTotalPercentage = totalPercentage;
		PieTouchCallBack pieTouchCallBack = new PieTouchCallBack() {
			@Override
			public void onSliceTouched(int index, Point point, MotionEvent event) {
				// Updated on every call, so onTouchOver uses the last slice touched.
				pieIndex = index;

				// The first call of a gesture only records where it began; the tooltip appears
				// from the second call on.
				if (prevAction == -1) {
					prevAction = event.getAction();
					prevX = event.getX();
					prevY = event.getY();
					return;
				}
				// The recorded action and position advance only after more than 20 px of travel,
				// so a press followed by small moves still counts as ACTION_DOWN in onTouchOver.
				if (threshold(event.getX(), event.getY())) {
					prevAction = event.getAction();
					prevX = event.getX();
					prevY = event.getY();
				}

				// Stops ancestor views from intercepting the rest of the gesture while the tooltip
				// is shown.
				graphContainer.getParent().requestDisallowInterceptTouchEvent(true);
				tooltipLabel.setText(categorySeries.getCategory(index));
				// Percentage of the full total, others included; e.g. 250 of 1000 shows "25%" and
				// 1 of 3 shows "33.3%".
				tooltipPercentage.setText(new DecimalFormat("#0.#").format(categorySeries.getValue(index) * 100 / finalTotalPercentage) + "%");
				tooltipValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) categorySeries.getValue(index), 1, 1));
				setTooltipLocation((int) point.getX(), (int) point.getY());
				tooltip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTouchOutside() {
				// Hides the tooltip and resets touch state so the next touch starts a new gesture.
				tooltip.setVisibility(View.INVISIBLE);
				prevAction = -1;
				pieIndex = -1;
				prevX = 0;
				prevY = 0;
			}

			@Override
			public void onTouchOver() {
				tooltip.setVisibility(View.INVISIBLE);
				tooltip.setVisibility(View.INVISIBLE);
				// Opens the detail screen only when the recorded action is ACTION_DOWN, passing
				// the touched slice's label as "voidPromoType".
				if (prevAction == MotionEvent.ACTION_DOWN) {
					Intent intent = new Intent(getActivity(), VoidsAndPromosPromosDetail1Activity.class);
					intent.putExtra("voidPromoType", categorySeries.getCategory(pieIndex));
					startActivity(intent);
				}
				prevAction = -1;
				pieIndex = -1;
				prevX = 0;
				prevY = 0;
			}
		};

		// PieChartHelper builds the chart into graphContainer and receives the callback for touch
		// handling.
		PieChartHelper.createAndAddChart(getActivity(), graphContainer, categorySeries, renderer, showAnimation, pieTouchCallBack);
	}

	// True when the touch moved more than 20 px (summed per axis) from the last recorded point
	private boolean threshold(double x, double y) {
		// Compares the summed per-axis movement. From (100,100), a move to (115,110) gives 25 and
		// counts as moved, and so does a move to (115,90).
		if (Math.abs(prevX - x) + Math.abs(prevY - y) > 20) {
			return true;
		}
		return false;
	}

	// Places the tooltip above the touched point, clamped to the graph container
	private void setTooltipLocation(int x, int y) {
		// Centres the tooltip on the touch point; e.g. x=300 with tooltip width 200 gives 200. If
		// that is 5 or less or overflows the right edge, it is pinned right when currX is past the
		// container's middle, else at 5.
		int currX = x - tooltip.getWidth() / 2;

		if (currX > 5 && currX < graphContainer.getWidth() - tooltip.getWidth()) {
			tooltip.setX(currX);
		} else {
			if (graphContainer.getWidth() - currX < graphContainer.getWidth() / 2) {
				tooltip.setX(graphContainer.getWidth() - tooltip.getWidth());
			} else {
				tooltip.setX(5);
			}
		}

		// Raised 150 px above the touch point, then clamped to the container's top or bottom in
		// the same way as x.
		int currY = y - 150;

		if (currY > 5 && currY < graphContainer.getHeight() - tooltip.getHeight()) {
			tooltip.setY(currY);
		} else {
			if (graphContainer.getHeight() - currY < graphContainer.getHeight() / 2) {
				tooltip.setY(graphContainer.getHeight() - tooltip.getHeight());
			} else {
				tooltip.setY(5);
			}
		}
	}

	/**
	 * Label and summed amount for one promotion name, in display currency.
	 */
	private class PromotionTypeWiseValues implements Comparable<PromotionTypeWiseValues> {

		private String label;
		private Double value;

		private PromotionTypeWiseValues(String label, Double value) {
			this.label = label;
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

		public Double getValue() {
			return value;
		}

		// Descending order by value
		@Override
		public int compareTo(PromotionTypeWiseValues another) {
			return another.value.compareTo(value);
		}
	}
}
