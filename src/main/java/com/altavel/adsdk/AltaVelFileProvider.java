/*
 * Subclasses the support-library FileProvider without changing any of its behavior.
 */
package com.altavel.adsdk;

import android.support.v4.content.FileProvider;

public class AltaVelFileProvider extends FileProvider {
}
