package com.evvenix.bean;

import java.io.Serializable;

/**
 * The data pack update answer.
 */
public class DataUpdateBean extends BaseBean {

    private DataUpdateInfoBean data;

    public DataUpdateInfoBean getData() {
        return data;
    }

    public void setData(DataUpdateInfoBean data) {
        this.data = data;
    }

    public static class DataUpdateInfoBean implements Serializable {

        private String needUpdate;
        private DataBean dataPkg;

        public String getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
        }

        public DataBean getDataPkg() {
            return dataPkg;
        }

        public void setDataPkg(DataBean dataPkg) {
            this.dataPkg = dataPkg;
        }
    }

    public static class DataBean implements Serializable {

        private String version;
        private String isUpdateApp;
        private String forceUpdate;
        private String intro;
        private String ossUrl;
        private String pushWay;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIsUpdateApp() {
            return isUpdateApp;
        }

        public void setIsUpdateApp(String isUpdateApp) {
            this.isUpdateApp = isUpdateApp;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }

        public String getPushWay() {
            return pushWay;
        }

        public void setPushWay(String pushWay) {
            this.pushWay = pushWay;
        }
    }
}
