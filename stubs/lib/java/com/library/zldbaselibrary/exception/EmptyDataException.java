// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.exception;

/**
 * A response with a success status (code 1) but no data.
 */
public class EmptyDataException extends Exception {

    private final int errorCode;
    private final String errorMsg;

    public EmptyDataException(int code, String msg) {
        super(msg);
        this.errorCode = code;
        this.errorMsg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
