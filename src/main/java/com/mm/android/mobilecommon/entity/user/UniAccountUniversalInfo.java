/*
 * Bundles the inputs for one account operation. These are the account string with its type (email
 * or phone), an area code, a purpose from Usage, passwords, a verification code, a device serial
 * and an export value. The static factories build a bare request for an email or phone account
 * with its usage set. The remaining fields are filled afterwards through setters. account,
 * areaCode and export start as "" while the other fields start as null.
 */
package com.mm.android.mobilecommon.entity.user;

import com.mm.android.mobilecommon.entity.DataInfo;

public class UniAccountUniversalInfo extends DataInfo {
    private String account = "";
    private AccountType accountType;
    private String areaCode = "";
    private String cancelDeviceSn;
    private String export = "";
    private String originalPassword;
    private String password;
    private Usage usage;
    private String valideCode;

    /**
     * Pairs each account kind with the lower-case string kept in its type field; for example,
     * Phone.type is "phone".
     */
    public enum AccountType {
        Email("email"),
        Phone("phone");
        
        public String type;

        private AccountType(String type) {
            this.type = type;
        }
    }

    /**
     * Same pattern for third-party account kinds: Weixin.type is "weixin" and Facebook.type is
     * "facebook".
     */
    public enum ThirdAccountType {
        Weixin("weixin"),
        Facebook("facebook");
        
        public String type;

        private ThirdAccountType(String type) {
            this.type = type;
        }
    }

    /**
     * The constants carry no data of their own; their name() and ordinal() follow the declaration
     * order shown, so renaming or reordering them changes those values.
     */
    public enum Usage {
        Register,
        ChangeAccount,
        BindAccount,
        UnBindAccount,
        ResetPassword,
        GenerateSnapkey,
        TransferDevices,
        AccountCancellation,
        ExportAccountInfo,
        CloudStorage,
        DeviceCancel,
        ResetCustomPassword
    }

    /**
     * Builds an email-typed request with the given account and usage; areaCode stays "" and every
     * other optional field keeps its initial value.
     */
    public static UniAccountUniversalInfo createChangeEmailInfo(String email, Usage usage) {
        UniAccountUniversalInfo uniAccountUniversalInfo = new UniAccountUniversalInfo();
        uniAccountUniversalInfo.setAccountType(AccountType.Email);
        uniAccountUniversalInfo.setUsage(usage);
        uniAccountUniversalInfo.setAccount(email);
        return uniAccountUniversalInfo;
    }

    /**
     * Phone variant taking a bare number; no area code is set, so areaCode stays "".
     */
    public static UniAccountUniversalInfo createChangePhoneInfo(String phone, Usage usage) {
        UniAccountUniversalInfo uniAccountUniversalInfo = new UniAccountUniversalInfo();
        uniAccountUniversalInfo.setAccountType(AccountType.Phone);
        uniAccountUniversalInfo.setUsage(usage);
        uniAccountUniversalInfo.setAccount(phone);
        return uniAccountUniversalInfo;
    }

    /**
     * Copies the phone and area code from the user record. UniUserInfo.getPhone turns a missing
     * number into "", while its getAreaCode returns the stored value as it is. A null uniUserInfo
     * throws NullPointerException at the getPhone call.
     */
    public static UniAccountUniversalInfo createChangePhoneInfo(UniUserInfo uniUserInfo, Usage usage) {
        UniAccountUniversalInfo uniAccountUniversalInfo = new UniAccountUniversalInfo();
        uniAccountUniversalInfo.setAccountType(AccountType.Phone);
        uniAccountUniversalInfo.setUsage(usage);
        uniAccountUniversalInfo.setAccount(uniUserInfo.getPhone());
        uniAccountUniversalInfo.setAreaCode(uniUserInfo.getAreaCode());
        return uniAccountUniversalInfo;
    }

    public String getAccount() {
        return account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getCancelDeviceSn() {
        return cancelDeviceSn;
    }

    public String getExport() {
        return export;
    }

    public String getOriginalPassword() {
        return originalPassword;
    }

    public String getPassword() {
        return password;
    }

    public Usage getUsage() {
        return usage;
    }

    public String getValideCode() {
        return valideCode;
    }

    /**
     * The setters store what they receive, including null, which replaces the "" defaults of
     * account, areaCode and export; the getters do not restore those defaults.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCancelDeviceSn(String cancelDeviceSn) {
        this.cancelDeviceSn = cancelDeviceSn;
    }

    public void setExport(String export) {
        this.export = export;
    }

    public void setOriginalPassword(String originalPassword) {
        this.originalPassword = originalPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUsage(Usage usage) {
        this.usage = usage;
    }

    public void setValideCode(String valideCode) {
        this.valideCode = valideCode;
    }
}
