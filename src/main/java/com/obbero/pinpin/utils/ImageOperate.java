/*
 * Decodes images from bytes or from files and writes a downscaled JPEG copy for upload into the
 * image folder under the directory from Utils.getAppDir.
 */
package com.obbero.pinpin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class ImageOperate {

	/**
	 * 压缩后图片的最大边长(像素)
	 */
	private static final int MAX_SIZE = 1000;

	/**
	 * 字节数组转图片
	 * 
	 * @return 无法解码时返回null
	 */
	public static Bitmap getBitmapFromByte(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 压缩图片(上传前): 按比例缩小到边长不超过 MAX_SIZE, 以JPEG保存到应用的 image 目录
	 * 
	 * @param path
	 *            原图路径
	 * @return 压缩后图片的路径
	 * @throws IOException
	 *             原图无法读取或压缩图无法保存
	 */
	public static String revitionImageSize(String path, Context context)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only decode: fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Finds the smallest power-of-two shrink that fits both sides within MAX_SIZE. A 4000x3000
		// photo stops at i=2, so inSampleSize is 4 and the decoded bitmap is about 1000x750.
		while ((options.outWidth >> i) > MAX_SIZE
				|| (options.outHeight >> i) > MAX_SIZE) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("无法读取图片: " + path);
		}
		// getAppDir creates the image folder, so the output stream can create the file there.
		File file = new File(Utils.getAppDir(context) + "/image/",
				"upload_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG quality 80; the stream is closed in finally even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
