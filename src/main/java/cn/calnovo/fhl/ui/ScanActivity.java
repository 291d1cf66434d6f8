/*
 * Lets the user identify a vehicle either by scanning a QR code or by typing its ID. Both paths
 * end in showResult, which sends the code to ApiService.scanCode and shows a CodeCarDialog on
 * success. The isInput flag records which panel is visible. Server callbacks use it to decide
 * whether to restart recognition. Camera start and stop follow onStart and onStop, and a shared
 * torch toggle keeps both panels' light icons in step.
 */
package cn.calnovo.fhl.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.CodeCarDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.Utils;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Map;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

  @BindView(R.id.zxingview) ZXingView mQRCodeView;
  @BindView(R.id.rl_input) RelativeLayout mRlInput;
  @BindView(R.id.rl_scan) RelativeLayout mRlScan;
  @BindView(R.id.tv_light) TextView mTvLight;
  @BindView(R.id.et_input_code) EditText mEtInputCode;
  @BindView(R.id.tv_input_light) TextView mTvInputLight;
  @BindView(R.id.tv_scan_message) TextView mTvScanMessage;
  private Context mContext;
  /**
   * True while the torch is on; clickLight reads it to decide which way to toggle.
   */
  private boolean isLisht = false;
  /**
   * True while the manual-input panel is shown, so callbacks do not restart scanning behind it.
   */
  private boolean isInput=false;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scan);
    mContext=this;
    // Routes scan results and camera errors from the scanner view to this activity.
    mQRCodeView.setDelegate(this);

    mEtInputCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The hint follows the length of the text: 0 characters asks the user to find the ID on
        // the vehicle, 1 to 9 (for example 5) gives the usual 4 to 9 digit range, and 10 or more
        // warns that a wrong ID won't open the lock.
        int len=s.length();
        if (len<=0){
          mTvScanMessage.setText("请在电动车上找到车辆ID号");
        }else if (len<=9){
          mTvScanMessage.setText("车辆ID一般为4~9位的数字");
        }else {
          mTvScanMessage.setText("温馨提示：如果输错车辆ID，将无法打开车锁");
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

  }

  @OnClick({R.id.iv_close,R.id.iv_green_close})
  public void clickBack(){
    onBackPressed();
  }

  @OnClick({R.id.tv_light,R.id.tv_input_light})
  public void clickLight(){
    // Toggles the torch and sets the same icon on both light buttons, so whichever panel is
    // visible shows the current state.
    if (isLisht){
      //已经打开关闭
      isLisht=false;
      mQRCodeView.closeFlashlight();
      Drawable drawable= mContext.getResources().getDrawable(R.mipmap.icon_scan_light_no);
      // setCompoundDrawables draws using the drawable's bounds, so without setting them the icon
      // would have zero size.
      drawable.setBounds( 0,  0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      mTvLight.setCompoundDrawables(null,drawable,null,null);
      mTvInputLight.setCompoundDrawables(null,drawable,null,null);
    }else {
      isLisht=true;
      mQRCodeView.openFlashlight();
      Drawable drawable= mContext.getResources().getDrawable(R.mipmap.icon_scan_light_yes);
      drawable.setBounds( 0,  0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      mTvLight.setCompoundDrawables(null,drawable,null,null);
      mTvInputLight.setCompoundDrawables(null,drawable,null,null);
    }
  }

  @OnClick(R.id.tv_click_input)
  public void clickInput(){
    // Switches to manual entry: a light status bar for the input panel, and recognition stops so
    // no scan fires while typing.
    QMUIStatusBarHelper.setStatusBarLightMode(this);
    isInput=true;
    // Only recognition stops here; the camera preview keeps running until onStop.
    mQRCodeView.stopSpot();
    mRlScan.setVisibility(View.GONE);
    mRlInput.setVisibility(View.VISIBLE);
  }
  @OnClick(R.id.tv_click_code)
  public void clickCode(){
    isInput=false;
    mQRCodeView.startSpot();
    mRlScan.setVisibility(View.VISIBLE);
    mRlInput.setVisibility(View.GONE);
  }

  @OnClick(R.id.btn_commit)
  public void commit(){
    // Submits only when Utils.isFastClick returns true; other taps are ignored.
    if (Utils.isFastClick()){
      String mCode=mEtInputCode.getText().toString().trim();
      // Trimming first means input of only spaces counts as empty and shows the "please enter
      // vehicle ID" toast.
      if (TextUtils.isEmpty(mCode)){
        T.showToastShort(mContext,"请输入车辆ID");
        return;
      }
      showResult(mCode);
    }

  }

  /**
   * The preview starts first; the frame is shown and recognition begins after that, so results
   * arrive only after the camera is up.
   */
  @Override protected void onStart() {
    super.onStart();
    // 打开后置摄像头开始预览，但是并未开始识别
    mQRCodeView.startCamera();
    // 显示扫描框，并开始识别
    mQRCodeView.showScanRect();
    mQRCodeView.startSpot();
  }

  @Override protected void onStop() {
    super.onStop();
    // Releases the camera whenever the screen is hidden; onStart reopens it on return.
    mQRCodeView.stopCamera();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Lets the scanner view free its own resources when the activity is destroyed.
    mQRCodeView.onDestroy();
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    vibrator.vibrate(200);
  }

  @Override
  public void onScanQRCodeSuccess(String result) {
    // A short 200 ms vibration confirms the scan before the code is sent for lookup.
    vibrate();
    showResult(result);
  }


  @Override
  public void onScanQRCodeOpenCameraError() {

  }

  /**
   * Manual and scanned codes both arrive here unchanged. The result is handled in the callbacks,
   * not returned.
   */
  private void showResult(String result) {
    ApiService.scanCode(result, new ApiService.PostHttpCallback() {
      @Override
      public void onSuccess(Object data) {
        // The success payload is treated as a Map and passed whole to the dialog.
        Map map= (Map) data;
        CodeCarDialog.newInstance()
            .setInfo(map)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Recognition restarts when the dialog is clicked, but only in scan mode; in input
                // mode the scanner stays stopped.
                if (!isInput){
                  mQRCodeView.startSpot();
                }
              }
            })
            .show(ScanActivity.this.getFragmentManager(),"codecar");

      }

      @Override
      public void onError(String error) {
        super.onError(error);
        // On failure, scan mode resumes recognition so the user can try again.
        if (!isInput){
          mQRCodeView.startSpot();
        }
      }
    });


  }


}
