package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;
import java.io.Serializable;

/**
 * Answer of liveshow.getuserfocusroomnum.
 */
public class UserVideoLiveBean extends BaseBean {

    private UserVideoLiveDetailBean data;

    public UserVideoLiveDetailBean getData() {
        return data;
    }

    public void setData(UserVideoLiveDetailBean data) {
        this.data = data;
    }

    /** The number of live rooms the user follows. */
    public static class UserVideoLiveDetailBean implements Serializable {

        private String total;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

}
