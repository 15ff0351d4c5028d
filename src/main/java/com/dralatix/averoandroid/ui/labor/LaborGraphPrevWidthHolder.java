/*
 * Parcelable holder for two pairs of ints, regular and overtime widths, that the pager adapter
 * gives to the first three labor graph fragments. The parcel constructor must read in the same
 * order that writeToParcel writes.
 */
package com.dralatix.averoandroid.ui.labor;

import android.os.Parcel;
import android.os.Parcelable;

public class LaborGraphPrevWidthHolder implements Parcelable {
	int[] prevRegWidth = { 0, 0 };
	int[] prevOtWidth = { 0, 0 };

	public LaborGraphPrevWidthHolder(){

	}

	public LaborGraphPrevWidthHolder(Parcel parcel) {
		// readIntArray fills the existing two-element arrays, so the written arrays must also have
		// length 2.
		parcel.readIntArray(prevRegWidth);
		parcel.readIntArray(prevOtWidth);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeIntArray(prevRegWidth);
		out.writeIntArray(prevOtWidth);
	}

	public static final Parcelable.Creator<LaborGraphPrevWidthHolder> CREATOR
			= new Parcelable.Creator<LaborGraphPrevWidthHolder>() {
		public LaborGraphPrevWidthHolder createFromParcel(Parcel in) {
			return new LaborGraphPrevWidthHolder(in);
		}

		public LaborGraphPrevWidthHolder[] newArray(int size) {
			return new LaborGraphPrevWidthHolder[size];
		}
	};

}
