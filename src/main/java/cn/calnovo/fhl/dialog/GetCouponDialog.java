package cn.calnovo.fhl.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;

/**
 * 领取红包:注册成功或分享成功后领取优惠券
 */

public class GetCouponDialog extends CenterDialog {

    /**
     * True for the coupon earned by sharing, false for the one given on registration.
     */
    private boolean isShare = false;
    private View.OnClickListener mCommitListener;

    public static GetCouponDialog newInstance() {
        return new GetCouponDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // Only the commit button closes it, so the commit listener always runs.
        getDialog().setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_get_coupon;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(isShare ? "分享成功" : "注册成功");
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit(v);
            }
        });
    }

    /**
     * Asks for the coupon ("2" shared, "1" registered); the server's message says how it went.
     * The dialog closes and the listener runs once the request ends, whatever the answer.
     */
    private void commit(final View v) {
        ApiService.getCoupon(isShare ? "2" : "1", new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissAllowingStateLoss();
                if (mCommitListener != null) {
                    mCommitListener.onClick(v);
                }
            }
        });
    }

    public GetCouponDialog setShare(boolean isShare) {
        this.isShare = isShare;
        return this;
    }

    public GetCouponDialog setCommitListener(View.OnClickListener listener) {
        mCommitListener = listener;
        return this;
    }
}
