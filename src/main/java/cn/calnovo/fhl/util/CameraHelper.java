/*
 * Drives the photo pick flow for one Activity. openCamera (after asking for the camera permission)
 * or openGallery launches a system app, and the host Activity must forward its onActivityResult
 * here. The request code chosen at launch routes the returned image into startPhotoZoom. That
 * method either passes the Uri straight to the CameraListen or, when cropping is on, launches the
 * system crop into a new file and reports that file's Uri on return. Files created along the way
 * sit in fields so later steps and delete can find them, and on Android N and later file Uris are
 * wrapped through the app's FileProvider authority.
 */
package cn.calnovo.fhl.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import rx.functions.Action1;

public class CameraHelper {

	private Activity mActivity;

	/**
	 * The four request codes, 1 to 4, must stay distinct, since onActivityResult tells the launch
	 * steps apart only by them.
	 */
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int RESULT_REQUEST_CODE = CAMERA_REQUEST_CODE + 1;
	private final static int IMAGE_REQUEST_CODE = CAMERA_REQUEST_CODE + 2;
	private final static int SELECT_PIC_KITKAT = CAMERA_REQUEST_CODE + 3;

	private CameraListen cameraListen;

	/**
	 * mCameraFile and mCropFile are set when an activity is launched and read back when its result
	 * arrives, so each must be created before its matching activity starts.
	 */
	private File mCameraFile;
	private File mCropFile;
	private File mGalleryFile;
	/**
	 * When false, startPhotoZoom skips the crop screen and hands the incoming Uri to the listener
	 * as it is.
	 */
	private boolean isCrop = true;

	public CameraHelper(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void openCamera() {
		new RxPermissions(mActivity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean granted) {
				// A refused permission ends the flow with a toast, and nothing is launched.
				if (!granted) {
					T.showToastShort(mActivity, "Insufficient permissions");
					return;
				}

				mCameraFile = new FileStorage().createIconFile();
				// 跳转到调用系统相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without enabled external storage no EXTRA_OUTPUT is set, and the camera result
				// case then shows a toast instead of reading mCameraFile.
				if (SDCardUtils.isSDCardEnable()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// From N on, a file Uri may not be handed to another app, so the target
						// file goes through FileProvider with read and write grants for the camera
						// app.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "cn.calnovo.fhl.fileProvider", mCameraFile));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
					}
				}
				mActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
			}
		});
	}

	public void openGallery() {
		mGalleryFile = new FileStorage().createIconFile();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The branch also picks the request code: on N and later the result lands in the
		// SELECT_PIC_KITKAT case, which turns the picked Uri into a file path first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, "cn.calnovo.fhl.fileProvider", mGalleryFile));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mActivity.startActivityForResult(intent, SELECT_PIC_KITKAT);
		} else {
			mActivity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
		}
	}

	/**
	 * 调用系统裁剪
	 */
	public void startPhotoZoom(Uri imageUri) {
		// A null Uri, as data.getData() can return, only logs, and the listener is never called.
		if (imageUri == null) {
			LogUtil.d("The uri is not exist.");
			return;
		}
		if (!isCrop) {
			try {
				if (null != cameraListen) {
					cameraListen.onBackBitmapUri(imageUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// Each crop writes into a new file held in mCropFile, which the RESULT_REQUEST_CODE case
		// reads back.
		mCropFile = new FileStorage().createCropFile();
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = Uri.fromFile(mCropFile);
			intent.setDataAndType(imageUri, "image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("noFaceDetection", false);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(mCropFile);
			Uri realUrl = null;
			// Below N but on KitKat or later, the picked Uri is resolved to a real path and given
			// to the crop as a file Uri.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String path = GetImagePath.getPath(mActivity, imageUri);
				realUrl = Uri.fromFile(new File(path));
				intent.setDataAndType(realUrl, "image/*");
			} else {
				realUrl = imageUri;
				intent.setDataAndType(realUrl, "image/*");
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// With return-data false the crop result is not sent in the Intent; it is read from the
		// EXTRA_OUTPUT file instead.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		mActivity.startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored, so the listener is not called.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if (SDCardUtils.isSDCardEnable()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// The camera wrote into mCameraFile, so its Uri is rebuilt the same way it
						// was passed at launch.
						startPhotoZoom(FileProvider.getUriForFile(mActivity, "cn.calnovo.fhl.fileProvider", mCameraFile));
					} else {
						startPhotoZoom(Uri.fromFile(mCameraFile));
					}
				} else {
					T.showToastShort(mActivity, "未找到存储卡，无法存储照片！");
				}
				break;
			case RESULT_REQUEST_CODE:
				try {
					Uri backUri = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						backUri = FileProvider.getUriForFile(mActivity, "cn.calnovo.fhl.fileProvider", mCropFile);
					} else {
						backUri = Uri.fromFile(mCropFile);
					}
					if (null != cameraListen) {
						// The listener receives a Uri to the cropped file, a content Uri on N and
						// later.
						cameraListen.onBackBitmapUri(backUri);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(data.getData());
				break;
			case SELECT_PIC_KITKAT:
				String path = GetImagePath.getPath(mActivity, data.getData());
				File file = new File(path);
				startPhotoZoom(FileProvider.getUriForFile(mActivity, "cn.calnovo.fhl.fileProvider", file));
				break;
			}
		}
	}

	public void setCrop(boolean isCrop) {
		this.isCrop = isCrop;
	}

	public void setCameraListen(CameraListen cameraListen) {
		this.cameraListen = cameraListen;
	}

	public void delete() {
		try {
			// Each delete sits in its own try, so a field that is still null because its file was
			// never created does not stop the other file from being removed.
			mCropFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mCameraFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface CameraListen {
		void onBackBitmapUri(Uri uri);
	}
}
