/*
 * Stand-in for the ShareSDK sign-in service's account record, which no registry serves: the user
 * id, name and icon of the account a Platform authorized; empty until then.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String mUserId = "";
    private String mUserName = "";
    private String mUserIcon = "";

    void sign(String userId, String userName, String userIcon) {
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public boolean isValid() {
        return mUserId.length() > 0;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
