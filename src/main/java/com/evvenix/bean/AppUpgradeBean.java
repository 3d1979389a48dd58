package com.evvenix.bean;

import java.io.Serializable;

/**
 * The app upgrade answer.
 */
public class AppUpgradeBean extends BaseBean {

    private UpgradeInfoMasterBean data;

    public UpgradeInfoMasterBean getData() {
        return data;
    }

    public void setData(UpgradeInfoMasterBean data) {
        this.data = data;
    }

    public static class UpgradeInfoMasterBean implements Serializable {

        private UpgradePackageInfoBean package_info;

        public UpgradePackageInfoBean getPackage_info() {
            return package_info;
        }

        public void setPackage_info(UpgradePackageInfoBean package_info) {
            this.package_info = package_info;
        }
    }

    public static class UpgradePackageInfoBean implements Serializable {

        private String up_to_version_name;
        private String update_point;
        private String download_address;

        public String getUp_to_version_name() {
            return up_to_version_name;
        }

        public void setUp_to_version_name(String up_to_version_name) {
            this.up_to_version_name = up_to_version_name;
        }

        public String getUpdate_point() {
            return update_point;
        }

        public void setUpdate_point(String update_point) {
            this.update_point = update_point;
        }

        public String getDownload_address() {
            return download_address;
        }

        public void setDownload_address(String download_address) {
            this.download_address = download_address;
        }
    }
}
