/*
 * Supplies three detail fragments to a view pager. Pages 1 and 2 receive the employee name as the
 * "emp_name" argument, and page 0 gets no arguments. getItemPosition returns POSITION_NONE, so
 * after notifyDataSetChanged the pager treats every current page as gone and instantiates each one
 * again.
 */
package com.dralatix.averoandroid.ui.service;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ServicePagerAdapter extends FragmentPagerAdapter {

	private static final int SLIDE_DETAIL_COUNT = 3;

	private String employeeName;

	public ServicePagerAdapter(FragmentManager fm, String employeeName) {
		super(fm);
		this.employeeName = employeeName;
	}

	@Override
	public Fragment getItem(int i) {

		// Any position outside 0 to 2 falls back to the first detail fragment.
		switch (i) {
		case 0:
			return new ServiceDetail1Fragment();
		case 1:
			ServiceDetail2Fragment spendPerCovers = new ServiceDetail2Fragment();

			Bundle args2 = new Bundle();
			// The name is passed as an argument and not through a constructor, so it survives when
			// the framework recreates the fragment.
			args2.putString("emp_name", employeeName);
			spendPerCovers.setArguments(args2);

			return spendPerCovers;
		case 2:
			ServiceDetail3Fragment spendPerChecks = new ServiceDetail3Fragment();

			Bundle args3 = new Bundle();
			args3.putString("emp_name", employeeName);
			spendPerChecks.setArguments(args3);

			return spendPerChecks;
		default:
			return new ServiceDetail1Fragment();
		}
	}

	@Override
	public int getCount() {
		return SLIDE_DETAIL_COUNT;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
