/*
 * Shows the orders of the retailer chosen earlier as four swipeable tab pages: New, Today,
 * Previous and All. The title joins the saved retailer name with the saved session in brackets. A
 * pager adapter makes a new fragment for each position and takes the tab labels from TITLES. The
 * tab strip is bound to the pager, so tapping a tab and swiping stay in step. Back opens the
 * dashboard as a new screen and ends this one.
 */
package coop.amul.orderapp.add_retailer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import coop.amul.opderapp.fragment.AllFragment;
import coop.amul.opderapp.fragment.NewFragment;
import coop.amul.opderapp.fragment.PreviousFragment;
import coop.amul.opderapp.fragment.TodaysFragment;
import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;
import coop.amul.orderapp.Utils.Utility;

/**
 * Orders of the retailer chosen in ListOfRetailerActivity (prefs RetailerName, RetailerCode,
 * RetailerID, session AM): pages New, Today, Previous and All.
 */
public class TabLayoutActivity extends AppCompatActivity {

    /**
     * Tab order here must match the positions in getItem, and its length sets the page count.
     */
    private static final String[] TITLES = {"New", "Today", "Previous", "All"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);
        // Both parts come from saved preferences, so they show whatever the retailer list stored
        // last.
        setTitle(Utility.getSavedData(this, "RetailerName") + " (" + Utility.getSavedData(this, "AM") + ")");

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; pages the
        // pager keeps beside it stay merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 2 each map to their own page; any other position gives the All
                // page, which the count limits to 3, the fourth title.
                switch (position) {
                    case 0:
                        return new NewFragment();
                    case 1:
                        return new TodaysFragment();
                    case 2:
                        return new PreviousFragment();
                    default:
                        return new AllFragment();
                }
            }

            @Override
            public int getCount() {
                // The count comes from TITLES, so adding a title also needs a matching case in
                // getItem.
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back starts the dashboard instead of returning to whatever screen lay below, and finish
        // removes this one.
        startActivity(new Intent(TabLayoutActivity.this, DashBoardActivity.class));
        finish();
    }
}
