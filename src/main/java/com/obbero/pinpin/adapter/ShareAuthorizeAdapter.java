/*
 * Hides the ShareSDK logo when the authorization page is created.
 */
package com.obbero.pinpin.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAuthorizeAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		hideShareSDKLogo();
	}
}
