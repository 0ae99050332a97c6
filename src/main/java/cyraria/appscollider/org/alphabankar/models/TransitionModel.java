/*
 * An immutable value that can travel inside a Bundle as a Parcelable. writeToParcel writes the id,
 * then the phone URL, then the tablet URL, and CREATOR reads them back in that same order, so the
 * two must always change together.
 */
package cyraria.appscollider.org.alphabankar.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sponsor transition: its id and the image for phones and for tablets.
 */
public class TransitionModel implements Parcelable {
    private final int mId;
    private final String mImgAndroidPhoneURL;
    private final String mImgAndroidTabletURL;

    public TransitionModel(int id, String imgAndroidPhoneURL, String imgAndroidTabletURL) {
        mId = id;
        mImgAndroidPhoneURL = imgAndroidPhoneURL;
        mImgAndroidTabletURL = imgAndroidTabletURL;
    }

    public String getImgAndroidPhoneURL() {
        return mImgAndroidPhoneURL;
    }

    public String getImgAndroidTabletURL() {
        return mImgAndroidTabletURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mImgAndroidPhoneURL);
        dest.writeString(mImgAndroidTabletURL);
    }

    public static final Parcelable.Creator<TransitionModel> CREATOR = new Parcelable.Creator<TransitionModel>() {
        @Override
        public TransitionModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right. The first readString therefore fills the
            // phone URL and the second fills the tablet URL, matching the write order.
            return new TransitionModel(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public TransitionModel[] newArray(int size) {
            return new TransitionModel[size];
        }
    };
}
