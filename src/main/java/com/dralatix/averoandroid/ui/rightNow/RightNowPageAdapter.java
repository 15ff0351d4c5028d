/*
 * Supplies four pager pages, chosen by whether the user's roles include labor. With labor they are
 * hourly, labor, employee and category sales; without, they are hourly, employee, category sales
 * and all item sales. getItem records each new fragment by position for getFragmentAtPosition,
 * which returns null for positions never created. getItemPosition reports every page as changed.
 */
package com.dralatix.averoandroid.ui.rightNow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.averoandroid.AveroApplication;

import java.util.HashMap;

public class RightNowPageAdapter extends FragmentPagerAdapter {
	/**
	 * Holds the latest fragment created for each position; a later getItem call for the same
	 * position overwrites it.
	 */
	HashMap<Integer, Fragment> currentfragments = new HashMap<Integer, Fragment>();

	public RightNowPageAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
			case 0:
				fragment = new RightNowHourlyFragment();
				break;
			case 1:
				if (AveroApplication.user.isLaborContainsInRoles())
					fragment = new RightNowLaborFragment();
				else
					fragment = new RightNowEmployeeFragment();
				break;
			case 2:
				if (AveroApplication.user.isLaborContainsInRoles())
					fragment = new RightNowEmployeeFragment();
				else
					fragment = new RightNowCategorySalesFragment();
				break;
			case 3:
				if (AveroApplication.user.isLaborContainsInRoles())
					fragment = new RightNowCategorySalesFragment();
				else
					fragment = new RightNowAllItemSalesFragment();
				break;
			default:
				fragment = new RightNowHourlyFragment();
		}
		currentfragments.put(position, fragment);
		return fragment;
	}

	public Fragment getFragmentAtPosition(int position) {
		return currentfragments.get(position);
	}

	@Override
	public int getCount() {
		return 4;
	}
	
	@Override
	 public int getItemPosition(Object object){
		return POSITION_NONE;
	}
}
