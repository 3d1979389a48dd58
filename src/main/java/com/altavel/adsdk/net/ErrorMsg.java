/*
 * Holds a numeric error code and message, printed together by toString.
 */
package com.altavel.adsdk.net;

public class ErrorMsg {
	public int errorCode;
	public String errorMessage;

	@Override
	public String toString() {
		return "errorCode : " + errorCode + " || errorMsg : " + errorMessage;
	}
}
