/*
 * Shares the invite page to WeChat after a return. The close icon dismisses the dialog, and the
 * two share rows differ only in the scene they pass, chat or moments. share sets the isShareWx
 * flag, registers the app id with the WeChat SDK, builds a web page message with a fixed title and
 * description, sends it, and closes the dialog without waiting for the outcome.
 */
package cn.calnovo.fhl.dialog;

import android.os.Bundle;
import android.view.View;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 还车后分享红包:把邀请链接分享到微信,分享成功后由WXEntryActivity记下isShareWxSuccess,首页再弹出领取
 */

public class ShareRedDialog extends CenterDialog {

    public static ShareRedDialog newInstance() {
        return new ShareRedDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share_red;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_share_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        view.findViewById(R.id.tv_share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
    }

    /**
     * Sends the invite page, carrying the user's invite code, to WeChat friends or moments.
     */
    private void share(int scene) {
        // Read by WXEntryActivity, which records the success only for a share started here.
        SharePreUtil.getPreferences("config").putBoolean("isShareWx", true);
        // The API is created and registered with the same APP_ID, and registration comes before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.APP_ID);
        api.registerApp(WXEntryActivity.APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        // The invite code goes in as a query parameter: a code of 123 gives ApiService.URI
        // followed by "/share?inviteid=123".
        webpage.webpageUrl = ApiService.URI + "/share?inviteid=" + UserUtil.getInviteCode();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "送你一个骑行红包";
        msg.description = "注册即可领取骑行优惠券，快来一起骑行吧";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current time gives each request its own transaction string, so two shares
        // never carry the same id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        // The dialog closes right after the request is handed to WeChat. The share result never
        // comes back to this dialog.
        dismiss();
    }
}
