/*
 * Builds a share-result listener that moves each outcome to the main thread through a Handler.
 * Success calls the supplied CanUseAPI callback, while error or cancel shows a short toast.
 */
package com.obbero.pinpin.utils;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享回调: 分享成功后调用 CanUseAPI.startApi() (如分享统计、分享奖励), 失败或取消时提示。
 * 回调都转到主线程执行。
 */
public class ShareUtil {

	private Context context;

	private CanUseAPI canUseAPI;

	/**
	 * Bound to the main looper, so every posted Runnable runs on the main thread, whatever thread
	 * delivered the share callback.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public ShareUtil(Context context, CanUseAPI canUseAPI) {
		this.context = context;
		this.canUseAPI = canUseAPI;
	}

	/**
	 * 分享事件回调
	 */
	public PlatformActionListener getPlatformActionListener() {
		// Each call returns a new listener, but all of them share this instance's context and
		// callback.
		return new PlatformActionListener() {

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						canUseAPI.startApi();
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeShortText(context, "分享失败");
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.makeShortText(context, "取消分享");
					}
				});
			}
		};
	}

	/**
	 * 分享成功后要调用的接口
	 */
	public interface CanUseAPI {
		void startApi();
	}
}
