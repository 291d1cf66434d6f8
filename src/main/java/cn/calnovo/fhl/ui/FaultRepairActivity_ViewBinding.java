/*
 * Wires the fault-repair screen's views into a FaultRepairActivity and routes clicks on them to
 * its handler methods, using Butter Knife helpers. The constructor looks up each required view
 * under the given root, assigns it to the activity's field, and attaches a debouncing click
 * listener wherever a handler exists. Each clicked view is also kept here. unbind reverses this
 * exactly once: it clears the activity's fields, detaches every listener and drops the references,
 * and a second call throws.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class FaultRepairActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, and unbind uses this to detect a repeated call.
   */
  private FaultRepairActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners. The back and commit
   * views have no field in the activity and are held only here.
   */
  private View mIvDescAddView;

  private View mIvDescView;

  private View mTvTelView;

  private View mTvBackView;

  private View mBtnCommitView;

  @UiThread
  public FaultRepairActivity_ViewBinding(FaultRepairActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaultRepairActivity_ViewBinding(final FaultRepairActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an IllegalStateException naming the quoted field or method if
    // the id is missing or the view has the wrong type. A layout change therefore fails at bind
    // time rather than leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEtDeviceid = Utils.findRequiredViewAsType(source, R.id.et_deviceid, "field 'mEtDeviceid'", EditText.class);
    target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtFeedback'", EditText.class);
    // A view that serves both a field and a click handler is found once and then cast, so one
    // lookup description names both.
    view = Utils.findRequiredView(source, R.id.iv_desc_add, "field 'mIvFeedbackAdd' and method 'clickAddImg'");
    target.mIvFeedbackAdd = Utils.castView(view, R.id.iv_desc_add, "field 'mIvFeedbackAdd'", ImageView.class);
    mIvDescAddView = view;
    // The debouncing listener ignores further clicks until its re-enable has run on the main
    // thread, so a double tap calls clickAddImg only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_desc, "field 'mIvFeedbackImg' and method 'clickImg'");
    target.mIvFeedbackImg = Utils.castView(view, R.id.iv_desc, "field 'mIvFeedbackImg'", ImageView.class);
    mIvDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImg();
      }
    });
    target.mTvDescCount = Utils.findRequiredViewAsType(source, R.id.tv_desc_count, "field 'mTvDescCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tel, "field 'mTvTel' and method 'clickTel'");
    target.mTvTel = Utils.castView(view, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    mTvTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTel();
      }
    });
    // The back view is bound only for its click handler; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'clickBack'");
    mTvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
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
    FaultRepairActivity target = this.target;
    // A second unbind fails fast instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEtDeviceid = null;
    target.mEtFeedback = null;
    target.mIvFeedbackAdd = null;
    target.mIvFeedbackImg = null;
    target.mTvDescCount = null;
    target.mTvTel = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners, which capture the activity.
    mIvDescAddView.setOnClickListener(null);
    mIvDescAddView = null;
    mIvDescView.setOnClickListener(null);
    mIvDescView = null;
    mTvTelView.setOnClickListener(null);
    mTvTelView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
