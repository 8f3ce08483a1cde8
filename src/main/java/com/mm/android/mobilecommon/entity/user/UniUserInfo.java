/*
 * Holds a user profile: numeric id and type, contact details, region fields, linked third-party
 * names, entry URLs and an avatar record. Most string getters return "" when the field is null or
 * empty, and getUserIcon never returns null, so display code can use the values directly.
 * getAreaCode, getUserId and getUserType return the stored values unchanged. Setters store their
 * argument as given, including null.
 */
package com.mm.android.mobilecommon.entity.user;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniUserInfo extends DataInfo {
    private static final long serialVersionUID = 1;
    private String areaCode = "";
    private String country = "";
    private String email = "";
    private String entryUrl = "";
    private String entryUrlV2 = "";
    private String facebookName = "";
    private String nickName = "";
    /**
     * phone has no initializer, so it starts as null unlike the other strings; getPhone still
     * returns "" in that case.
     */
    private String phone;
    private String preCountry = "";
    private UserIcon userIcon = new UserIcon();
    private long userId;
    private int userType;
    private String weixinName = "";

    /**
     * Avatar record whose three public strings all default to ""; they are read and written
     * directly, with no accessors.
     */
    public static class UserIcon extends DataInfo {
        public String avatarMD5 = "";
        public String avatarUrl = "";
        public String lastMD5 = "";
    }

    /**
     * Returns the field directly, so it is null after setAreaCode(null), unlike the other string
     * getters.
     */
    public String getAreaCode() {
        return areaCode;
    }

    public String getCountry() {
        // Checks only for null; for empty text this returns the same "" that the TextUtils form in
        // the other getters would.
        if (country == null) {
            return "";
        }
        return country;
    }

    public String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public String getEntryUrl() {
        return TextUtils.isEmpty(entryUrl) ? "" : entryUrl;
    }

    public String getEntryUrlV2() {
        return TextUtils.isEmpty(entryUrlV2) ? "" : entryUrlV2;
    }

    public String getFacebookName() {
        return TextUtils.isEmpty(facebookName) ? "" : facebookName;
    }

    /**
     * Returns the avatar URL, or "" when userIcon is null or its avatarUrl is null or empty; for
     * example, a UserIcon with avatarUrl "" yields "". defaultUrl is the single fallback for both
     * cases.
     */
    public String getHeadIconUrl() {
        String defaultUrl = "";
        String avatarUrl = userIcon == null ? defaultUrl : userIcon.avatarUrl;
        return !TextUtils.isEmpty(avatarUrl) ? avatarUrl : defaultUrl;
    }

    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? "" : nickName;
    }

    public String getPhone() {
        return TextUtils.isEmpty(phone) ? "" : phone;
    }

    public String getPreCountry() {
        if (preCountry == null) {
            return "";
        }
        return preCountry;
    }

    public UserIcon getUserIcon() {
        // When userIcon is null, a new UserIcon is returned on each call without being stored, so
        // edits to it are lost; use setUserIcon to keep changes.
        return userIcon == null ? new UserIcon() : userIcon;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getWeixinName() {
        return TextUtils.isEmpty(weixinName) ? "" : weixinName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEntryUrl(String entryUrl) {
        this.entryUrl = entryUrl;
    }

    public void setEntryUrlV2(String entryUrlV2) {
        this.entryUrlV2 = entryUrlV2;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPreCountry(String preCountry) {
        this.preCountry = preCountry;
    }

    public void setUserIcon(UserIcon userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }
}
