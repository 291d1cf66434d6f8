/*
 * Shows a closable tip dialog built from the dialog_card_tip layout. CenterDialog inflates and
 * sizes it, a tap outside closes it, and ButterKnife wires the close icon to dismiss.
 */
package cn.calnovo.fhl.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.calnovo.fhl.R;

/**
 * 骑行卡说明
 */

public class CardTipDialog extends CenterDialog {

    public static CardTipDialog newInstance() {
        return new CardTipDialog();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_tip;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after the base class has inflated the layout gives the @OnClick on iv_close a
        // view to attach to. Without this call the close icon does nothing.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.iv_close)
    public void close() {
        dismiss();
    }
}
