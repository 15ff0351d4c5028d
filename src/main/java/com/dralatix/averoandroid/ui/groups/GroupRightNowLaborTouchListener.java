/*
 * Shows a tooltip of FOH, BOH and other labor figures, or a single per-labor-hour figure, while a
 * labor bar in a ListView is long-pressed, and hides it when the touch ends or is cancelled. The
 * type string given to the constructor picks which of the two layouts setData writes.
 * initViews(position) must run before the first long press, since it finds the tooltip rows, hides
 * the open and closed rows and stores the row index that setLocation uses.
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
import com.dralatix.averoandroid.widgets.YellowHorizontalBarView;

public class GroupRightNowLaborTouchListener implements View.OnLongClickListener{
	View bar, tooltip, parentContainer;
	TextView totalValues;
	String currencyCode;
	float totalClosed, totalOpen;
	YellowHorizontalBarView barView;
	private LinearLayout openLayout, closedLayout, fohLayout, bohLayout, otherLayout;
	private ListView lvGraphList;
	private int position;
	TextView totalOpenHeader, totalClosedHeader, totalFohHeader, totalBohHeader, totalOtherHeader;
	TextView totalOpenValue, totalClosedValue, totalFohValue, totalBohValue, totalOtherValue;
	boolean flag;
	private double totalFoh;
	private double totalBoh;
	private double totalOther;
	private double tooltipSalesPerLaborHour;
	private String type;

	/**
	 * Leaves every field null, so initViews and onLongClick need an instance built by the other
	 * constructor.
	 */
	public GroupRightNowLaborTouchListener() {
	}


	/**
	 * bar must contain the labor bar view, whose height setLocation uses as the row height;
	 * pContainer bounds the tooltip's position.
	 */
	public GroupRightNowLaborTouchListener(View bar, View pContainer, View tooltip, String type, double totalOther, double totalFoh, double totalBoh, double tooltipSalesPerLaborHour, ListView list) {
		this.bar = bar;
		this.tooltip = tooltip;
		this.parentContainer = pContainer;
		this.totalValues = (TextView) tooltip.findViewById(R.id.tv_value);
		this.barView = (YellowHorizontalBarView) bar.findViewById(R.id.labor_horizontal_bar);
		this.type = type;
		this.totalBoh = totalBoh;
		this.totalFoh = totalFoh;
		this.totalOther = totalOther;
		this.tooltipSalesPerLaborHour = tooltipSalesPerLaborHour;
		this.lvGraphList =list;

	}

	/**
	 * Hides the open and closed rows and shows the three labor rows; the total-data branch of
	 * setData never changes visibility, so it relies on this state.
	 */
	public void initViews(int position) {
		openLayout = (LinearLayout)tooltip.findViewById(R.id.open_layout);
		closedLayout = (LinearLayout) tooltip.findViewById(R.id.closed_layout);
		fohLayout = (LinearLayout) tooltip.findViewById(R.id.foh_layout);
		bohLayout = (LinearLayout) tooltip.findViewById(R.id.boh_layout);
		otherLayout = (LinearLayout)tooltip.findViewById(R.id.other_layout);
		totalOpenHeader = (TextView) tooltip.findViewById(R.id.tv_header_open);
		totalClosedHeader = (TextView) tooltip.findViewById(R.id.tv_header_closed);
		totalFohHeader = (TextView) tooltip.findViewById(R.id.tv_header_foh);
		totalBohHeader = (TextView) tooltip.findViewById(R.id.tv_header_boh);
		totalOtherHeader =(TextView) tooltip.findViewById(R.id.tv_header_other);
		totalOpenValue =(TextView)tooltip.findViewById(R.id.tv_open_value);
		totalClosedValue = (TextView)tooltip.findViewById(R.id.tv_closed_value);
		totalFohValue = (TextView) tooltip.findViewById(R.id.tv_foh_value);
		totalBohValue = (TextView) tooltip.findViewById(R.id.tv_boh_value);
		totalOtherValue = (TextView) tooltip.findViewById(R.id.tv_other_value);
		openLayout.setVisibility(View.GONE);
		closedLayout.setVisibility(View.GONE);

			fohLayout.setVisibility(View.VISIBLE);
			bohLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(View.VISIBLE);
		this.position = position;
	}

	private boolean touchIsWithinBar(int x, int y, int oldX, int oldY) {
		setData(totalFoh, totalBoh, totalOther);


		return true;
	}

	/**
	 * A 200 px tooltip in a 1000 px container is centred on x when its left edge lands strictly
	 * between 5 and 800, and otherwise snaps to 800 when left is on the right half or to 5 on the
	 * left.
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
		// With no row past the first visible one (last position 0 or -1), the tooltip sits 100 px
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
				// Rows from this one through endPos times the bar height; for example, endPos 5,
				// position 5 and 60 px bars give 60 px, placing the top 60 px above the
				// container's bottom.
				int listVisibleHeight = (endPos - position + 1) * barView.getHeight();
				newTop = parentContainer.getHeight() - listVisibleHeight;
			}
		} else {
			newTop = y + 100;
		}


		// if the y location is negative, fall back to a fixed offset
		if(newTop < 0) {
			newTop = 100;
		}
		// set the y
		tooltip.setY(newTop);
	}

	/**
	 * type is compared by calling equals on it, so a null type throws NullPointerException here.
	 */
	private void setData(double totalFoh, double totalBoh, double totalOther) {
		// Total data shows all three labor rows; the values are fractions scaled by 100, so 0.4
		// shows as 40%.
		if(type.equals("headerTotalData")){
			totalFohHeader.setText("FOH Labor %:");
			totalBohHeader.setText("BOH Labor %:");
			totalOtherHeader.setText("Other Labor %:");
			totalFohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalFoh * 100), 0, 0) + "%");
			totalBohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalBoh * 100), 0, 0) +"%" );
			totalOtherValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (totalOther * 100), 0, 0) +"%" );
		} else {
			// Any other type shows only the FOH row, reused for tooltipSalesPerLaborHour, with a
			// Cov label for closed data and a Chk label otherwise.
			fohLayout.setVisibility(View.VISIBLE);
			bohLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			if( type.equals("headerClosedData")){
				totalFohHeader.setText("Cov per labor Hour ");
			} else {
				totalFohHeader.setText("Chk per labor Hour ");
			}
			totalFohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float)tooltipSalesPerLaborHour, 2, 2));

		}
	}

	@Override
	public boolean onLongClick(View view) {
		tooltip.setVisibility(View.VISIBLE);
		setData(totalFoh, totalBoh, totalOther);
		setLocation((int) view.getX(), (int) view.getY());
		// Each long press replaces the view's single touch listener; it hides the tooltip on up or
		// cancel and returns false so the view still handles the event.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				Log.d("action", "" + action);
				if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
					tooltip.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});


		return true;
	}
}
