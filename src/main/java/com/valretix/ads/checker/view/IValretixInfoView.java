package com.valretix.ads.checker.view;

import com.valretix.ads.checker.bean.CacheBean;
import com.valretix.ads.checker.bean.ConfigErrorBean;
import com.valretix.ads.checker.bean.LogBean;

/** A view of the checker window that receives the SDK's reports. */
public interface IValretixInfoView {
    void receiveCacheStatus(CacheBean bean);

    void receiveConfigError(ConfigErrorBean bean);

    void receiveConfigId(String configId);

    void receiveLog(LogBean bean);
}
