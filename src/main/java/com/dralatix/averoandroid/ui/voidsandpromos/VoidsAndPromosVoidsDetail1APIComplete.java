package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail1Datum;

import java.util.List;

/**
 * Bus event carrying the loaded voids detail rows. The list is kept as passed.
 */
public class VoidsAndPromosVoidsDetail1APIComplete {

    private List<VoidsAndPromosVoidsDetail1Datum> data;

    //Constructor

    // we need to save the reference to the data
    public VoidsAndPromosVoidsDetail1APIComplete(List<VoidsAndPromosVoidsDetail1Datum> data) {
        this.data = data;
    }

    public List<VoidsAndPromosVoidsDetail1Datum> getData() {
        return data;
    }


}
