package com.evvenix.share.interfaces;

import com.evvenix.model.ThirdLoginModel;

/**
 * Implemented by the screen that starts a third-party login: told of each step; COMPLETE carries the account.
 */
public interface ShareLoginListener {
    void onLoginAction(ShareEnum.PlatformType platformType, ShareEnum.ActionType actionType, ThirdLoginModel model);
}
