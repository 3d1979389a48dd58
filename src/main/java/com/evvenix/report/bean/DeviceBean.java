package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * The server's answer to a device id request: {"code":..., "data":{"device_id":...}}.
 */
public class DeviceBean extends BaseBean {
    private DeviceData data;

    public DeviceData getData() {
        return data;
    }

    public void setData(DeviceData data) {
        this.data = data;
    }

    public static class DeviceData {
        private String device_id;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }
}
