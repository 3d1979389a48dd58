package com.evvenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sign-in through a third-party platform: the platform's name, the user's id and token there
 * and the nickname.
 */
public class ThirdLoginModel implements Parcelable {
    private String thirdName;
    private String openId;
    private String thirdToken;
    private String nickname;

    public static final Creator<ThirdLoginModel> CREATOR = new Creator<ThirdLoginModel>() {
        @Override
        public ThirdLoginModel createFromParcel(Parcel in) {
            ThirdLoginModel model = new ThirdLoginModel();
            model.thirdName = in.readString();
            model.openId = in.readString();
            model.thirdToken = in.readString();
            model.nickname = in.readString();
            return model;
        }

        @Override
        public ThirdLoginModel[] newArray(int size) {
            return new ThirdLoginModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thirdName);
        dest.writeString(openId);
        dest.writeString(thirdToken);
        dest.writeString(nickname);
    }

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
