package com.valretix;

import android.support.v4.content.FileProvider;

/**
 * ADSDK Components FileProvider
 */
public class AdFileProvider extends FileProvider {
    /**
     * 用于替换mainifest中android:authorities中占位符的值
     */
    public static final String AUTHORITY_SUFFIX = ".fileprovider";
}
