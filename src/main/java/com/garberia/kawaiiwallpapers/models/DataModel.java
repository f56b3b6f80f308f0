/*
 * Holds app-level settings as plain strings, such as a name, links, an icon, dialog text, flags
 * and a parent URL, plus an integer adShow. Some fields have getter and setter pairs. The share,
 * rate, privacy, status and parent-URL fields and adShow have getters only, so this class never
 * assigns them itself.
 */
package com.garberia.kawaiiwallpapers.models;

public class DataModel {

    private String appName;
    private String appUrl;
    private String appIcon;
    private String dialogTitle;
    private String dialogDesc;
    /**
     * These two flags are stored as strings, not booleans, so readers must interpret the text
     * themselves.
     */
    private String idDialogCancellable;
    private String isNew;
    private String privacyPolicy;
    private String statusShareLink;
    private String appShareLink;
    private String appRateLink;
    private String parentUrl;
    /**
     * Starts at 0 and has no setter, so getAdShow returns 0 unless the field is filled from
     * outside this class.
     */
    private int adShow = 0;


    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogDesc() {
        return dialogDesc;
    }

    public void setDialogDesc(String dialogDesc) {
        this.dialogDesc = dialogDesc;
    }

    public String getIdDialogCancellable() {
        return idDialogCancellable;
    }

    public void setIdDialogCancellable(String idDialogCancellable) {
        this.idDialogCancellable = idDialogCancellable;
    }

    public int getAdShow() {
        return adShow;
    }

    public String getAppShareLink() {
        return appShareLink;
    }

    public String getAppRateLink() {
        return appRateLink;
    }

    public String getStatusShareLink() {
        return statusShareLink;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getParentUrl() {
        return parentUrl;
    }
}
