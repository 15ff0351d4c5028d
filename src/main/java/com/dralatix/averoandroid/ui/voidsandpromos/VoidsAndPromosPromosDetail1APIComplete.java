/*
 * Event object carrying the promo detail records; VoidsAndPromosPromosDetail1Activity receives it
 * through its bus subscription and reads the list with getData.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail1Datum;

import java.util.List;

public class VoidsAndPromosPromosDetail1APIComplete {
    private List<VoidsAndPromosPromosDetail1Datum> data;

    public VoidsAndPromosPromosDetail1APIComplete(List<VoidsAndPromosPromosDetail1Datum> data) {
        this.data = data;
    }

    public List<VoidsAndPromosPromosDetail1Datum> getData() {
        return data;
    }
}
