/*
 * Shows a floating tooltip with a row's open, closed and labor figures while a bar in a ListView
 * is long-pressed, and hides it when the touch ends or is cancelled. initViews(position) must run
 * before the first long press, because setData and setLocation rely on the tooltip child views and
 * the row index it stores. On a long press, onLongClick shows the tooltip and fills it through
 * setData according to isLaborVisisble and sortType. It then places it with setLocation against
 * parentContainer and the list's visible rows, and attaches a touch listener that hides it again.
 */
package com.dralatix.averoandroid.ui.groups;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;

public class GroupRightNowGraphBarTouchListener implements View.OnLongClickListener {
	View bar, tooltip, parentContainer;
	TextView totalValues;
	TextView totalOpenHeader, totalClosedHeader, totalFohHeader, totalBohHeader, totalOtherHeader;
	private double totalOpen, totalClosed;
	String currencyCode;
	GrayBlueHorizontalBarView barView;
	private LinearLayout openLayout, closedLayout, fohLayout, bohLayout, otherLayout;
	private ListView lvGraphList;
	private int position;
	TextView totalOpenValue, totalClosedValue, totalFohValue, totalBohValue, totalOtherValue;
	/**
	 * Defaults to false and is not assigned in this class; when true, setData adds a % sign to the
	 * whole-number open and closed values shown without labor.
	 */
	boolean flag;
	private GroupsActivity.Sort sortType;
	private double totalFoh;
	private double totalBoh;
	private double totalOther;
	private static final String TAG = "GroupRightNowGraphBarTouchListener";
	private boolean isLaborVisisble;
	private double tooltipSalesPerLaborHour;

/**
 * underLay becomes parentContainer, whose width and height bound the tooltip. The two lookups run
 * here, so bar must already contain the bar view; otherwise barView stays null and setLocation
 * fails reading its height.
 */
public GroupRightNowGraphBarTouchListener(View bar, View underLay, double openTotal, double closedTotal, View tooltip, String mCurrencyCode, GroupsActivity.Sort sortType, boolean isCovChkLayoutVisible, double foh, double boh, double other, double tooltipSalesPerLaborHour, boolean isLaborVisisble, ListView lvGraphList) {
		this.bar = bar;
		this.currencyCode = mCurrencyCode;
		this.totalClosed = closedTotal;
		this.totalOpen = openTotal;
		this.tooltip = tooltip;
		this.parentContainer = underLay;
		this.totalValues = (TextView) tooltip.findViewById(R.id.tv_value);
		this.barView = (GrayBlueHorizontalBarView) bar.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
		this.sortType = sortType;
	this.totalBoh = boh;
		this.totalFoh = foh;
		this.totalOther = other;
		this.isLaborVisisble =isLaborVisisble;
		this.tooltipSalesPerLaborHour = tooltipSalesPerLaborHour;
	this.lvGraphList = lvGraphList;

	}

	/**
	 * Resets all five tooltip rows to visible so that setData can hide the ones its mode does not
	 * use; position is the list index of this bar's row, which setLocation counts rows from.
	 */
	public void initViews(int position) {

		openLayout = (LinearLayout) tooltip.findViewById(R.id.open_layout);
		closedLayout = (LinearLayout)tooltip.findViewById(R.id.closed_layout);
	fohLayout = (LinearLayout) tooltip.findViewById(R.id.foh_layout);
		bohLayout = (LinearLayout) tooltip.findViewById(R.id.boh_layout);
		otherLayout = (LinearLayout)tooltip.findViewById(R.id.other_layout);


			totalOpenHeader = (TextView)tooltip.findViewById(R.id.tv_header_open);
		totalClosedHeader = (TextView) tooltip.findViewById(R.id.tv_header_closed);
		totalFohHeader = (TextView) tooltip.findViewById(R.id.tv_header_foh);
			totalBohHeader = (TextView) tooltip.findViewById(R.id.tv_header_boh);
			totalOtherHeader = (TextView) tooltip.findViewById(R.id.tv_header_other);
			totalOpenValue =(TextView) tooltip.findViewById(R.id.tv_open_value);
			totalClosedValue =(TextView) tooltip.findViewById(R.id.tv_closed_value);
			totalFohValue =(TextView) tooltip.findViewById(R.id.tv_foh_value);
			totalBohValue =(TextView) tooltip.findViewById(R.id.tv_boh_value);
			totalOtherValue =(TextView) tooltip.findViewById(R.id.tv_other_value);
			openLayout.setVisibility(View.VISIBLE);
		closedLayout.setVisibility(View.VISIBLE);
		fohLayout.setVisibility(View.VISIBLE);
	bohLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
			this.position = position;
	}

	private boolean touchIsWithinBar(int x, int y) {
		setData(totalOpen, totalClosed, totalFoh, totalBoh, totalOther, true);


		return true;
	}

