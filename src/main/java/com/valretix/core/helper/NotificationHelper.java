package com.valretix.core.helper;

/**
 * Class: Notification管理类
 */
public final class NotificationHelper {

}
