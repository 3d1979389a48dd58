/*
 * Checks request and rule types against a list of display rules.
 */
package com.altavel.adsdk.interf;

import android.content.Context;

import java.util.ArrayList;

public interface DisplayRules {
	
	public boolean isValid(Context context,String requestType, String ruleType,
			ArrayList<String> rules);
}
