package cn.misatix.dating.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Body of Api.addExposure. It is only handed on (as an Intent extra and an EventBus event), so it
 * carries no field.
 */
public class AddExposureResp implements Parcelable {

    public AddExposureResp() {
    }

    protected AddExposureResp(Parcel in) {
    }

    public static final Creator<AddExposureResp> CREATOR = new Creator<AddExposureResp>() {
        @Override
        public AddExposureResp createFromParcel(Parcel source) {
            return new AddExposureResp(source);
        }

        @Override
        public AddExposureResp[] newArray(int size) {
            return new AddExposureResp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
