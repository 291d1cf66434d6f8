/*
 * Shows the user's card expiry date and a list of card purchase records, with an empty-state image
 * when there are none. onCreate shows the locally saved card state. Each resume then asks the
 * server for the user state and the purchase log. The user state is saved through UserUtil and the
 * label is redrawn from it, while the log replaces the list contents. The buy button opens
 * RechargeActivity.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.UserUtil;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCardActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_no_data)
    ImageView mIvNoData;
    @BindView(R.id.tv_card_date)
    TextView mTvCardDate;

    private CommonAdapter<Map<String, Object>> mAdapter;
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);

        mAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_pay_details, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> o, int position) {
                holder.setText(R.id.tv_title, MapUtil.getString(o.get("des")));
                // Keeps the first 16 characters of ctime. A shorter value throws
                // StringIndexOutOfBoundsException.
                holder.setText(R.id.tv_date, MapUtil.getString(o.get("ctime")).substring(0, 16));
                holder.setText(R.id.tv_pay, MapUtil.getString(o.get("price")));
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Shows the saved card state at once, before the network reply arrives.
        updateUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a card bought in RechargeActivity once the user comes
        // back.
        initData();
    }

    private void updateUi() {
        // Without a card state only the date label is hidden. The list and buy button stay
        // visible.
        if (UserUtil.getCardState()) {
            mTvCardDate.setVisibility(View.VISIBLE);
            mTvCardDate.setText("到期时间：" + UserUtil.getCardDate());
        } else {
            mTvCardDate.setVisibility(View.GONE);
        }
    }

    private void initData() {
        ApiService.userstate(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // The reply is saved first so that updateUi reads the new expiry date.
                UserUtil.save((Map) response);
                updateUi();
            }
        });

        ApiService.vipLog(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object response) {
                mDatas.clear();
                mDatas.addAll((List<Map<String, Object>>) response);

                // An empty log shows the iv_no_data image in place of the list.
                if (mDatas.isEmpty()) {
                    mIvNoData.setVisibility(View.VISIBLE);
                } else {
                    mIvNoData.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_buy_card)
    public void clickCardShop() {
        startActivity(new Intent(this, RechargeActivity.class));
    }

}
