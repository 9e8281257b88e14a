/*
 * Decodes an image file twice: first only its bounds, then as RGB_565 at a power-of-two sample
 * size.
 */
package com.brabelor.jphd.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 从文件读取相册图片时先按采样率缩小，避免内存溢出
 */
public class ImagePhotoUtil {

	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		// 长边不超过 800 像素
		int sample = 1;
		// Example: a 3000x2000 photo gives 3000, then 1500, then 750, so the sample is 4 and the
		// bitmap is about 750x500.
		while (Math.max(op.outWidth, op.outHeight) / sample > 800) {
			sample *= 2;
		}
		op.inSampleSize = sample;
		op.inJustDecodeBounds = false;
		op.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, op);
	}
}
