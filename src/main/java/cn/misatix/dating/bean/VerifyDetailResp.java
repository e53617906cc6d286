/*
 * Gson-mapped holder of two response values: verifyState is filled from the JSON key
 * identity_audit_status and failedPicUrl from identity_picurl.
 */
package cn.misatix.dating.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyDetailResp {
    /**
     * The annotation, not the field name, decides the JSON key, so renaming the field keeps
     * parsing unchanged while editing the string stops it from matching the payload.
     */
    @SerializedName("identity_audit_status")
    private int verifyState;

    @SerializedName("identity_picurl")
    private String failedPicUrl;

    public VerifyDetailResp(int verifyState, String failedPicUrl) {
        this.verifyState = verifyState;
        this.failedPicUrl = failedPicUrl;
    }

    public int getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(int verifyState) {
        this.verifyState = verifyState;
    }

    public String getFailedPicUrl() {
        return failedPicUrl;
    }

    public void setFailedPicUrl(String failedPicUrl) {
        this.failedPicUrl = failedPicUrl;
    }
}
