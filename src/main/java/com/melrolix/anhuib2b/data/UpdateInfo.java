/*
 * Read-only result of a version check: the constructor sets every field once, and getters only
 * return them. hasNewVersion is passed in, not computed here, and isForceUpdate stays a raw
 * string. compareVersions is a separate static helper that orders two dotted version names
 * numerically.
 */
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

    /**
     * Compares two dotted version names part by part as numbers, so 1.10 is newer than 1.9 and
     * 1.0.1 newer than 1.0; a missing part counts as 0. A part that is not a number throws
     * NumberFormatException.
     */
    public static int compareVersions(String version, String other) {
        // split takes a regex, so the dot is escaped. Trailing empty parts are dropped, so "1."
        // reads as "1", but "" or ".1" leave an empty part that parseInt rejects.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        // Runs to the longer length and pads the shorter name with zeros: "2.0" against "2.0.0"
        // compares 0 with 0 at the third part and returns 0.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart) {
                // -1 means the first version is older. For "1.2" against "1.3", the second part
                // gives 2 < 3, so the result is -1.
                return part < otherPart ? -1 : 1;
            }
        }
        return 0;
    }
}
