/*
 * Signs a user in with a phone number and an SMS code. getCode fetches a token, then asks the
 * server to send a code to the number, and starts a 60-second countdown on the get-code text only
 * after the send succeeds. commit sends the number and code along with ConfigUtil's current
 * coordinates. On success it resumes push, sets the push alias to the user id and logs the user
 * in. New registrations see a coupon dialog first. Then initData checks the user state and closes
 * the screen with RESULT_OK when UserUtil.checkJump allows it.
 */
package cn.calnovo.fhl.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.GetCouponDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.util.Utils;

import java.util.Map;
import java.util.Set;

public class PhoneRegisterActivity extends BaseActivity {

    @BindView(R.id.et_tel)
    EditText mEtTel;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.btn_commit)
    TextView mBtnCommit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        // One timer instance is shared by every successful send: 60000 ms with 1000 ms ticks.
        // onDestroy cancels it.
        mTimeCount = new TimeCount(60000, 1000);
    }

    @OnClick(R.id.tv_get_code)
    public void getCode() {
        final String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            T.showToastShort(this, "请输入手机号码");
            return;
        }
        // The code is requested only after this call returns a token, which is passed on to
        // sendCodeByToken.
        ApiService.getToken(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                getCode(tel, MapUtil.getString(data));
            }
        });
    }

    private TimeCount mTimeCount;
    private void getCode(final String tel, String token) {
        ApiService.sendCodeByToken(tel, token, new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The countdown starts only after a successful send, so a failed request leaves
                // the get-code text clickable.
                mTimeCount.start();
            }
        });
    }

    @OnClick(R.id.tv_service)
    public void clickService() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("webUrl", ConfigUtil.getServiceUrl());
        startActivity(intent);
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        // The click is ignored whenever Utils.isFastClick reports false; this check is on top of
        // the binding's debouncing.
        if (!Utils.isFastClick()) {
            return;
        }
        String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            T.showToastShort(this, "请输入手机号码");
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            T.showToastShort(this, "请输入手机验证码");
            return;
        }
        // The third argument is an empty string. The location comes from ConfigUtil's lng and lat
        // values at the time of the call.
        ApiService.loginBytel(tel, code, "", ConfigUtil.lng, ConfigUtil.lat, new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                JPushInterface.resumePush(getApplicationContext());
                Map<String, Object> userMap = (Map<String, Object>) data;
                // The alias is the user id converted to a string; the result callback ignores the
                // outcome.
                JPushInterface.setAlias(PhoneRegisterActivity.this, MapUtil.getString(userMap.get("id")), new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                UserUtil.login(userMap);

                // Only a register value equal to the string "true" shows the coupon dialog, and
                // initData then waits for the dialog's commit button; any other value goes
                // straight to initData.
                if ("true".equals(MapUtil.getString(userMap.get("register")))) {
                    GetCouponDialog.newInstance()
                            .setCommitListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            })
                            .show(getFragmentManager(), "red");
                } else {
                    initData();
                }
            }
        });
    }

    private void initData() {
        // If checkJump returns false, the activity stays open and no result is set.
        ApiService.userstate(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object data) {
                if (UserUtil.checkJump((Map<String, Object>) data, true)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void clickCancel() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the final onFinish from updating the text view after
        // destroy.
        mTimeCount.cancel();
    }

    /**
     * Locks the get-code text during the countdown and unlocks it at the end; each update is
     * wrapped in a try that discards any exception.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                mTvGetCode.setClickable(false);
                // Shows whole seconds, truncated: 59500 ms remaining shows 59.
                mTvGetCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                mTvGetCode.setTextColor(Color.parseColor("#999999"));
            } catch (Exception e) {

            }
        }

        @Override
        public void onFinish() {
            try {
                mTvGetCode.setText("重新获取");
                mTvGetCode.setTextColor(Color.parseColor("#D61518"));
                mTvGetCode.setClickable(true);
            } catch (Exception e) {

            }
        }
    }
}
