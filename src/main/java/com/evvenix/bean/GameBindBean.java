package com.evvenix.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The games a user bound.
 */
public class GameBindBean extends BaseBean {

    private ArrayList<GameBindData> data;

    public ArrayList<GameBindData> getData() {
        return data;
    }

    public void setData(ArrayList<GameBindData> data) {
        this.data = data;
    }

    /**
     * One field of the game-bind form: its input, its checks and where its choices come from.
     */
    public static class GameBindData implements Serializable {

        private String name;
        private String inputtype;
        private String gototemplate;
        private String inputrequired;
        private String inputdefaulttext;
        private String inputlen;
        private String inputregex;
        private String inputtips;
        private String bindinputfield;
        private String showfield;
        private String sourcekeyfield;
        private String simpledata;
        private String datasourcetable;
        private String subdatasourcetable;
        private String apiname;
        private String maxchoosenum;
        private String valuesplit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInputtype() {
            return inputtype;
        }

        public void setInputtype(String inputtype) {
            this.inputtype = inputtype;
        }

        public String getGototemplate() {
            return gototemplate;
        }

        public void setGototemplate(String gototemplate) {
            this.gototemplate = gototemplate;
        }

        public String getInputrequired() {
            return inputrequired;
        }

        public void setInputrequired(String inputrequired) {
            this.inputrequired = inputrequired;
        }

        public String getInputdefaulttext() {
            return inputdefaulttext;
        }

        public void setInputdefaulttext(String inputdefaulttext) {
            this.inputdefaulttext = inputdefaulttext;
        }

        public String getInputlen() {
            return inputlen;
        }

        public void setInputlen(String inputlen) {
            this.inputlen = inputlen;
        }

        public String getInputregex() {
            return inputregex;
        }

        public void setInputregex(String inputregex) {
            this.inputregex = inputregex;
        }

        public String getInputtips() {
            return inputtips;
        }

        public void setInputtips(String inputtips) {
            this.inputtips = inputtips;
        }

        public String getBindinputfield() {
            return bindinputfield;
        }

        public void setBindinputfield(String bindinputfield) {
            this.bindinputfield = bindinputfield;
        }

        public String getShowfield() {
            return showfield;
        }

        public void setShowfield(String showfield) {
            this.showfield = showfield;
        }

        public String getSourcekeyfield() {
            return sourcekeyfield;
        }

        public void setSourcekeyfield(String sourcekeyfield) {
            this.sourcekeyfield = sourcekeyfield;
        }

        public String getSimpledata() {
            return simpledata;
        }

        public void setSimpledata(String simpledata) {
            this.simpledata = simpledata;
        }

        public String getDatasourcetable() {
            return datasourcetable;
        }

        public void setDatasourcetable(String datasourcetable) {
            this.datasourcetable = datasourcetable;
        }

        public String getSubdatasourcetable() {
            return subdatasourcetable;
        }

        public void setSubdatasourcetable(String subdatasourcetable) {
            this.subdatasourcetable = subdatasourcetable;
        }

        public String getApiname() {
            return apiname;
        }

        public void setApiname(String apiname) {
            this.apiname = apiname;
        }

        public String getMaxchoosenum() {
            return maxchoosenum;
        }

        public void setMaxchoosenum(String maxchoosenum) {
            this.maxchoosenum = maxchoosenum;
        }

        public String getValuesplit() {
            return valuesplit;
        }

        public void setValuesplit(String valuesplit) {
            this.valuesplit = valuesplit;
        }
    }
}
