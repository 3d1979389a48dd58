/*
 * Keeps one shared instance that publishes ad lifecycle events to subscribed receivers. Callers
 * pass a block id, a platform id and a life code to notifyStatus. Load codes 10 to 12 go to each
 * receiver's receiveLoadStatus, and display codes 13 to 16 go to its receiveShowStatus. Each
 * receiver gets its own new StatusBean. The single instance comes from get(), and receivers are
 * kept in a HashSet, so one receiver added twice is notified once and the notification order is
 * unspecified.
 */
package com.valretix.platform.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 外层使用者可订阅此类关注广告状态
 */
public class PlatformStatusListener {

    /**
     * 未定义
     */
    public static final int UNDEFINED = 0;
    /**
     * 开始填充
     */
    public static final int LOAD_START = 10;
    /**
     * 填充成功
     */
    public static final int LOAD_SUCCESSFUL = 11;
    /**
     * 填充失败
     */
    public static final int LOAD_FAILED = 12;
    /**
     * 展示成功
     */
    public static final int DISPLAY_SUCCESSFUL = 13;
    /**
     * 展示失败
     */
    public static final int DISPLAY_FAILED = 14;
    /**
     * 点击
     */
    public static final int CLICK = 15;
    /**
     * 关闭
     */
    public static final int DISMISS = 16;
    /**
     * Receivers must not subscribe or unsubscribe while a notification is looping over this set,
     * because HashSet's iterator is fail-fast.
     */
    private Set<IReceiver> mObservers = new HashSet<>();

    public static PlatformStatusListener get() {
        return SingleTon.INSTANCE;
    }

    /**
     * 响应填充
     */
    private void notifyLoad(String ourBlockId, String platformId, int lifeCode, String msg) {
        // Only the load path turns a null msg into an empty string; the show path passes msg
        // through as given.
        if (msg == null) {
            msg = "";
        }
        Iterator<IReceiver> it = mObservers.iterator();
        while (it.hasNext()) {
            IReceiver receiver = it.next();
            // A fresh StatusBean is built for every receiver, so no two receivers share a bean.
            receiver.receiveLoadStatus(new StatusBean(ourBlockId, platformId, lifeCode, msg));
        }
    }

    /**
     * 响应显示
     */
    private void notifyShow(String ourBlockId, String platformId, int lifeCode, String msg) {
        Iterator<IReceiver> it = mObservers.iterator();
        while (it.hasNext()) {
            IReceiver receiver = it.next();
            receiver.receiveShowStatus(new StatusBean(ourBlockId, platformId, lifeCode, msg));
        }
    }

    /**
     * 通知观察者
     *
     * @param lifeCode 广告的生命状态
     */
    public void notifyStatus(String ourBlockId, String platformId, int lifeCode) {
        // The message text is the constant's name, so 11 becomes "LOAD_SUCCESSFUL". UNDEFINED and
        // unknown codes get "" and are then dropped by the four-argument overload.
        String msg;
        switch (lifeCode) {
            case LOAD_START:
                msg = "LOAD_START";
                break;
            case LOAD_SUCCESSFUL:
                msg = "LOAD_SUCCESSFUL";
                break;
            case LOAD_FAILED:
                msg = "LOAD_FAILED";
                break;
            case DISPLAY_SUCCESSFUL:
                msg = "DISPLAY_SUCCESSFUL";
                break;
            case DISPLAY_FAILED:
                msg = "DISPLAY_FAILED";
                break;
            case CLICK:
                msg = "CLICK";
                break;
            case DISMISS:
                msg = "DISMISS";
                break;
            case UNDEFINED:
            default:
                msg = "";
                break;
        }
        notifyStatus(ourBlockId, platformId, lifeCode, msg);
    }


    public void notifyStatus(String ourBlockId, String platformId,
                             int lifeCode, String msg) {
        // For example, CLICK (15) reaches receiveShowStatus, and LOAD_FAILED (12) reaches
        // receiveLoadStatus; any other value, including 0, notifies no one.
        switch (lifeCode) {
            case LOAD_START:
            case LOAD_SUCCESSFUL:
            case LOAD_FAILED:
                notifyLoad(ourBlockId, platformId, lifeCode, msg);
                break;
            case DISPLAY_SUCCESSFUL:
            case DISPLAY_FAILED:
            case CLICK:
            case DISMISS:
                notifyShow(ourBlockId, platformId, lifeCode, msg);
                break;
            case UNDEFINED:
            default:
                // Do none.
                break;
        }
    }

    /**
     * @param o 观察者
     */
    public void subscribe(IReceiver o) {
        // Null receivers are ignored, and a receiver already in the set is not added again, by
        // equals and hashCode.
        if (o != null) {
            mObservers.add(o);
        }
    }

    /**
     * @param o 观察者
     */
    public void unSubscribe(IReceiver o) {
        // Removing a receiver that was never subscribed, or null, leaves the set unchanged.
        mObservers.remove(o);
    }

    /**
     * Being a non-static inner class, each bean holds a reference to the listener that built it.
     * Its package-private constructor means only this package creates beans.
     */
    public class StatusBean {
        private int lifeCode;
        private String msg;
        private String platformId;
        private String ourBlockId;

        StatusBean(String ourBlockId, String platformId, int lifeCode, String msg) {
            this.ourBlockId = ourBlockId;
            this.platformId = platformId;
            this.lifeCode = lifeCode;
            this.msg = msg;
        }

        public int getLifeCode() {
            return lifeCode;
        }

        public String getMsg() {
            return msg;
        }

        public String getOurBlockId() {
            return ourBlockId;
        }

        public String getPlatformId() {
            return platformId;
        }
    }

    /**
     * 观察者接口
     */
    public interface IReceiver {
        /**
         * Receives LOAD_START, LOAD_SUCCESSFUL and LOAD_FAILED events.
         */
        void receiveLoadStatus(StatusBean status);

        /**
         * Receives display success, display failure, click and dismiss events.
         */
        void receiveShowStatus(StatusBean status);
    }

    /**
     * Holder class whose INSTANCE is created by JVM class initialization when get() first reads
     * it.
     */
    private static class SingleTon {
        private static PlatformStatusListener INSTANCE = new PlatformStatusListener();
    }
}
