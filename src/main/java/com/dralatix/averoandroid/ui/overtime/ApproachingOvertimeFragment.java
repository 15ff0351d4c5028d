/*
 * Shows employees who are nearing or in overtime as a two-part table: a fixed left column with a
 * coloured status dot, and scrolled right columns with name, hours to overtime, overtime hours and
 * pay rate. onCreateView reads the views and arguments, then the saved filters, then loads data; a
 * fetch through OverTimeApproachClient reports back to operationCompleted, which builds both
 * header rows and one row pair per entry of the shared list in
 * AveroApplication.approachingOvertimes. Tapping a header flips sortingType, sorts that shared
 * list in place and rebuilds the rows. Tapping a row opens PunchDetailFragment for that employee.
 * The export menu item renders the main container to a PDF on a new thread and hands it to
 * EmailSender through the Observer callbacks.
 */
package com.dralatix.averoandroid.ui.overtime;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ApproachOverTime;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.OverTimeApproachClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;
import com.dralatix.averoandroid.ui.service.ServiceScrollViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the click listener for headers and rows, as the NetworkCallback for the data fetch, and
 * as the Observer of the PDF export.
 */
public class ApproachingOvertimeFragment extends Fragment implements View.OnClickListener, NetworkCallback, Observer<File> {

	/**
	 * Filled by initFilters from default shared preferences; businessId and startDate are sent
	 * with the fetch, along with jobClassId from the arguments.
	 */
	private String dateRange;
	private String selectedCurrency;
	private String businessId;
	private String checksOrCovers;
	private String startDate;
	private String jobClassId;

	/**
	 * Header cells are re-inflated by every update, so these always point at the current header
	 * row's views.
	 */
	private TextView employeeNameTv ;
	private LinearLayout scrollableListView;
	private LinearLayout fixedListView;
	private LinearLayout scrollableListViewTop;
	private LinearLayout fixedListViewTop;
	private LinearLayout fixedViewBottom;
	private LinearLayout scrollableViewBottom;
	private TextView tvHoursToOT;
	private TextView tvOvertime;
	private TextView payrate;
	private TextView tvTitle;
	private TextView tvWarning;

	/**
	 * Holds "sort_asc" or "sort_desc" and is shared by all four comparators. It starts at
	 * "sort_desc" and each header tap flips it before sorting, so the first tap sorts ascending.
	 * Because one value serves every column, tapping name (ascending) and then hours sorts hours
	 * descending.
	 */
	public String sortingType;

	private LinearLayout mainContainer;
	private LinearLayout errorContainer;
	private ProgressBar progressBar;

	private View rootView;
	private TextView tvNoData;
	/**
	 * Both live across one PDF export: the dialog is shown in exportToPDF and dismissed in
	 * onCompleted or onError.
	 */
	private ProgressDialog progressDialog;
	private Subscription subscription;

	/**
	 * Any value other than "sort_asc" becomes "sort_asc", so the toggle always settles into one of
	 * the two known values.
	 */
	private void setSortingParams() {
		if (sortingType.equals("sort_asc")) {
			sortingType = "sort_desc";
		} else {
			sortingType = "sort_asc";
		}
	}

	/**
	 * Compares with String.compareTo, so ordering is case-sensitive: ascending, "Bob" comes before
	 * "amy" because 'B' (66) is below 'a' (97). A null name returns -1 against a non-null one in
	 * both directions, so unnamed rows always come first.
	 */
	public final Comparator<ApproachOverTime> employeeComparator = new Comparator<ApproachOverTime>() {
		@Override
		public int compare(ApproachOverTime object1, ApproachOverTime object2) {
			if(object1.getEmp_name() != null && object2.getEmp_name() != null) {
				if (sortingType.equals("sort_desc"))
					return -object1.getEmp_name().compareTo(object2.getEmp_name());
				else
					return object1.getEmp_name().compareTo(object2.getEmp_name());
			}
			else if(object1.getEmp_name() == null && object2.getEmp_name() != null)
				return -1;
			else if(object1.getEmp_name() != null && object2.getEmp_name() == null)
				return 1;
			else
				return 0;
		}
	};

