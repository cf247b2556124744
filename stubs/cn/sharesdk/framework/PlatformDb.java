// Stand-in for ShareSDK's PlatformDb (remote service: third-party sign-in): the signed-in user, and as
// sign-in can't be had, there never is one.
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserId() {
		return "";
	}
}
