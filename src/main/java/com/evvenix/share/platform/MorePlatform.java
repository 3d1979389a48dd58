package com.evvenix.share.platform;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.model.ShareContent;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Hands the content to the system share chooser.
 */
public class MorePlatform extends SharePlatform {

    public MorePlatform(Context context) {
        super(context, ShareEnum.PlatformType.MORE, null);
    }

    @Override
    protected void share(ShareContent content) {
        String text = content.getText();
        if (!TextUtils.isEmpty(content.getUrl())) {
            text = (text == null ? "" : text + " ") + content.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, content.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        notifyShare(ShareEnum.ActionType.COMPLETE);
    }
}
