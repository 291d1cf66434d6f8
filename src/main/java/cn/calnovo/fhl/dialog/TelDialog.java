/*
 * Lists the customer-service numbers held by ConfigUtil, one row each through setTel. A tap on a
 * row opens the dialer with that number and closes the dialog. Rows with no number are hidden, and
 * cancel or a tap outside closes it.
 */
package cn.calnovo.fhl.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.TelUtil;

/**
 * 联系我们:日间、夜间客服和400电话,点击号码拨号
 */

public class TelDialog extends CenterDialog {

    public static TelDialog newInstance() {
        return new TelDialog();
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each row shows its label followed by the number: a label of "日间客服：" and a number of
        // 12345 give "日间客服：12345".
        setTel((TextView) view.findViewById(R.id.tv_day_tel), "日间客服：", ConfigUtil.getDayTel());
        setTel((TextView) view.findViewById(R.id.tv_moon_tel), "夜间客服：", ConfigUtil.getMoonTel());
        // Unlike the other two getters, this one takes the activity as a context.
        setTel((TextView) view.findViewById(R.id.tv_400_tel), "客服热线：", ConfigUtil.get400phone(getActivity()));
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A number the config does not hold hides its row; a tap opens the dialer with the number.
     */
    private void setTel(TextView tvTel, String label, final String tel) {
        if (TextUtils.isEmpty(tel)) {
            // GONE rather than INVISIBLE, so a missing number leaves no blank gap in the list.
            tvTel.setVisibility(View.GONE);
            return;
        }
        tvTel.setText(label + tel);
        tvTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel is final, so each row's listener keeps the number passed in for that row.
                TelUtil.callPhone(getActivity(), tel);
                dismiss();
            }
        });
    }
}
