/*
 * Confirms returning the bike away from a return point. The caller must set the coordinates, sid
 * and moving fee through the chained setters before show, because onViewCreated prints the fee and
 * commit sends the rest. An unset fee prints as "null". Confirm calls commit only when
 * Utils.isFastClick returns true. On success the ride's stored state is cleared, the lock link is
 * closed and the home screen opens, and the dialog closes whenever the request ends.
 */
package cn.calnovo.fhl.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.common.BleScan;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.SoundPlayUtil;
import cn.calnovo.fhl.util.Utils;

/**
 * 就地还车:不在还车点时支付调度费后还车
 */

public class NoPointCarDialog extends CenterDialog {

    private String lat;
    private String lng;
    private String sid;
    private String moveBike;

    public static NoPointCarDialog newInstance() {
        return new NoPointCarDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_point_car;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText("调度费 " + moveBike + " 元");
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    commit();
                }
            }
        });
    }

    /**
     * Returns the car where it stands, without a coupon; the server adds the moving fee. Success
     * ends the ride as the return screen does and goes home.
     */
    private void commit() {
        ApiService.returnBike("0", sid, "0", lat, lng, "", new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                SoundPlayUtil.play(2);
                // The three flags stay set for other screens to read. Clearing bleId also stops
                // later scans, because BleScan.scanLeDevice does nothing while that id is empty.
                SharePreUtil.getPreferences("config").putBoolean("isLock", true);
                SharePreUtil.getPreferences("config").putBoolean("isUpdate", true);
                SharePreUtil.getPreferences("config").putBoolean("isShare", true);
                SharePreUtil.getPreferences("config").putString("bleId", "");
                // Drops the GATT link. BleManager.disconnect posts event 2 only when a link
                // existed.
                BleScan.mbleManager.artifClose();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // dismissAllowingStateLoss is used because the response can arrive after the host
                // has saved its state, where plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Both values stay strings and go to returnBike unchanged.
     */
    public NoPointCarDialog setLatLng(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
        return this;
    }

    public NoPointCarDialog setSid(String sid) {
        this.sid = sid;
        return this;
    }

    public NoPointCarDialog setMoveBike(String moveBike) {
        this.moveBike = moveBike;
        return this;
    }
}
