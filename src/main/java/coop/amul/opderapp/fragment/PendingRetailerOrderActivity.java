/*
 * Shows the AM and PM pending-order lists as two swipeable tabs: a ViewPager gets its pages from
 * an inline FragmentPagerAdapter, and the TabLayout takes its tab labels from the adapter's
 * getPageTitle. Pressing back opens DashBoardActivity and finishes this screen instead of
 * returning to whatever was below it.
 */
package coop.amul.opderapp.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import coop.amul.orderapp.DashBoardActivity;
import coop.amul.orderapp.R;

/**
 * Today's retailer orders not yet submitted, the AM and the PM session each on its own tab.
 */
public class PendingRetailerOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment is resumed;
        // the adjacent page the pager keeps alive stays at STARTED until the user swipes to it.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the PM fragment; getCount keeps positions to 0
                // and 1.
                return position == 0 ? new AMPendingOrderFragment() : new PMPendingOrderFragment();
            }

            @Override
            public int getCount() {
                // Must agree with getItem and getPageTitle, which only tell position 0 apart from
                // the rest.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 0 is labelled with R.string.am and position 1 with R.string.pm,
                // matching the fragments getItem returns.
                return getString(position == 0 ? R.string.am : R.string.pm);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        // Starts the dashboard explicitly rather than relying on the back stack, then finish()
        // removes this activity from the stack.
        startActivity(new Intent(PendingRetailerOrderActivity.this, DashBoardActivity.class));
        finish();
    }
}
