/*
 * Shows the recharge and consume lists as two AccLogFragment pages in a ViewPager, with one text
 * tab above each. Tab i and page i share an index, so mTabs and mFragments must keep the same
 * order and length. Swiping calls selectTab through the page listener, which darkens the chosen
 * tab and greys the other. A tab tap only moves the pager, and the colours then follow through
 * that same listener.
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
import cn.calnovo.fhl.ui.fragment.AccLogFragment;

/**
 * 交易明细:充值记录(stype "1") / 消费记录(stype "0")两页
 */

public class AccLogActivity extends BaseActivity {

    /**
     * Index 0 is the recharge page and index 1 the consume page, matching the order of
     * tv_tab_recharge and tv_tab_consume in mTabs.
     */
    private final Fragment[] mFragments = {AccLogFragment.newInstance("1"), AccLogFragment.newInstance("0")};
    private TextView[] mTabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_log);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Final so that the tab click listeners below can capture it.
        final ViewPager viewPager = findViewById(R.id.viewPager);
        mTabs = new TextView[]{findViewById(R.id.tv_tab_recharge), findViewById(R.id.tv_tab_consume)};

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            // The loop counter is copied to a final local because an anonymous listener cannot
            // capture the changing i.
            final int position = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // The page listener was added after the adapter, so nothing has coloured the starting tab
        // yet. Page 0 is the one shown first.
        selectTab(0);
    }

    /**
     * Marks the chosen tab black and every other tab grey. For example, position 1 leaves recharge
     * grey and makes consume black.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == position ? Color.parseColor("#FF000000") : Color.parseColor("#FF888888"));
        }
    }
}
