/*
 * Fills a message row holder's three TextViews (title, date, description) from its item view, and
 * clears them again on unbind. A missing id or a view of the wrong class makes the constructor
 * throw.
 */
package cn.calnovo.fhl.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.calnovo.fhl.R;

public class MessageActivity$MessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
  private MessageActivity.MessageAdapter.MessageViewHolder target;

  @UiThread
  public MessageActivity$MessageAdapter$MessageViewHolder_ViewBinding(
      MessageActivity.MessageAdapter.MessageViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity.MessageAdapter.MessageViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDate = null;
    target.tvDesc = null;
  }
}
