/*
 * Lists the user's coupons with pull-to-refresh, in one of two modes chosen by the flag argument.
 * With flag "0", rows use a template that checks each coupon's condition against a supplied
 * vipMoney amount. A tap on a coupon that meets it returns the coupon's id and money to the host
 * activity as its result. Any other flag uses a read-only template with a used or expired stamp.
 * Loading is the same in both modes: initData calls ApiService.myCoupon, refills mDatas in place
 * and switches between the list and an empty message.
 */
package cn.calnovo.fhl.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.UserUtil;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UseCouponFragment extends Fragment {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Decides both the row template and the value sent to ApiService.myCoupon.
     */
    private String flag = "0";
    /**
     * The amount each coupon's condition is compared against. It is null when the one-argument
     * factory is used, which turns off eligibility marking and selection.
     */
    private String vipMoney = "";
    /**
     * Id of the coupon already chosen; the row with the matching id gets the selected icon.
     */
    private String cid = "0";
    /**
     * The adapter keeps this list, so loads change it in place rather than replacing it.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    /**
     * Read-only or unpriced listing: the Bundle has no vipMoney or cid, so both fields read back
     * as null.
     */
    public static Fragment newInstance(String flag) {
        Fragment fragment = new UseCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Selectable listing: vipMoney decides which coupons are eligible, and cid marks the one
     * already chosen.
     */
    public static Fragment newInstance(String flag, String vipMoney, String cid) {
        Fragment fragment = new UseCouponFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putString("vipMoney", vipMoney);
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_use_coupon, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each key missing from the Bundle replaces its field default with null.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
            vipMoney = getArguments().getString("vipMoney");
            cid = getArguments().getString("cid");
        }

        // Only flag "0" gets the selectable template; every other value gets the read-only one.
        // The choice stays fixed for the life of this view.
        if ("0".equals(flag)) {
            mAdapter = new CommonAdapter<Map<String, Object>>(getActivity(), R.layout.item_can_use_coupon, mDatas) {
                @Override
                protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                    String condition = MapUtil.getString(map.get("condition"));
                    final String id = MapUtil.getString(map.get("id"));
                    final String money = MapUtil.getString(map.get("money"));
                    //满的时候可以选择
                    if (vipMoney != null && !vipMoney.equals("")) {
                        // For example, vipMoney "100" and condition "80" give 100 >= 80, so the
                        // row is eligible; condition "150" is not. Both strings must parse as
                        // numbers, or NumberFormatException is thrown.
                        if (Double.parseDouble(vipMoney) >= Double.parseDouble(condition)) {
                            holder.setVisible(R.id.iv_coupon, true);
                            // Only the row whose id equals cid shows the selected icon; every
                            // other eligible row gets the unselected one.
                            if (cid.equals(id)) {
                                holder.setImageResource(R.id.iv_coupon, R.mipmap.icon_coupon_select);
                            } else {
                                holder.setImageResource(R.id.iv_coupon, R.drawable.icon_coupon_noselect);
                            }
                            // Eligible rows get their full set of text colors back. A recycled
                            // holder may have been greyed out by the branch below, so the colors
                            // are set again each time.
                            holder.setTextColor(R.id.tv_title, Color.parseColor("#FF000000"));
                            holder.setTextColor(R.id.tv_money_unit, Color.parseColor("#FFFF0000"));
                            holder.setTextColor(R.id.tv_money, Color.parseColor("#FFFF0000"));
                            holder.setTextColor(R.id.tv_date, Color.parseColor("#FF4A4A4A"));
                            holder.setTextColor(R.id.tv_lday, Color.parseColor("#FFFF0000"));
                            holder.setTextColor(R.id.tv_condition, Color.parseColor("#FF888888"));
                            holder.setTextColor(R.id.tv_tel, Color.parseColor("#FF4A4A4A"));
                            // Tapping an eligible row sets its id and amount as the activity's OK
                            // result, then leaves the screen through back navigation.
                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap can arrive after the fragment has detached, when
                                    // getActivity returns null. In that case nothing happens.
                                    if (getActivity() != null) {
                                        Intent intent = new Intent();
                                        intent.putExtra("cid", id);
                                        intent.putExtra("money", money);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                        getActivity().onBackPressed();
                                    }
                                }
                            });
                        } else {
                            // Ineligible rows hide the selection icon and use one shared color for
                            // every text.
                            holder.setVisible(R.id.iv_coupon, false);
                            holder.setTextColor(R.id.tv_title, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_money_unit, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_money, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_date, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_lday, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_condition, Color.parseColor("#FFB2B2B2"));
                            holder.setTextColor(R.id.tv_tel, Color.parseColor("#FFB2B2B2"));
                            // Holders are recycled. One that earlier showed an eligible coupon
                            // would keep its listener, and stay selectable, unless it is cleared
                            // here.
                            holder.itemView.setOnClickListener(null);
                        }
                    }

                    // These texts are set for every row. When vipMoney is null or empty, icon,
                    // colors and click handling stay as the layout defines them.
                    holder.setText(R.id.tv_money, money);
                    // Shows the first 10 characters of outtime followed by a suffix. outtime must
                    // be at least 10 characters long, or substring throws.
                    holder.setText(R.id.tv_date, MapUtil.getString(map.get("outtime")).substring(0, 10) + "到期");
                    holder.setText(R.id.tv_lday, "仅剩" + MapUtil.getString(map.get("lday")) + "天");
                    holder.setText(R.id.tv_condition, "满" + condition + "元可用");
                    holder.setText(R.id.tv_tel, "限手机号账号为 " + UserUtil.getTel());
                }
            };
        } else {
            mAdapter = new CommonAdapter<Map<String, Object>>(getActivity(), R.layout.item_nocan_use_coupon, mDatas) {
                @Override
                protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                    // Read-only rows never get a click listener, so nothing can be picked in this
                    // mode.
                    holder.setText(R.id.tv_money, MapUtil.getString(map.get("money")));
                    holder.setText(R.id.tv_date, MapUtil.getString(map.get("outtime")).substring(0, 10) + "到期");
                    holder.setText(R.id.tv_condition, "满" + MapUtil.getString(map.get("condition")) + "元可用");
                    holder.setText(R.id.tv_tel, "限手机号账号为 " + UserUtil.getTel());
                    //状态 1：已使用，其余显示已过期
                    String state = MapUtil.getString(map.get("state"));
                    if ("1".equals(state)) {
                        holder.setImageResource(R.id.iv_state, R.mipmap.icon_coupon_used);
                    } else {
                        holder.setImageResource(R.id.iv_state, R.mipmap.icon_coupon_expired);
                    }
                }
            };
        }
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMain);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // First load; later loads come from the swipe gesture or a tap on the empty view.
        initData();
    }

    @OnClick(R.id.emptyView)
    public void initData() {
        mEmptyView.show(true);
        // A pull gesture has already started the spinner, so it is only turned on here for the
        // first load and for empty-view taps.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        ApiService.myCoupon(flag, new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object result) {
                mDatas.clear();
                // The result must be a List; its element types are only checked when rows are
                // bound.
                mDatas.addAll((List<Map<String, Object>>) result);
                if (mDatas.isEmpty()) {
                    // With no coupons, the list area is hidden and the message shows. A tap on the
                    // message runs initData again.
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyView.show("暂无优惠券", null);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner when the request ends, whatever started the load.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

}
