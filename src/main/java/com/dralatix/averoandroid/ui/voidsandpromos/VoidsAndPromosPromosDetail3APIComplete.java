/*
 * Carries the third detail screen's API data as an event object; the constructor stores it and
 * getData returns that same reference.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail3Data;

public class VoidsAndPromosPromosDetail3APIComplete {
    private VoidsAndPromosPromosDetail3Data data;

    public VoidsAndPromosPromosDetail3APIComplete(VoidsAndPromosPromosDetail3Data data) {
        this.data = data;
    }

    public VoidsAndPromosPromosDetail3Data getData() {
        return this.data;
    }
}
