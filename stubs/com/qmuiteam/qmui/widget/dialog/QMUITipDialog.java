// Stand-in for QMUI 1.x's QMUITipDialog, which is not served (QMUI 2.x moved to AndroidX).
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A small dialog with no title that shows a tip panel, here a loading spinner.
 */
public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static class Builder {
        public static final int ICON_TYPE_LOADING = 1;

        private final Context mContext;
        private int mIconType;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        /**
         * Builds the dialog: a dark rounded panel holding a spinner when the icon type is loading.
         */
        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (24 * density);
            FrameLayout panel = new FrameLayout(mContext);
            panel.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC000000);
            background.setCornerRadius(12 * density);
            panel.setBackground(background);
            if (mIconType == ICON_TYPE_LOADING) {
                panel.addView(new ProgressBar(mContext));
            }
            dialog.setContentView(panel);
            return dialog;
        }
    }
}
