/*
 * Supplies the six intro slides to the ViewPager, each one an IntroScreenFragment that receives a
 * drawable id under the "image_id" argument key. getCount fixes the page count at 6, which
 * IntroActivity relies on when it treats page index 5 as the last.
 */
package com.dralatix.averoandroid.ui.intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralatix.averoandroid.R;

public class IntroPagerAdapter extends FragmentPagerAdapter {

  public IntroPagerAdapter(FragmentManager fm) {
    super(fm);
  }
  
  @Override
  public Fragment getItem(int position) {
    // Each case builds a new fragment and differs only in the drawable it passes;
    // FragmentPagerAdapter calls getItem when its fragment manager holds no fragment for that
    // position yet. Example: position 3 yields the sort-tables image.
    Fragment fragment = null;
    switch (position) {
      case 0:
        fragment = new IntroScreenFragment();
        Bundle bundle0 = new Bundle();
        bundle0.putInt("image_id", R.drawable.avero_intro_multi_date);
        fragment.setArguments(bundle0);
        break;
      case 1:
          fragment = new IntroScreenFragment();
          Bundle bundle1 = new Bundle();
          bundle1.putInt("image_id", R.drawable.avero_intro_last_12_months);
          fragment.setArguments(bundle1);
          break;
      case 2:
          fragment = new IntroScreenFragment();
          Bundle bundle2 = new Bundle();
          bundle2.putInt("image_id", R.drawable.avero_intro_multi_select_filters);
          fragment.setArguments(bundle2);
          break;
      case 3:
          fragment = new IntroScreenFragment();
          Bundle bundle3 = new Bundle();
          bundle3.putInt("image_id", R.drawable.avero_intro_sort_tables);
          fragment.setArguments(bundle3);
          break;
      case 4:
          fragment = new IntroScreenFragment();
          Bundle bundle4 = new Bundle();
          bundle4.putInt("image_id", R.drawable.avero_intro_enhanced_checksearch);
          fragment.setArguments(bundle4);
          break;
      case 5:
          fragment = new IntroScreenFragment();
          Bundle bundle5 = new Bundle();
          bundle5.putInt("image_id", R.drawable.avero_intro_export);
          fragment.setArguments(bundle5);
          break;
      default:
        // Any position outside 0 to 5 falls back to the position 0 image.
        fragment = new IntroScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", R.drawable.avero_intro_multi_date);
        fragment.setArguments(bundle);
        break;
    }
    return fragment;
  }

  @Override
  public int getCount() {
    // Must stay in step with the cases above and with the last-page check in IntroActivity.
    return 6;
  }

}
