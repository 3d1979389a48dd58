/*
 * Substitutes a close countdown and an ad logo path into ad HTML templates.
 */
package com.altavel.adsdk.interf;

public interface ChangeHtml {
	public String AD_LOGO = "{_AD-LOGO_}";
	public String CLOSE_TIME = "{_CLOSE-TIME_}";
	
	String changeCloseTiem(int showTime,String html);
	String changeAdLogo(String path,String html);
}
