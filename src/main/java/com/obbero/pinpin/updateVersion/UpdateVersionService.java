/*
 * Downloads an APK from a URL on a worker thread and reports progress through a status-bar
 * notification. When the download ends, it offers the file for install. downloadApkThread streams
 * the file into the save directory and posts status codes (DOWN, DOWN_FINISH, DOWN_ERROR) as
 * message objects to a Handler. The Handler updates the shared notification and starts the
 * installer. The second constructor must be used before downloading, because its
 * createNotification call sets up the notification fields the Handler writes to.
 * HttpStaticApi.logoupdataApk is set true while a download runs and reset on success or error.
 */
package com.obbero.pinpin.updateVersion;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.obbero.pinpin.R;
import com.obbero.pinpin.http.HttpStaticApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查更新类 下载apk类
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdateVersionService {

	/* 保存解析的XML信息 */
	public static HashMap<String, String> hashMap;
	/* 版本信息XML路径 */
	private String updateVersionXMLPath;
	/* 上下文 */
	private Context context;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	private Notification notification;
	public RemoteViews contentView;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private String fileSavePath;
	private String urlapk;
	/* 进度条与通知ui刷新的handler和msg常量 */
	private int progress;
	private static final int DOWN = 1;// 正在下载
	private static final int DOWN_FINISH = 0;// 下载结束
	private static final int DOWN_ERROR = 2;// 下载失败

	public UpdateVersionService(String updateVersionXMLPath, Context context) {
		this.updateVersionXMLPath = updateVersionXMLPath;
		this.context = context;
	}

	/**
	 * Posts the initial 0% notification at once, before any download thread is started.
	 */
	public UpdateVersionService(Context context, String urlapk) {
		this.context = context;
		this.urlapk = urlapk;
		createNotification();

	}

	/**
	 * The Handler is created without a Looper argument, so it binds to the thread that builds this
	 * object. Notification updates happen there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint({ "InlinedApi", "NewApi" })
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch ((Integer) msg.obj) {
			case DOWN_FINISH:
				// Rebuilds the saved file's path the same way the download thread does: the last
				// segment of the URL joined to fileSavePath. Both sides therefore name the same
				// file.
				File tempFile = new File(urlapk);
				String fileName = tempFile.getName();
				File apkfile = new File(fileSavePath, fileName);
				if (apkfile.exists()) {
					// 通过Intent安装APK文件
					Uri uri=Uri.fromFile(apkfile);
					Intent uintent= new Intent(Intent.ACTION_VIEW);
					uintent.setDataAndType(uri, "application/vnd.android.package-archive");
					// The notification becomes tappable and auto-cancelling, so the user can start
					// the install later from it as well as from the direct installAPK call below.
					pendingIntent=PendingIntent.getActivity(context, 0, uintent, 0);
					notification.flags=Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(context, "拼拼", "下载成功,点击安装", pendingIntent);
					notificationManager.notify(R.layout.notification_item, notification);
					installAPK(apkfile);
					HttpStaticApi.logoupdataApk = false;
				}
				break;
			case DOWN:
				// Refreshes only on multiples of 5; for example, 37% is skipped and 40% is shown.
				// This limits notification updates, although a DOWN message arrives for every
				// chunk.
				if (0 == progress % 5) {
					contentView.setTextViewText(R.id.notificationPercent,
							progress + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
					notification.contentView = contentView;
					notificationManager.notify(R.layout.notification_item,
							notification);
				}
				break;
			case DOWN_ERROR:
				// The flag is reset here so that another download can be started after a failure.
				HttpStaticApi.logoupdataApk = false;
				/* 改notification的样式 */
				notification.flags=Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, "拼拼", "下载失败", null);
				notificationManager.notify(R.layout.notification_item, notification);
				break;
			}
		}
	};

	/**
	 * 安装apk文件
	 */
	private void installAPK(File apkfile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}

	/**
	 * 下载apk更新文件
	 */
	public class downloadApkThread extends Thread {

		@Override
		public void run() {
			super.run();
			InputStream is = null;
			FileOutputStream fos = null;
			try {

				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// If external storage is not mounted, the thread ends without sending any
					// message, so the notification stays at its last state.
					HttpStaticApi.logoupdataApk = true;
					fileSavePath = HttpStaticApi.updataApk_FLAG;
					URL url = new URL(urlapk);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Charser",
							"GBK,utf-8;q=0.7,*;q=0.3");
					// getContentLength returns -1 when the server sends no length; progress then
					// stays 0 through the length > 0 check.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					// The save directory is deleted if present and then created with mkdirs before
					// the APK is written into it.
					File file = new File(fileSavePath);
					if (file.exists()) {
						file.delete();
					}
					if (!file.exists()) {
						// 创建下载目录
						file.mkdirs();
					}

					File tempFile = new File(urlapk);
					String fileName = tempFile.getName();
					File apkFile = new File(fileSavePath, fileName);
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// 计算进度值
						progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度
						Message message = new Message();
						message.obj = DOWN;
						handler.sendMessage(message);
						// read returns -1 at end of stream. DOWN_FINISH is sent only on this path,
						// so a cancelled download is never offered for install.
						if (numread <= 0) {
							// 下载完成通知安装
							Message message_finish = new Message();
							message_finish.obj = DOWN_FINISH;
							handler.sendMessage(message_finish);
							break;
						}
						fos.write(buf, 0, numread);
						// Cancellation is checked only after a chunk is written, so at most one
						// more 1024-byte chunk lands in the file.
						if (UpdateMain.cancelUpdate)
						{
							break;
						}
					}
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				// Bad URLs and network or file errors both end in DOWN_ERROR, which resets the
				// download flag and shows the failure text.
				Message message_error = new Message();
				message_error.obj = DOWN_ERROR;
				handler.sendMessage(message_error);
				e.printStackTrace();
			} catch (IOException e) {
				Message message_error = new Message();
				message_error.obj = DOWN_ERROR;
				handler.sendMessage(message_error);
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 创建notification
	 */
	public void createNotification() {
		// Each notify call uses R.layout.notification_item as the id, so every later update
		// replaces this same notification. FLAG_ONGOING_EVENT keeps it from being swiped away
		// while downloading.
		notification = new Notification(R.drawable.pinpin_logo, "拼拼正在下载",
				System.currentTimeMillis());
		notification.flags=Notification.FLAG_ONGOING_EVENT;
		contentView=new RemoteViews(context.getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "拼拼正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView=contentView;
		notificationManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(R.layout.notification_item, notification);
	}
}
