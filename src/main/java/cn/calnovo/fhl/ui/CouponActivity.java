/*
 * Builds the coupon pages in a ViewPager whose page count depends on how the screen was started.
 * With a vipMoney extra it holds one selecting page and hides the tab row. Without it there are
 * two pages, one per tab. Tabs and pages share indexes: page changes recolour the tabs through
 * selectTab, and tab taps move the pager.
 */
package cn.calnovo.fhl.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.ui.fragment.UseCouponFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券:可使用 / 已使用和已过期两页。带vipMoney和cid启动时只列可使用的券供选择,选中的券由
 * UseCouponFragment作为结果返回
 */

public class CouponActivity extends BaseActivity {

    /**
     * Filled in onCreate before the adapter is set, because the adapter reads its count and its
     * items from this list.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private TextView[] mTabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final ViewPager viewPager = findViewById(R.id.viewPager);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_use), findViewById(R.id.tv_tab_used)};

        String vipMoney = getIntent().getStringExtra("vipMoney");
        // A non-null vipMoney switches the screen into select mode. getStringExtra gives null for
        // a missing extra, so cid is null if the caller left it out.
        if (vipMoney != null) {
            ((TextView) findViewById(R.id.tv_toolbar_title)).setText("选择优惠券");
            // Only one page exists in this mode, so the tab row is hidden.
            findViewById(R.id.layout_tab).setVisibility(View.GONE);
            // Type "0" is the usable list, which is page 0 and goes with tv_tab_use. Type "1" on
            // the second page goes with tv_tab_used.
            mFragments.add(UseCouponFragment.newInstance("0", vipMoney, getIntent().getStringExtra("cid")));
        } else {
            mFragments.add(UseCouponFragment.newInstance("0"));
            mFragments.add(UseCouponFragment.newInstance("1"));
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Colours the first tab here, because the page listener has not run for the starting page.
        selectTab(0);
    }

    /**
     * Loops over mTabs, not over the pages, so both tabs are recoloured even when only one page
     * exists.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == position ? Color.parseColor("#FF000000") : Color.parseColor("#FF888888"));
        }
    }
}
