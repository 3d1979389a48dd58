package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

public class FriendListBean extends ListBean {
    private ArrayList<FriendBean> data;
    private int version;
    private boolean _update;

    public ArrayList<FriendBean> getData() {
        return data;
    }

    public void setData(ArrayList<FriendBean> data) {
        this.data = data;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean is_update() {
        return _update;
    }

    public void set_update(boolean _update) {
        this._update = _update;
    }

    public List getItemList() {
        return data;
    }

    public static class FriendBean {
        private String id;
        private String im_id;
        private String nickname;
        private String avatar;
        private String self_explicable;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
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

        public String getSelf_explicable() {
            return self_explicable;
        }

        public void setSelf_explicable(String self_explicable) {
            this.self_explicable = self_explicable;
        }
    }
}
