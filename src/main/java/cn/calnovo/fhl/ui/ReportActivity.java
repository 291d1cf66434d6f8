/*
 * Runs a fault-report screen: the user enters a vehicle ID, an optional description of up to 140
 * characters and an optional photo from the camera or gallery. CameraHelper delivers the photo
 * through its listener, which stores the Uri and shows a preview; onActivityResult must forward
 * results to it for that to happen. commit validates the input and then either submits the report
 * at once or first re-encodes the photo as a JPEG file, uploads it and submits the report with the
 * value the upload returned. A successful submission leaves the screen through onBackPressed.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cn.calnovo.fhl.util.FileStorage;
import cn.calnovo.fhl.util.MapUtil;
import cn.calnovo.fhl.util.T;
import cn.calnovo.fhl.util.Utils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 车辆故障
 */

public class ReportActivity extends BaseActivity {


    @BindView(R.id.et_deviceid)
    EditText mEtDeviceid;
    @BindView(R.id.et_desc)
    EditText mEtFeedback;
    @BindView(R.id.tv_desc_count)
    TextView mTvDescCount;

    @BindView(R.id.iv_desc_add)
    ImageView mIvFeedbackAdd;
    @BindView(R.id.iv_desc)
    ImageView mIvFeedbackImg;

    /**
     * Null until a photo is picked; commit uses null to choose the path without an image.
     */
    private Uri imageUri;
    private CameraHelper mCameraHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Cropping is turned off, so the picked image's Uri is passed on directly.
        mCameraHelper = new CameraHelper(this);
        mCameraHelper.setCrop(false);
        // Swaps the add placeholder for the preview; a later pick overwrites imageUri.
        mCameraHelper.setCameraListen(new CameraHelper.CameraListen() {
            @Override
            public void onBackBitmapUri(Uri uri) {
                imageUri = uri;
                Glide.with(ReportActivity.this).load(uri).into(mIvFeedbackImg);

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
                // Only displays the length, e.g. "（12/140）"; the 140 limit is enforced in commit.
                mTvDescCount.setText("（" + charSequence.length() + "/140）");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    @OnClick(R.id.iv_desc_add)
    public void clickAddImg() {
        // Both entries start an external activity whose result returns through onActivityResult to
        // CameraHelper and then to the listener.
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
        // Tapping the preview reopens the same sheet so the photo can be replaced.
        clickAddImg();
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        // Clicks rejected by Utils.isFastClick are ignored.
        if (!Utils.isFastClick()) {
            return;
        }

        // The text is trimmed, so a whitespace-only ID counts as empty.
        final String deviceid = mEtDeviceid.getText().toString().trim();
        if (TextUtils.isEmpty(deviceid)) {
            T.showToastShort(this, "请输入车辆ID");
            return;
        }
        final String feedback = mEtFeedback.getText().toString().trim();
        // The length is counted after trimming; 141 characters are rejected, 140 pass.
        if (feedback.length() > 140) {
            T.showToastShort(this, "补充说明最大只能输入140个字");
            return;
        }
        if (imageUri == null) {
            // Without a photo, empty strings are sent for the image and the last argument.
            ApiService.faultRepair(deviceid, feedback, "", "", new ApiService.PostHttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    onBackPressed();
                }
            });

            return;
        }

        //图片地址不为空才提交本地图片
        final File file = new FileStorage().createIconFile();
        Bitmap icon;
        try {
            // Any exception while decoding or writing aborts the commit with a toast, and no
            // request is sent.
            icon = BitmapUtil.getBitmapFormUri(this, imageUri);

            FileOutputStream fOut = new FileOutputStream(file);
            // Re-encoded as JPEG at quality 100 into the new file before upload.
            icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            T.showToastShort(this, "图片处理失败，请重新选择");
            return;
        }

        // The report is sent only inside the upload's success callback, with the upload result
        // passed as its image value.
        ApiService.uploadImg("feedback", file, new ApiService.PostHttpCallback() {
            @Override
            public void onSuccess(Object data) {
                ApiService.faultRepair(deviceid, feedback, MapUtil.getString(data), "", new ApiService.PostHttpCallback() {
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
        // Forwarded before super so CameraHelper sees camera and gallery results.
        mCameraHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
