/*
 * Lists the user's trips from ApiService.orderList in a single-column RecyclerView, with a
 * QMUIEmptyView for both the loading state and the no-trips state. initData shows the loading
 * view, asks for the list, and then shows either the rows or the empty message. Tapping the empty
 * view runs initData again. mDatas is the adapter's backing list, so it is cleared and refilled in
 * place rather than replaced.
 */
package cn.calnovo.fhl.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.DateUtil;
import cn.calnovo.fhl.util.MapUtil;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的行程
 */

public class StrokeActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private QMUIEmptyView mEmptyView;
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Shared with mAdapter by reference. Rows update by changing this list and then calling
     * notifyDataSetChanged.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stroke);
        mRecyclerView = findViewById(R.id.recyclerView);
        mEmptyView = findViewById(R.id.emptyView);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap on the empty view loads again.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_stroke, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                holder.setText(R.id.tv_date, MapUtil.getString(map.get("ctime")));
                holder.setText(R.id.tv_device, "车辆ID：" + MapUtil.getString(map.get("deviceid")));
                // keep goes through MapUtil.getStringInt, and DateUtil.timeFormat then turns that
                // number into the duration text.
                holder.setText(R.id.tv_time, "骑行时长：" + DateUtil.timeFormat(MapUtil.getStringInt(map.get("keep"))));
                // price goes through MapUtil.getStringDouble and is followed by 元, the yuan sign.
                holder.setText(R.id.tv_money, MapUtil.getStringDouble(map.get("price")) + "元");
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        initData();
    }

    /**
     * Fills the list with the user's orders, or shows the empty view when there are none.
     */
    private void initData() {
        // show(true) puts the empty view into its loading state before the request goes out.
        mEmptyView.show(true);
        ApiService.orderList(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                mDatas.clear();
                mDatas.addAll((List<Map<String, Object>>) o);
                // An empty answer hides the list and shows the message with no button. The view's
                // click listener still reloads when tapped.
                if (mDatas.isEmpty()) {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.show("暂无行程", null);
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                    // Needed only in this branch, since with no rows the list is hidden.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
