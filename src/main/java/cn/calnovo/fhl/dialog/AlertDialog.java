/*
 * Shows a centred prompt of title, message and up to two buttons, each part hidden unless its
 * setter was called. The setters store text and listeners in fields and flags, and setLayout
 * applies them once from onViewCreated, so every setter must run before show. onStart sizes the
 * window to three quarters of the screen width. A button tap runs its listener, if one is set, and
 * then dismisses.
 */
package cn.calnovo.fhl.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calnovo.fhl.R;

/**
 * 提示对话框:带标题/内容,带"确定/取消"按钮
 */

public class AlertDialog extends DialogFragment {
    @BindView(R.id.id_txt_msg)
    TextView txt_msg;
    @BindView(R.id.id_txt_title)
    TextView txt_title;
    @BindView(R.id.id_layout_bg)
    LinearLayout lLayout_bg;
    @BindView(R.id.id_btn_neg)
    Button btn_neg;
    @BindView(R.id.id_btn_pos)
    Button btn_pos;

    @BindView(R.id.id_img_line)
    ImageView img_line;

    /**
     * These flags start false, so a part that was never requested keeps whatever visibility the
     * layout gives it.
     */
    private boolean showMsg = false;  //是否显示内容
    private boolean showNegBtn = false; //是否显示取消按钮
    private boolean showPosBtn = false; //是否显示确定按钮
    private boolean showTitle = false;  //是否显示标题

    //默认显示内容
    private String message = "内容";
    private String title = "提示";
    private String posName = "确定";
    private String negName = "取消";

    /**
     * Both stay null if the setters were given a null listener; the button then only dismisses.
     */
    private View.OnClickListener posOnClickListener;
    private View.OnClickListener negOnClickListener;

    public static AlertDialog newInstance() {
        return new AlertDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        // The back key dismisses, but a touch outside does not.
        getDialog().setCancelable(true);
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog.
        window.setLayout((int) (metrics.widthPixels * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_alert, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLayout();
    }

    private void setLayout() {
        // With neither title nor message requested, the default title is shown so the dialog is
        // not blank.
        if (!showTitle && !showMsg) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setText(message);
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (showPosBtn) {
            btn_pos.setText(posName);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posOnClickListener != null) {
                        posOnClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
            btn_pos.setVisibility(View.VISIBLE);
        }

        if (showNegBtn) {
            btn_neg.setText(negName);
            btn_neg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negOnClickListener != null) {
                        negOnClickListener.onClick(v);
                    }
                    dismiss();
                }
            });
            btn_neg.setVisibility(View.VISIBLE);
        }

        // The divider between the buttons appears only when both are shown.
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示信息内容
     *
     * @param msg
     * @return
     */
    public AlertDialog setMessage(String msg) {
        // Passing an empty string still shows the message view, with the default text.
        showMsg = true;
        if (!"".equals(msg)) {
            message = msg;
        }
        return this;
    }

    /**
     * 标题
     * @param title
     * @return
     */
    public AlertDialog setTitle(String title) {
        // As with setMessage, an empty title still shows the title view with the default title.
        showTitle = true;
        if (!"".equals(title)) {
            this.title = title;
        }
        return this;
    }

    /**
     * 设置点击确定按钮的事件
     *
     * @param pos
     * @param listener
     * @return
     */
    public AlertDialog setPositiveButton(String pos, View.OnClickListener listener) {
        showPosBtn = true;
        if (!"".equals(pos)) {
            posName = pos;
        }
        // A null listener leaves any earlier one in place rather than clearing it.
        if (listener != null) {
            posOnClickListener = listener;
        }
        return this;
    }

    /**
     * 设置点击取消按钮的事件
     *
     * @param neg
     * @param listener
     * @return
     */
    public AlertDialog setNegativeButton(String neg, View.OnClickListener listener) {
        showNegBtn = true;
        if (!"".equals(neg)) {
            negName = neg;
        }
        if (listener != null) {
            negOnClickListener = listener;
        }
        return this;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Skips showing when the fragment is already added, so a repeated show call does not add
        // it twice.
        if (!isAdded()) {
            super.show(fragmentManager, tag);
        }
    }
}
