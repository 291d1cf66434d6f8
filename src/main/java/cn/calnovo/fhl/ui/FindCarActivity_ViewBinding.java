/*
 * Binds FindCarActivity's map view and distance label, and routes clicks on four views to
 * clickLocation, clickBack, commit and clickSoundCar through Butter Knife helpers. The constructor
 * fills the two fields and stores each clickable view. unbind can then clear the fields and detach
 * the four listeners, and it rejects a second call.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

import com.amap.api.maps.MapView;

public class FindCarActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private FindCarActivity target;

  private View mIvLocationView;

  private View mTvBackView;

  private View mBtnCommitView;

  private View mIvSoundCarView;

  @UiThread
  public FindCarActivity_ViewBinding(FindCarActivity target) {
    // The decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindCarActivity_ViewBinding(final FindCarActivity target, View source) {
    this.target = target;

    View view;
    // A missing or mistyped view throws at bind time, with the quoted text in the message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    // The four clickable views are found only for their listeners; the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'clickLocation'");
    mIvLocationView = view;
    // The debouncing listener turns rapid repeated taps into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLocation();
      }
    });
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
    view = Utils.findRequiredView(source, R.id.iv_sound_car, "method 'clickSoundCar'");
    mIvSoundCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSoundCar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindCarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mTvEnd = null;

    // Listeners are detached before the references are cleared, so the views stop holding the
    // anonymous listeners, which refer to the activity.
    mIvLocationView.setOnClickListener(null);
    mIvLocationView = null;
    mTvBackView.setOnClickListener(null);
    mTvBackView = null;
    mBtnCommitView.setOnClickListener(null);
    mBtnCommitView = null;
    mIvSoundCarView.setOnClickListener(null);
    mIvSoundCarView = null;
  }
}
