/*
 * Holds the text data for one route: a start point, an end point and three pass points, each
 * described by a title, an address, a latitude and a longitude. All twenty fields are strings and
 * start as empty strings, so a getter returns "" until its setter is called. Each getter and
 * setter reads or writes exactly one field, with no checks or parsing. Coordinates therefore stay
 * as text, and callers must convert them to numbers themselves.
 */
package com.obbero.pinpin.bean;

public class AddRoutePoint {
	/**
	 * Start point fields; latitude and longitude are stored as text, not numbers.
	 */
	private String TitleStart="";
    private String AddressStart="";
    private String LatitudeStart="";
    private String LongitudeStart="";
    
    /**
     * End point fields, laid out the same way as the start point.
     */
    private String TitleEnd="";
    private String AddressEnd="";
    private String LatitudeEnd="";
    private String LongitudeEnd="";
    
    
    /**
     * Pass points 1 to 3 repeat the same four-field layout. Their title accessors are named
     * getTitletPassN and setTitletPassN, and callers must use those exact names.
     */
    private String TitletPass1="";
    private String AddressPass1="";
    private String LatitudePass1="";
    private String LongitudePass1="";
    
    
    private String TitletPass2="";
    private String AddressPass2="";
    private String LatitudePass2="";
    private String LongitudePass2="";
    
    
    private String TitletPass3="";
    private String AddressPass3="";
    private String LatitudePass3="";
    private String LongitudePass3="";
	

	/**
	 * Each setter stores its argument as given. Passing null replaces the empty-string default, so
	 * later getters can return null.
	 */
	public String getTitleStart() {
		return TitleStart;
	}
	public void setTitleStart(String titleStart) {
		TitleStart = titleStart;
	}
	public String getAddressStart() {
		return AddressStart;
	}
	public void setAddressStart(String addressStart) {
		AddressStart = addressStart;
	}
	public String getLatitudeStart() {
		return LatitudeStart;
	}
	public void setLatitudeStart(String latitudeStart) {
		LatitudeStart = latitudeStart;
	}
	public String getLongitudeStart() {
		return LongitudeStart;
	}
	public void setLongitudeStart(String longitudeStart) {
		LongitudeStart = longitudeStart;
	}
	public String getTitleEnd() {
		return TitleEnd;
	}
	public void setTitleEnd(String titleEnd) {
		TitleEnd = titleEnd;
	}
	public String getAddressEnd() {
		return AddressEnd;
	}
	public void setAddressEnd(String addressEnd) {
		AddressEnd = addressEnd;
	}
	public String getLatitudeEnd() {
		return LatitudeEnd;
	}
	public void setLatitudeEnd(String latitudeEnd) {
		LatitudeEnd = latitudeEnd;
	}
	public String getLongitudeEnd() {
		return LongitudeEnd;
	}
	public void setLongitudeEnd(String longitudeEnd) {
		LongitudeEnd = longitudeEnd;
	}
	public String getTitletPass1() {
		return TitletPass1;
	}
	public void setTitletPass1(String titletPass1) {
		TitletPass1 = titletPass1;
	}
	public String getAddressPass1() {
		return AddressPass1;
	}
	public void setAddressPass1(String addressPass1) {
		AddressPass1 = addressPass1;
	}
	public String getLatitudePass1() {
		return LatitudePass1;
	}
	public void setLatitudePass1(String latitudePass1) {
		LatitudePass1 = latitudePass1;
	}
	public String getLongitudePass1() {
		return LongitudePass1;
	}
	public void setLongitudePass1(String longitudePass1) {
		LongitudePass1 = longitudePass1;
	}
	public String getTitletPass2() {
		return TitletPass2;
	}
	public void setTitletPass2(String titletPass2) {
		TitletPass2 = titletPass2;
	}
	public String getAddressPass2() {
		return AddressPass2;
	}
	public void setAddressPass2(String addressPass2) {
		AddressPass2 = addressPass2;
	}
	public String getLatitudePass2() {
		return LatitudePass2;
	}
	public void setLatitudePass2(String latitudePass2) {
		LatitudePass2 = latitudePass2;
	}
	public String getLongitudePass2() {
		return LongitudePass2;
	}
	public void setLongitudePass2(String longitudePass2) {
		LongitudePass2 = longitudePass2;
	}
	public String getTitletPass3() {
		return TitletPass3;
	}
	public void setTitletPass3(String titletPass3) {
		TitletPass3 = titletPass3;
	}
	public String getAddressPass3() {
		return AddressPass3;
	}
	public void setAddressPass3(String addressPass3) {
		AddressPass3 = addressPass3;
	}
	public String getLatitudePass3() {
		return LatitudePass3;
	}
	public void setLatitudePass3(String latitudePass3) {
		LatitudePass3 = latitudePass3;
	}
	public String getLongitudePass3() {
		return LongitudePass3;
	}
	public void setLongitudePass3(String longitudePass3) {
		LongitudePass3 = longitudePass3;
	}
	
	
}
