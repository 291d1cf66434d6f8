/*
 * Shows the user's points on an animated gauge and lists point records fetched from the server.
 * onCreate reads the maximum from ConfigUtil and the user's points from UserUtil, and caps the
 * points at that maximum. It then runs three 4000 ms animations together: the pointer rotation,
 * the counting number and the arc bar. The list adapter is bound to mDatas before the request
 * starts. The ApiService.myPoint callback refills mDatas in place and refreshes the adapter.
 */
package cn.calnovo.fhl.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.widget.ArcProgressBar;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPointActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ivPointer)
    ImageView mIvPointer;
    @BindView(R.id.tvPoint)
    TextView mTvPoint;
    @BindView(R.id.barPoint)
    ArcProgressBar mBarPoint;

    private CommonAdapter< Map<String, Object> > mAdapter;
    private float speed = 25f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);

        final int maxPoint = ConfigUtil.getMaxPoint();
        int point = Integer.parseInt(MapUtil.getStringInt(UserUtil.getPoint()));
        // The cap keeps the pointer within its sweep and keeps the counter and bar at or below the
        // maximum; for example, 1200 points with a maximum of 1000 shows 1000.
        if (point >= maxPoint) point = maxPoint;

        // The gauge's zero position is 45 degrees, so the pointer is placed there before it
        // animates.
        mIvPointer.setRotation(45);

        // Maps points linearly onto a 270-degree sweep that starts at 45 degrees: 500 points of
        // 1000 gives 0.5 × 270 + 45 = 180 degrees.
        ObjectAnimator animRotation = ObjectAnimator.ofFloat(mIvPointer, "rotation", (float) point / (float) maxPoint * 270f + 45);
        animRotation.setDuration(4000);
        animRotation.start();

        // Counts from 0 to the capped value over the same duration as the pointer, so the number
        // and the needle finish together.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, point);
        valueAnimator.setDuration(4000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTvPoint.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();

        mBarPoint.setMaxProgress(maxPoint);
        mBarPoint.setAnimatorDuration(4000);
        mBarPoint.setProgress(point);

        mAdapter = new CommonAdapter< Map<String, Object> >(this, R.layout.item_my_point, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                holder.setText(R.id.tv_title, MapUtil.getString(map.get("des")));
                // Shows only the first ten characters of ctime, which requires that string to be
                // at least ten long; substring throws otherwise.
                holder.setText(R.id.tv_date, MapUtil.getString(map.get("ctime")).substring(0, 10));
                holder.setText(R.id.tv_point, MapUtil.getString(map.get("point")));
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        ApiService.myPoint(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Clearing and refilling the same list keeps the adapter's reference valid;
                // assigning a new list to mDatas would leave the adapter showing the old one.
                mDatas.clear();
                mDatas.addAll((List< Map<String, Object> >) data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Although declared after onCreate, the field is initialised at construction, so it is
     * non-null when the adapter is built.
     */
    private List< Map<String, Object> > mDatas = new ArrayList< Map<String, Object> >();


    @OnClick(R.id.tv_point_desc)
    public void clickPointDesc() {
        startActivity(new Intent(this, PointDescActivity.class));
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }
}
