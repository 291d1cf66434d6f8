/*
 * Shows the first entry of the activity list from ApiService.aclist, with its title and image, and
 * a tap opens its url in WebActivity. The view stays invisible while the request runs. onSuccess
 * fills it and makes it visible, and onFinish closes the dialog if that never happened. The
 * isAdded checks drop a response that arrives after the dialog is gone.
 */
package cn.calnovo.fhl.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.WebActivity;
import cn.calnovo.fhl.util.MapUtil;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 首页活动提示:启动时取活动列表,显示第一个活动,点击打开活动页面;没有活动时关闭
 */

public class TipDialog extends CenterDialog {

    public static TipDialog newInstance() {
        return new TipDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView ivTip = view.findViewById(R.id.iv_tip);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hidden until an activity arrives; with none, or on failure, the dialog closes.
        view.setVisibility(View.INVISIBLE);
        ApiService.aclist(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                // Unchecked cast: each entry is taken as a map, and MapUtil.getString turns its
                // title, img and url values into text.
                List<Map<String, Object>> list = (List<Map<String, Object>>) o;
                // A null or empty list leaves the view hidden, so onFinish then dismisses the
                // dialog.
                if (!isAdded() || list == null || list.isEmpty()) {
                    return;
                }
                final Map<String, Object> map = list.get(0);
                tvTitle.setText(MapUtil.getString(map.get("title")));
                // Glide shows img_load_bg until the image loads. getActivity is usable here
                // because isAdded was checked above.
                Glide.with(getActivity()).load(MapUtil.getString(map.get("img"))).placeholder(R.drawable.img_load_bg).into(ivTip);
                ivTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // The page address is passed under the extra key webUrl.
                        intent.putExtra("webUrl", MapUtil.getString(map.get("url")));
                        startActivity(intent);
                        dismiss();
                    }
                });
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Visibility serves as the success flag, because only a filled view is VISIBLE.
                // dismissAllowingStateLoss tolerates a response that comes after the host has
                // saved its state.
                if (isAdded() && view.getVisibility() != View.VISIBLE) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
