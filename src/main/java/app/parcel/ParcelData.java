/*
 * Holds four immutable numbers that can cross process boundaries in an Android Parcel; writing
 * wraps them in a safe-parcel object header, and reading goes through the CREATOR field.
 */
package app.parcel;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Two ints and two longs carried in a safe parcel as fields 1 to 4, the layout ParcelCreator
 * reads back.
 */
public final class ParcelData extends AbstractSafeParcelable {

    /**
     * Android finds a Parcelable's creator through a public static field with exactly the name
     * CREATOR, so renaming it breaks unparceling.
     */
    public static final ParcelCreator CREATOR = new ParcelCreator();

    public final int firstInt;
    public final int secondInt;
    public final long firstLong;
    public final long secondLong;

    public ParcelData(int firstInt, int secondInt, long firstLong, long secondLong) {
        this.firstInt = firstInt;
        this.secondInt = secondInt;
        this.firstLong = firstLong;
        this.secondLong = secondLong;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must go to finishObjectHeader, which fills in the object's
        // length, so every field write stays between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, firstInt);
        SafeParcelWriter.writeInt(parcel, 2, secondInt);
        SafeParcelWriter.writeLong(parcel, 3, firstLong);
        SafeParcelWriter.writeLong(parcel, 4, secondLong);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
