package cn.calnovo.fhl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.T;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns here after a payment. A paid deposit (isWxDeposit, set by RechargeActivity) sets
 * isWxDepositSuccess and a paid top-up (isWxMoney, set by MoneyActivity) sets isWxMoneySuccess;
 * those screens act on them when they resume.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 is a payment made; -2 a cancel, anything else a failure. The started flags are
     * cleared either way, so the next payment starts clean.
     */
    @Override
    public void onResp(BaseResp resp) {
        SharePreUtil config = SharePreUtil.getPreferences("config");
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            T.showToastShort(this, "支付成功");
            if (config.getBoolean("isWxDeposit")) {
                config.putBoolean("isWxDepositSuccess", true);
            } else if (config.getBoolean("isWxMoney")) {
                config.putBoolean("isWxMoneySuccess", true);
            }
        } else {
            T.showToastShort(this, "支付失败");
        }
        config.putBoolean("isWxDeposit", false);
        config.putBoolean("isWxMoney", false);
        finish();
    }
}
