package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Data of a tabbed list templet: the tab titles (catalog) and, at the same index, each tab's list.
 */
public class AListViewFourBean extends BaseBean {
    private AListViewFourDataBean data;

    public AListViewFourDataBean getData() {
        return data;
    }

    public void setData(AListViewFourDataBean data) {
        this.data = data;
    }

    public static class AListViewFourDataBean {
        private ArrayList<String> catalog;
        private ArrayList<ArrayList<AListViewFourItemBean>> listData;

        public ArrayList<String> getCatalog() {
            return catalog;
        }

        public void setCatalog(ArrayList<String> catalog) {
            this.catalog = catalog;
        }

        public ArrayList<ArrayList<AListViewFourItemBean>> getListData() {
            return listData;
        }

        public void setListData(ArrayList<ArrayList<AListViewFourItemBean>> listData) {
            this.listData = listData;
        }
    }

    /**
     * One entry of a tab's list; it goes to the tab's fragment in a Bundle.
     */
    public static class AListViewFourItemBean implements Parcelable {
        private String id;
        private String name;
        private String pic;

        public AListViewFourItemBean() {
        }

        protected AListViewFourItemBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            pic = in.readString();
        }

        public static final Creator<AListViewFourItemBean> CREATOR = new Creator<AListViewFourItemBean>() {
            @Override
            public AListViewFourItemBean createFromParcel(Parcel in) {
                return new AListViewFourItemBean(in);
            }

            @Override
            public AListViewFourItemBean[] newArray(int size) {
                return new AListViewFourItemBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(pic);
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
