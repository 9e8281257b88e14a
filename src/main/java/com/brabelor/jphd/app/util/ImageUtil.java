/*
 * Prepares bitmaps for upload by shrinking them to fit a box, re-encoding them as JPEG until they
 * are about 100 KB, and wrapping a JPEG encoding in an in-memory stream. resizeImage returns the
 * input bitmap when no scaling is needed.
 */
package com.brabelor.jphd.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 上传前的图片处理：缩放、压缩、转成输入流
 */
public class ImageUtil {

	/**
	 * 按比例缩小到 w x h 以内，已经够小的图不放大
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The smaller ratio keeps the aspect: fitting 2000x1000 into 800x800 gives min(0.4, 0.8) =
		// 0.4, so the result is 800x400.
		float scale = Math.min((float) w / width, (float) h / height);
		if (scale >= 1) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * JPEG 质量逐次降低 10，直到不大于 100K（最低 10）
	 */
	public static Bitmap compressBmpFromBmp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division lets anything under 101 KB pass. The quality floor of 10 ends the loop
		// even if the image stays larger.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			// reset empties the buffer so each pass measures only the newest encoding.
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		byte[] bytes = baos.toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 流持有自己的字节，位图回收后仍可上传
	 */
	public static InputStream bitmapToInputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
}
