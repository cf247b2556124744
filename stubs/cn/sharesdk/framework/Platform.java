// Stand-in for ShareSDK's Platform (remote service: sharing and third-party sign-in). The platforms can't be
// had: sign-in (showUser) answers onCancel, as when the user backs out; a share answers onComplete, though no
// post is made. Both on the main looper.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true turns off single sign-on through the platform's own client. */
	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	public void showUser(String account) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
				}
			}
		});
	}

	public void share(ShareParams params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {

		private String title;
		private String text;
		private int shareType;
		private String titleUrl;
		private String site;
		private String siteUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
