/*
 * Connects ScanActivity to its layout. The constructor fills seven activity fields, including the
 * scanner view, both panels, the two light buttons, the code field and the hint text. It attaches
 * debounced listeners to seven clickable views. Two ids go to clickLight, two go to clickBack, and
 * one each goes to clickInput, clickCode and commit. unbind() may be called once. It clears those
 * fields and detaches every listener.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.calnovo.fhl.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * This field and the six after it hold clicked views only so unbind() can remove their
   * listeners.
   */
  private View mTvLightView;

  private View mTvInputLightView;

  private View mIvCloseView;

  private View mIvGreenCloseView;

  private View mTvClickInputView;

  private View mTvClickCodeView;

  private View mBtnCommitView;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Searches from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, so a layout change fails when
    // the screen opens.
    target.mRlScan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'mRlScan'", RelativeLayout.class);
    target.mRlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'mRlInput'", RelativeLayout.class);
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mQRCodeView'", ZXingView.class);
    // The light button is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_light, "field 'mTvLight' and method 'clickLight'");
    target.mTvLight = Utils.castView(view, R.id.tv_light, "field 'mTvLight'", TextView.class);
    mTvLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLight();
      }
    });
    // This second light button calls the same clickLight, which is why that method updates both
    // icons.
    view = Utils.findRequiredView(source, R.id.tv_input_light, "field 'mTvInputLight' and method 'clickLight'");
    target.mTvInputLight = Utils.castView(view, R.id.tv_input_light, "field 'mTvInputLight'", TextView.class);
    mTvInputLightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLight();
      }
    });
    // The code field and hint view are bound before the activity adds its text watcher in
    // onCreate.
    target.mEtInputCode = Utils.findRequiredViewAsType(source, R.id.et_input_code, "field 'mEtInputCode'", EditText.class);
    target.mTvScanMessage = Utils.findRequiredViewAsType(source, R.id.tv_scan_message, "field 'mTvScanMessage'", TextView.class);
    // Both close views lead to clickBack, which acts like the back key.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'clickBack'");
    mIvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_green_close, "method 'clickBack'");
    mIvGreenCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_input, "method 'clickInput'");
    mTvClickInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_click_code, "method 'clickCode'");
    mTvClickCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
    // Debounced like the rest; clickLight, clickInput, clickCode and commit also share the single
    // enabled flag, so rapid taps on different buttons are collapsed too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // target is cleared before anything else, so a repeated call throws instead of acting on
    // nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields prevents use of views after teardown.
    target.mRlScan = null;
    target.mRlInput = null;
    target.mQRCodeView = null;
    target.mTvLight = null;
    target.mTvInputLight = null;
    target.mEtInputCode = null;
    target.mTvScanMessage = null;

    // Removing listeners breaks the link from each view back to the activity.
    mTvLightView.setOnClickListener(null);
    mTvLightView = null;
    mTvInputLightView.setOnClickListener(null);
    mTvInputLightView = null;
    mIvCloseView.setOnClickListener(null);
    mIvCloseView = null;
    mIvGreenCloseView.setOnClickListener(null);
    mIvGreenCloseView = null;
    mTvClickInputView.setOnClickListener(null);
    mTvClickInputView = null;
    mTvClickCodeView.setOnClickListener(null);
    mTvClickCodeView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
