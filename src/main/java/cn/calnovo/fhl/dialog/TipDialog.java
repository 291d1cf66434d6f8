package cn.calnovo.fhl.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TipDialog extends DialogFragment {

    public static TipDialog newInstance() {
        return new TipDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        window.setLayout((int) (metrics.widthPixels * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_tip, container);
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
                List<Map<String, Object>> list = (List<Map<String, Object>>) o;
                if (!isAdded() || list == null || list.isEmpty()) {
                    return;
                }
                final Map<String, Object> map = list.get(0);
                tvTitle.setText(MapUtil.getString(map.get("title")));
                Glide.with(getActivity()).load(MapUtil.getString(map.get("img"))).placeholder(R.drawable.img_load_bg).into(ivTip);
                ivTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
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
                if (isAdded() && view.getVisibility() != View.VISIBLE) {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (!isAdded()) {
            super.show(fragmentManager, tag);
        }
    }
}
