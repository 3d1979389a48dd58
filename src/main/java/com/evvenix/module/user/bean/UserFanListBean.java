package com.evvenix.module.user.bean;

import com.evvenix.bean.ListBean;
import java.io.Serializable;
import java.util.List;

/**
 * One page of a user's fans or of the users they follow.
 */
public class UserFanListBean extends ListBean {

    private List<UserFanBean> data;

    public List<UserFanBean> getData() {
        return data;
    }

    public void setData(List<UserFanBean> data) {
        this.data = data;
    }

    @Override
    public List<UserFanBean> getItemList() {
        return data;
    }

    /** One user in the list; is_follow is "1" when the current user follows them. */
    public static class UserFanBean implements Serializable {

        private String user_id;
        private String nickname;
        private String avatar;
        private String is_follow;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }

}
