/*
 * Holds one list of second-level promo detail records, set once in the constructor and returned as
 * the same reference by getData.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail2Datum;

import java.util.List;

public class VoidsAndPromosPromosDetail2APIComplete {
    private List<VoidsAndPromosPromosDetail2Datum> data;

    public VoidsAndPromosPromosDetail2APIComplete(List<VoidsAndPromosPromosDetail2Datum> data) {
        this.data = data;
    }

    public List<VoidsAndPromosPromosDetail2Datum> getData() {
        return data;
    }
}
