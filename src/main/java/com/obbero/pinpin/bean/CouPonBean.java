/*
 * Holds one coupon's start date and end date as strings, plus an icon bitmap. All three fields
 * start as null and are read and written only through plain accessors.
 */
package com.obbero.pinpin.bean;

import android.graphics.Bitmap;

public class CouPonBean {
	
	
	//优惠券信息类
	
	private String startDate;
	
	private String endDate;
	
	private Bitmap icon;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	

}
