/*
 * Carries three integer widths, for day, week and month, that can be written to a Parcel and
 * restored through CREATOR. writeToParcel and the Parcel constructor must keep the same order, day
 * then week then month, because the ints are read back by position. The no-argument constructor
 * starts all three at zero.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.os.Parcel;
import android.os.Parcelable;

public class VoidsAndPromosGraphPrevWidthHolder implements Parcelable {

	int dayWidth;
	int weekWidth;
	int monthWidth;
	
	public VoidsAndPromosGraphPrevWidthHolder() {
		dayWidth = 0;
		weekWidth = 0;
		monthWidth = 0;
	}

	public VoidsAndPromosGraphPrevWidthHolder(Parcel parcel) {
		dayWidth = parcel.readInt();
		weekWidth = parcel.readInt();
		monthWidth = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(dayWidth);
		out.writeInt(weekWidth);
		out.writeInt(monthWidth);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VoidsAndPromosGraphPrevWidthHolder> CREATOR = new Parcelable.Creator<VoidsAndPromosGraphPrevWidthHolder>() {
		@Override
		public VoidsAndPromosGraphPrevWidthHolder createFromParcel(Parcel parcel) {
			return new VoidsAndPromosGraphPrevWidthHolder(parcel);
		}

		@Override
		public VoidsAndPromosGraphPrevWidthHolder[] newArray(int size) {
			return new VoidsAndPromosGraphPrevWidthHolder[size];
		}
	};
}
