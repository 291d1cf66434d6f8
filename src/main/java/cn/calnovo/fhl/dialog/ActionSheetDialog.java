/*
 * Shows a full-width sheet of tappable text rows along the bottom of the screen, with an optional
 * title and a cancel row. Callers chain setTitle and addSheetItem on a new instance and then call
 * show. The values they set are read only once, when onViewCreated runs setLayout, so later calls
 * do not change a visible sheet. onStart sizes and places the window, onCreateView inflates the
 * layout and binds the three views, and setLayout fills them in. Tapping an item runs its listener
 * and then dismisses; tapping cancel only dismisses.
 */
package cn.calnovo.fhl.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.calnovo.fhl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义单选/自定义样式选择框
 */

public class ActionSheetDialog extends DialogFragment {
    @BindView(R.id.txt_title)
    TextView mTvTitle;
    @BindView(R.id.txt_cancel)
    TextView mTvCancle;
    @BindView(R.id.lLayout_content)
    LinearLayout mLlayoutContent;

    /**
     * Null until the first addSheetItem call; insertion order is display order, and duplicates are
     * kept.
     */
    private List<SheetItem> sheetItemList;   //条目列表
    private String mTitle;  //标题内容
    /**
     * Set only by a non-empty setTitle; setLayout also uses it to pick the row backgrounds.
     */
    private boolean showTitle = false;    //是否显示标题

    public static ActionSheetDialog newInstance() {
        return new ActionSheetDialog();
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
        // Neither outside touches nor the back key close the sheet, so the cancel row or an item
        // tap is the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full screen width with content height; the transparent background lets the layout's own
        // drawables show instead of the default dialog frame.
        window.setLayout(metrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Anchored bottom-left, so at full width the sheet runs along the bottom edge.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title bar; it is requested here, before the inflated view becomes
        // the dialog content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_actionsheet, container);
        // Binding must come before setLayout, which reads the bound fields in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLayout();
    }

    private void setLayout() {
        // Without a title, the title view keeps whatever visibility the layout gives it.
        if (showTitle) {
            mTvTitle.setText(mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        }
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        //动态加载条目
        if (sheetItemList == null || sheetItemList.isEmpty()) {
            return;
        }
        // The loop counts from 1 so that i can be compared with size to find the first and last
        // rows.
        int size = sheetItemList.size();
        for (int i = 1; i <= size; i++) {
            final String strItem = sheetItemList.get(i-1).name;
            final OnSheetItemClickListener listener = sheetItemList.get(i-1).onSheetItemClickListener;
            TextView tvItem = new TextView(getActivity());
            tvItem.setText(strItem);
            tvItem.setTextSize(15);
            tvItem.setGravity(Gravity.CENTER);

            tvItem.setTextColor(Color.parseColor("#333333"));

            //背景图片
            if (size == 1) {
                // A lone item uses the bottom piece under a title, and the single piece otherwise.
                if (showTitle) {
                    tvItem.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                } else {
                    tvItem.setBackgroundResource(R.drawable.actionsheet_single_selector);
                }
            } else {
                // With a title, every row but the last uses the middle piece because the title
                // sits on top; without one, the first row is the top piece. For 3 items: no title
                // gives top, middle, bottom; a title gives middle, middle, bottom.
                if (showTitle) {
                    if (i >= 1 && i < size) {
                        tvItem.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        tvItem.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                } else {
                    if (i == 1) {
                        tvItem.setBackgroundResource(R.drawable.actionsheet_top_selector);
                    } else if (i < size) {
                        tvItem.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                    } else {
                        tvItem.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    }
                }
            }

            //高度
            float scale = getResources().getDisplayMetrics().density;
            // Converts 45 dp to pixels, rounding to nearest: at density 2.0, 45*2+0.5 = 90.5
            // becomes 90; at 1.5, 67.5+0.5 = 68.
            int height  = (int) (45 * scale + 0.5f);
            tvItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal, so it still sees the dialog attached.
                    listener.onClick();
                    getDialog().dismiss();
                }
            });

            mLlayoutContent.addView(tvItem);
        }
    }

    /**
     * 标题
     *
     * @param title
     * @return
     */
    public ActionSheetDialog setTitle(String title) {
        // A null or empty title is ignored and leaves any earlier title in place.
        if (!TextUtils.isEmpty(title)) {
            showTitle = true;
            mTitle = title;
        }
        return this;
    }

    /**
     * 添加条目
     *
     * @param strItem
     * @param listener
     */
    public ActionSheetDialog addSheetItem(String strItem, OnSheetItemClickListener listener) {
        if (sheetItemList == null) {
            sheetItemList = new ArrayList<>();
        }
        sheetItemList.add(new SheetItem(strItem, listener));
        return this;
    }

    /**
     * Click callback of a sheet item
     */
    public interface OnSheetItemClickListener {
        void onClick();
    }

    /**
     * Every ActionSheetDialog item
     */
    public class SheetItem {
        /**
         * A non-static inner class, so each item holds a reference to the dialog that created it.
         */
        String name;
        OnSheetItemClickListener onSheetItemClickListener;

        public SheetItem(String name, OnSheetItemClickListener onSheetItemClickListener) {
            this.name = name;
            this.onSheetItemClickListener = onSheetItemClickListener;
        }

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Skips showing when the fragment is already added, so a second show call on the same
        // instance does not add it again.
        if (!isAdded()) {
            super.show(fragmentManager, tag);
        }
    }
}
