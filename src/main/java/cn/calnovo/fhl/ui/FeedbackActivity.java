/*
 * Lets the user write a complaint text, optionally attach one photo from the camera or gallery,
 * and submit it. onCreate sets up a CameraHelper whose listener stores the chosen image Uri and
 * swaps the add button for a preview. clickAddImg and clickImg open a sheet for choosing the
 * source, and onActivityResult forwards results to the helper. commit checks the text, then either
 * sends it directly or first re-encodes the image to a JPEG file, uploads it, and sends the text
 * with the upload's result. Success closes the screen.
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

public class FeedbackActivity extends BaseActivity {

  @BindView(R.id.et_feedback)
  EditText mEtFeedback;

  @BindView(R.id.iv_feedback_add)
  ImageView mIvFeedbackAdd;

  @BindView(R.id.iv_feedback_img)
  ImageView mIvFeedbackImg;

  private CameraHelper mCameraHelper;
  /**
   * Null until an image is picked, and commit uses null to choose the text-only path. A later pick
   * replaces the stored value.
   */
  private Uri imageUri;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);

    mCameraHelper = new CameraHelper(this);
    mCameraHelper.setCrop(false);
    mCameraHelper.setCameraListen(new CameraHelper.CameraListen() {
      @Override public void onBackBitmapUri(Uri uri) {
        imageUri = uri;
        Glide.with(FeedbackActivity.this).load(uri).into(mIvFeedbackImg);
        // After the first pick the add button is hidden and the preview is shown; from then on the
        // preview opens the picker through clickImg.
        mIvFeedbackAdd.setVisibility(View.GONE);
        mIvFeedbackImg.setVisibility(View.VISIBLE);
      }
    });
  }

  @OnClick(R.id.tv_back) public void clickBack() {
    onBackPressed();
  }

  @OnClick(R.id.iv_feedback_add) public void clickAddImg() {
    // The sheet offers two items, camera and gallery, and each one only starts the matching helper
    // action.
    ActionSheetDialog.newInstance()
        .addSheetItem("拍照", new ActionSheetDialog.OnSheetItemClickListener() {
          @Override public void onClick() {
            mCameraHelper.openCamera();
          }
        })
        .addSheetItem("从相册选择", new ActionSheetDialog.OnSheetItemClickListener() {
          @Override public void onClick() {
            mCameraHelper.openGallery();
          }
        })
        .show(getFragmentManager(), "");
  }

  @OnClick(R.id.iv_feedback_img) public void clickImg() {
    // Tapping the preview reopens the same picker so the user can replace the image.
    clickAddImg();
  }

  @OnClick(R.id.btn_commit) public void commit() {
    // Nothing happens unless Utils.isFastClick() returns true.
    if (Utils.isFastClick()) {
      final String des = mEtFeedback.getText().toString().trim();
      // The text is trimmed first, so input made only of whitespace counts as empty and stops the
      // submit.
      if (TextUtils.isEmpty(des)) {
        T.showToastShort(FeedbackActivity.this, "请输入异常申诉内容");
        return;
      }
      if (imageUri == null) {
        // Without an image, the second argument is an empty string.
        ApiService.feedback(des, "", new ApiService.PostHttpCallback() {
          @Override public void onSuccess(Object obj) {
            onBackPressed();
          }
        });
      } else {
        // The picked image is decoded and rewritten as a JPEG at quality 100 into a file from
        // FileStorage, so the upload always sends a local file, whatever the source Uri.
        final File picFile = new FileStorage().createIconFile();
        try {
          Bitmap bitmap = BitmapUtil.getBitmapFormUri(this, imageUri);
          FileOutputStream out = new FileOutputStream(picFile);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          out.close();
        } catch (Exception e) {
          e.printStackTrace();
          T.showToastShort(FeedbackActivity.this, "图片处理失败，请重新选择");
          return;
        }

        // The two calls are chained: feedback is sent only inside the upload's success callback,
        // with MapUtil.getString of the upload response as its second argument. The screen closes
        // only after both calls succeed.
        ApiService.uploadImg("feedback", picFile, new ApiService.PostHttpCallback() {
          @Override public void onSuccess(Object obj) {
            ApiService.feedback(des, MapUtil.getString(obj), new ApiService.PostHttpCallback() {
              @Override public void onSuccess(Object obj) {
                onBackPressed();
              }
            });
          }
        });
      }
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results go to the helper first, so it can handle the camera and gallery requests started
    // from the sheet.
    mCameraHelper.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }
}
