/*
 * Shows a pull-to-refresh list of transaction records for the flag passed at creation.
 * onViewCreated reads the flag, builds an adapter over the shared mDatas list and starts the first
 * load. The swipe gesture and taps on the empty view then reuse initData. Each load refills mDatas
 * in place from ApiService.acclog and switches between the list and an empty-state message. The
 * refresh spinner stops when the request finishes.
 */
package cn.calnovo.fhl.ui.fragment;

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

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccLogFragment extends Fragment {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Stays "0" until onViewCreated reads the argument, and is passed unchanged to
     * ApiService.acclog on every load.
     */
    private String flag = "0";
    /**
     * The adapter holds this exact list, so loads must change its contents with clear and addAll;
     * assigning a new list would leave the adapter showing stale rows.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    /**
     * The flag goes into the arguments Bundle so that it survives when the system recreates the
     * fragment.
     */
    public static Fragment newInstance(String flag) {
        Fragment fragment = new AccLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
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

        if (getArguments() != null) {
            // Overwrites the default; if the Bundle has no "flag" key, flag becomes null.
            flag = getArguments().getString("flag");
        }

        mAdapter = new CommonAdapter<Map<String, Object>>(getActivity(), R.layout.item_pay_details, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                holder.setText(R.id.tv_title, MapUtil.getString(map.get("des")));
                // Shows the first 16 characters of ctime. The value must be at least that long, or
                // substring throws StringIndexOutOfBoundsException.
                holder.setText(R.id.tv_date, MapUtil.getString(map.get("ctime")).substring(0, 16));
                holder.setText(R.id.tv_pay, MapUtil.getStringDouble(map.get("money")) + "元");
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorMain);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        // Runs the first load right away, so the list starts filling as soon as the view exists.
        initData();
    }

    @OnClick(R.id.emptyView)
    public void initData() {
        // Puts the empty view in its loading state until the response decides between the list and
        // a message.
        mEmptyView.show(true);
        // A pull gesture has already turned refreshing on. The spinner is only started here for
        // the first load and for empty-view taps.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        ApiService.acclog(flag, new ApiService.PostHttpCallback(false) {

            @Override
            public void onSuccess(Object result) {
                mDatas.clear();
                // The result must be a List. Its elements are not type-checked here, so a non-map
                // element only fails later in convert.
                mDatas.addAll((List<Map<String, Object>>) result);
                if (mDatas.isEmpty()) {
                    // An empty result hides the whole list area behind a message. The empty view
                    // stays tappable to retry, and a later non-empty load makes the list visible
                    // again.
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mEmptyView.show("暂无交易明细", null);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner once the request ends, whether a pull gesture or initData
                // started it.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
