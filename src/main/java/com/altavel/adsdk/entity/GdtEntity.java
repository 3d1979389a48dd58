package com.altavel.adsdk.entity;

/**
 * Reply of a click-convert request: ret "0" with the click id and the link to open.
 */
public class GdtEntity {
    private String ret;
    private String clickid;
    private String dstlink;

    public String getRet() { return ret; }
    public void setRet(String ret) { this.ret = ret; }
    public String getClickid() { return clickid; }
    public void setClickid(String clickid) { this.clickid = clickid; }
    public void setDstlink(String dstlink) { this.dstlink = dstlink; }

    /** With noxy 1 the link's touch coordinate macros are removed, else it is as sent. */
    public String getDstlink(int noxy) {
        if (noxy != 1 || dstlink == null) return dstlink;
        return dstlink.replaceAll("IT_CL(I)?CK?_PNT_(DOWN|UP)_[XY](_I)?", "");
    }
}
