/*
 * Holds an update notice's text, download link and numeric status, read only through getters.
 */
package cn.misatix.dating.bean.resp;

public class UpdateInfo {

    private String content;
    private String downloadUrl;
    private int status;

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }
}
