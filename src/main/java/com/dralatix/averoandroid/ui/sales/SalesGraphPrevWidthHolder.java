/*
 * Keeps three two-element int arrays for the food, beverage and other widths and carries them
 * through a Parcel. A Parcel is read in sequence, so writeToParcel and the Parcel constructor must
 * handle the arrays in the same order. CREATOR is the entry point that rebuilds the holder.
 */
package com.dralatix.averoandroid.ui.sales;

import android.os.Parcel;
import android.os.Parcelable;

public class SalesGraphPrevWidthHolder implements Parcelable {
    int[] prevFoodWidth;
    int[] prevBeverageWidth;
    int[] prevOtherWidth;

    public SalesGraphPrevWidthHolder() {

        prevFoodWidth = new int[]{0, 0};
        prevBeverageWidth = new int[]{0, 0};
        prevOtherWidth = new int[]{0, 0};
    }

    public SalesGraphPrevWidthHolder(Parcel in) {
        // Each array needs its two slots before reading, since readIntArray fills in place and
        // requires the written length to match.
        prevFoodWidth = new int[]{0, 0};
        prevBeverageWidth = new int[]{0, 0};
        prevOtherWidth = new int[]{0, 0};

        // The order here must mirror writeToParcel: food, then beverage, then other.
        in.readIntArray(prevFoodWidth);
        in.readIntArray(prevBeverageWidth);
        in.readIntArray(prevOtherWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(prevFoodWidth);
        dest.writeIntArray(prevBeverageWidth);
        dest.writeIntArray(prevOtherWidth);
    }


    public static final Creator<SalesGraphPrevWidthHolder> CREATOR = new Creator<SalesGraphPrevWidthHolder>() {
        @Override
        public SalesGraphPrevWidthHolder createFromParcel(Parcel in) {
            return new SalesGraphPrevWidthHolder(in);
        }

        @Override
        public SalesGraphPrevWidthHolder[] newArray(int size) {
            return new SalesGraphPrevWidthHolder[size];
        }
    };
}
