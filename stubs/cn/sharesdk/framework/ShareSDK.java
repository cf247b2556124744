// Stand-in for ShareSDK's entry point (remote service: sharing and third-party sign-in): one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	// The SDK would read its app key and platform settings here; the stand-in needs none.
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
