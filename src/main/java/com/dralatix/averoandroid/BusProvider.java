/*
 * Holds one Otto event bus that every getBus caller shares.
 */
package com.dralatix.averoandroid;

import com.squareup.otto.Bus;

public class BusProvider {
    private static Bus bus = new Bus();

    private BusProvider() {}

    public static Bus getBus() {
        return bus;
    }
}
