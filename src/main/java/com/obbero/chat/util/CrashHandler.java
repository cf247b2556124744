/*
 * Records any uncaught exception as a text report in the app's private files directory, then
 * passes the exception on to whichever default handler was installed before. init() must run
 * first, because it supplies the context used both to save and to send reports. On a later run,
 * sendPreviousReportsToServer() reads each saved report and posts its text to
 * UrlConfig.bugInterface, with the File as the request tag. The shared callback deletes a file
 * only when its upload succeeds, so a failed upload is retried on the next call.
 */
package com.obbero.chat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import android.content.Context;
import android.os.Build;

import com.obbero.pinpin.application.GlobalVariables;
import com.obbero.pinpin.http.AnsynHttpRequest;
import com.obbero.pinpin.http.HttpStaticApi;
import com.obbero.pinpin.http.ObserverCallBack;
import com.obbero.pinpin.http.UrlConfig;

/**
 * @Description 崩溃处理: 程序发生未捕获的异常时把错误报告保存到应用的文件目录,
 *              下次启动时发送到服务器(发送成功的报告删除)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * 错误报告文件名前缀和后缀
	 */
	private static final String REPORT_PREFIX = "crash-";
	private static final String REPORT_SUFFIX = ".log";

	/**
	 * 发送错误报告的请求码
	 */
	private static final int SEND_REPORT_HTTP = 10154;

	private static CrashHandler instance;

	private Context context;

	/**
	 * 系统默认的异常处理
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 注册为默认的异常处理
	 */
	public void init(Context ctx) {
		// The application context is kept instead of the caller's, so the handler can outlive any
		// activity that called init().
		context = ctx.getApplicationContext();
		// Registration is skipped when this handler is already installed. Otherwise defaultHandler
		// would point at this object and uncaughtException would call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written before delegating, because the default handler normally ends the
		// process.
		saveReport(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误报告
	 */
	private void saveReport(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		pw.println("model=" + Build.MODEL);
		pw.println("release=" + Build.VERSION.RELEASE);
		pw.println("thread=" + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
		// Each crash gets its own file named crash-<current millis>.log, which is exactly the
		// prefix and suffix that the send filter matches.
		File file = new File(context.getFilesDir(), REPORT_PREFIX
				+ System.currentTimeMillis() + REPORT_SUFFIX);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(sw.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送以前保存的错误报告, 发送成功后删除
	 */
	public void sendPreviousReportsToServer() {
		File[] reports = context.getFilesDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(REPORT_PREFIX)
						&& name.endsWith(REPORT_SUFFIX);
			}
		});
		// listFiles returns null when the directory cannot be listed, and then there is nothing to
		// send.
		if (reports == null) {
			return;
		}
		for (File report : reports) {
			String content;
			try {
				content = read(report);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("content", content);
			// The report File is passed as the tag, so the callback knows which file to delete
			// when this particular upload succeeds.
			AnsynHttpRequest.requestGetOrPost(1, context, UrlConfig.bugInterface,
					map, callBack, GlobalVariables.getRequestQueue(context),
					SEND_REPORT_HTTP, report);
		}
	}

	private ObserverCallBack callBack = new ObserverCallBack() {
		@Override
		public void back(String data, int encoding, int method, Object obj) {
			// Any other status keeps the file, so it is sent again the next time reports are sent.
			if (method == SEND_REPORT_HTTP
					&& encoding == HttpStaticApi.SUCCESS_HTTP) {
				((File) obj).delete();
			}
		}
	};

	private String read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			// The buffer is sized from the file length. read() may return fewer bytes than asked,
			// so the loop keeps filling until the buffer is full or EOF is reached. An empty file
			// gives an empty string, and a file that shrank is decoded only up to offset.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int len;
			while (offset < data.length
					&& (len = in.read(data, offset, data.length - offset)) != -1) {
				offset += len;
			}
			return new String(data, 0, offset, "UTF-8");
		} finally {
			in.close();
		}
	}
}
