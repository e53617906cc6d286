// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.exception;

/**
 * A response whose status is not success; keeps the whole response JSON.
 */
public class ReqException extends Exception {

    private final int errorCode;
    private final String errorMsg;
    private final String originJsonStr;

    public ReqException(int status, String msg, String originJson) {
        super(msg);
        this.errorCode = status;
        this.errorMsg = msg;
        this.originJsonStr = originJson;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOriginJsonStr() {
        return originJsonStr;
    }
}
