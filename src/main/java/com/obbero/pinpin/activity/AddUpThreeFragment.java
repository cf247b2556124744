/*
 * Shows the same paged wallet list as AddUpOneFragment, loaded from another endpoint.
 */
package com.obbero.pinpin.activity;

import com.obbero.pinpin.http.UrlConfig;

/**
 * 钱包明细：提现明细
 */
public class AddUpThreeFragment extends AddUpOneFragment {

	@Override
	protected String getUrl() {
		return UrlConfig.addUpDetailedThreeInterface;
	}
}
