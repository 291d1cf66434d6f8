/*
 * Shrinks images from a content Uri. getZoomImage and getBitmapFormUri each read the Uri twice.
 * The first read decodes only the bounds to pick a sample size against a 480x800 target, and the
 * second decodes the subsampled pixels. The bitmap then goes to a JPEG re-encoding loop that
 * lowers quality until the encoded bytes fit a size cap, and is decoded back. The two entry points
 * differ only in the loop they call: doCompressImage caps at 200 KB from quality 50, and
 * compressImage caps at 200 KB from quality 100. convertViewToBitmap stands apart and renders a
 * View through its drawing cache.
 */
package cn.calnovo.fhl.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * 将指定路径的图片按原比例缩小
	 * 按比例缩放图片 ，同时处理图片
	 */
	public static Bitmap getZoomImage(Activity activity, Uri photoUri) throws IOException {

		InputStream is = activity.getContentResolver().openInputStream(photoUri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		options.inDither = true;//optional
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(is, null, options);
		// The stream is closed here and reopened below because the bounds pass has consumed it, so
		// the pixel decode needs a fresh one.
		is.close();

		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		Bitmap bitmap = null;
		// 图片分辨率以480x800为标准
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f

		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		// BitmapFactory reports -1 for both sizes when it cannot decode the stream; the method
		// then skips the second read and returns null.
		if (originalWidth != -1 && originalHeight != -1) {
			// Only the longer side is compared, against 480 for landscape and 800 for portrait, so
			// a square image matches neither branch and keeps be = 1. Example: 4000 wide by 3000
			// high gives (int)(4000/480) = 8, while 3000 by 4000 gives (int)(4000/800) = 5.
			if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (originalWidth / ww);
			} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (originalHeight / hh);
			} else
				be = 1;
			// Keeps the sample size at least 1, the value inSampleSize treats as no scaling.
			if (be <= 0)
				be = 1;
			// 设置缩放比例
			options = new BitmapFactory.Options();
			// A fresh Options is used so inJustDecodeBounds is back to false and the decode
			// returns real pixels.
			options.inSampleSize = be;
			options.inDither = true;//optional
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
			is = activity.getContentResolver().openInputStream(photoUri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return doCompressImage(bitmap);
		}

		return null;
	}

	/**
	 * 压缩图片
	 */
	public static Bitmap doCompressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// One encode at quality 50 comes first, and the loop runs only if that result is over the
		// cap. It then tries 30, 20 and 10, so the output is the first of these under 200 KB, or
		// the quality-10 encode.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int quality = 30;
		// Integer division rounds down, so anything under 201 KB passes: 205,823 bytes divides to
		// 200 and ends the loop.
		while (baos.toByteArray().length / 1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩  
			baos.reset();//重置baos即清空baos  
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中  
			quality -= 10;//每次都减少10  
			if (quality <= 0) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  //把压缩后的数据baos存放到ByteArrayInputStream中  
		// The byte cap applies to the encoded JPEG only; the decoded bitmap keeps the pixel
		// dimensions it was given.
		bitmap = BitmapFactory.decodeStream(isBm, null, null);  //把ByteArrayInputStream数据生成图片  
		return bitmap;
	}

	/**
	 * Same steps as doCompressImage with a 500 KB cap: quality 50 first, then 30, 20 and 10.
	 */
	public static Bitmap doCompressImage500(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		int quality = 30;
		while (baos.toByteArray().length / 1024 > 500) {  //循环判断如果压缩后图片是否大于500kb,大于继续压缩  
			baos.reset();//重置baos即清空baos  
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中  
			quality -= 10;//每次都减少10  
			if (quality <= 0) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  //把压缩后的数据baos存放到ByteArrayInputStream中  
		bitmap = BitmapFactory.decodeStream(isBm, null, null);  //把ByteArrayInputStream数据生成图片  
		return bitmap;
	}

	/**
	 * 获取指定大小的图片
	 */
	public static Bitmap getBitmapFormUri(Activity activity, Uri photoUri) throws FileNotFoundException, IOException {

		// Same two-pass decode as getZoomImage; only the final step differs, using compressImage.
		InputStream is = activity.getContentResolver().openInputStream(photoUri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;//optional
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(is, null, options);
		is.close();

		int originalWidth = options.outWidth;
		int originalHeight = options.outHeight;
		Bitmap bitmap = null;
		// 图片分辨率以480x800为标准
		float hh = 800f;// 这里设置高度为800f
		float ww = 480f;// 这里设置宽度为480f

		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (originalWidth != -1 && originalHeight != -1) {
			if (originalWidth > originalHeight && originalWidth > ww) {// 如果宽度大的话根据宽度固定大小缩放
				be = (int) (originalWidth / ww);
			} else if (originalWidth < originalHeight && originalHeight > hh) {// 如果高度高的话根据高度固定大小缩放
				be = (int) (originalHeight / hh);
			} else
				be = 1;
			if (be <= 0)
				be = 1;
			// 设置缩放比例
			options = new BitmapFactory.Options();
			options.inSampleSize = be;
			options.inDither = true;//optional
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
			is = activity.getContentResolver().openInputStream(photoUri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			// 压缩好比例大小后再进行质量压缩
			return compressImage(bitmap);
		}
		return null;
	}

	public static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		// Because options is still 100, the first loop pass encodes at 100 again. Later passes go
		// 90, 80 and on down to 0, and the loop stops after the quality-0 encode once options
		// becomes -10.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > 200) {  //循环判断如果压缩后图片是否大于200kb,大于继续压缩  
			baos.reset();//重置baos即清空baos  
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中  
			options -= 10;//每次都减少10  
			if (options < 0) {
				break;
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  //把压缩后的数据baos存放到ByteArrayInputStream中  
		bitmap = BitmapFactory.decodeStream(isBm, null, null);  //把ByteArrayInputStream数据生成图片  
		return bitmap;
	}

	public static Bitmap convertViewToBitmap(View view) {
		// UNSPECIFIED specs let the view take its own wanted size whatever its parent. It is then
		// laid out at the origin so the drawing cache has a size to render into.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

}
