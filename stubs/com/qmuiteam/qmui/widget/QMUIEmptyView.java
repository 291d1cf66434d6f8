// Stand-in for QMUI 1.x's QMUIEmptyView, which is not served (QMUI 2.x moved to AndroidX).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A placeholder shown in place of empty content: a loading spinner, or a title with a detail line.
 */
public class QMUIEmptyView extends FrameLayout {
    private final ProgressBar mLoadingView;
    private final TextView mTitleView;
    private final TextView mDetailView;

    public QMUIEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingView = new ProgressBar(context);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(16);
        mDetailView = new TextView(context);
        box.addView(mLoadingView);
        box.addView(mTitleView);
        box.addView(mDetailView);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows this view with the spinner when loading is true, and no text. */
    public void show(boolean loading) {
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        setText(mTitleView, null);
        setText(mDetailView, null);
        setVisibility(VISIBLE);
    }

    /** Shows this view with the given texts and no spinner; a null text hides its line. */
    public void show(String title, String detail) {
        mLoadingView.setVisibility(GONE);
        setText(mTitleView, title);
        setText(mDetailView, detail);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
