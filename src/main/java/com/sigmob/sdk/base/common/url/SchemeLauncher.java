package com.sigmob.sdk.base.common.url;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sigmob.sdk.base.exceptions.SdkException;

/** Opens a URI with the app that handles it. */
public class SchemeLauncher {
    public static void launch(Context context, Uri uri) throws SdkException {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            throw new SdkException("no activity for " + uri);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new SdkException(e.getMessage());
        }
    }
}
