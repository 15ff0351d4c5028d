/*
 * Holds the payment and item lists for the third promo detail level. Both lists are created empty,
 * so getters return a non-null list until a setter supplies another, and setters keep the caller's
 * list itself.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class VoidsAndPromosPromosDetail3Data {

    private List<VoidsAndPromosPromosDetail3Payment> payments = new ArrayList<>();
    private List<VoidsAndPromosPromosDetail3Item> items = new ArrayList<>();

    public List<VoidsAndPromosPromosDetail3Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<VoidsAndPromosPromosDetail3Payment> payments) {
        this.payments = payments;
    }

    public List<VoidsAndPromosPromosDetail3Item> getItems() {
        return items;
    }

    public void setItems(List<VoidsAndPromosPromosDetail3Item> items) {
        this.items = items;
    }
}
