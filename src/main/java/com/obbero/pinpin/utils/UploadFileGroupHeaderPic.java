/*
 * Posts a multipart entity with Apache HttpClient on a new thread. On HTTP 200, it reads the body
 * as text and parses the JSON fields state, logo, path and message. The result goes to the
 * registered listener. Failed requests, exceptions and unparsable JSON all reach the listener as
 * isUploadSuccess false with default values. The timeouts are static, so setTimeOut on one
 * instance changes them for all instances.
 */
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
import org.json.JSONObject;

/**
 * 文件上传
 * 
 */
public class UploadFileGroupHeaderPic {
	/**
	 * 连接超时时间
	 */
	private static int CONNECTION_TIME_OUT = 30000;
	/**
	 * socket超时时间
	 */
	private static int SOCKET_TIME_OUT = 30000;
	/**
	 * 上传文件tag
	 */
	private static final String UPLOAD_FILE_TAG = "upload_file_info";

	/**
	 * 设置连接超时时间与socket超时时间
	 * 
	 * @param CTO
	 *            连接超时时间
	 * @param STO
	 *            socket超时时间
	 */
	public void setTimeOut(int CTO, int STO) {
		CONNECTION_TIME_OUT = CTO;
		SOCKET_TIME_OUT = STO;
	}

	/**
	 * 上传图片(新线程)
	 * 
	 * @param url
	 * @param reqEntity
	 */
	public void uploadImg(final String url, final MultipartEntity reqEntity) {
		// Each call starts its own thread, so the listener is called on that background thread,
		// not the caller's.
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
				// A length of -1 (unknown) falls back to 4096. The value only sizes the buffer at
				// the start, and the buffer grows as more is appended.
				int length = (int) responseEntity.getContentLength();
				if (length < 0)
					length = 4096;
				// The reader decodes with the platform default charset, since none is given.
				Reader reader = new InputStreamReader(
						responseEntity.getContent());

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
			// The client's connections are shut down after every upload, success or not, because
			// each call builds its own client.
			client.getConnectionManager().shutdown();
		}
	}

	protected void doWorkResult(String result, boolean isUploadSuccess) {
		try {
			int state = 0;
			String logo = "";
			String path = "";
			String message = "";
			JSONObject resultObject = null;
			if (isUploadSuccess) {
				// Keys absent from the JSON keep their defaults: 0 for state and empty strings for
				// the rest.
				resultObject = new JSONObject(result);

				if (resultObject.has("state"))
					state = resultObject.getInt("state");

				if (resultObject.has("logo"))
					logo = resultObject.getString("logo");

				if (resultObject.has("path"))
					path = resultObject.getString("path");

				if (resultObject.has("message"))
					message = resultObject.getString("message");

			}
			// With no listener set, the result is dropped silently.
			if (null != listener)
				listener.onResultListener(isUploadSuccess, state, logo, path,
						message);
		} catch (Exception e) {
			// A body that is not valid JSON is reported as a failed upload, even though the HTTP
			// status was 200.
			if (null != listener)
				listener.onResultListener(false, 0, "", "", "");
		}
	}

	private OnUploadFileForResultListener listener;

	public void setListener(OnUploadFileForResultListener resultListener) {
		listener = resultListener;
	}

	public void removeListener() {
		listener = null;
	}

	public interface OnUploadFileForResultListener {
		void onResultListener(boolean isUploadSuccess, int state, String logo,
				String path, String message);
	}
}