	/**
	 * A null, empty or unparseable hours value counts as 0.0 once the other value is non-null,
	 * e.g. "" against "2.5" compares as 0.0 against 2.5.
	 */
	public final Comparator<ApproachOverTime> hourstoOTComparator = new Comparator<ApproachOverTime>() {
		@Override
		public int compare(ApproachOverTime object1, ApproachOverTime object2) {
			float hrstoOT1, hrstoOT2;
			if (object1.getHrs_to_ot() == null && object2.getHrs_to_ot() == null)
				return 0;
			else {
				hrstoOT1 = tryParseFloat(object1.getHrs_to_ot());
				hrstoOT2 = tryParseFloat(object2.getHrs_to_ot());
				// Descending returns 1 when the first value is smaller, so larger values come
				// first; 3.0 and 1.5 sort as 3.0 then 1.5.
				if (sortingType.equals("sort_desc")) {
					if (hrstoOT1 < hrstoOT2)
						return 1;
					else if (hrstoOT1 > hrstoOT2)
						return -1;
					else
						return 0;
				} else {
					if (hrstoOT1 > hrstoOT2)
						return 1;
					else if (hrstoOT1 < hrstoOT2)
						return -1;
					else
						return 0;
				}
			}
		}
	};

	/**
	 * Same scheme on overtime hours: only two nulls short-cut to equal, otherwise unparseable text
	 * counts as 0; ascending, "abc" against "1.2" is 0 against 1.2 and sorts first.
	 */
	public final Comparator<ApproachOverTime> overtimeComparator = new Comparator<ApproachOverTime>() {
		@Override
		public int compare(ApproachOverTime object1, ApproachOverTime object2) {
			float overtime1, overtime2;
			if (object1.getOt_hrs() == null && object2.getOt_hrs() == null)
				return 0;
			else {
				overtime1 = tryParseFloat(object1.getOt_hrs());
				overtime2 = tryParseFloat(object2.getOt_hrs());
				if (sortingType.equals("sort_desc")) {
					if (overtime1 < overtime2)
						return 1;
					else if (overtime1 > overtime2)
						return -1;
					else
						return 0;
				} else {
					if (overtime1 > overtime2)
						return 1;
					else if (overtime1 < overtime2)
						return -1;
					else
						return 0;
				}
			}
		}
	};

	/**
	 * Orders by the regular pay rate, parsed as a plain float; text that Float.parseFloat rejects,
	 * such as "1,200.50", counts as 0.
	 */
	public final Comparator<ApproachOverTime> payrateComparator = new Comparator<ApproachOverTime>() {
		@Override
		public int compare(ApproachOverTime object1, ApproachOverTime object2) {
			float payrate1, payrate2;
			if (object1.getReg_emp_rate() == null && object2.getReg_emp_rate() == null)
				return 0;
			else {
				payrate1 = tryParseFloat(object1.getReg_emp_rate());
				payrate2 = tryParseFloat(object2.getReg_emp_rate());
				if (sortingType.equals("sort_desc")) {
					if (payrate1 < payrate2)
						return 1;
					else if (payrate1 > payrate2)
						return -1;
					else
						return 0;
				} else {
					if (payrate1 > payrate2)
						return 1;
					else if (payrate1 < payrate2)
						return -1;
					else
						return 0;
				}
			}
		}
	};

	/**
	 * The fixed and scrolled columns each sit in their own scroll view; initUI links them so their
	 * rows stay lined up.
	 */
	private ServiceObservableScrollView verticalScrollView1;
	private ServiceObservableScrollView verticalScrollView2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated without attaching, since the fragment container attaches the returned view.
		// sortingType is reset here, so each new view starts with descending order.
		rootView = (ViewGroup) inflater.inflate(
				R.layout.approaching_overtime_layout, container, false);
		sortingType = "sort_desc";

