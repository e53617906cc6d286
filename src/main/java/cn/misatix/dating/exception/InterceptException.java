/*
 * IOException subtype carrying only a message, so handlers that catch IOException also catch it.
 */
package cn.misatix.dating.exception;

import java.io.IOException;

public class InterceptException extends IOException {

    public InterceptException(String msg) {
        super(msg);
    }
}
