/*
 * Wires RealNameActivity's fields and click handlers to the views under a source view with Butter
 * Knife, and undoes all of it in unbind. The constructor resolves every id with required lookups
 * that throw if a view is missing. It assigns views to the activity's fields and attaches
 * debounced listeners that call the activity's handler methods. Each clickable view is also kept
 * in a private field, so unbind can remove its listener after clearing the activity's references.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class RealNameActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind. unbind uses null here to detect a repeated
   * call.
   */
  private RealNameActivity target;

  /**
   * Clickable views are cached in this class because unbind needs them to detach listeners.
   * iv_back, tv_re_real_name and btn_commit are kept only here and have no field on the activity.
   */
  private View mTvSelectStuView;

  private View mTvSelectZhimaView;

  private View mTvAddStuPhotoView;

  private View mIvStuPhotoView;

  private View mIvBackView;

  private View mTvReRealNameView;

  private View mBtnCommitView;

  @UiThread
  public RealNameActivity_ViewBinding(RealNameActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealNameActivity_ViewBinding(final RealNameActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // then given a listener. castView throws with this description if the view has a different
    // type.
    view = Utils.findRequiredView(source, R.id.tv_select_zhima, "field 'mTvSelectZhima' and method 'zhima'");
    target.mTvSelectZhima = Utils.castView(view, R.id.tv_select_zhima, "field 'mTvSelectZhima'", TextView.class);
    mTvSelectZhimaView = view;
    // Butter Knife's debouncing listener ignores further taps until its re-enable runs on the main
    // thread, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zhima();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_select_stu, "field 'mTvSelectStu' and method 'stu'");
    target.mTvSelectStu = Utils.castView(view, R.id.tv_select_stu, "field 'mTvSelectStu'", TextView.class);
    mTvSelectStuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stu();
      }
    });
    // For field-only views, findRequiredViewAsType does the lookup and the cast in one step.
    target.mLayoutZhima = Utils.findRequiredViewAsType(source, R.id.layout_zhima, "field 'mLayoutZhima'", LinearLayout.class);
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mEtRealName'", EditText.class);
    target.mEtRealCert = Utils.findRequiredViewAsType(source, R.id.et_real_cert, "field 'mEtRealCert'", EditText.class);
    target.mLayoutStu = Utils.findRequiredViewAsType(source, R.id.layout_stu, "field 'mLayoutStu'", ScrollView.class);
    target.mEtRealNameStu = Utils.findRequiredViewAsType(source, R.id.et_real_name_stu, "field 'mEtRealNameStu'", EditText.class);
    target.mEtRealCertStu = Utils.findRequiredViewAsType(source, R.id.et_real_cert_stu, "field 'mEtRealCertStu'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_add_stu_photo, "field 'mTvAddStuPhoto' and method 'addPhoto'");
    target.mTvAddStuPhoto = Utils.castView(view, R.id.tv_add_stu_photo, "field 'mTvAddStuPhoto'", TextView.class);
    mTvAddStuPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_stu_photo, "field 'mIvStuPhoto' and method 'lookPhoto'");
    target.mIvStuPhoto = Utils.castView(view, R.id.iv_stu_photo, "field 'mIvStuPhoto'", ImageView.class);
    mIvStuPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookPhoto();
      }
    });
    target.mLayoutStuSuccess = Utils.findRequiredViewAsType(source, R.id.layout_stu_success, "field 'mLayoutStuSuccess'", LinearLayout.class);
    target.mLayoutStuFailure = Utils.findRequiredViewAsType(source, R.id.layout_stu_failure, "field 'mLayoutStuFailure'", LinearLayout.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    // Click-only views get a listener but are never assigned to the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickCancel'");
    mIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_re_real_name, "method 'reRealName'");
    mTvReRealNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reRealName();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'commit'");
    mBtnCommitView = view;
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
    RealNameActivity target = this.target;
    // Fails on a second call because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields by the activity throws a NullPointerException, so
    // handlers must not run after unbind.
    target.mTvSelectZhima = null;
    target.mTvSelectStu = null;
    target.mLayoutZhima = null;
    target.mEtRealName = null;
    target.mEtRealCert = null;
    target.mLayoutStu = null;
    target.mEtRealNameStu = null;
    target.mEtRealCertStu = null;
    target.mTvAddStuPhoto = null;
    target.mIvStuPhoto = null;
    target.mLayoutStuSuccess = null;
    target.mLayoutStuFailure = null;
    target.mTvTel = null;

    // Each anonymous listener captures target, so removing the listeners cuts the link from the
    // views back to the activity.
    mTvSelectZhimaView.setOnClickListener(null);
    mTvSelectZhimaView = null;
    mTvSelectStuView.setOnClickListener(null);
    mTvSelectStuView = null;
    mTvAddStuPhotoView.setOnClickListener(null);
    mTvAddStuPhotoView = null;
    mIvStuPhotoView.setOnClickListener(null);
    mIvStuPhotoView = null;
    mIvBackView.setOnClickListener(null);
    mIvBackView = null;
    mTvReRealNameView.setOnClickListener(null);
    mTvReRealNameView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
