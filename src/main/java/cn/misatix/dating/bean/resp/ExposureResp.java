/*
 * Lists the boost plans on sale. Each plan is a Parcelable holding an id and a coin price, so a
 * single plan can be passed between Android components. Plans are written and read as id first,
 * then price.
 */
package cn.misatix.dating.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One page of Api.exposureList: the boost plans on sale.
 */
public class ExposureResp {

    /**
     * Null when the response carries no list, and the getter returns it as it is.
     */
    private List<ExposurePlan> exposure;

    public List<ExposurePlan> getExposure() {
        return exposure;
    }

    /**
     * A boost plan. Its price is paid in coins.
     */
    public static class ExposurePlan implements Parcelable {
        private int id;
        /**
         * A float, so a value such as 0.1 is stored only approximately.
         */
        private float price;

        public int getId() {
            return id;
        }

        public float getPrice() {
            return price;
        }

        public ExposurePlan() {
        }

        /**
         * Reads the id, then the price, in the same order writeToParcel writes them.
         */
        protected ExposurePlan(Parcel in) {
            this.id = in.readInt();
            this.price = in.readFloat();
        }

        public static final Creator<ExposurePlan> CREATOR = new Creator<ExposurePlan>() {
            @Override
            public ExposurePlan createFromParcel(Parcel source) {
                return new ExposurePlan(source);
            }

            @Override
            public ExposurePlan[] newArray(int size) {
                return new ExposurePlan[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeFloat(this.price);
        }
    }
}
