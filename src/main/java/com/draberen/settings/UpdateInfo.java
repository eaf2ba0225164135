/*
 * Parses the server's JSON once in the constructor into immutable fields. A missing version_code,
 * md5 or url throws JSONException, which UpdateChecker.check treats as a failed check.
 */
package com.draberen.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update server's answer: {"version_code":..., "version_name":"...", "size":..., "md5":"...",
 * "url":"...", "force":false}.
 */
public class UpdateInfo {
    private final long versionCode;
    private final String versionName;
    private final long size;
    private final String md5Str;
    private final String updateUrl;
    private final boolean force;

    UpdateInfo(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        versionCode = jo.getLong("version_code");
        // Falls back to the code as text, so a version_code of 120 with no name shows as 120.
        versionName = jo.optString("version_name", String.valueOf(versionCode));
        // The size is 0 when absent.
        size = jo.optLong("size", 0);
        md5Str = jo.getString("md5");
        updateUrl = jo.getString("url");
        force = jo.optBoolean("force", false);
    }

    /**
     * Only a higher version code than the running one counts as an update.
     */
    boolean isNewerThan(long currentVersion) {
        // Example: 120 against 119 is newer; 120 against 120 is not.
        return versionCode > currentVersion;
    }

    String getVersionName() {
        return versionName;
    }

    long getSize() {
        return size;
    }

    boolean isForce() {
        return force;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getMd5Str() {
        return md5Str;
    }
}
