/*
 * Tells the rider the current spot is outside any return point; its only button closes the dialog.
 */
package cn.calnovo.fhl.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calnovo.fhl.R;

/**
 * 还车提示:当前位置不在还车点内
 */

public class NoTipDialog extends CenterDialog {

    public static NoTipDialog newInstance() {
        return new NoTipDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_no_tip;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is set in onCreateView on the view that CenterDialog just inflated, so
        // btn_commit must be in dialog_no_tip.
        view.findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
