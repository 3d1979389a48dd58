package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The game server list answer.
 */
public class ServerBean extends BaseBean {

    private ServerListBean data;

    public ServerListBean getData() {
        return data;
    }

    public void setData(ServerListBean data) {
        this.data = data;
    }

    public static class ServerListBean implements Serializable {

        private PlatServerListBean android_list;
        private PlatServerListBean ios_list;

        public PlatServerListBean getAndroid_list() {
            return android_list;
        }

        public void setAndroid_list(PlatServerListBean android_list) {
            this.android_list = android_list;
        }

        public PlatServerListBean getIos_list() {
            return ios_list;
        }

        public void setIos_list(PlatServerListBean ios_list) {
            this.ios_list = ios_list;
        }

        /**
         * The servers of one platform, by login channel.
         */
        public static class PlatServerListBean implements Serializable {

            private ArrayList<ServerItemBean> qq;
            private ArrayList<ServerItemBean> wechat;

            public ArrayList<ServerItemBean> getQq() {
                return qq;
            }

            public void setQq(ArrayList<ServerItemBean> qq) {
                this.qq = qq;
            }

            public ArrayList<ServerItemBean> getWechat() {
                return wechat;
            }

            public void setWechat(ArrayList<ServerItemBean> wechat) {
                this.wechat = wechat;
            }
        }
    }

    /**
     * One game server: its id and name.
     */
    public static class ServerItemBean implements Parcelable, Serializable {

        private String id;
        private String name;

        public ServerItemBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<ServerItemBean> CREATOR = new Creator<ServerItemBean>() {
            @Override
            public ServerItemBean createFromParcel(Parcel in) {
                ServerItemBean item = new ServerItemBean();
                item.id = in.readString();
                item.name = in.readString();
                return item;
            }

            @Override
            public ServerItemBean[] newArray(int size) {
                return new ServerItemBean[size];
            }
        };
    }
}
