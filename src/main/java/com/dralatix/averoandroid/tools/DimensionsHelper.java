package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.util.TypedValue;

public class DimensionsHelper {

    /**
     * Despite the name, this treats the argument as dp and returns pixels for the current display
     * density. For example, 2 at density 2.0 gives 4.
     */
    public static int convertPxToDp(int size, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                size, context.getResources().getDisplayMetrics());
    }
}
