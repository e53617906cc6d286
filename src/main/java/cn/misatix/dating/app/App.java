package cn.misatix.dating.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.DialogX;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

/**
 * The application: initialises the libraries the app uses (utilcode, Hawk, DialogX).
 */
public class App extends Application {

    private static App instance;

    /**
     * Set once the server's clock has been stored under "L_SERVER_TIME"; until then the device's
     * clock is used.
     */
    public boolean isUpdatedServerTime;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        Hawk.init(this).setEncryption(new NoEncryption()).build();
        DialogX.init(this);
    }

    /**
     * Current time in seconds.
     */
    public long getCurrentServerTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
