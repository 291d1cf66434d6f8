/*
 * Runs a recharge screen where the user picks either the deposit row or one VIP package loaded
 * from the server, then picks WeChat or Alipay, and commits to create a server order and hand it
 * to that payment SDK. The selection is shared state: clickPosition -1 means deposit, any other
 * value marks a package whose id the adapter copies into mVipId, and mPay holds "1" for WeChat or
 * "0" for Alipay. commit reads both fields to call createPayDeposit or createPayVip. The Alipay
 * path runs on a worker thread and returns through mHandler, while the WeChat path only sends a
 * PayReq. After a successful payment the dstate field of the user map decides between ScanActivity
 * and MainActivity.
 */
package cn.calnovo.fhl.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.aliapi.PayResult;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.CardTipDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.LogUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.util.Utils;

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//充值用车费

public class RechargeActivity extends BaseActivity {

    /**
     * Three-column grid of the packages held in mDatas.
     */
    @BindView(R.id.recycler_service)
    RecyclerView mRecyclerView;

    //充值保证金
    @BindView(R.id.tv_need_deposit)
    TextView mTvNeedDeposit;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.iv_deposit)
    ImageView mIvDeposit;

    @BindView(R.id.cb_money_wx)
    CheckBox mCbMoneyWx;
    @BindView(R.id.cb_money_ali)
    CheckBox mCbMoneyAli;

    /**
     * Adapter over mDatas; each item map is read for "des", "price" and "id".
     */
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Index of the highlighted package. It starts at 0, so the first loaded item is preselected
     * and its id lands in mVipId when that row is first bound. -1 means the deposit row is chosen,
     * and then no package row matches.
     */
    private int clickPosition = 0;

    /**
     * Set only while the selected row is bound in convert and cleared by clickDeposit; commit
     * sends it with createPayVip.
     */
    private String mVipId;
    /**
     * Starts as "1", the WeChat value, so commit uses WeChat until clickAliPay runs.
     */
    private String mPay = "1";

    @Override
    protected void onResume() {
        super.onResume();
        // The flag acts once: it is reset to false before navigating, so later resumes stay here.
        // With dstate "0" this screen is replaced by ScanActivity. Otherwise MainActivity
        // opens on top and this screen stays in the back stack.
        boolean isWxDeposit = SharePreUtil.getPreferences("config").getBoolean("isWxDepositSuccess", false);
        if (isWxDeposit) {
            SharePreUtil.getPreferences("config").putBoolean("isWxDepositSuccess", false);
            if ("0".equals(MapUtil.getString(UserUtil.getUserMap().get("dstate")))) {//判断开过
                startActivity(new Intent(RechargeActivity.this, ScanActivity.class));
                finish();
            } else {
                startActivity(new Intent(RechargeActivity.this, MainActivity.class));
            }

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // The list request starts before mAdapter is assigned below. The callback fills the same
        // mDatas instance that the adapter wraps.
        updateUi();

        mAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_service, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> item, final int position) {
                holder.setText(R.id.tv_title, MapUtil.getString(item.get("des")));
                holder.setText(R.id.tv_price, "¥" + MapUtil.getStringInt(item.get("price")));
                // The selected row does more than restyle itself: it writes its id into mVipId, so
                // mVipId follows the selection only once that row is bound. Example: with
                // clickPosition 2, binding the third item stores that item's "id".
                if (clickPosition == position) {
                    mVipId = MapUtil.getString(item.get("id"));
                    holder.setBackgroundRes(R.id.layout_service, R.drawable.view_gray_45_radius5_bg);
                    holder.setImageResource(R.id.iv_service, R.mipmap.icon_select_card);
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#FDD000"));
                    holder.setTextColor(R.id.tv_price, Color.parseColor("#FDD000"));
                } else {
                    holder.setBackgroundRes(R.id.layout_service, R.drawable.view_gray_f5_radius5_bg);
                    holder.setImageResource(R.id.iv_service, R.mipmap.icon_money_nor);
                    holder.setTextColor(R.id.tv_title, Color.parseColor("#333333"));
                    holder.setTextColor(R.id.tv_price, Color.parseColor("#424242"));
                }

                // A tap clears the deposit icon, stores this position and rebinds every row. The
                // old highlight resets and the new row copies its id into mVipId.
                holder.setOnClickListener(R.id.layout_service, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mIvDeposit.setImageResource(R.mipmap.icon_money_nor);
                        clickPosition = position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);
    }

    private List<Map<String, Object>> mDatas = new ArrayList<>();

    private void updateUi() {
        // needDeposit is shown formatted as a double after a "¥ " prefix.
        mTvNeedDeposit.setText("¥ " + MapUtil.getStringDouble(UserUtil.getUserMap().get("needDeposit")));
        // toString is called directly on the "tel" value, so a user map without "tel" throws
        // NullPointerException here.
        mTvAccount.setText("充值账号：" + UserUtil.getUserMap().get("tel").toString());

        ApiService.vipList(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // The list is refilled in place rather than replaced, because the adapter keeps a
                // reference to this same mDatas list.
                mDatas.clear();
                mDatas.addAll((List) data);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.layout_deposit)
    public void clickDeposit() {
        // Choosing the deposit clears mVipId and sets clickPosition to -1, so after the rebind no
        // package row is highlighted.
        mVipId = "";
        mIvDeposit.setImageResource(R.mipmap.icon_select_deposit);
        clickPosition = -1;
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.layout_weixin)
    public void clickWeixinPay() {
        // The two check boxes are kept mutually exclusive by hand in this method and in
        // clickAliPay.
        mPay = "1";
        mCbMoneyWx.setChecked(true);
        mCbMoneyAli.setChecked(false);

    }

    @OnClick(R.id.layout_ali)
    public void clickAliPay() {
        mPay = "0";
        mCbMoneyWx.setChecked(false);
        mCbMoneyAli.setChecked(true);

    }

    @OnClick(R.id.iv_back)
    public void clickCancel() {
        onBackPressed();
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        // -1 creates a deposit order, guarded by Utils.isFastClick. Any package selection shows a
        // confirmation dialog first, and that path has no fast-click guard.
        if (clickPosition == -1) {
            if (Utils.isFastClick()) {
                ApiService.createPayDeposit(mPay, new ApiService.PostHttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtil.log("mPay==" + mPay);
                        // Alipay receives the response as an order string, WeChat receives it as a
                        // map. Any other mPay value starts no payment.
                        if ("0".equals(mPay)) {//去支付宝
                            ali(MapUtil.getString(data));
                        } else if ("1".equals(mPay)) {//去微信
                            wxpay(data);
                        }
                    }
                });
            }

        } else {
            // The dialog text says the package only waives the deposit for the current month and
            // is not riding credit.
            new QMUIDialog.MessageDialogBuilder(RechargeActivity.this)
                    .setMessage("仅作为当月免押金使用，不作为骑行租金使用")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            // mPay and mVipId are read when "确定" is tapped, not when commit ran,
                            // so a change made while the dialog is open is used.
                            ApiService.createPayVip(mPay, mVipId, new ApiService.PostHttpCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    if ("0".equals(mPay)) {//去支付宝
                                        ali(MapUtil.getString(data));
                                    } else if ("1".equals(mPay)) {//去微信
                                        wxpay(data);
                                    }
                                }
                            });
                            // The dialog closes right after the request starts, without waiting
                            // for its result.
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();

        }


    }

    @OnClick(R.id.tv_card_tip)
    public void clickCardTip() {
        CardTipDialog.newInstance().show(getFragmentManager(), "cartip");
    }

    /**
     * Message.what value that links the worker thread's message to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * 支付宝
     */
    private void ali(final String orderInfo) {
        // payV2 is called on a new thread. Its result map goes to mHandler so the toast and
        // navigation happen on the handler's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showToastShort(RechargeActivity.this, "支付成功");
                        // Same routing as onResume: dstate "0" replaces this screen with
                        // ScanActivity, otherwise MainActivity opens on top.
                        if ("0".equals(MapUtil.getString(UserUtil.getUserMap().get("dstate")))) {//判断开过
                            startActivity(new Intent(RechargeActivity.this, ScanActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(RechargeActivity.this, MainActivity.class));
                        }


                    } else {
                        // Any status other than "9000" shows a failure toast and leaves the user
                        // on this screen.
                        T.showToastShort(RechargeActivity.this, "支付失败");
                    }
                    break;
            }
        }

    };

    /**
     * Starts a WeChat payment from the order map returned by the server and returns without
     * waiting for the payment result.
     */
    private void wxpay(Object data) {
        // Records under the "isWxDeposit" key of the config preferences that a WeChat payment was
        // started.
        SharePreUtil.getPreferences("config").putBoolean("isWxDeposit", true);

        Map<String, String> map = (Map<String, String>) data;
        LogUtil.log("===========" + map);

        String appId = map.get("appid");

        // The app id comes from the server response, and the API is registered with it before
        // sending.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);

        // Each PayReq field is copied from the lowercase key of the same name in the response map;
        // a missing key leaves that field null.
        PayReq payReq = new PayReq();
        payReq.appId = map.get("appid");
        payReq.partnerId = map.get("partnerid");
        payReq.prepayId = map.get("prepayid");
        payReq.nonceStr = map.get("noncestr");
        payReq.timeStamp = map.get("timestamp");
        payReq.packageValue = map.get("package");
        payReq.sign = map.get("sign");


        //正常调起支付


        Toast.makeText(this, "正常调起支付", Toast.LENGTH_SHORT).show();
        //发送请求到微信，等待微信返回onResp
        api.sendReq(payReq);


    }
}
