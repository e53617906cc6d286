// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net.resp;

/**
 * The backend's envelope: {"status":1,"msg":"...","data":...,"serverTime":...}; status 1 is success.
 */
public class BaseResp<T> {

    private int status;
    private String msg;
    private T data;
    private long serverTime;
    private transient String originJson;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }
}
