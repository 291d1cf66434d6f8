/*
 * Lists recharge amounts in a two-column grid, tracks the chosen one and starts payment for it
 * through Alipay or WeChat Pay. The options come from ApiService.payParams. Binding the chosen row
 * writes its price into mMoney and the total label, so the amount to pay is set only once that row
 * has been bound. commit sends the method and amount to createPayBalance, then passes the reply to
 * ali or wxpay. The Alipay result comes back through mHandler. For WeChat, onResume checks a
 * shared-preference flag.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calnovo.fhl.AppManager;
import cn.calnovo.fhl.R;
import cn.calnovo.fhl.aliapi.PayResult;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.LogUtil;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.SharePreUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.Utils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoneyActivity extends BaseActivity {
    /**
     * Message code that tells mHandler the message carries an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.cb_money_wx)
    CheckBox mCbMoneyWx;
    @BindView(R.id.cb_money_ali)
    CheckBox mCbMoneyAli;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Index of the highlighted option. Starting at 0 makes the first loaded option the default
     * choice.
     */
    private int clickPosition = 0;
    /**
     * mMoney stays null until the selected row is bound, and commit refuses to proceed while it is
     * empty.
     */
    private String mPay = "1", mMoney;//0，表示阿里。1，表示微信

    /**
     * This same list object is given to the adapter, so callbacks refill it in place rather than
     * replacing it.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();

    /**
     * The no-argument Handler attaches to the looper of the thread that creates it, here the main
     * thread. That lets the toast and startActivity below run from a result produced on the pay
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showToastShort(MoneyActivity.this, "支付成功");
                        startActivity(new Intent(MoneyActivity.this, MainActivity.class));
                    } else {
                        // Any other status, including a null one, is reported as a failure.
                        T.showToastShort(MoneyActivity.this, "支付失败");
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);

        mAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_money, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> o, final int position) {
                // The iv_money_rec image shows only on the first option.
                if (position == 0) {
                    holder.setVisible(R.id.iv_money_rec, true);
                } else {
                    holder.setVisible(R.id.iv_money_rec, false);
                }
                //赠送数量
                String number = MapUtil.getString(o.get("content"));
                // Options with no content show only their title in tv_money1. Otherwise the title
                // and the content go into the layout_money group.
                if (TextUtils.isEmpty(number)) {
                    holder.setVisible(R.id.layout_money, false);
                    holder.setVisible(R.id.tv_money1, true);
                    holder.setText(R.id.tv_money1, MapUtil.getString(o.get("title")));
                } else {
                    holder.setVisible(R.id.layout_money, true);
                    holder.setVisible(R.id.tv_money1, false);
                    holder.setText(R.id.tv_money2, MapUtil.getString(o.get("title")));
                    holder.setText(R.id.tv_money_give, number);
                }
                // Binding is what updates the amount. For example, tapping the option at position
                // 3 sets clickPosition to 3, and the rebind makes row 3 write its price into
                // mMoney and the label. Every other row resets to the gray style.
                if (clickPosition == position) {
                    mMoney = MapUtil.getString(o.get("price"));
                    mTvMoney.setText("支付金额：" + mMoney + "元");
                    holder.setBackgroundRes(R.id.layout_money_main, R.drawable.view_radius4_mian_stroke);
                    holder.setTextColor(R.id.tv_money1, Color.parseColor("#FFFF5500"));
                    holder.setTextColor(R.id.tv_money2, Color.parseColor("#FFFF5500"));
                } else {
                    holder.setBackgroundRes(R.id.layout_money_main, R.drawable.view_radius4_gray_stroke);
                    holder.setTextColor(R.id.tv_money1, Color.parseColor("#FF404040"));
                    holder.setTextColor(R.id.tv_money2, Color.parseColor("#FF404040"));
                }

                // position is captured when the row is bound. This stays correct because every
                // click calls notifyDataSetChanged, which rebinds the visible rows.
                holder.setOnClickListener(R.id.layout_money_main, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickPosition = position;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        // Two options per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        ApiService.payParams(new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // Clears and refills the list in place because the adapter keeps a reference to
                // mDatas.
                mDatas.clear();
                mDatas.addAll((List<Map<String, Object>>) response);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the flag is set when the user returns to this screen, the WeChat payment is treated
        // as complete.
        boolean isSucess = SharePreUtil.getPreferences("config").getBoolean("isWxMoneySuccess", false);
        if (isSucess) {
            // The flag is cleared before navigating, so a later resume does not redirect again.
            SharePreUtil.getPreferences("config").putBoolean("isWxMoneySuccess", false);
            startActivity(new Intent(AppManager.getAppManager().currentActivity(), MainActivity.class));
            finish();
        }
    }

    @OnClick(R.id.cb_money_wx)
    public void clickWeixinPay() {
        // Each click forces its own box checked and the other unchecked. Tapping an already
        // checked box therefore leaves the choice unchanged instead of clearing both boxes.
        mPay = "1";
        mCbMoneyWx.setChecked(true);
        mCbMoneyAli.setChecked(false);
    }

    @OnClick(R.id.cb_money_ali)
    public void clickAliPay() {
        mPay = "0";
        mCbMoneyWx.setChecked(false);
        mCbMoneyAli.setChecked(true);
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        // The whole submit runs only when Utils.isFastClick returns true.
        if (Utils.isFastClick()) {
            // This is still empty if the options have not loaded or the selected row has not been
            // bound yet.
            if (TextUtils.isEmpty(mMoney)) {
                T.showToastShort(this, "请选择充值金额");
                return;
            }
            // The method is kept as sent, so switching method before the reply arrives does not
            // change which SDK receives it.
            final String pay = mPay;
            ApiService.createPayBalance(pay, mMoney, new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    LogUtil.log("mPay==" + pay);
                    // A method value other than "0" or "1" makes the reply do nothing.
                    if ("0".equals(pay)) {
                        ali(MapUtil.getString(response));
                    } else if ("1".equals(pay)) {
                        wxpay(response);
                    }
                }
            });
        }
    }

    /**
     * payV2 waits until the Alipay flow returns, so it runs on a new thread. Its result is sent
     * back to the main thread through mHandler.
     */
    private void ali(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MoneyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.i("msp", result.toString());

                // SDK_PAY_FLAG routes the message to the result branch of mHandler.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a WeChat PayReq from the server reply and hands it to the WeChat SDK. No result
     * returns to this method. Completion is picked up later through the preference flag read in
     * onResume.
     */
    private void wxpay(Object response) {
        // Marks that a WeChat recharge has started before the request is sent.
        SharePreUtil.getPreferences("config").putBoolean("isWxMoney", true);
        // The reply is expected to be a map of string values under the WeChat field names read
        // below.
        Map<String, String> map = (Map<String, String>) response;
        LogUtil.log("===========" + map);
        String appId = map.get("appid");
        // The app id comes from the server reply and is used both to create the API and to
        // register it.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, appId);
        msgApi.registerApp(appId);
        //微信支付相关参数
        PayReq req = new PayReq();
        req.appId = map.get("appid");//应用ID
        req.partnerId = map.get("partnerid");//商户号
        req.prepayId = map.get("prepayid");//预支付交易会话ID
        req.nonceStr = map.get("noncestr");//随机字符串
        req.timeStamp = map.get("timestamp");//时间戳
        req.packageValue = map.get("package");//扩展字段
        req.sign = map.get("sign");//签名

        msgApi.sendReq(req);
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    /**
     * A plain RecyclerView adapter that repeats the binding done in onCreate's CommonAdapter,
     * using the fields of MoneyViewHolder instead of ViewHolder helpers. Its results depend on the
     * same clickPosition, mMoney and mDatas.
     */
    class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.MoneyViewHolder> {

        @Override
        public MoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MoneyViewHolder moneyViewHolder = new MoneyViewHolder(LayoutInflater.from(MoneyActivity.this)
                    .inflate(R.layout.item_money, parent, false));
            return moneyViewHolder;
        }

        @Override
        public void onBindViewHolder(MoneyViewHolder holder, final int position) {
            // Options are looked up by position in the shared mDatas list, whose size getItemCount
            // reports.
            Map<String, Object> map = mDatas.get(position);
            if (position == 0) {
                holder.ivMoneyRec.setVisibility(View.VISIBLE);
            } else {
                holder.ivMoneyRec.setVisibility(View.GONE);
            }
            //赠送数量
            String number = MapUtil.getString(map.get("content"));
            if (TextUtils.isEmpty(number)) {
                holder.layoutMoney.setVisibility(View.GONE);
                holder.tvMoney1.setVisibility(View.VISIBLE);
                holder.tvMoney1.setText(MapUtil.getString(map.get("title")));
            } else {
                holder.layoutMoney.setVisibility(View.VISIBLE);
                holder.tvMoney1.setVisibility(View.GONE);
                holder.tvMoney2.setText(MapUtil.getString(map.get("title")));
                holder.tvMoneyGive.setText(number);
            }
            // As in onCreate, binding the selected row updates mMoney and the total label as a
            // side effect.
            if (clickPosition == position) {
                mMoney = MapUtil.getString(map.get("price"));
                mTvMoney.setText("支付金额：" + mMoney + "元");
                holder.layoutMoneyMain.setBackgroundResource(R.drawable.view_radius4_mian_stroke);
                holder.tvMoney1.setTextColor(Color.parseColor("#FFFF5500"));
                holder.tvMoney2.setTextColor(Color.parseColor("#FFFF5500"));
            } else {
                holder.layoutMoneyMain.setBackgroundResource(R.drawable.view_radius4_gray_stroke);
                holder.tvMoney1.setTextColor(Color.parseColor("#FF404040"));
                holder.tvMoney2.setTextColor(Color.parseColor("#FF404040"));
            }

            holder.layoutMoneyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = position;
                    // Rebinding every row moves the highlight and refreshes the captured
                    // positions.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class MoneyViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.layout_money_main)
            RelativeLayout layoutMoneyMain;
            @BindView(R.id.iv_money_rec)
            ImageView ivMoneyRec;
            @BindView(R.id.tv_money1)
            TextView tvMoney1;
            @BindView(R.id.layout_money)
            LinearLayout layoutMoney;
            @BindView(R.id.tv_money2)
            TextView tvMoney2;
            @BindView(R.id.tv_money_give)
            TextView tvMoneyGive;

            public MoneyViewHolder(View itemView) {
                super(itemView);
                // Fills the annotated fields through
                // MoneyActivity$MoneyAdapter$MoneyViewHolder_ViewBinding.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
