/*
 * Collects a fault report and sends it through ApiService. Fault types arrive from feedcfg into
 * mDatas and show as a three-column grid of toggle chips, and the chosen ids live in mSelectIds. A
 * photo picked through CameraHelper is kept as imageUri and shown in place of the add button.
 * commit checks the fields, then either sends the report at once or first re-encodes the photo
 * into a JPEG file, uploads it, and sends the report with the upload's answer. The screen closes
 * only when the report succeeds.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.common.ApiService;
import cn.calnovo.fhl.dialog.ActionSheetDialog;
import cn.calnovo.fhl.support.BaseActivity;
import cn.calnovo.fhl.util.BitmapUtil;
import cn.calnovo.fhl.util.CameraHelper;
import cn.calnovo.fhl.util.ConfigUtil;
import cn.calnovo.fhl.util.FileStorage;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.TelUtil;
import cn.calnovo.fhl.util.Utils;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 故障报修:选择故障类型,填写车辆ID和说明,可附一张照片
 */

public class FaultRepairActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_deviceid)
    EditText mEtDeviceid;
    @BindView(R.id.et_desc)
    EditText mEtFeedback;
    @BindView(R.id.iv_desc_add)
    ImageView mIvFeedbackAdd;
    @BindView(R.id.iv_desc)
    ImageView mIvFeedbackImg;
    @BindView(R.id.tv_desc_count)
    TextView mTvDescCount;
    @BindView(R.id.tv_tel)
    TextView mTvTel;

    /**
     * Each fault type is a map read by its "id" and "name" keys. The whole list is replaced when
     * feedcfg answers.
     */
    private List<Map<String, Object>> mDatas = new ArrayList<>();
    /**
     * Ids of the chosen fault types, in the order they were tapped.
     */
    private List<String> mSelectIds = new ArrayList<>();
    private CommonAdapter<Map<String, Object>> mAdapter;
    /**
     * Stays null until a photo is chosen. commit uses it to decide whether to upload first.
     */
    private Uri imageUri;
    private CameraHelper mCameraHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_repair);

        mTvTel.setText("客服电话：" + ConfigUtil.get400phone(this));

        mCameraHelper = new CameraHelper(this);
        mCameraHelper.setCrop(false);
        // Receives the chosen photo's Uri. The photo then takes the add button's place, and
        // tapping either view opens the same picker.
        mCameraHelper.setCameraListen(new CameraHelper.CameraListen() {
            @Override
            public void onBackBitmapUri(Uri uri) {
                imageUri = uri;
                Glide.with(FaultRepairActivity.this).load(uri).into(mIvFeedbackImg);
                mIvFeedbackAdd.setVisibility(View.GONE);
                mIvFeedbackImg.setVisibility(View.VISIBLE);
            }
        });

        mEtFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the live length against the 140 that commit checks. For example, 12 typed
                // characters show (12/140).
                mTvDescCount.setText("（" + charSequence.length() + "/140）");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each type is a chip; a tap toggles it in or out of the chosen ids.
        mAdapter = new CommonAdapter<Map<String, Object>>(this, R.layout.item_fault, mDatas) {
            @Override
            protected void convert(ViewHolder holder, Map<String, Object> map, int position) {
                final String id = MapUtil.getString(map.get("id"));
                // Selection is looked up by id rather than by position, so a chip keeps its state
                // after mDatas is reloaded, as long as its id stays the same.
                boolean selected = mSelectIds.contains(id);
                holder.setText(R.id.tv_name, MapUtil.getString(map.get("name")));
                holder.setBackgroundRes(R.id.tv_name, selected ? R.drawable.view_radius4_mian_stroke : R.drawable.view_radius4_gray_stroke);
                holder.setTextColor(R.id.tv_name, selected ? getResources().getColor(R.color.colorAccent) : Color.parseColor("#FF4A4A4A"));
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // remove returns false when the id was not chosen, so one call either
                        // drops a chosen id or, failing that, appends it. For example, with [3]
                        // chosen, tapping 5 gives [3,5], and tapping 3 then gives [5].
                        if (!mSelectIds.remove(id)) {
                            mSelectIds.add(id);
                        }
                        // The whole grid is rebound so the tapped chip picks up its new border and
                        // text colour.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(mAdapter);

        // Fault types load once, when the screen opens. Until onSuccess runs, the grid is empty
        // and no type can be chosen.
        ApiService.feedcfg(new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                // The list is cleared first so it holds only this answer.
                mDatas.clear();
                mDatas.addAll((List<Map<String, Object>>) o);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.tv_tel)
    public void clickTel() {
        TelUtil.telDialog400(this);
    }

    @OnClick(R.id.iv_desc_add)
    public void clickAddImg() {
        // Both sheet items end in the CameraHelper listener set in onCreate.
        ActionSheetDialog.newInstance().addSheetItem("拍照", new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick() {
                mCameraHelper.openCamera();
            }
        }).addSheetItem("从相册选择", new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick() {
                mCameraHelper.openGallery();
            }
        }).show(getFragmentManager(), "");
    }

    @OnClick(R.id.iv_desc)
    public void clickImg() {
        // Tapping the shown photo opens the same picker, so a new choice replaces the old photo.
        clickAddImg();
    }

    /**
     * Sends the chosen type ids joined by commas. With a photo, it is uploaded first and its
     * address goes with the report.
     */
    @OnClick(R.id.btn_commit)
    public void commit() {
        if (!Utils.isFastClick()) {
            return;
        }
        // The checks run in order: types, then vehicle id, then description length. The first one
        // to fail shows its toast and stops the commit.
        if (mSelectIds.isEmpty()) {
            T.showToastShort(this, "请选择故障类型");
            return;
        }
        final String deviceid = mEtDeviceid.getText().toString().trim();
        if (TextUtils.isEmpty(deviceid)) {
            T.showToastShort(this, "请输入车辆ID");
            return;
        }
        final String feedback = mEtFeedback.getText().toString().trim();
        // Measured after trim, so surrounding spaces do not count toward 140. An empty description
        // passes.
        if (feedback.length() > 140) {
            T.showToastShort(this, "补充说明最大只能输入140个字");
            return;
        }
        // For example, chosen ids [3,5] become "3,5", in tap order.
        final String ids = TextUtils.join(",", mSelectIds);
        if (imageUri == null) {
            // Without a photo, the image argument is an empty string.
            ApiService.faultRepair(deviceid, feedback, "", ids, new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    // The screen closes only in onSuccess.
                    onBackPressed();
                }
            });
            return;
        }

        // The photo is re-encoded into a new file in the app's images folder instead of being
        // uploaded straight from its Uri.
        final File file = new FileStorage().createIconFile();
        try {
            Bitmap icon = BitmapUtil.getBitmapFormUri(this, imageUri);
            FileOutputStream fOut = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading or writing the photo stops the commit before any request
            // is sent.
            T.showToastShort(this, "图片处理失败，请重新选择");
            return;
        }
        // The upload has to finish first, because the report carries whatever the upload answers
        // with.
        ApiService.uploadImg("feedback", file, new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // data here is the upload's answer. It is read as a string and sent as the
                // report's image.
                ApiService.faultRepair(deviceid, feedback, MapUtil.getString(data), ids, new ApiService.PostHttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to CameraHelper first, so a camera or gallery result reaches the listener set in
        // onCreate.
        mCameraHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