		// Order matters: initUI finds the views and takes jobClassId from the arguments, and
		// initFilters sets businessId and startDate. Both must run before callNetworkClient, which
		// uses tvNoData and sends these values.
		initUI();
		initFilters();
		callNetworkClient();
		// The host must be an OvertimeActivity or this cast throws. Turning off the drawer
		// indicator lets the home button act as an up button.
		OvertimeActivity overtimeActivity = (OvertimeActivity) getActivity();
		overtimeActivity.drawerToggle.setDrawerIndicatorEnabled(false);

		// show the action bar app icon as an up button
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		getActivity().getActionBar().setHomeButtonEnabled(true);
		// Needed so that onPrepareOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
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
		if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
			getActivity().getSupportFragmentManager();
		}
	}

	private void resetValues() {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu must contain R.id.filters, since findItem's result is used without a check.
		MenuItem filterItem = menu.findItem(R.id.filters);
		filterItem.setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// Up returns to the previous screen by popping the fragment back stack.
				getFragmentManager().popBackStack();
				return true;

			case R.id.export:
				// Export runs only while the table container is visible; otherwise the tap is
				// still consumed.
				if(mainContainer.getVisibility() == View.VISIBLE)
					exportToPDF();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void exportToPDF(){
		// The dialog cannot be cancelled, so it stays up until onCompleted or onError dismisses
		// it.
		AveroApplication.verifyStoragePermissions(getActivity());
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Creating PDF....");
		progressDialog.show();
		// The PDF is built from mainContainer with the current title text, and the work is started
		// on a new thread.
		subscription = PDFHelper.getPdfFileObservable(getActivity(), mainContainer, tvTitle.getText().toString())
				.subscribeOn(Schedulers.newThread())
				.subscribe(this);
	}

	@Override
	public void onCompleted() {
		// Drops the stored subscription once the export stream finishes.
		progressDialog.dismiss();
		subscription.unsubscribe();
	}

	@Override
	public void onError(Throwable e) {
		progressDialog.dismiss();
		Toast.makeText(getActivity(), "Error exporting to pdf.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(File file) {
		// Each emitted file is attached to an email with the subject "OverTime Report".
		EmailSender emailSender = new EmailSender(getContext());
		emailSender.sendEmail("OverTime Report", file);
	}

	/**
	 * Also run by the retry button. When OvertimeBarGraphFragment.isItemsSelected is false,
	 * nothing is fetched and the table is drawn from whatever the shared list already holds.
	 */
	private void callNetworkClient() {
		if (tvNoData.getVisibility() == View.VISIBLE)
			tvNoData.setVisibility(View.GONE);

		if (OvertimeBarGraphFragment.isItemsSelected) {
			// Passes the error container, main container and progress bar along with the
			// parameters, and this fragment as the callback that receives operationCompleted.
			OverTimeApproachClient.getApproachOverTimeData(this, errorContainer, mainContainer, progressBar, prepareGetItemSalesClientParams(), this);
		} else {
			update();
		}
	}

	/**
	 * Builds exactly three keys; a value that was never set goes into the HashMap as null.
	 */
	private Map<String, String> prepareGetItemSalesClientParams() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		params.put("businessId", businessId);
		params.put("startDate", startDate);
		params.put("jobClassId", jobClassId);
		return params;
	}

	/**
	 * Turns each chosen meal period name into its id wrapped in single quotes, e.g. "Lunch" with
	 * id 3 becomes "'3'"; the "all" entry becomes an empty string. "chooseMealPeriod" must be
	 * stored, because a null set fails in the loop.
	 */
	private List<String> prepareMealPeriodNum(SharedPreferences sharedPref) {
		List<String> mealPeriodNameNumList = new ArrayList<String>();
		Business selectedBusiness = AveroApplication.user
				.getBusinessById(businessId);
		Set<String> mealPeriodNameList = sharedPref.getStringSet(
				"chooseMealPeriod", null);

		for (String mealPeriodName : mealPeriodNameList) {
			if (!mealPeriodName
					.equals(getString(R.string.all))) {
				mealPeriodNameNumList.add("'"
						+ selectedBusiness
								.getMealPeriodIdByName(mealPeriodName) + "'");
			} else
				mealPeriodNameNumList.add("");
		}
		return mealPeriodNameNumList;
	}

	/**
	 * Same mapping for revenue centers, read from "chooseRevenueCenter", which must be present for
	 * the same reason.
	 */
	private List<String> prepareRevenueCenterNum(SharedPreferences sharedPref) {
		List<String> revenueCenterNameNumList = new ArrayList<String>();
		Business selectedBusiness = AveroApplication.user
				.getBusinessById(businessId);
		Set<String> revenueCenterNameList = sharedPref.getStringSet(
				"chooseRevenueCenter", null);

		for (String revenueCenterName : revenueCenterNameList) {
			if (!revenueCenterName
					.equals(getString(R.string.all))) {
				revenueCenterNameNumList.add("'"
						+ selectedBusiness
								.getRevenueCenterIdByName(revenueCenterName)
						+ "'");
			} else
				revenueCenterNameNumList.add("");
		}
		return revenueCenterNameNumList;
	}

	@Override
	public void operationCompleted(String message, boolean isSuccess) {
		// The callback can arrive after the fragment has left its activity; both guards keep view
		// updates from running then. The message is not shown.
		if(getActivity() == null) return;

		if(this.isAdded()){
			if (isSuccess) {
				update();
			} else {
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Rebuilds both header rows, then the data rows in the list's current order; no comparator is
	 * applied here.
	 */
	private void update() {

		updateFixedListViewTop();
		updateScrollableListViewTop();
		sortSalesField();
	}

	private void initUI() {
		tvNoData = (TextView) rootView.findViewById(R.id.tv_no_data);
		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_overtime);
		errorContainer = (LinearLayout) rootView.findViewById(R.id.ll_overtime_error_container);
		// The retry button inside the error container runs the same load path as onCreateView.
		View btnRetry = errorContainer.findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(btnRetryClickListener);

		mainContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_overtime_minor_main_container);
		fixedListView = (LinearLayout) rootView
				.findViewById(R.id.ll_fixed_list);
		scrollableListView = (LinearLayout) rootView
				.findViewById(R.id.ll_scrollable_list);
		verticalScrollView1 = (ServiceObservableScrollView) rootView
				.findViewById(R.id.sv_observable_scroll_view_fixed);
		verticalScrollView2 = (ServiceObservableScrollView) rootView
				.findViewById(R.id.sv_observable_scroll_view_scrollable);
		fixedListViewTop = (LinearLayout) rootView
				.findViewById(R.id.ll_fixed_top);
		scrollableListViewTop = (LinearLayout) rootView
				.findViewById(R.id.ll_scrollable_top);
		fixedViewBottom = (LinearLayout) rootView
				.findViewById(R.id.ll_fixed_bottom);
		scrollableViewBottom = (LinearLayout) rootView
				.findViewById(R.id.ll_scrollable_bottom);
		tvTitle = (TextView) rootView.findViewById(R.id.tv_title_ap_overtime);
		// Each scroll view copies its offset to the other, so scrolling either side keeps left and
		// right rows aligned.
		verticalScrollView1
				.setServiceScrollViewListener(new ServiceScrollViewListener() {
					public void onScrollChanged(ServiceObservableScrollView v,
												int x, int y, int oldx, int oldy) {
						verticalScrollView2.scrollTo(x, y);
					}
				});

		verticalScrollView2
				.setServiceScrollViewListener(new ServiceScrollViewListener() {
					public void onScrollChanged(ServiceObservableScrollView v,
												int x, int y, int oldx, int oldy) {
						verticalScrollView1.scrollTo(x, y);
					}
				});

		// Arguments must be set, or getArguments returns null here. jobClassId is read only when
		// "title" is present, so without a title it stays null and is sent as null.
		Bundle bundle = getArguments();
		if (bundle.containsKey("title")) {
			tvTitle.setText(bundle.getString("title") + " - Approaching Overtime [WTD]");
			jobClassId = bundle.getString("jobClassId");
		}
	}

	/**
	 * "chooseCurrency" must be stored, because equals is called on it directly; the value "None"
	 * falls back to the selected business's currency. With no saved start date,
	 * AnchorDateHelper.calculateDefaultValue supplies one.
	 */
	private void initFilters() {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
	dateRange = sharedPref.getString(
				"chooseDateRange", null);
		businessId = sharedPref.getString("chooseBusiness",
				null);
		checksOrCovers = sharedPref.getString(
				"chooseChecksOrCovers", null);
		startDate = AnchorDateHelper
				.formatDateForApiCall(sharedPref.getLong(
						"chooseStartDate",
						AnchorDateHelper.calculateDefaultValue()));
		selectedCurrency = sharedPref.getString(
				"chooseCurrency", null);
		if (selectedCurrency.equals("None")) {
			selectedCurrency = AveroApplication.user.getBusinessById(
					businessId).getCurrency();
		}
	}

	private void updateFixedListViewTop() {
		fixedListViewTop.removeAllViews();

		// The left header is cleared and inflated again each time. Tapping the warning column
		// redraws the rows without sorting.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.approach_overtime_left, null);
		tvWarning =(TextView)v.findViewById(R.id.tv_overtime_warning);
		tvWarning.setOnClickListener(this);
		tvWarning.setTypeface(null, Typeface.BOLD);
		fixedListViewTop.addView(v);
	}

	/**
	 * Inflates the right header, whose four cells are the sort controls handled in onClick.
	 */
	private void updateScrollableListViewTop() {
		scrollableListViewTop.removeAllViews();

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.approaching_overtime_right, null);
		employeeNameTv =  (TextView) v.findViewById(R.id.tv_employeeName);
		tvHoursToOT =  (TextView)v.findViewById(R.id.hours_to_ot);
		tvOvertime =  (TextView) v.findViewById(R.id.tv_overtime);
		payrate = (TextView) v.findViewById(R.id.tv_payrate);

		employeeNameTv.setOnClickListener(this);
		tvHoursToOT.setOnClickListener(this);
		tvOvertime.setOnClickListener(this);
		payrate.setOnClickListener(this);

		employeeNameTv.setTypeface(null, Typeface.BOLD);
		tvHoursToOT.setTypeface(null, Typeface.BOLD);
		tvOvertime.setTypeface(null, Typeface.BOLD);
		payrate.setTypeface(null, Typeface.BOLD);

		scrollableListViewTop.addView(v);

	}

	/**
	 * Highlights the clicked fixed header and the fixed total cell, then returns all scrolled
	 * header and bottom cells to their normal colours.
	 */
	private void changeFixedListViewHeaderColor(int clickedId) {
		fixedListViewTop.findViewById(clickedId).setBackgroundResource(
				R.color.cellHeaderHighlight);
		fixedViewBottom.findViewById(R.id.tv_total).setBackgroundResource(
				R.color.cellDarkHighlight);
		restoreHeaderToDefaultColor(scrollableListViewTop,
				R.id.ll_scrollable_item_title,
				getResources().getColor(R.color.cellHeader));
		restoreHeaderToDefaultColor(scrollableViewBottom,
				R.id.ll_scrollable_bottom_container,
				getResources().getColor(R.color.cellDark));
	}

	private void restoreHeaderToDefaultColor(LinearLayout parentLayout,
			int parentId, int color) {
		// Cells with id v_empty are spacers and keep their own background.
		int childrenCount = ((ViewGroup) parentLayout.findViewById(parentId))
				.getChildCount();
		for (int index = 0; index < childrenCount; index++) {
			View child = ((ViewGroup) parentLayout.findViewById(parentId))
					.getChildAt(index);
			if (child.getId() == R.id.v_empty)
				continue;

			child.setBackgroundColor(color);
		}
	}

	/**
	 * The reverse of changeFixedListViewHeaderColor: the fixed cells go back to normal, and only
	 * the clicked scrolled cell is highlighted.
	 */
	private void changeScrollableListViewHeaderColor(int clickedId) {
		fixedListViewTop.findViewById(R.id.tv_item_name).setBackgroundResource(
				R.color.cellHeader);
		fixedViewBottom.findViewById(R.id.tv_total).setBackgroundResource(
				R.color.cellDark);
		setBackgroundHeaderColor(scrollableListViewTop,
				R.id.ll_scrollable_item_title, clickedId, getResources()
						.getColor(R.color.cellHeader),
				getResources().getColor(R.color.cellHeaderHighlight));
		setBackgroundHeaderColor(scrollableViewBottom,
				R.id.ll_scrollable_bottom_container, clickedId, getResources()
						.getColor(R.color.cellDark), getResources().getColor(
						R.color.cellDarkHighlight));
	}

	/**
	 * For children A, v_empty, B with clickedId B: A gets bgColor, v_empty is left as is, and B
	 * gets bgHighlightColor.
	 */
	private void setBackgroundHeaderColor(LinearLayout parentLayout,
			int parentId, int clickedId, int bgColor, int bgHighlightColor) {
		int childrenCount = ((ViewGroup) parentLayout.findViewById(parentId))
				.getChildCount();
		for (int index = 0; index < childrenCount; index++) {
			View child = ((ViewGroup) parentLayout.findViewById(parentId))
					.getChildAt(index);
			if (child.getId() == clickedId) {
				child.setBackgroundColor(bgHighlightColor);
			} else if (child.getId() == R.id.v_empty) {
				continue;
			} else {
				child.setBackgroundColor(bgColor);
			}
		}
	}

	/**
	 * A new holder is made for every row and only used while that row is filled; none is reused.
	 */
	public class ViewHolder1 {
		ImageView warning;
	}

	public class ViewHolder2 {
		TextView employeeName;
		TextView hoursToOt;
		TextView overtime;
		TextView payRate;
	}


	/**
	 * Clears both columns and adds one left row and one right row per list entry, in list order,
	 * so row i on both sides is the same employee.
	 */
	private void setListView(boolean fetchImage) {
		resetValues();
		View rowLeft, rowRight;
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int index = 0;
		fixedListView.removeAllViews();
		scrollableListView.removeAllViews();

		for (ApproachOverTime approachOverTime : AveroApplication.approachingOvertimes
				.getApproachOverTimes()) {
			rowLeft = inflater.inflate(R.layout.overtime_row_left, null);
			rowRight = inflater.inflate(R.layout.overtime_row_right, null);
			LinearLayout fixedItemContainer = (LinearLayout) rowLeft
					.findViewById(R.id.ll_overtime_minor_fixed_item_container);
			LinearLayout scrollableItemContainer = (LinearLayout) rowRight
					.findViewById(R.id.ll_overtime_minor_scrollable_item_container);
			fixedItemContainer.setOnClickListener(this);
			scrollableItemContainer.setOnClickListener(this);

			// Rows alternate colours: even indexes get cellLight and odd ones get cellDark.
			if (index % 2 == 0) {
				fixedItemContainer.setBackgroundColor(
						getResources().getColor(R.color.cellLight));
				scrollableItemContainer.setBackgroundColor(getResources().getColor(R.color.cellLight));
			} else {
				fixedItemContainer.setBackgroundColor(
						getActivity().getResources().getColor(R.color.cellDark));
				scrollableItemContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.cellDark));
			}

			// The tag is the list index that onClick uses to find the employee, so it is only
			// valid until the shared list is re-sorted or replaced without redrawing.
			fixedItemContainer.setTag(index);
			scrollableItemContainer.setTag(index);

			ViewHolder1 holder1 = new ViewHolder1();
			holder1.warning =(ImageView)rowLeft.findViewById(R.id.warning_tv);
			if (approachOverTime.getOt_dot() != null) {
				// The dot text is trimmed and compared ignoring case, so "red " and "RED" both
				// pick the red indicator; null or any other value keeps the image from the layout.
				if (approachOverTime.getOt_dot().trim().equalsIgnoreCase("Red")) {
					holder1.warning.setImageResource(R.drawable.red_indicator);
				}
				else if (approachOverTime.getOt_dot().trim().equalsIgnoreCase("Green")) {
					holder1.warning.setImageResource(R.drawable.green_indicator);
				}
				else if (approachOverTime.getOt_dot().trim().equalsIgnoreCase("Grey")) {
					holder1.warning.setImageResource(R.drawable.grey_indicator);
				}
			}

			ViewHolder2 holder2 = new ViewHolder2();
			holder2.employeeName = (TextView)rowRight.findViewById(R.id.tv_emp_name);
			holder2.hoursToOt = (TextView)rowRight.findViewById(R.id.tv_hours_to_ot);
			holder2.overtime = (TextView)rowRight.findViewById(R.id.tv_overtime);
			holder2.payRate = (TextView)rowRight.findViewById(R.id.tv_payrate);

			SharedPreferences sharedPref = PreferenceManager
					.getDefaultSharedPreferences(getActivity());

			// Null or empty values show "--"; the same rule holds for the three numeric columns
			// below.
			if(approachOverTime.getEmp_name() != null && approachOverTime.getEmp_name().length() > 0)
				holder2.employeeName.setText(approachOverTime.getEmp_name());
			else
				holder2.employeeName.setText("--");

			// Shows two decimals, e.g. "7.5" becomes "7.50"; non-empty text that will not parse
			// shows "0.00". String.format uses the default locale, so the decimal mark follows the
			// device.
			if(approachOverTime.getHrs_to_ot() != null && approachOverTime.getHrs_to_ot().length() > 0)
				holder2.hoursToOt.setText(String.format("%.02f", tryParseFloat(approachOverTime.getHrs_to_ot())));
			else
				holder2.hoursToOt.setText("--");

			if(approachOverTime.getOt_hrs() != null && approachOverTime.getOt_hrs().length() > 0)
				holder2.overtime.setText(String.format("%.02f", tryParseFloat(approachOverTime.getOt_hrs())));
			else
				holder2.overtime.setText("--");

			// The pay rate is parsed to a float and formatted with the currency chosen in
			// initFilters.
			if(approachOverTime.getReg_emp_rate() != null && approachOverTime.getReg_emp_rate().length() > 0)
				holder2.payRate.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, tryParseFloat(approachOverTime.getReg_emp_rate()), 2, 2));
			else
				holder2.payRate.setText("--");

			fixedListView.addView(rowLeft);
			scrollableListView.addView(rowRight);
			index++;
		}
	}

	/**
	 * Null, empty or malformed input gives 0f. Float.parseFloat ignores surrounding whitespace and
	 * accepts forms such as "1e2".
	 */
	private float tryParseFloat(String value){
		try{
			if(value != null) return Float.parseFloat(value);
		} catch(NumberFormatException ex){
		}

		return 0f;
	}

	private String getCurrencyCode(SharedPreferences sharedPref) {
		String currencyCode = null;

		// Looks up the business by the "chooseBusiness" preference on each call, not by the
		// businessId field.
		Business selectedBusiness = AveroApplication.user
				.getBusinessById(sharedPref.getString(
						"chooseBusiness",
						null));

		currencyCode = selectedBusiness.getCurrency();
		return currencyCode;
	}

	private String setFieldForZeroCurrency(String dataField, String currencyCode) {


		String currencySymbol = CurrencyHelper.getCurrencySymbol(currencyCode);
		// Only exact matches are replaced: if the symbol is "$", "$0" and "$0%" become the double
		// hyphen string, but "$0.00" is left as is.
		if (dataField.equals(currencySymbol + "0")
				|| dataField.equals(currencySymbol + "0%")) {
			dataField = getString(R.string.double_hyphen);
		}

		return dataField;
	}

	private void sortSalesField() {
		setListView(true);
	}

	@Override
	public void onClick(View view) {
		// Each sort header flips the direction, sorts the shared application list in place and
		// redraws, so the new order stays in that list after this screen closes.
		switch (view.getId()) {

		case R.id.tv_employeeName:
			setSortingParams();
			Collections.sort(AveroApplication.approachingOvertimes
					.getApproachOverTimes(), employeeComparator);
			setListView(true);
			break;

		case R.id.hours_to_ot:
			setSortingParams();
			Collections.sort(AveroApplication.approachingOvertimes
					.getApproachOverTimes(), hourstoOTComparator);
			setListView(true);
			break;
		case R.id.tv_overtime:
			setSortingParams();
			Collections.sort(AveroApplication.approachingOvertimes
					.getApproachOverTimes(), overtimeComparator);
			setListView(true);
			break;

		case R.id.tv_payrate:
			setSortingParams();
			Collections.sort(AveroApplication.approachingOvertimes
					.getApproachOverTimes(), payrateComparator);
			setListView(true);
			break;
			case R.id.tv_overtime_warning:
				setListView(true);
				break;

		case R.id.tv_item_name:
			changeFixedListViewHeaderColor(R.id.tv_item_name);
			setListView(true);
			break;

		case R.id.tv_avg_item_price:
			changeScrollableListViewHeaderColor(R.id.tv_avg_item_price);
			setListView(true);
			break;

		case R.id.tv_item_per_cover_percent:
			changeScrollableListViewHeaderColor(R.id.tv_item_per_cover_percent);
			setListView(true);
			break;

		case R.id.tv_qty_sold:
			changeScrollableListViewHeaderColor(R.id.tv_qty_sold);
			setListView(true);
			break;

		case R.id.tv_sales:
			sortSalesField();
			break;

		// Both halves of a row carry the same index tag, so either one opens the same employee's
		// punch details.
		case R.id.ll_overtime_minor_fixed_item_container:
		case R.id.ll_overtime_minor_scrollable_item_container:
			Fragment punchdetailFragment = new PunchDetailFragment();
			Bundle args = new Bundle();
			int index = (int) view.getTag();
			if (index != -1) {
				// The index is checked against the current list size; if it is out of range, the
				// fragment still opens but without an "employeeID" argument.
				if (index < AveroApplication.approachingOvertimes
						.getApproachOverTimes().size())
					args.putString("employeeID", AveroApplication.approachingOvertimes
							.getApproachOverTimes().get(index).getTc_emp_id());
			}
			punchdetailFragment.setArguments(args);

			FragmentManager manager = getActivity().getSupportFragmentManager();
			// Replaces the main overtime container and adds the change to the back stack, so Back
			// returns to this table; its view is then created again, which reloads the data and
			// resets the sort to descending.
			manager.beginTransaction()
					.replace(R.id.ll_overtime_main_container, punchdetailFragment, PunchDetailFragment.class.getName())
					.addToBackStack(null).commit();

			break;

		default:
			break;
		}
	}
	/**
	 * Runs the same load path again after a failed fetch.
	 */
	private View.OnClickListener btnRetryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callNetworkClient();
		}
	};
}
