package com.evvenix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The face package list answer.
 */
public class FacePackageListBean extends BaseBean {

    private ArrayList<FacePackageItemBean> data;

    public ArrayList<FacePackageItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<FacePackageItemBean> data) {
        this.data = data;
    }

    /**
     * One face package; cur_page, downloading and the sizes are kept while it is shown.
     */
    public static class FacePackageItemBean implements Serializable {

        private int id;
        private String pkg_name;
        private String pkg_md5;
        private String icon_url;
        private String cover_url;
        private String file_url;
        private String score_name_type;
        private int score;
        private int user_have;
        private int cur_page;
        private int downloadSize;
        private int pkgTotleSize;
        private boolean free;
        private boolean default_;
        private boolean downloading;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public String getPkg_md5() {
            return pkg_md5;
        }

        public void setPkg_md5(String pkg_md5) {
            this.pkg_md5 = pkg_md5;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getScore_name_type() {
            return score_name_type;
        }

        public void setScore_name_type(String score_name_type) {
            this.score_name_type = score_name_type;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getUser_have() {
            return user_have;
        }

        public void setUser_have(int user_have) {
            this.user_have = user_have;
        }

        public int getCur_page() {
            return cur_page;
        }

        public void setCur_page(int cur_page) {
            this.cur_page = cur_page;
        }

        public int getDownloadSize() {
            return downloadSize;
        }

        public void setDownloadSize(int downloadSize) {
            this.downloadSize = downloadSize;
        }

        public int getPkgTotleSize() {
            return pkgTotleSize;
        }

        public void setPkgTotleSize(int pkgTotleSize) {
            this.pkgTotleSize = pkgTotleSize;
        }

        public boolean isFree() {
            return free;
        }

        public void setFree(boolean free) {
            this.free = free;
        }

        public boolean isDefault() {
            return default_;
        }

        public void setDefault(boolean default_) {
            this.default_ = default_;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }
    }
}
