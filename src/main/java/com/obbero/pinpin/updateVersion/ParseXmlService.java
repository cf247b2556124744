/*
 * Reads an update-description XML stream with Android's pull parser and copies the text of four
 * known elements into a string map under fixed keys (versionCode, fileName, loadUrl, message). The
 * map is filled while walking parser events in order. Any parse or read failure makes the method
 * return null instead of a partial map.
 */
package com.obbero.pinpin.updateVersion;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseXmlService {
	/**
	 * 
	 * @input xml
	 * @return xml数据以kv形式保存在map
	 */
	public HashMap<String, String> parseXml(InputStream inputStream){
		HashMap<String, String> hashMap=null;
        try {
            XmlPullParser parser= Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType=parser.getEventType();
            //文件未结束
            while(eventType != XmlPullParser.END_DOCUMENT){
            	switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The parser reports START_DOCUMENT first, so the map exists before any
					// START_TAG case tries to put into it.
					hashMap=new HashMap<String, String>();
					break;
				case XmlPullParser.START_TAG:
					boolean flag = true;
					String tagName=parser.getName();
					// Tag names match ignoring case. If a tag appears more than once, its later
					// text overwrites the earlier value.
					if ("VERSIONCODE".equalsIgnoreCase(tagName)&&flag) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag; for example, <VERSIONCODE> 12 </VERSIONCODE> stores "12".
                        String versionCodeString=parser.nextText().trim();
                        hashMap.put("versionCode", versionCodeString);
                    } else if("FILENAME".equalsIgnoreCase(tagName)&&flag){
                        String landscapeUrl=parser.nextText().trim();
                        hashMap.put("fileName", landscapeUrl);
					}else if("LOAD_URL".equalsIgnoreCase(tagName)&&flag){
						String portraitUrl=parser.nextText().trim();
						hashMap.put("loadUrl", portraitUrl);
					}
					else if("MESSAGE_INFO".equalsIgnoreCase(tagName)&&flag){
						String messageString=parser.nextText().trim();
						hashMap.put("message", messageString);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
            	eventType=parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // A partly filled map is discarded, so callers must treat null as failure.
            hashMap = null;
        } catch (IOException e) {
            e.printStackTrace();
            hashMap = null;
        }

        return hashMap;
    }
}
