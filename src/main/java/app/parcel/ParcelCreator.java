/*
 * Reads a SafeParcelable-format parcel into a ParcelData. createFromParcel first validates the
 * object header to find where the object ends, then reads one field header at a time and routes
 * each value by field id into two ints and two longs. It skips any field id it does not know, and
 * finally checks that reading stopped exactly at the end.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/** Creates ParcelData instances from parcels. */
public final class ParcelCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // These are the defaults when a field id is absent: -1 for the longs and 1 for the ints.
        long firstLong = -1L;
        long secondLong = -1L;
        int firstInt = 1;
        int secondInt = 1;
        int end = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < end)
        {
            int header = SafeParcelReader.readHeader(parcel);

            switch (SafeParcelReader.getFieldId(header))
            {
                case 1:
                    firstInt = SafeParcelReader.readInt(parcel,header);
                    continue;
                case 2:
                    secondInt = SafeParcelReader.readInt(parcel,header);
                    continue;
                case 3:
                    firstLong = SafeParcelReader.readLong(parcel,header);
                    continue;
                case 4:
                    secondLong = SafeParcelReader.readLong(parcel,header);
                    continue;
                // Skipping by the header's size keeps the position aligned, so unrecognised fields
                // do not stop the loop.
                default:
                    SafeParcelReader.skipUnknownField(parcel,header);
            }
        }

        // This fails when the read position is not exactly at the end.
        SafeParcelReader.ensureAtEnd(parcel,end);
        return new ParcelData(firstInt,secondInt,firstLong,secondLong);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ParcelData[size];
    }
}
