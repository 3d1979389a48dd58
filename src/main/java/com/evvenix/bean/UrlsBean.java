package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * The address of an image, or the addresses of a video per quality (one file, or the parts of a cut video).
 */
public class UrlsBean implements Parcelable, Serializable {

    private String url;
    private String sd;
    private String hd;
    private String shd;
    private List<String> multi_mp4_sd;
    private List<String> multi_mp4_hd;
    private List<String> multi_mp4_shd;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    public List<String> getMulti_mp4_sd() {
        return multi_mp4_sd;
    }

    public void setMulti_mp4_sd(List<String> multi_mp4_sd) {
        this.multi_mp4_sd = multi_mp4_sd;
    }

    public List<String> getMulti_mp4_hd() {
        return multi_mp4_hd;
    }

    public void setMulti_mp4_hd(List<String> multi_mp4_hd) {
        this.multi_mp4_hd = multi_mp4_hd;
    }

    public List<String> getMulti_mp4_shd() {
        return multi_mp4_shd;
    }

    public void setMulti_mp4_shd(List<String> multi_mp4_shd) {
        this.multi_mp4_shd = multi_mp4_shd;
    }

    public UrlsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(shd);
        dest.writeStringList(multi_mp4_sd);
        dest.writeStringList(multi_mp4_hd);
        dest.writeStringList(multi_mp4_shd);
    }

    public static final Creator<UrlsBean> CREATOR = new Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel in) {
            UrlsBean bean = new UrlsBean();
            bean.url = in.readString();
            bean.sd = in.readString();
            bean.hd = in.readString();
            bean.shd = in.readString();
            bean.multi_mp4_sd = in.createStringArrayList();
            bean.multi_mp4_hd = in.createStringArrayList();
            bean.multi_mp4_shd = in.createStringArrayList();
            return bean;
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
