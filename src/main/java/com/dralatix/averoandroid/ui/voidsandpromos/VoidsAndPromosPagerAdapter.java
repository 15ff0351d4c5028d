/*
 * Supplies a ViewPager with four graph fragments, chosen by page index. The constructor stores two
 * width holders and two pie holders. getItem passes the first width holder to the page 0 fragment
 * and the second to the page 2 fragment, while pages 1 and 3 are built without arguments.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class VoidsAndPromosPagerAdapter extends FragmentPagerAdapter {

    VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder1;
    VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder1;
    VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder2;
    VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder2;

    public VoidsAndPromosPagerAdapter(FragmentManager fm,VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder1,VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder2,
                                      VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder1,VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder2) {
        super(fm);
        this.voidsAndPromosGraphPrevWidthHolder1 = voidsAndPromosGraphPrevWidthHolder1;
        this.voidsAndPromosGraphPrevWidthHolder2 = voidsAndPromosGraphPrevWidthHolder2;
        this.voidsAndPromosGraphPrevPieHolder1 = voidsAndPromosGraphPrevPieHolder1;
        this.voidsAndPromosGraphPrevPieHolder2 = voidsAndPromosGraphPrevPieHolder2;
    }

    /**
     * Any index outside 0 to 3 falls back to a new page 0 fragment; because getCount returns 4,
     * the pager itself asks only for indexes 0 to 3.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return VoidsAndPromosGraph1Fragment.newInstance(voidsAndPromosGraphPrevWidthHolder1);
            case 1:  return VoidsAndPromosGraph2Fragment.newInstance();
            case 2:  return VoidsAndPromosGraph3Fragment.newInstance(voidsAndPromosGraphPrevWidthHolder2);
            case 3: return VoidsAndPromosGraph4Fragment.newInstance();
            default: return VoidsAndPromosGraph1Fragment.newInstance(voidsAndPromosGraphPrevWidthHolder1);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Returning POSITION_NONE reports every existing page as gone, so after notifyDataSetChanged
     * the pager removes its pages and instantiates them again instead of keeping them.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
