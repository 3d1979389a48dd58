package com.valretix.platform.core;

/**
 * UI组件生命周期管理接口
 */
public interface IUILifecycle extends IUIDestroy, IUIDisplay {

}
