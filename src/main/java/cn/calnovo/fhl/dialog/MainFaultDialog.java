/*
 * Gives the home screen's fault button two follow-up screens plus cancel. Each choice opens its
 * activity and then closes the dialog, cancel only closes it, and a tap outside also closes it.
 */
package cn.calnovo.fhl.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.ui.FaultRepairActivity;
import cn.calnovo.fhl.ui.ReportActivity;

/**
 * 首页故障按钮:车辆故障报修或违停举报
 */

public class MainFaultDialog extends CenterDialog {

    public static MainFaultDialog newInstance() {
        return new MainFaultDialog();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_fault;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_fault).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started while the fragment is still attached to its host, and
                // only then is the dialog dismissed. Fragment.startActivity needs an attached
                // fragment.
                startActivity(new Intent(getActivity(), FaultRepairActivity.class));
                dismiss();
            }
        });
        view.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReportActivity.class));
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
