package com.dralatix.averoandroid.ui.groups;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.averoandroid.network.LoginClient;

/**
 * Groups graph pages. With Right Now in the roles the group right now page comes first, followed
 * by graphs 1–5 (six pages); without it only graphs 1–5 are shown (five pages).
 */
public class GroupsPagerAdapter extends FragmentPagerAdapter {

    public GroupsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Shifts the graph pages by one when the right now page takes position 0.
        int page = LoginClient.ISRIGHTNOWCONTAINS ? position : position + 1;

        switch (page) {
            case 0:
                return new GroupRightNowFragment();
            case 1:
                return new GroupsGraph1Fragment();
            case 2:
                return new GroupsGraph2Fragment();
            case 3:
                return new GroupsGraph3Fragment();
            case 4:
                return new GroupsGraph4Fragment();
            case 5:
                return new GroupsGraph5Fragment();
            // Positions outside the range fall back to the first graph; getCount keeps the pager
            // within it.
            default:
                return new GroupsGraph1Fragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the cases handled in getItem.
        return LoginClient.ISRIGHTNOWCONTAINS ? 6 : 5;
    }

    /**
     * Reporting every item as POSITION_NONE makes updateGraphs' notifyDataSetChanged rebuild all
     * pages with the new data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
