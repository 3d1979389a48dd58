package com.altavel.adsdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad of the JSON ad response. AdParser fills each field from the key of the same name.
 */
public class AdEntity implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** 0 when an ad came back */
    public int res = -1;
    public String msg;
    /** ad type the server answered (1 interstitial, 4 splash) */
    public int adt;
    public int adw;
    public int adh;
    public String html;
    public String title;
    public String desc;
    public String img;
    public String img2;
    public String img3;
    /** video of a feed video ad */
    public String vurl;
    public String vhtml;
    /** landing page and deep link */
    public String lpg;
    public String dplink;
    /** 1 open the landing page, 2 download */
    public int act;
    public int clktype;
    public int noxy;
    public int waitsec;
    public int noadnum;
    public int noadwait;
    public int flnum;
    public int isbtn;
    public boolean isjump;
    public int dtimes;
    public int hidedtip;
    public int btnsz;
    public int btnid;
    public int sin;
    public int rpt;
    public String appname;
    public String appicon;
    public String pkg;
    public String md5;
    public String ad_type;
    public ArrayList<String> imp = new ArrayList<>();
    public ArrayList<String> click = new ArrayList<>();
    public ArrayList<String> downsucc = new ArrayList<>();
    public ArrayList<String> installsucc = new ArrayList<>();
    public ArrayList<String> appactive = new ArrayList<>();
    public ArrayList<String> lpgclick = new ArrayList<>();
    public ArrayList<String> lpgclose = new ArrayList<>();
    public ArrayList<String> vs = new ArrayList<>();
    public ArrayList<String> vc = new ArrayList<>();
    public ArrayList<String> vi = new ArrayList<>();
    public ArrayList<String> fvt = new ArrayList<>();
    public ArrayList<String> cname = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
