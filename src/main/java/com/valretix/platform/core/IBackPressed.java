/*
 * Lets a component consume the physical back key or pass it on.
 */
package com.valretix.platform.core;

public interface IBackPressed {

    /**
     * 处理物理返回键回调逻辑
     *
     * @return 返回true表示消费并处理点击事件；false表示继续往下传递
     */
    boolean onBackPressed();
}
