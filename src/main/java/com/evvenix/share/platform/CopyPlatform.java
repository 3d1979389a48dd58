package com.evvenix.share.platform;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Copies the shared link (or, without one, the text) to the clipboard.
 */
public class CopyPlatform extends SharePlatform {

    public CopyPlatform(Context context) {
        super(context, ShareEnum.PlatformType.COPY_LINK, null);
    }

    @Override
    protected void share(ShareContent content) {
        String link = !TextUtils.isEmpty(content.getUrl()) ? content.getUrl() : content.getText();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), link));
        notifyShare(ShareEnum.ActionType.COMPLETE);
    }
}
