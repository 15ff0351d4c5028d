/*
 * Keeps six integer heights and carries them through a Parcel, so they survive where Android
 * stores Parcelables; CREATOR rebuilds the object through the Parcel constructor, which reads what
 * writeToParcel wrote.
 */
package com.dralatix.averoandroid.ui.sales;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesGraphPrevHeightHolder implements Parcelable {

    int[] prevSalesHeight;

    public SalesGraphPrevHeightHolder() {
        prevSalesHeight = new int[]{0, 0, 0, 0, 0, 0};
    }

    public SalesGraphPrevHeightHolder(Parcel in) {
        // The array is given six slots first because readIntArray fills an existing array, and it
        // fails if the stored length differs from it.
        prevSalesHeight = new int[]{0, 0, 0, 0, 0, 0};
        in.readIntArray(prevSalesHeight);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(prevSalesHeight);
    }


    public static final Creator<SalesGraphPrevHeightHolder> CREATOR = new Creator<SalesGraphPrevHeightHolder>() {
        @Override
        public SalesGraphPrevHeightHolder createFromParcel(Parcel in) {
            return new SalesGraphPrevHeightHolder(in);
        }

        @Override
        public SalesGraphPrevHeightHolder[] newArray(int size) {
            return new SalesGraphPrevHeightHolder[size];
        }
    };
}
