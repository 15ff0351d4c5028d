/*
 * Supplies the four labor graph pages to a ViewPager. Positions 0 to 2 get graph fragments built
 * with their own width holders, and position 3 gets the pie fragment. The same holder object is
 * passed each time one of those page fragments is created.
 */
package com.dralatix.averoandroid.ui.labor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LaborPagerAdapter extends FragmentPagerAdapter {
	LaborGraphPrevWidthHolder laborGraph1PrevWidthHolder;
	LaborGraphPrevWidthHolder laborGraph2PrevWidthHolder;
	LaborGraphPrevWidthHolder laborGraph3PrevWidthHolder;
	LaborGraphPrevPieHolder laborGraph4PrevPieHolder;

	public LaborPagerAdapter(FragmentManager fragmentManager,
							 LaborGraphPrevWidthHolder laborGraph1PrevWidthHolder,
							 LaborGraphPrevWidthHolder laborGraph2PrevWidthHolder,
							 LaborGraphPrevWidthHolder laborGraph3PrevWidthHolder,
							 LaborGraphPrevPieHolder laborGraph4PrevPieHolder) {
		super(fragmentManager);
		this.laborGraph1PrevWidthHolder = laborGraph1PrevWidthHolder;
		this.laborGraph2PrevWidthHolder = laborGraph2PrevWidthHolder;
		this.laborGraph3PrevWidthHolder = laborGraph3PrevWidthHolder;
		this.laborGraph4PrevPieHolder = laborGraph4PrevPieHolder;
	}

	@Override
	public Fragment getItem(int position) {

		switch (position) {
			case 0:
				return LaborGraph1Fragment.newInstance(laborGraph1PrevWidthHolder);
			case 1:
				return LaborGraph2Fragment.newInstance(laborGraph2PrevWidthHolder);
			case 2:
				return LaborGraph3Fragment.newInstance(laborGraph3PrevWidthHolder);
			case 3:
				return LaborGraph4Fragment.newInstance();
			// Positions out of range fall back to the first graph.
			default:
				return LaborGraph1Fragment.newInstance(laborGraph1PrevWidthHolder);
		}
	}

	@Override
	public int getCount() {
		// This count must match the cases in getItem.
		return 4;
	}

	@Override
	public int getItemPosition(Object item) {
		// POSITION_NONE makes the ViewPager drop and re-add every page after notifyDataSetChanged,
		// so each page view is rebuilt from current data.
		return POSITION_NONE;
	}
}
