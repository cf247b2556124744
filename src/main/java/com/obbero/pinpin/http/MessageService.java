/*
 * Fetches the current user's messages with a blocking HTTP GET and hands each one to an
 * IhandleMessge handler. startConnect builds the URL from UrlConfig.MESSAGE with the application's
 * uid and token, then parses the reply with ParserUtil. It throws with the server's message when
 * state is not 1, and otherwise turns each list entry into a text Message. read does the network
 * transfer and decoding.
 */
package com.obbero.pinpin.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.bean.IChat;
import com.obbero.pinpin.bean.Message;

/**
 * 消息服务: 连接服务器取回当前用户的消息, 逐条交给 IhandleMessge 处理。
 * 由 ClintService 在工作线程中调用。
 */
public class MessageService {

	/**
	 * 连接超时时间
	 */
	private static final int TIME_OUT = 30000;

	private Context context;

	public MessageService(Context context) {
		this.context = context;
	}

	/**
	 * 取回消息(在调用线程中执行), 每条消息交给 handler
	 * 
	 * @param handler
	 *            消息处理
	 * @param ctx
	 * @throws Exception
	 *             网络错误、解析失败或服务器返回失败
	 */
	@SuppressWarnings("unchecked")
	public void startConnect(IhandleMessge handler, Context ctx)
			throws Exception {
		// ctx's application context must be a GlobalVariables, or this cast throws.
		GlobalVariables application = (GlobalVariables) ctx
				.getApplicationContext();
		String url = String.format(UrlConfig.MESSAGE, 1, application.getUid(),
				application.getToken());
		Bundle bundle = ParserUtil.parserMessage(read(url));
		if (bundle.getInt("state") != 1) {
			throw new Exception(bundle.getString("message"));
		}
		ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) bundle
				.getSerializable("list");
		if (list == null) {
			// A reply with no list ends the call without calling the handler.
			return;
		}
		for (Map<String, String> item : list) {
			Message message = new Message();
			// Every message is built as incoming text. Its id, gid and content come from the
			// entry, and missing keys give null.
			message.setCategory(IChat.CATEGORY_LEFT);
			message.setType(IChat.TYPE_TEXT);
			message.setTargetId(item.get("id"));
			message.setGroupNumber(item.get("gid"));
			message.setContent(item.get("content"));
			handler.handleMsg(message);
		}
	}

	/**
	 * GET 请求, 返回内容按UTF-8解码
	 */
	private String read(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			// Any status other than 200 is raised as an IOException naming the code, which makes
			// startConnect fail.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The bytes are collected first and decoded in one step, so multi-byte UTF-8
			// characters split across reads stay intact.
			return out.toString("UTF-8");
		} finally {
			// The connection is released in finally, so it closes on errors as well.
			connection.disconnect();
		}
	}
}
