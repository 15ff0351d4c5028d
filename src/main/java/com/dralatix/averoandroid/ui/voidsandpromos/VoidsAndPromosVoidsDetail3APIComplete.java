/*
 * Wraps a VoidsAndPromosVoidsDetail3Data response as a typed event object; the data is set once in
 * the constructor and only read afterwards.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Data;

public class VoidsAndPromosVoidsDetail3APIComplete {

    private VoidsAndPromosVoidsDetail3Data data;

    public VoidsAndPromosVoidsDetail3APIComplete(VoidsAndPromosVoidsDetail3Data data) {
        this.data = data;
    }

    public VoidsAndPromosVoidsDetail3Data getData() {
        return data;
    }
}
