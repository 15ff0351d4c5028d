/*
 * Shows a six-page swipeable intro of image slides and decides where the user goes once it is
 * dismissed. initViewPager plugs IntroPagerAdapter into the ViewPager, attaches the line
 * indicator, and listens for page changes so that the skip control is swapped for the done control
 * on the last page. Both dismiss handlers either just finish this screen or, when the isFromLogin
 * extra is set, start the activity matching the user's first role and then finish.
 */
package com.dralatix.averoandroid.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.Features;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;
import com.viewpagerindicator.LinePageIndicator;

public class IntroActivity extends FragmentActivity {

  private ViewPager              viewPager;
  private PagerAdapter           pagerAdapter;
  private LinePageIndicator      linePageIndicator;
  /**
   * Hidden except on the last page; it is always toggled together with ll_skip_intro so exactly
   * one of the two is visible.
   */
  private TextView               tv_done;
  private LinearLayout           ll_skip_intro;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intro);
    
    // Looked up before initViewPager so the page listener created there can toggle these views.
    tv_done       = (TextView)findViewById(R.id.tv_done);
    ll_skip_intro = (LinearLayout)findViewById(R.id.ll_skip_intro);
    
    initViewPager();
  }
  
  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  public void onStop() {
    super.onStop();
  }
  
  private void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.vp);
    pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    linePageIndicator = (LinePageIndicator) findViewById(R.id.vpi);
    linePageIndicator.setViewPager(viewPager);
    // The listener is registered on the indicator rather than directly on the pager; only
    // onPageSelected acts on the event.
    linePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int arg0) {}

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {}

      @Override
      public void onPageSelected(int arg0) {
        // the last page shows "done" instead of "skip intro"
        if (arg0 == 5) {
          // Index 5 is the last of the adapter's six pages (getCount returns 6), so changing the
          // page count means changing this literal too.
          ll_skip_intro.setVisibility(View.GONE);
          tv_done.setVisibility(View.VISIBLE);
        } else {
          // Any other index, including swiping back from page 5, restores the skip control and
          // hides done.
          ll_skip_intro.setVisibility(View.VISIBLE);
          tv_done.setVisibility(View.GONE);
        }
      }
    });
  }  
  
  /**
   * The isFromLogin extra, false when absent, decides between continuing into the role's screen
   * and simply finishing the intro.
   */
  public void doneClickListener(View v) {
    if (getIntent().getBooleanExtra("isFromLogin", false)) {
      launchNext();
    } else {
      finish();
    }
  }

  /**
   * Same logic as doneClickListener, so the skip and done controls differ only in when they are
   * shown.
   */
  public void skipIntroClickListener(View v) {
    if (getIntent().getBooleanExtra("isFromLogin", false)) {
      launchNext();
    } else {
      finish();
    }
  }
  
  /**
   * Finishes right after starting the next activity so the intro does not stay on the back stack
   * beneath it.
   */
  private void launchNext() {
    Intent intent = new Intent(this, getNextActivity());
    startActivity(intent);
    finish();
  }
  
  /**
   * Compares the first role name with string resources in a fixed order and returns the first
   * match. Example: if the role equals the text of R.string.sales, SalesActivity is returned.
   * Logbook also matches Features.getLogbookString(). Null is returned when nothing matches.
   */
  private Class<?> getNextActivity() {
    // Requires AveroApplication.user to be set and its role list to hold at least one entry; only
    // index 0 is consulted and later roles are ignored.
    String rolename = AveroApplication.user.getRoles().get(0);
    if (rolename.equals(getString(R.string.groups))) {
      return GroupsActivity.class;
    } else if (rolename.equals(getString(R.string.sales))) {
      return SalesActivity.class;
    } else if (rolename.equals(getString(R.string.items))) {
      return ItemsActivity.class;
    } else if (rolename.equals(getString(R.string.service))) {
      return ServiceActivity.class;
    } else if (rolename.equals(getString(R.string.labor))) {
      return LaborActivity.class;
    } else if (rolename.equals(getString(R.string.voids_and_promos))) {
      return VoidsAndPromosActivity.class;
    } else if (rolename.equals(getString(R.string.check_search))) {
      return CheckSearchActivity.class;
    } else if (rolename.equals(Features.getLogbookString())
            || rolename.equals(getString(R.string.logbook))) {
      return LogbookActivity.class;
    } else if (rolename.equals(getString(R.string.right_now))) {
      return RightNowActivity.class;
    } else if (rolename.equals(getString(R.string.overtime))) {
      return OvertimeActivity.class;
    } else if (rolename.equals(getString(R.string.todays_check))) {
      return TodaysCheckResultActivity.class;
    } else {
      return null;
    }
  }
  
  @Override
  public void onBackPressed() {
    // Back is handed to AppQuitHelper.onAppQuit instead of the default behaviour that would simply
    // close this screen.
    AppQuitHelper.onAppQuit(this);
  }

}
