package cn.misatix.dating.db;

import android.content.Context;

import androidx.room.Room;

import com.blankj.utilcode.util.Utils;

/**
 * Opens the app's database once per application. Queries run on the calling thread, the main one
 * included, as the screens read it while binding views.
 */
public class DB {

    private static final DB INSTANCE = new DB();

    private Context mContext;
    private AppDatabase mAppDB;

    private DB() {
    }

    public static DB getInstance() {
        return INSTANCE;
    }

    public synchronized AppDatabase getAppDB() {
        if (mAppDB == null || mContext != Utils.getApp()) {
            mContext = Utils.getApp();
            mAppDB = Room.databaseBuilder(mContext, AppDatabase.class, "dating.db").allowMainThreadQueries().build();
        }
        return mAppDB;
    }
}
