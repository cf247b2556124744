// Stand-in for ShareSDK's AuthorizeAdapter (remote service: third-party sign-in): the hook an app gets on the
// SDK's authorization page. Sign-in can't be had, so that page is never shown.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	private boolean logoHidden;

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}
}
