package cn.misatix.dating.utils;

/**
 * The app's long connection to its server, keyed by the signed-in user. Nothing in the app uses
 * that connection, so no socket is opened: it keeps only the user id and whether it counts as
 * connected.
 */
public class LongConnectUtil {

    private static final LongConnectUtil INSTANCE = new LongConnectUtil();

    private int mUserId;
    private boolean isConnected;

    private LongConnectUtil() {
    }

    public static LongConnectUtil getInstance() {
        return INSTANCE;
    }

    public void refreshUserId(int userId) {
        mUserId = userId;
        isConnected = true;
    }

    public void disconnection() {
        mUserId = 0;
        isConnected = false;
    }
}
