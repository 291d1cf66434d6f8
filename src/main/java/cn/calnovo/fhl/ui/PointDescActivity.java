/*
 * Displays the pointMsg entry from ConfigUtil's config map as the point description, with a back
 * button.
 */
package cn.calnovo.fhl.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.MapUtil;

public class PointDescActivity extends BaseActivity {

    @BindView(R.id.tv_des)
    TextView mTvDes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_desc);
        // The text is read once in onCreate, so a later change to the config map appears only when
        // the screen is opened again.
        mTvDes.setText(MapUtil.getString(ConfigUtil.getConfigMap().get("pointMsg")));
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }
}
