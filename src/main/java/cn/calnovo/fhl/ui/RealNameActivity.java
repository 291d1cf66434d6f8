/*
 * Screen for submitting identity verification through one of two forms. The zhima and stu tabs
 * switch between the forms and record the choice in mSelect. The zhima form sends a name and
 * certificate number to ApiService.userauth and opens RechargeActivity on success. The stu form
 * also needs a photo picked through CameraHelper: commit re-encodes the photo as a JPEG file,
 * uploads it, and passes the upload result to ApiService.collegeAuth before showing the success
 * panel. Camera and gallery results reach the helper only through onActivityResult.
 */
package cn.calnovo.fhl.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import cn.calnovo.fhl.util.UserUtil;
import cn.calnovo.fhl.util.Utils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

public class RealNameActivity extends BaseActivity {
    @BindView(R.id.tv_select_zhima)
    TextView mTvSelectZhima;
    @BindView(R.id.tv_select_stu)
    TextView mTvSelectStu;
    @BindView(R.id.layout_zhima)
    LinearLayout mLayoutZhima;
    @BindView(R.id.et_real_name)
    EditText mEtRealName;
    @BindView(R.id.et_real_cert)
    EditText mEtRealCert;
    @BindView(R.id.layout_stu)
    ScrollView mLayoutStu;
    @BindView(R.id.et_real_name_stu)
    EditText mEtRealNameStu;
    @BindView(R.id.et_real_cert_stu)
    EditText mEtRealCertStu;
    @BindView(R.id.tv_add_stu_photo)
    TextView mTvAddStuPhoto;
    @BindView(R.id.iv_stu_photo)
    ImageView mIvStuPhoto;
    @BindView(R.id.layout_stu_success)
    LinearLayout mLayoutStuSuccess;
    @BindView(R.id.layout_stu_failure)
    LinearLayout mLayoutStuFailure;
    @BindView(R.id.tv_tel)
    TextView mTvTel;
    /**
     * Set to 1 by zhima() and to 2 by stu(). commit treats any value other than 1 as the stu form.
     */
    private int mSelect = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);

        Intent intent = getIntent();
        // Result panels are preset only when the caller passes isShow "1". For example, authtype
        // "1" with authstate "1" shows the success panel and authtype "1" with authstate "0" shows
        // the failure panel. Any other combination leaves both panels as laid out.
        if (intent != null && "1".equals(intent.getStringExtra("isShow"))) {
            if ("1".equals(MapUtil.getString(UserUtil.getUserMap().get("authtype")))
                    && "1".equals(MapUtil.getString(UserUtil.getUserMap().get("authstate")))) {
                mLayoutStuSuccess.setVisibility(View.VISIBLE);
            } else if ("1".equals(MapUtil.getString(UserUtil.getUserMap().get("authtype")))
                    && "0".equals(MapUtil.getString(UserUtil.getUserMap().get("authstate")))) {
                mLayoutStuFailure.setVisibility(View.VISIBLE);
            }
        }


        // Cropping is switched off before the listener is set. The listener keeps the URI for
        // commit, loads a Glide preview into the image view, and hides the add-photo prompt in its
        // place.
        mCameraHelper = new CameraHelper(this);
        mCameraHelper.setCrop(false);
        mCameraHelper.setCameraListen(new CameraHelper.CameraListen() {
            @Override
            public void onBackBitmapUri(Uri uri) {
                imageUri = uri;
                Glide.with(RealNameActivity.this).load(uri).into(mIvStuPhoto);
                mTvAddStuPhoto.setVisibility(View.GONE);
                mIvStuPhoto.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void clickCancel() {
        onBackPressed();
    }

    @OnClick(R.id.tv_select_zhima)
    public void zhima() {
        // Only this flag decides which branch commit runs. The background and visibility changes
        // below are display only.
        mSelect = 1;
        mTvSelectZhima.setBackgroundResource(R.drawable.view_radius10_main_stroke);
        mTvSelectStu.setBackgroundResource(R.drawable.view_radius10_gray_stroke_dash);
        mLayoutZhima.setVisibility(View.VISIBLE);
        mLayoutStu.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_select_stu)
    public void stu() {
        mSelect = 2;
        mTvSelectStu.setBackgroundResource(R.drawable.view_radius10_main_stroke);
        mTvSelectZhima.setBackgroundResource(R.drawable.view_radius10_gray_stroke_dash);
        mLayoutStu.setVisibility(View.VISIBLE);
        mLayoutZhima.setVisibility(View.GONE);
    }

    /**
     * 上传图片
     */
    private CameraHelper mCameraHelper;
    /**
     * Stays null until the helper's listener delivers an image. The stu branch of commit refuses
     * to submit while it is null.
     */
    private Uri imageUri;

    @OnClick(R.id.tv_add_stu_photo)
    public void addPhoto() {
        // Both sheet items hand off to CameraHelper. Its result comes back later through
        // onActivityResult and the listener registered in onCreate.
        ActionSheetDialog.newInstance()
                .addSheetItem("拍照", new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick() {
                        mCameraHelper.openCamera();
                    }
                })
                .addSheetItem("从相册选择", new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick() {
                        mCameraHelper.openGallery();
                    }
                })
                .show(getFragmentManager(), "");
    }

    @OnClick(R.id.iv_stu_photo)
    public void lookPhoto() {
        // Tapping the preview reopens the same chooser, so a new pick replaces imageUri and the
        // preview.
        addPhoto();
    }

    @OnClick(R.id.tv_re_real_name)
    public void reRealName() {
        // Only hides the failure panel; mSelect, the fields and imageUri are left as they were.
        mLayoutStuFailure.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_commit)
    public void commit() {
        // Submission goes ahead only when Utils.isFastClick() returns true; otherwise the tap does
        // nothing.
        if (Utils.isFastClick()) {
            if (mSelect == 1) {
                // Input is trimmed, so a field holding only spaces counts as empty and stops the
                // submission with a toast.
                final String realName = mEtRealName.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    T.showToastShort(this, "请输入您的姓名");
                    return;
                }
                final String cert = mEtRealCert.getText().toString().trim();
                if (TextUtils.isEmpty(cert)) {
                    T.showToastShort(this, "请输入您的证件号码");
                    return;
                }

                // Only a success callback is supplied. On success the recharge screen opens on
                // top, and this activity is not finished.
                ApiService.userauth(cert, realName, new ApiService.PostHttpCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        startActivity(new Intent(RealNameActivity.this, RechargeActivity.class));
                    }
                });
            } else {
                final String realName = mEtRealNameStu.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    T.showToastShort(this, "请输入您的姓名");
                    return;
                }
                final String cert = mEtRealCertStu.getText().toString().trim();
                if (TextUtils.isEmpty(cert)) {
                    T.showToastShort(this, "请输入您的证件号码");
                    return;
                }
                if (imageUri == null) {
                    T.showToastShort(this, "请上传证件照片");
                    return;
                }
                // The picked image is decoded from its URI and written at JPEG quality 100 into a
                // new file from FileStorage, so the upload sends a file rather than the URI. Any
                // exception shows a toast and returns before any request is made.
                File file = new FileStorage().createIconFile();
                try {
                    Bitmap bitmap = BitmapUtil.getBitmapFormUri(RealNameActivity.this, imageUri);
                    FileOutputStream outStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showToastShort(this, "图片处理失败，请重新选择");
                    return;
                }

                // The two requests are chained. The upload's result, converted with
                // MapUtil.getString, becomes the third argument to collegeAuth, which runs only
                // after the upload succeeds. The collegeAuth success then shows the success panel.
                ApiService.uploadImg("icon", file, new ApiService.PostHttpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        ApiService.collegeAuth(cert, realName, MapUtil.getString(data), new ApiService.PostHttpCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                mLayoutStuSuccess.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to the helper before the superclass call, so camera and gallery
        // picks reach the listener set in onCreate.
        mCameraHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
