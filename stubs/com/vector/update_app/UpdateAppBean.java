// Stand-in for the unserved update-app library (com.vector.update_app): UpdateAppBean (what the update check found)
package com.vector.update_app;

/**
 * Holds what the update check found, with chainable setters; isUpdate is true only when update
 * equals "Yes".
 */
public class UpdateAppBean {

    // 是否更新 Yes,No
    private String update;
    private String new_version;
    private String apk_file_url;
    private String update_log;
    private boolean constraint;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public UpdateAppBean setUpdate(String update) {
        this.update = update;
        return this;
    }

    public String getNewVersion() {
        return new_version;
    }

    public UpdateAppBean setNewVersion(String newVersion) {
        this.new_version = newVersion;
        return this;
    }

    public String getApkFileUrl() {
        return apk_file_url;
    }

    public UpdateAppBean setApkFileUrl(String apkFileUrl) {
        this.apk_file_url = apkFileUrl;
        return this;
    }

    public String getUpdateLog() {
        return update_log;
    }

    public UpdateAppBean setUpdateLog(String updateLog) {
        this.update_log = updateLog;
        return this;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public UpdateAppBean setConstraint(boolean constraint) {
        this.constraint = constraint;
        return this;
    }
}
