/*
 * Event object carrying the second-level void and promo data list from a finished request, which
 * getData returns as given.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail2Datum;

import java.util.List;

public class VoidsAndPromosVoidsDetail2APIComplete {
    private List<VoidsAndPromosVoidsDetail2Datum> data;

    public VoidsAndPromosVoidsDetail2APIComplete(List<VoidsAndPromosVoidsDetail2Datum> data) {
        this.data = data;
    }

    public List<VoidsAndPromosVoidsDetail2Datum> getData() {
        return data;
    }
}
