package com.obbero.pinpin.utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

/**
 * 证件照片上传
 * 
 */
public class UploadFileProductPic {
	/**
	 * 连接超时时间
	 */
	private static final int CONNECTION_TIME_OUT = 30000;
	/**
	 * socket超时时间
	 */
	private static final int SOCKET_TIME_OUT = 30000;

	private OnUploadFileForResultListener listener;

	/**
	 * 上传类型, 回调时原样回传
	 */
	private int type;

	/**
	 * 设置结果回调
	 * 
	 * @param resultListener
	 * @param type
	 *            上传类型, 回调时原样回传
	 */
	public void setListener(OnUploadFileForResultListener resultListener,
			int type) {
		listener = resultListener;
		this.type = type;
	}

	/**
	 * 上传图片(新线程), 结果在该线程中回调
	 * 
	 * @param url
	 * @param reqEntity
	 */
	public void uploadImg(final String url, final MultipartEntity reqEntity) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				upload(url, reqEntity);

			}
		}).start();
	}

	/**
	 * 上传文件(在调用线程中执行)
	 * 
	 * @param url
	 * @param entity
	 */
	private void upload(String url, MultipartEntity entity) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					CONNECTION_TIME_OUT);
			HttpConnectionParams.setSoTimeout(client.getParams(),
					SOCKET_TIME_OUT);

			URI uri = new URI(url);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(entity);
			HttpResponse response = client.execute(httpPost);

			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// 响应实体
			HttpEntity responseEntity = response.getEntity();

			// 请求成功
			if (statusCode == HttpStatus.SC_OK) {
				int length = (int) responseEntity.getContentLength();
				if (length < 0)
					length = 4096;
				Reader reader = new InputStreamReader(
						responseEntity.getContent(), "UTF-8");

				CharArrayBuffer buffer = new CharArrayBuffer(length);
				char[] tmp = new char[1024];
				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				doWorkResult(buffer.toString(), true);
			} else {
				// 返回错误请求
				doWorkResult(null, false);
			}
		} catch (Exception e) {
			doWorkResult(null, false);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private void doWorkResult(String result, boolean isUploadSuccess) {
		if (null != listener)
			listener.onResultListener(isUploadSuccess, result, type);
	}

	public interface OnUploadFileForResultListener {
		/**
		 * @param isUploadSuccess
		 *            是否上传成功
		 * @param message
		 *            服务器返回的内容, 失败时为null
		 * @param type
		 *            setListener 时传入的上传类型
		 */
		void onResultListener(boolean isUploadSuccess, String message, int type);
	}
}
