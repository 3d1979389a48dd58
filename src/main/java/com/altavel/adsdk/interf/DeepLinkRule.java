/*
 * Decides from the context and ad data whether an ad entity is dropped.
 */
package com.altavel.adsdk.interf;

import android.content.Context;

import com.altavel.adsdk.AdEntity;

public interface DeepLinkRule {
	public boolean isDrop(Context context ,AdEntity adEntity);
}
