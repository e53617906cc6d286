package cn.misatix.dating.exception;

import java.io.IOException;

/**
 * A request refused because the signed-in user is blocked; views hand it to their general error
 * handling.
 */
public class UserBlockedException extends IOException {
}
