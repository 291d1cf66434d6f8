/*
 * Shows the user's wallet balance and deposit state, and lets the user request a deposit refund.
 * initData fetches the user state, stores it through UserUtil.save and then calls updateUi, which
 * reads the values back from UserUtil's user map. The refund dialog calls ApiService.refund; on
 * success it calls initData again, so the texts are redrawn from the new state. The other clicks
 * open the money, card and account-log screens.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.AlertDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.UserUtil;

import java.util.Map;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.tv_wallet)
    TextView mTvWallet;
    @BindView(R.id.tv_refund)
    TextView mTvRefund;
    @BindView(R.id.tv_deposit)
    TextView mTvDeposit;
    @BindView(R.id.layout_not_deposit)
    LinearLayout mLayoutNotDeposit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        initData();
    }

    private void initData() {
        ApiService.userstate(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Saving must come before updateUi because updateUi reads from UserUtil, not from
                // data.
                UserUtil.save((Map<String, Object>) data);
                updateUi();
            }
        });
    }

    private void updateUi() {
        // Calls toString on the deposit entry directly, so the user map must contain a deposit
        // value; a missing one throws NullPointerException.
        mTvDeposit.setText("押金" + UserUtil.getUserMap().get("deposit").toString() + "元");
        mTvWallet.setText(MapUtil.getStringDouble(UserUtil.getUserMap().get("money")));
        // When getCardState is true, the no-deposit layout replaces both the deposit text and the
        // refund text; otherwise the refund text is set from dstate.
        if (UserUtil.getCardState()) {
            mLayoutNotDeposit.setVisibility(View.VISIBLE);
            mTvDeposit.setVisibility(View.GONE);
            mTvRefund.setVisibility(View.GONE);
        } else {
            mLayoutNotDeposit.setVisibility(View.GONE);
            mTvDeposit.setVisibility(View.VISIBLE);
            mTvRefund.setVisibility(View.VISIBLE);

            dstate = MapUtil.getString(UserUtil.getUserMap().get("dstate"));
            // Only dstate 1 makes the refund text clickable; 0, 2 and 3 share one color and
            // disable clicks. Any other value leaves the text, color and clickability as they
            // were.
            if ("0".equals(dstate)) {
                mTvRefund.setText("(押金未付)");
                mTvRefund.setTextColor(Color.parseColor("#88404040"));
                mTvRefund.setClickable(false);
            } else if ("1".equals(dstate)) {
                mTvRefund.setText("押金正常(点击申请退款)");
                mTvRefund.setTextColor(Color.parseColor("#FFED1847"));
                mTvRefund.setClickable(true);
            } else if ("2".equals(dstate)) {
                mTvRefund.setText("(押金退还中)");
                mTvRefund.setTextColor(Color.parseColor("#88404040"));
                mTvRefund.setClickable(false);
            } else if ("3".equals(dstate)) {
                mTvRefund.setText("(押金已退)");
                mTvRefund.setTextColor(Color.parseColor("#88404040"));
                mTvRefund.setClickable(false);
            }
        }
    }

    /**
     * Last deposit state read by updateUi; it stays null until the first user-state response
     * arrives.
     */
    private String dstate;
    @OnClick(R.id.tv_refund)
    public void refund() {
        // The refund request is sent only from the positive button; on success it reloads the user
        // state and redraws the texts.
        AlertDialog.newInstance()
                .setTitle("温馨提示")
                .setMessage("是否申请退还押金？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApiService.refund(new ApiService.PostHttpCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                initData();
                            }
                        });
                    }
                })
                .show(getFragmentManager(), "refund");
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        startActivity(new Intent(this, MoneyActivity.class));
    }

    @OnClick(R.id.layout_not_deposit)
    public void clickCard() {
        startActivity(new Intent(this, MyCardActivity.class));
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        finish();
    }

    @OnClick(R.id.tv_right)
    public void clickRight() {
        startActivity(new Intent(this, AccLogActivity.class));
    }
}
