/*
 * Shows a vehicle's name, device id, plate and mileage from a map, and lets the user confirm or
 * decline. setInfo and setOnClickListener must be called before show, because setLayout reads the
 * map once from onViewCreated and commit reads it again for the request. Confirming sends an order
 * request through ApiService. On success it stores preferences and finishes the host activity with
 * RESULT_OK; on error it calls the same listener that cancel uses. Only the dialog's own buttons
 * or a finished request close it.
 */
package cn.calnovo.fhl.dialog;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.ui.WebActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.SoundPlayUtil;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 二维码车辆信息费用信息对话框
 */

public class CodeCarDialog extends DialogFragment {
    @BindView(R.id.tv_car_name)
    TextView mTvCarName;
    @BindView(R.id.tv_car_id)
    TextView mTvCarId;
    @BindView(R.id.tv_car_plate)
    TextView mTvCarPlate;
    @BindView(R.id.tv_mileage)
    TextView mTvMileage;

    /**
     * Keys read from the map are name, deviceid, licenseno and last_mileage, and, for the order,
     * sid, id, deviceid and bleid.
     */
    private Map<String, Object> map;
    private View.OnClickListener mOnClickListener;

    public static CodeCarDialog newInstance() {
        return new CodeCarDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // The back key and outside touches are ignored; only cancel, or the end of a commit
        // request, closes the dialog.
        getDialog().setCancelable(false);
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
        View view = inflater.inflate(R.layout.dialog_code_car, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLayout();
    }

    private void setLayout() {
        // Without info, every text view keeps its layout default.
        if(map == null || map.isEmpty()) {
            return;
        }

        mTvCarName.setText(MapUtil.getString(map.get("name")));
        mTvCarId.setText("ID:" + MapUtil.getString(map.get("deviceid")));
        mTvCarPlate.setText("车牌:" + MapUtil.getString(map.get("licenseno")));
        // Mileage is rounded half up to a whole number: "12.5" shows 13, "12.49" shows 12.
        // toString lets both numbers and numeric strings through; a missing or non-numeric value
        // leaves the layout's 0.
        try {
            mTvMileage.setText(new BigDecimal(map.get("last_mileage").toString()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置显示信息
     *
     * @param map
     * @return
     */
    public CodeCarDialog setInfo(Map<String, Object> map) {
        this.map = map;
        return this;
    }

    /**
     * 设置点击取消的事件
     *
     * @param listener
     * @return
     */
    public CodeCarDialog setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    @OnClick(R.id.tv_tip)
    public void tip() {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // Opens WebActivity on the chargeUrl entry of the config map, passed as the webUrl extra;
        // the dialog stays open.
        intent.putExtra("webUrl", MapUtil.getString(ConfigUtil.getConfigMap().get("chargeUrl")));
        startActivity(intent);
    }

    @OnClick(R.id.btn_cancel)
    public void cancel(View v) {
        // The listener runs before dismissal and receives the cancel button.
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
        dismiss();
    }

    @OnClick(R.id.btn_commit)
    public void commit(final View v) {
        // The request is sent with the map's sid, id and deviceid values; the callbacks below
        // decide what happens next.
        ApiService.createOrder(MapUtil.getString(map.get("sid")), MapUtil.getString(map.get("id")), MapUtil.getString(map.get("deviceid")), new ApiService.PostHttpCallback() {

            @Override
            public void onSuccess(Object data) {
                SoundPlayUtil.play(1);

                // Sets isLock to false and saves the bleid value in the config preferences before
                // RESULT_OK is set and the activity finishes.
                SharePreUtil.getPreferences("config").putBoolean("isLock", false);
                SharePreUtil.getPreferences("config").putString("bleId", MapUtil.getString(map.get("bleid")));
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Exceptions from dismiss are swallowed, so the callback completes even when the
                // dialog can no longer be dismissed.
                try {
                    dismiss();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                // Reports the failure through the cancel listener and passes it the commit button,
                // so the caller handles it like a cancel.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Skips showing when the fragment is already added, so a repeated show call does not add
        // it twice.
        if (!isAdded()) {
            super.show(fragmentManager, tag);
        }
    }
}
