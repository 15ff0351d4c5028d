package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Payments and items start as empty lists; the client adds to the lists the getters return.
 */
public class VoidsAndPromosVoidsDetail3Data {

    private List<VoidsAndPromosVoidsDetail3Payment> payments = new ArrayList<>();
    private List<VoidsAndPromosVoidsDetail3Item> items = new ArrayList<>();

    public List<VoidsAndPromosVoidsDetail3Payment> getPayments() {
        return payments;
    }

    public List<VoidsAndPromosVoidsDetail3Item> getItems() {
        return items;
    }
}
