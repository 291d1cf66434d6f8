/*
 * Connects FeedbackActivity's text box, image views and buttons to its fields and click handlers
 * with Butter Knife helpers. The constructor finds each view under the root, fills the activity's
 * fields, and attaches debouncing listeners that call clickAddImg, clickImg, clickBack or commit.
 * unbind clears those fields, detaches all four listeners and refuses a second call.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already gone.
   */
  private FeedbackActivity target;

  /**
   * Kept only so unbind can detach the listeners on these views.
   */
  private View mIvFeedbackAddView;

  private View mIvFeedbackImgView;

  private View mTvBackView;

  private View mBtnCommitView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Using the decor view as the root means the lookups cover the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws at bind time, with the quoted description in the
    // message.
    target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'mEtFeedback'", EditText.class);
    // The add image is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_feedback_add, "field 'mIvFeedbackAdd' and method 'clickAddImg'");
    target.mIvFeedbackAdd = Utils.castView(view, R.id.iv_feedback_add, "field 'mIvFeedbackAdd'", ImageView.class);
    mIvFeedbackAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_feedback_img, "field 'mIvFeedbackImg' and method 'clickImg'");
    target.mIvFeedbackImg = Utils.castView(view, R.id.iv_feedback_img, "field 'mIvFeedbackImg'", ImageView.class);
    mIvFeedbackImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImg();
      }
    });
    // The back and commit views only get listeners; the activity has no fields for them.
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
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtFeedback = null;
    target.mIvFeedbackAdd = null;
    target.mIvFeedbackImg = null;

    // Detaching each listener drops the view's reference to the anonymous listener, which holds
    // the activity.
    mIvFeedbackAddView.setOnClickListener(null);
    mIvFeedbackAddView = null;
    mIvFeedbackImgView.setOnClickListener(null);
    mIvFeedbackImgView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
  }
}
