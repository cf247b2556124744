/*
 * Converts chat images between raw bytes and Base64 text; encoding wraps Android's Base64 with
 * DEFAULT flags, and decoding reverses it and hands the bytes to ImageOperate to build a Bitmap.
 */
package com.obbero.chat.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Base64;

import com.obbero.pinpin.utils.ImageOperate;

/**
 * @Description 聊天界面的图片处理
 */
@SuppressLint({ "InlinedApi", "NewApi" })
public class ComplexOperation {

	/**
	 * 将传过来的图片数据进行Base64编码
	 * 
	 * @param bitmap
	 *            需要编码的图片数据
	 */
	public static String encodeBase64Img(byte[] bitmap) {

		// DEFAULT flags break long output into lines; decoding uses the same flags, so the two
		// methods round-trip.
		String string = Base64.encodeToString(bitmap, Base64.DEFAULT);
		return string;
	}

	/**
	 * 将解码后的数据转化为图片，用于图片显示
	 * 
	 * @param newBase64
	 *            需要解码的数据
	 */
	public static Bitmap decodeBase64Img(String newBase64) {

		// 将编码过的数据转成字节数组
		byte[] byteArray = Base64.decode(newBase64, Base64.DEFAULT);
		return ImageOperate.getBitmapFromByte(byteArray);
	}

}
