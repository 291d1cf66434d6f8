/*
 * Connects the six view fields of a MoneyViewHolder to children of one item view, and later
 * disconnects them. The constructor looks up each id under source and casts it to the field's
 * type. unbind releases the holder and then nulls every field.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class MoneyActivity$MoneyAdapter$MoneyViewHolder_ViewBinding implements Unbinder {
  private MoneyActivity.MoneyAdapter.MoneyViewHolder target;

  @UiThread
  public MoneyActivity$MoneyAdapter$MoneyViewHolder_ViewBinding(
      MoneyActivity.MoneyAdapter.MoneyViewHolder target, View source) {
    this.target = target;

    // A required lookup fails straight away if the id is missing or the view has another type. The
    // quoted text only names the field in that error.
    target.layoutMoneyMain = Utils.findRequiredViewAsType(source, R.id.layout_money_main, "field 'layoutMoneyMain'", RelativeLayout.class);
    target.ivMoneyRec = Utils.findRequiredViewAsType(source, R.id.iv_money_rec, "field 'ivMoneyRec'", ImageView.class);
    target.tvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_money1, "field 'tvMoney1'", TextView.class);
    target.layoutMoney = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layoutMoney'", LinearLayout.class);
    target.tvMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_money2, "field 'tvMoney2'", TextView.class);
    target.tvMoneyGive = Utils.findRequiredViewAsType(source, R.id.tv_money_give, "field 'tvMoneyGive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoneyActivity.MoneyAdapter.MoneyViewHolder target = this.target;
    // The first call nulls target, so a second unbind reaches this check and throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutMoneyMain = null;
    target.ivMoneyRec = null;
    target.tvMoney1 = null;
    target.layoutMoney = null;
    target.tvMoney2 = null;
    target.tvMoneyGive = null;
  }
}
