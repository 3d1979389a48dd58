package com.evvenix.share.interfaces;

import java.util.ArrayList;

/**
 * Answer of checkPlatValid: per platform, in the order asked, whether an account is bound and its nickname.
 */
public interface PlatInfoListener {
    void onPlatInfo(ShareEnum.PlatformType[] platforms, ArrayList<Boolean> validList, ArrayList<String> nickNameList);
}
