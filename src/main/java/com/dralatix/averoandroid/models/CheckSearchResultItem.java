/*
 * Holds one check search row as String fields, with a getter and setter for each. Two items are
 * equal exactly when their checkNum values are equal, and hashCode uses the same value, so
 * hash-based collections treat items with one checkNum as one. clone returns a field-by-field
 * copy.
 */
package com.dralatix.averoandroid.models;

/**
 * Implementing Cloneable is what lets Object.clone copy this class instead of throwing.
 */
public class CheckSearchResultItem implements Cloneable {

    private String checkNum;
    private String checkDesc;
    private String employeeName;
    private String employeeClassDesc;
    private String mealPeriodDesc;
    private String revenueCenterDesc;
    private String tableDesc;
    private String coverCount;
    private String openTime;
    private String closeTime;
    private String paymentMethodDesc;
    /**
     * Amounts, counts and times are all text, so sorting or totaling needs parsing by the caller.
     */
    private String orderAmount;
    private String businessDay;
    private String tipAmount;
    private String taxAmount;
    private String transferAmount;
    private String serviceAmount;
    /**
     * Snake_case and camelCase fields coexist, for example meal_period_desc beside mealPeriodDesc,
     * xfer_amt beside transferAmount, and businessDate beside businessDay. Each pair is two
     * separate fields, and setting one leaves the other unchanged.
     */
    private String cashier_name;
    private String order_type_desc;
    private String turntime;
    private String payment_amt;
    private String businessDate;
    private String xfer_amt;
    private String meal_period_desc;
    private String promo_amt;
    private String void_Amt;
    private String ref_info_desc;
    private String reference_number;

    /**
     * Getters and setters are plain pass-throughs with no trimming or null handling.
     */
    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getMeal_period_desc() {
        return meal_period_desc;
    }

    public void setMeal_period_desc(String meal_period_desc) {
        this.meal_period_desc = meal_period_desc;
    }

    public String getXfer_amt() {
        return xfer_amt;
    }

    public void setXfer_amt(String xfer_amt) {
        this.xfer_amt = xfer_amt;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getPayment_amt() {
        return payment_amt;
    }

    public void setPayment_amt(String payment_amt) {
        this.payment_amt = payment_amt;
    }

    public String getTurntime() {
        return turntime;
    }

    public void setTurntime(String turntime) {
        this.turntime = turntime;
    }

    public String getOrder_type_desc() {
        return order_type_desc;
    }

    public void setOrder_type_desc(String order_type_desc) {
        this.order_type_desc = order_type_desc;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public String getVoid_Amt() {
        return void_Amt;
    }

    public void setVoid_Amt(String void_Amt) {
        this.void_Amt = void_Amt;
    }

    public String getPromo_amt() {
        return promo_amt;
    }

    public void setPromo_amt(String promo_amt) {
        this.promo_amt = promo_amt;
    }

    public String getRef_info_desc() {
        return ref_info_desc;
    }

    public void setRef_info_desc(String ref_info_desc) {
        this.ref_info_desc = ref_info_desc;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public void setCheckDesc(String checkDesc) {
        this.checkDesc = checkDesc;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getEmployeeClassDesc() {
        return employeeClassDesc;
    }

    public void setEmployeeClassDesc(String employeeClassDesc) {
        this.employeeClassDesc = employeeClassDesc;
    }

    public String getMealPeriodDesc() {
        return mealPeriodDesc;
    }

    public void setMealPeriodDesc(String mealPeriodDesc) {
        this.mealPeriodDesc = mealPeriodDesc;
    }

    public String getRevenueCenterDesc() {
        return revenueCenterDesc;
    }

    public void setRevenueCenterDesc(String revenueCenterDesc) {
        this.revenueCenterDesc = revenueCenterDesc;
    }

    public String getTableDesc() {
        return tableDesc;
    }

    public void setTableDesc(String tableDesc) {
        this.tableDesc = tableDesc;
    }

    public String getCoverCount() {
        return coverCount;
    }

    public void setCoverCount(String coverCount) {
        this.coverCount = coverCount;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getPaymentMethodDesc() {
        return paymentMethodDesc;
    }

    public void setPaymentMethodDesc(String paymentMethodDesc) {
        this.paymentMethodDesc = paymentMethodDesc;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getBusinessDay() {
        return businessDay;
    }

    public void setBusinessDay(String businessDay) {
        this.businessDay = businessDay;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(String transferAmount) {
        this.transferAmount = transferAmount;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    @Override
    public CheckSearchResultItem clone() {
        try {
            // call clone in Object.
            return (CheckSearchResultItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes without Cloneable, so with the interface
            // in place this branch is not reached. It wraps the checked exception so callers need
            // no try block.
            throw new RuntimeException();
        }
    }

    @Override
    public boolean equals(Object itemBean)
    {
        // The argument is cast without a type check, so callers must pass a non-null
        // CheckSearchResultItem. Null or another type throws, and so does a null checkNum on this
        // item.
        return this.getCheckNum().equals(((CheckSearchResultItem)itemBean).getCheckNum());
    }

    @Override
    public int hashCode()
    {
        // The hash comes from checkNum only. A null checkNum throws NullPointerException, so
        // items placed in hash-based collections need it set.
        return this.getCheckNum().hashCode();
    }

}
