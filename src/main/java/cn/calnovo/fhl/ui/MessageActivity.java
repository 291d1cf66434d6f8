/*
 * Shows messages from ApiService.pushmsg in a list that can be refreshed by pulling down. Loading
 * runs at creation and on each pull. A successful reply replaces the contents of mDatas, and the
 * adapter then redraws from that same list. Each row shows a title, a shortened time and the
 * content. Only rows whose type is "1" can be clicked, and a click opens WebActivity with that
 * row's url.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity {

  @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;

  private MessageAdapter mAdapter;
  /**
   * The adapter reads this exact list object, so a refresh changes its contents and never assigns
   * a new list.
   */
  private List<Map<String, Object>> mDatas = new ArrayList<>();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_message);

    mAdapter = new MessageAdapter();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mAdapter);

    // Pulling down runs the same initData as the first load.
    mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        initData();
      }
    });

    initData();
  }

  private void initData() {
    // A pull has already turned the spinner on, so it is set only when the load began another way,
    // such as from onCreate.
    if (!mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(true);

    ApiService.pushmsg(new ApiService.PostHttpCallback(false) {
      @Override public void onSuccess(Object o) {
        // Clearing before adding makes a refresh replace the rows instead of appending to them. A
        // reply that is not a List throws at the cast.
        mDatas.clear();
        //noinspection unchecked
        mDatas.addAll((List<Map<String, Object>>) o);
        mAdapter.notifyDataSetChanged();
      }

      @Override public void onFinish() {
        super.onFinish();
        // The spinner is hidden in onFinish rather than onSuccess, and only if it is still
        // showing.
        if (mSwipeRefreshLayout.isRefreshing()) mSwipeRefreshLayout.setRefreshing(false);
      }
    });
  }

  @OnClick(R.id.tv_back) public void clickBack() {
    onBackPressed();
  }

  class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
      // Inflating with the parent but without attaching lets the row take the RecyclerView's
      // layout params, while RecyclerView adds the row itself.
      return new MessageViewHolder(
          LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false));
    }

    @Override public void onBindViewHolder(MessageViewHolder holder, final int position) {
      // map is final so the click listener can read this row's url when the click happens, not
      // when the row is bound.
      final Map<String, Object> map = mDatas.get(position);
      holder.tvTitle.setText(MapUtil.getString(map.get("title")));
      // Only the first 16 characters of ctime are shown: a 19-character value loses its last 3. A
      // shorter value is shown whole.
      String ctime = MapUtil.getString(map.get("ctime"));
      holder.tvDate.setText(ctime.length() > 16 ? ctime.substring(0, 16) : ctime);
      holder.tvDesc.setText(MapUtil.getString(map.get("content")));

      // type is compared as a string, so the value "1" in the row's map makes the row clickable.
      if ("1".equals(MapUtil.getString(map.get("type")))) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            Intent intent = new Intent(MessageActivity.this, WebActivity.class);
            intent.putExtra("webUrl", MapUtil.getString(map.get("url")));
            startActivity(intent);
          }
        });
      } else {
        // recycled holders must not keep a listener from an earlier item
        holder.itemView.setOnClickListener(null);
      }
    }

    @Override public int getItemCount() {
      return mDatas.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
      @BindView(R.id.tv_title) TextView tvTitle;
      @BindView(R.id.tv_date) TextView tvDate;
      @BindView(R.id.tv_desc) TextView tvDesc;

      public MessageViewHolder(View itemView) {
        super(itemView);
        // Fills tvTitle, tvDate and tvDesc from itemView. The Unbinder that bind returns is
        // dropped, so these fields stay set for as long as the holder lives.
        ButterKnife.bind(this, itemView);
      }
    }
  }
}
