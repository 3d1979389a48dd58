// Stand-in for ShareSDK's stored account of a platform (cn.sharesdk.framework.PlatformDb).
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String token;

    void put(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
