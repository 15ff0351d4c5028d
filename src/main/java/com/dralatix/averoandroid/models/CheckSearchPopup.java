/*
 * Groups the detail lists shown for one check: payments, items, voids and six lists of
 * CheckSearchPopupPromo. Every list starts as an empty ArrayList, so callers can add or iterate
 * without null checks until a setter is given null. Getters return the live lists, and setters
 * keep the passed list itself.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class CheckSearchPopup {

    /**
     * Payments have their own element type, CheckSearchPopupPayment.
     */
    private List<CheckSearchPopupPayment> checkSearchPopupPaymentList = new ArrayList<CheckSearchPopupPayment>();

    private List<CheckSearchPopupItem> checkSearchPopupItemList = new ArrayList<CheckSearchPopupItem>();
    /**
     * Voids use CheckSearchPopupVoid, while the remaining lists share CheckSearchPopupPromo.
     */
    private List<CheckSearchPopupVoid> checkSearchPopupVoidList = new ArrayList<CheckSearchPopupVoid>();
    private List<CheckSearchPopupPromo> checkSearchPopupPromoList = new ArrayList<CheckSearchPopupPromo>();
    /**
     * From here on, check promos, transfers, tips, taxes and service charges all hold
     * CheckSearchPopupPromo rows. The field a row is added to, not its type, decides which section
     * it belongs to, so adding to the wrong list gives no compile error.
     */
    private List<CheckSearchPopupPromo> checkSearchPopupCheckPromoList = new ArrayList<CheckSearchPopupPromo>();
    private List<CheckSearchPopupPromo> checkSearchPopupTransferList = new ArrayList<CheckSearchPopupPromo>();
    private List<CheckSearchPopupPromo> checkSearchPopupTipList = new ArrayList<CheckSearchPopupPromo>();
    private List<CheckSearchPopupPromo> checkSearchPopupTaxList = new ArrayList<CheckSearchPopupPromo>();
    /**
     * Exposed like the others: the getter returns the live list, and the setter replaces it
     * without copying.
     */
    private List<CheckSearchPopupPromo> checkSearchPopupServiceChargeList = new ArrayList<CheckSearchPopupPromo>();

    public List<CheckSearchPopupPromo> getCheckSearchPopupServiceChargeList() {
        return checkSearchPopupServiceChargeList;
    }

    public void setCheckSearchPopupServiceChargeList(List<CheckSearchPopupPromo> checkSearchPopupServiceChargeList) {
        this.checkSearchPopupServiceChargeList = checkSearchPopupServiceChargeList;
    }

    public List<CheckSearchPopupPromo> getCheckSearchPopupTaxList() {
        return checkSearchPopupTaxList;
    }

    public void setCheckSearchPopupTaxList(List<CheckSearchPopupPromo> checkSearchPopupTaxList) {
        this.checkSearchPopupTaxList = checkSearchPopupTaxList;
    }

    public List<CheckSearchPopupPromo> getCheckSearchPopupTipList() {
        return checkSearchPopupTipList;
    }

    public void setCheckSearchPopupTipList(List<CheckSearchPopupPromo> checkSearchPopupTipList) {
        this.checkSearchPopupTipList = checkSearchPopupTipList;
    }

    public List<CheckSearchPopupPromo> getCheckSearchPopupTransferList() {
        return checkSearchPopupTransferList;
    }

    public void setCheckSearchPopupTransferList(List<CheckSearchPopupPromo> checkSearchPopupTransferList) {
        this.checkSearchPopupTransferList = checkSearchPopupTransferList;
    }

    public List<CheckSearchPopupPromo> getCheckSearchPopupCheckPromoList() {
        return checkSearchPopupCheckPromoList;
    }

    public void setCheckSearchPopupCheckPromoList(List<CheckSearchPopupPromo> checkSearchPopupCheckPromoList) {
        this.checkSearchPopupCheckPromoList = checkSearchPopupCheckPromoList;
    }

    public List<CheckSearchPopupVoid> getCheckSearchPopupVoidList() {
        return checkSearchPopupVoidList;
    }

    public void setCheckSearchPopupVoidList(List<CheckSearchPopupVoid> checkSearchPopupVoidList) {
        this.checkSearchPopupVoidList = checkSearchPopupVoidList;
    }

    public List<CheckSearchPopupPromo> getCheckSearchPopupPromoList() {
        return checkSearchPopupPromoList;
    }

    public void setCheckSearchPopupPromoList(List<CheckSearchPopupPromo> checkSearchPopupPromoList) {
        this.checkSearchPopupPromoList = checkSearchPopupPromoList;
    }

    /**
     * Changes made to the returned list show up in this object.
     */
    public List<CheckSearchPopupPayment> getCheckSearchPopupPaymentList() {
        return checkSearchPopupPaymentList;
    }

    public void setCheckSearchPopupPaymentList(List<CheckSearchPopupPayment> checkSearchPopupPaymentList) {
        this.checkSearchPopupPaymentList = checkSearchPopupPaymentList;
    }

    public List<CheckSearchPopupItem> getCheckSearchPopupItemList() {
        return checkSearchPopupItemList;
    }

    public void setCheckSearchPopupItemList(List<CheckSearchPopupItem> checkSearchPopupItemList) {
        this.checkSearchPopupItemList = checkSearchPopupItemList;
    }
}
