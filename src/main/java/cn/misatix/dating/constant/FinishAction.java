/*
 * A Parcelable holder of named String and int values kept in one Bundle: callers chain putExtra,
 * the Bundle is written to and read back from a Parcel whole, and the receiver reads values by
 * name.
 */
package cn.misatix.dating.constant;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a closing screen tells the one that opened it (the chat returns it as "KEY_FINISH_ACTION"):
 * named values, as an Intent's extras.
 */
public class FinishAction implements Parcelable {

    private final Bundle extras;

    public FinishAction() {
        extras = new Bundle();
    }

    protected FinishAction(Parcel in) {
        // Reads the Bundle that writeToParcel wrote, using this class's loader; the read here and
        // the write there must stay matched.
        extras = in.readBundle(getClass().getClassLoader());
    }

    /**
     * Returns this so puts can be chained; a later put under the same name replaces the earlier
     * value.
     */
    public FinishAction putExtra(String name, String value) {
        extras.putString(name, value);
        return this;
    }

    public FinishAction putExtra(String name, int value) {
        extras.putInt(name, value);
        return this;
    }

    /**
     * Null when the name is absent or was put as an int.
     */
    public String getStringExtra(String name) {
        return extras.getString(name);
    }

    /**
     * defaultValue comes back when the name is absent or was put as a String.
     */
    public int getInt(String name, int defaultValue) {
        return extras.getInt(name, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FinishAction> CREATOR = new Creator<FinishAction>() {
        @Override
        public FinishAction createFromParcel(Parcel source) {
            return new FinishAction(source);
        }

        @Override
        public FinishAction[] newArray(int size) {
            return new FinishAction[size];
        }
    };
}