	/**
	 * Example for x: in a 1000 px container with a 200 px tooltip, x=300 gives left 200 and is
	 * kept, x=950 gives 850 and snaps to 800, and x=50 gives -50 and snaps to 5.
	 */
	private void setLocation(int x, int y) {
		// this deals with the x location of the tooltip
		int left = x - tooltip.getWidth() / 2;
		// if it isnt going to hit a boundary, use it
		if(left > 5 && left < parentContainer.getWidth() - tooltip.getWidth()) {
			tooltip.setX(left);
		}
		// if it will pass the boundary, use the closest end
		else {
			// way right
			if((parentContainer.getWidth() - left) < parentContainer.getWidth() / 2) {
				tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
			}
			// way left
			else {
				tooltip.setX(5);
			}
		}


		// this deals with the y location of the tooltip
		int newTop = 100;
		// A last visible position of 0 or -1 (one row or none) falls through to a fixed 50 px
		// below the bar's y.
		if(lvGraphList.getLastVisiblePosition() > 0) {
			if (lvGraphList.getLastVisiblePosition() <= 2) {
				newTop = y + 100 ;
			} else {
				int endPos = lvGraphList.getLastVisiblePosition();
				//checking if item is fully visible
				if (lvGraphList.getChildAt(lvGraphList.getLastVisiblePosition() - lvGraphList.getFirstVisiblePosition()) == null) {
					endPos = lvGraphList.getLastVisiblePosition() + 1;
				}
				// Treats every row as one bar high: endPos 6, position 4 and 80 px bars give 3
				// rows, or 240 px, so a 900 px container puts the top at 660.
				int listVisibleHeight = (endPos - position + 1) * barView.getHeight();
				newTop = parentContainer.getHeight() - listVisibleHeight;
			}
		} else {
			newTop = y + 50;
		}

		// if the y location is negative, fall back to a fixed offset
		if(newTop < 0) {
			newTop = 100;
		}
		// set the y
		tooltip.setY(newTop);
	}

	/**
	 * Each call rewrites the labels and row visibility, so the tooltip shows only this listener's
	 * mode; the int casts drop the fraction, so 12.9 shows as 12.
	 */
	private void setData(double openTotal, double closedTotal, double totalFoh, double totalBoh, double totalOther, boolean isYAxis) {
		// Without labor, only the open and closed rows show; PERCENTAGE sort formats them as
		// currency, and any other sort as whole numbers.
		if(!isLaborVisisble){
			fohLayout.setVisibility(View.GONE);
			bohLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			totalOpenHeader.setText("Open $:");
			totalClosedHeader.setText("Closed $:");
			if(sortType == GroupsActivity.Sort.PERCENTAGE) {
				totalOpenValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,(float) openTotal, 2, 2));
				totalClosedValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,(float) closedTotal, 2, 2));
			} else {
				if (flag) {
					totalOpenValue.setText((int) openTotal + "%");
					totalClosedValue.setText((int) closedTotal + "%");
				} else { totalOpenValue.setText((int) openTotal + "");
					totalClosedValue.setText((int) closedTotal + "");
				}
			}
		} else {
			fohLayout.setVisibility(View.VISIBLE);
			bohLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
			// FOH, BOH and other arrive as fractions and are scaled by 100, so 0.25 shows as 25%.
			if(sortType == GroupsActivity.Sort.PERCENTAGE) {
				totalOpenHeader.setText("Open $:");
				totalClosedHeader.setText("Closed $:");
				totalFohHeader.setText("FOH Labor %:");
				totalBohHeader.setText("BOH Labor %:");
				totalOtherHeader.setText("Other Labor %:");
				totalOpenValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,(float) openTotal, 2, 2));
				totalClosedValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,(float) closedTotal, 2, 2));
				totalFohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalFoh * 100), 0, 0) + "%");
				totalBohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalBoh * 100), 0, 0) +"%" );
				totalOtherValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalOther * 100), 0, 0) +"%" );
			} else {
				// Other sorts keep only open, closed and FOH, and the FOH row carries
				// tooltipSalesPerLaborHour; CURRENCY picks the Cov label, and any other sort the
				// Chk label.
				bohLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.GONE);
				totalOpenHeader.setText("Open :");
				totalClosedHeader.setText("Closed :");
				if(sortType == GroupsActivity.Sort.CURRENCY){
					totalFohHeader.setText("Cov per Labor Hour:");
				} else {
					totalFohHeader.setText("Chk per Labor Hour:");
				}
				totalOpenValue.setText((int) openTotal+"");
				totalClosedValue.setText((int) closedTotal+"");
				totalFohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float)tooltipSalesPerLaborHour, 2, 2));

			}
		}
	}

	/**
	 * Uses the pressed view's x and y within its parent, truncated to int, as the anchor for the
	 * tooltip.
	 */
	@Override
	public boolean onLongClick(View view) {
		tooltip.setVisibility(View.VISIBLE);
		setData(totalOpen, totalClosed, totalFoh, totalBoh, totalOther, true);
		setLocation((int) view.getX(), (int) view.getY());
		// A view holds one touch listener, so each long press replaces the previous one instead of
		// adding another.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				Log.d("action", "" + action);
				if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
					// INVISIBLE, unlike GONE, keeps the tooltip laid out at its size, which
					// setLocation reads through getWidth on the next press.
					tooltip.setVisibility(View.INVISIBLE);
				}
				// Returning false lets the view still handle the event itself.
				return false;
			}
		});


		return true;
	}
}
