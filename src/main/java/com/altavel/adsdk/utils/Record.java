package com.altavel.adsdk.utils;

/**
 * One download of an ad's app, kept in the SDK's database by DatabaseUtils.
 */
public class Record {
    private long id;
    private String url;
    private String pkgName;
    private String filePath;
    private String appname;
    private String appicon;
    private String cname;
    private String downsucc;
    private String installsucc;
    private String appactive;
    private String apkmd5;
    private int sin;
    private int rpt;
    private int reportTasksFlag;
    private int dayofyear;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getAppname() { return appname; }
    public void setAppname(String appname) { this.appname = appname; }
    public String getAppicon() { return appicon; }
    public void setAppicon(String appicon) { this.appicon = appicon; }
    public String getCname() { return cname; }
    public void setCname(String cname) { this.cname = cname; }
    public String getDownsucc() { return downsucc; }
    public void setDownsucc(String downsucc) { this.downsucc = downsucc; }
    public String getInstallsucc() { return installsucc; }
    public void setInstallsucc(String installsucc) { this.installsucc = installsucc; }
    public String getAppactive() { return appactive; }
    public void setAppactive(String appactive) { this.appactive = appactive; }
    public String getApkmd5() { return apkmd5; }
    public void setApkmd5(String apkmd5) { this.apkmd5 = apkmd5; }
    public int getSin() { return sin; }
    public void setSin(int sin) { this.sin = sin; }
    public int getRpt() { return rpt; }
    public void setRpt(int rpt) { this.rpt = rpt; }
    public int getReportTasksFlag() { return reportTasksFlag; }
    public void setReportTasksFlag(int reportTasksFlag) { this.reportTasksFlag = reportTasksFlag; }
    public int getDayofyear() { return dayofyear; }
    public void setDayofyear(int dayofyear) { this.dayofyear = dayofyear; }
}
