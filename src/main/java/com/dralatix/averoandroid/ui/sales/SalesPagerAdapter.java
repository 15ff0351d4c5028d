/*
 * Supplies the four pages of the sales pager. Pages 0 to 2 are graph fragments, each built with
 * its own width holder, and page 3 gets the height holder. The holders come from whoever creates
 * the adapter, so the same holder objects reach a page each time its fragment is created.
 */
package com.dralatix.averoandroid.ui.sales;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class SalesPagerAdapter extends FragmentPagerAdapter {
    SalesGraphPrevWidthHolder salesGraphPrevWidthHolder1;
    SalesGraphPrevWidthHolder salesGraphPrevWidthHolder2;
    SalesGraphPrevWidthHolder salesGraphPrevWidthHolder3;
    SalesGraphPrevHeightHolder salesGraphPrevHeightHolder;

    public SalesPagerAdapter(FragmentManager fm, SalesGraphPrevWidthHolder salesGraphPrevWidthHolder1, SalesGraphPrevWidthHolder salesGraphPrevWidthHolder2, SalesGraphPrevWidthHolder salesGraphPrevWidthHolder3, SalesGraphPrevHeightHolder salesGraphPrevHeightHolder) {
        super(fm);
        this.salesGraphPrevWidthHolder1 = salesGraphPrevWidthHolder1;
        this.salesGraphPrevWidthHolder2 = salesGraphPrevWidthHolder2;
        this.salesGraphPrevWidthHolder3 = salesGraphPrevWidthHolder3;
        this.salesGraphPrevHeightHolder = salesGraphPrevHeightHolder;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment newFragment;

        switch (position) {
            case 0:
                newFragment = SalesGraph1Fragment.newInstance(salesGraphPrevWidthHolder1);
                break;
            case 1:
                newFragment = SalesGraph2Fragment.newInstance(salesGraphPrevWidthHolder2);
                break;
            case 2:
                newFragment = SalesGraph3Fragment.newInstance(salesGraphPrevWidthHolder3);
                break;
            case 3:
                // Only the fourth page takes the height holder; the other three take width
                // holders.
                newFragment = SalesGraph4Fragment.newInstance(salesGraphPrevHeightHolder);
                break;
            // Positions outside 0 to 3 fall back to the first graph, though getCount keeps the
            // pager within that range.
            default:
                newFragment = SalesGraph1Fragment.newInstance(salesGraphPrevWidthHolder1);
                break;
        }

        return newFragment;
    }

    @Override
    public int getCount() {
        // This must match the number of cases handled in getItem.
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every current page as changed on notifyDataSetChanged, so the pager
        // drops them and instantiates them again instead of keeping them in place.
        return POSITION_NONE;
    }
}
