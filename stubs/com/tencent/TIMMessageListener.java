/* Stand-in for the Tencent TIM IM SDK (com.tencent): an in-process IM with no server; see TIMManager. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true to stop the listeners after this one from seeing the messages. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
