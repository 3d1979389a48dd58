package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The view templets of a page.
 */
public class ViewTempletListBean extends BaseBean {

    private List<ViewTemplet> data;

    public List<ViewTemplet> getData() {
        return data;
    }

    public void setData(List<ViewTemplet> data) {
        this.data = data;
    }

    /**
     * One view templet: its page, its data api and the templets it opens.
     */
    public static class ViewTemplet implements Parcelable {

        private String id;
        private String parentId;
        private String viewTempletName;
        private String api;
        private String flag;
        private String itemView;
        private String nativeView;
        private String nextTemplet;
        private String webUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    

        public ViewTemplet() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(parentId);
            dest.writeString(viewTempletName);
            dest.writeString(api);
            dest.writeString(flag);
            dest.writeString(itemView);
            dest.writeString(nativeView);
            dest.writeString(nextTemplet);
            dest.writeString(webUrl);
        }

        public static final Creator<ViewTemplet> CREATOR = new Creator<ViewTemplet>() {
            @Override
            public ViewTemplet createFromParcel(Parcel in) {
                ViewTemplet t = new ViewTemplet();
                t.id = in.readString();
                t.parentId = in.readString();
                t.viewTempletName = in.readString();
                t.api = in.readString();
                t.flag = in.readString();
                t.itemView = in.readString();
                t.nativeView = in.readString();
                t.nextTemplet = in.readString();
                t.webUrl = in.readString();
                return t;
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                return new ViewTemplet[size];
            }
        };
    }
}
