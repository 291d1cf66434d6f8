package cn.calnovo.fhl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calnovo.fhl.util.SharePreUtil;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns here after a share. A successful share started by ShareRedDialog sets
 * isShareWxSuccess, which the home screen reads on resume to offer the share coupon.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app's id at the WeChat open platform, used for shares and for reading WeChat's answers.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // An intent that is not WeChat's answer has nothing to deliver.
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

    @Override
    public void onResp(BaseResp resp) {
        SharePreUtil config = SharePreUtil.getPreferences("config");
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && config.getBoolean("isShareWx")) {
            config.putBoolean("isShareWxSuccess", true);
        }
        config.putBoolean("isShareWx", false);
        finish();
    }
}
