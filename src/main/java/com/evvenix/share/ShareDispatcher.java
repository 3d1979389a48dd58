package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.R;
import com.evvenix.support.component.util.ToastUtils;

/**
 * Tells the user how a share went, and the screen's listener when a share completes (to report it).
 */
public class ShareDispatcher {

    public interface OnShareListener {
        void onShare();
    }

    private OnShareListener listener;

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public void dispatch(Context context, ShareEnum.ActionType actionType, ShareEnum.PlatformType platformType) {
        int message = 0;
        switch (actionType) {
            case START:
                message = R.string.share_start;
                break;
            case COMPLETE:
                if (platformType == ShareEnum.PlatformType.COPY_LINK) {
                    message = R.string.copy_success;
                } else if (platformType != ShareEnum.PlatformType.MORE) {
                    message = R.string.share_success;
                }
                if (listener != null) {
                    listener.onShare();
                }
                break;
            case CANCEL:
                message = R.string.share_cancel;
                break;
            case ERROR:
                message = R.string.share_error;
                break;
            case ERROR_EMPYT_PLATFORM:
                message = R.string.share_empty_platform;
                break;
            case ERROR_EMPTY_SHARE_DATA:
                message = R.string.share_empty_data;
                break;
            case ERROR_NO_WX_CLIENT:
                message = R.string.share_error_no_wx_client;
                break;
            case ERROR_NO_QZONE_CLIENT:
                message = R.string.share_error_no_qzone_client;
                break;
            default:
                break;
        }
        if (message != 0) {
            ToastUtils.show(context, context.getString(message));
        }
    }
}
