/*
 * Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads nothing,
 * so CREATOR rebuilds an empty instance from any parcel.
 */
package wi.www.wltspeedtestsoftware.ftms.model;

import android.os.Parcel;
import android.os.Parcelable;

public class demo implements Parcelable {
    /**
     * This constructor must read fields in the same order writeToParcel writes them, so a field
     * added to one must be added to both.
     */
    protected demo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<demo> CREATOR = new Creator<demo>() {
        @Override
        public demo createFromParcel(Parcel in) {
            return new demo(in);
        }

        @Override
        public demo[] newArray(int size) {
            return new demo[size];
        }
    };
}
