/*
 * Base class for the app's centred dialog fragments. A subclass supplies its layout id and may
 * allow an outside tap to cancel. onCreateView drops the title and inflates the layout. onStart
 * runs once the dialog window exists and applies the outside-tap rule and the size, and show skips
 * a second call while the fragment is already added.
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
import android.widget.LinearLayout;

/**
 * 居中对话框:屏幕宽75%,透明背景,无标题,点击外部不关闭;已添加时不再显示
 */

public abstract class CenterDialog extends DialogFragment {

    /**
     * The layout inflated as the dialog's content.
     */
    protected abstract int getLayoutId();

    /**
     * Whether a tap outside closes the dialog; it does not unless a dialog says so.
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size, and the outside-tap rule cannot be set
        // either.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width comes from the screen, not the parent: a 1080-pixel-wide display gives (int)
        // 810.0 = 810 pixels, and the height follows the content.
        window.setLayout((int) (metrics.widthPixels * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the window gets its content, so this runs
        // before the layout is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Stops a repeated call, such as a double tap, from adding the same fragment twice, which
        // the fragment manager rejects.
        if (!isAdded()) {
            super.show(fragmentManager, tag);
        }
    }
}
