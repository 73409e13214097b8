package com.melrolix.anhuib2b.data;

/**
 * The answer of qryVersion.do as the login screens read it.
 */
public class UpdateInfo {
    private boolean hasNewVersion;
    private String currentVersion;
    private String serverVersion;
    private String apkUrl;
    private String isForceUpdate;
    private String updateContent;

    public UpdateInfo(boolean hasNewVersion, String currentVersion, String serverVersion,
                      String apkUrl, String isForceUpdate, String updateContent) {
        this.hasNewVersion = hasNewVersion;
        this.currentVersion = currentVersion;
        this.serverVersion = serverVersion;
        this.apkUrl = apkUrl;
        this.isForceUpdate = isForceUpdate;
        this.updateContent = updateContent;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
