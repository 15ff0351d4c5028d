/*
 * Holds one check and its amounts, staff and timing fields, mostly as Strings. Two derived values
 * are cached in fields: getGrossAmount copies orders into gross_amt, and getNetAmount computes
 * net_amt from orders and discount, where "NA" marks a missing amount. Both check_id-based equals
 * and hashCode let hash collections treat two objects with the same check_id as one check. clone
 * gives a shallow field-by-field copy, including the cached values.
 */
package com.dralatix.averoandroid.models;

public class RTCheckData implements Cloneable{
    private String table_desc;
    private String check_id;
    private String emp_id;
    private String last_trans_time;
    private String voids;
    private String discount;
    private String chk_open;
    private String check_desc;
    private String emp_name;
    private String turn_time;
    private String rvc;
    private String orders;
    private String businessId;
    private String cvrs;
    private String chk_close;
    private String open_flag;
    private String service_amt;
    private String tip_amt;
    private String tax_amt;
    private String emp_class_desc;
    /**
     * Written only by getGrossAmount, so before that call it holds null.
     */
    private String gross_amt;
    /**
     * The only numeric field. It defaults to 0 and changes only when getNetAmount computes a
     * value, so it keeps the last result when both inputs are "NA".
     */
    private float net_amt;
    private String payment_amt;
    private String business_day;
    private String reference_number;
    private String cashier_name;
    private String meal_period_desc;
    private String order_type_desc;
    private String xfer_amt;

    public String getXfer_amt() {
        return xfer_amt;
    }

    public void setXfer_amt(String xfer_amt) {
        this.xfer_amt = xfer_amt;
    }

    public String getOrder_type_desc() {
        return order_type_desc;
    }

    public void setOrder_type_desc(String order_type_desc) {
        this.order_type_desc = order_type_desc;
    }

    public String getMeal_period_desc() {
        return meal_period_desc;
    }

    public void setMeal_period_desc(String meal_period_desc) {
        this.meal_period_desc = meal_period_desc;
    }

    public String getCashier_name() {
        return cashier_name;
    }

    public void setCashier_name(String cashier_name) {
        this.cashier_name = cashier_name;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getPayment_amt() {
        return payment_amt;
    }

    public void setPayment_amt(String payment_amt) {
        this.payment_amt = payment_amt;
    }

    public String getBusiness_day() {
        return business_day;
    }

    public void setBusiness_day(String business_day) {
        this.business_day = business_day;
    }

    public String getEmp_class_desc() {
        return emp_class_desc;
    }
    public void setEmp_class_desc(String emp_class_desc) {
        this.emp_class_desc = emp_class_desc;
    }
    public String getService_amt() {
        return service_amt;
    }
    public void setService_amt(String service_amt) {
        this.service_amt = service_amt;
    }
    public String getTip_amt() {
        return tip_amt;
    }
    public void setTip_amt(String tip_amt) {
        this.tip_amt = tip_amt;
    }
    public String getTax_amt() {
        return tax_amt;
    }
    public void setTax_amt(String tax_amt) {
        this.tax_amt = tax_amt;
    }

    public String getTable_desc() {
        return table_desc;
    }

    public void setTable_desc(String table_desc) {
        this.table_desc = table_desc;
    }

    public String getCheck_id() {
        return check_id;
    }

    public void setCheck_id(String check_id) {
        this.check_id = check_id;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getLast_trans_time() {
        return last_trans_time;
    }

    public void setLast_trans_time(String last_trans_time) {
        this.last_trans_time = last_trans_time;
    }

    public String getVoids() {
        return voids;
    }

    public void setVoids(String voids) {
        this.voids = voids;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getChk_open() {
        return chk_open;
    }

    public void setChk_open(String chk_open) {
        this.chk_open = chk_open;
    }

    public String getCheck_desc() {
        return check_desc;
    }

    public void setCheck_desc(String check_desc) {
        this.check_desc = check_desc;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getTurn_time() {
        return turn_time;
    }

    public void setTurn_time(String turn_time) {
        this.turn_time = turn_time;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCvrs() {
        return cvrs;
    }

    public void setCvrs(String cvrs) {
        this.cvrs = cvrs;
    }

    public String getChk_close() {
        return chk_close;
    }

    public void setChk_close(String chk_close) {
        this.chk_close = chk_close;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    /**
     * Overwrites gross_amt with the orders value whenever orders is non-null and not "NA", so
     * gross_amt only mirrors orders. With null or "NA" orders, the gross_amt already held is returned.
     */
    public String getGrossAmount(){
        if (!(this.getOrders()==null) && !this.getOrders().equals("NA")){
            this.gross_amt = this.getOrders();
        }
       return gross_amt;
    }

    /**
     * Needs non-null orders and discount, since each branch calls methods on them, and any value
     * other than "NA" must parse as a float or a NumberFormatException is thrown. The branches
     * below cover the four cases in turn, with "NA" treated as absent.
     */
    public float getNetAmount(){
        // When both are "NA" this branch does nothing, so net_amt keeps its current value (0 on a
        // fresh object).
        if (this.getOrders().equals("NA") && this.getDiscount().equals("NA")) {
        }else if(this.getOrders()!="NA" && this.getDiscount().equals("NA")){
            // This branch is reached when discount is "NA" and orders is not, so net equals
            // orders: "25.5" gives 25.5.
            this.net_amt = Float.parseFloat(this.getOrders());
        }else if(this.getDiscount()!="NA" && this.getOrders().equals("NA")){
            // This branch is reached when orders is "NA" and discount is not, so net is the
            // discount negated: "3" gives -3.0.
            this.net_amt = -Float.parseFloat(this.getDiscount());
        }else if (!this.getOrders().equals("NA") || !this.getDiscount().equals("NA")){
            // Both are present here, so net is orders minus discount: "25.5" and "3" give 22.5.
            this.net_amt = Float.parseFloat(this.getOrders()) - Float.parseFloat(this.getDiscount());
        }
        return net_amt;

    }

    /**
     * Prints gross_amt and net_amt as currently cached, without calling their getters. Fields
     * declared after net_amt, such as payment_amt and business_day, are not included.
     */
    @Override
    public String toString() {
        return "RTCheckData{" +
                "table_desc='" + table_desc + '\'' +
                ", check_id='" + check_id + '\'' +
                ", emp_id='" + emp_id + '\'' +
                ", last_trans_time='" + last_trans_time + '\'' +
                ", voids='" + voids + '\'' +
                ", discount='" + discount + '\'' +
                ", chk_open='" + chk_open + '\'' +
                ", check_desc='" + check_desc + '\'' +
                ", emp_name='" + emp_name + '\'' +
                ", turn_time='" + turn_time + '\'' +
                ", rvc='" + rvc + '\'' +
                ", orders='" + orders + '\'' +
                ", businessId='" + businessId + '\'' +
                ", cvrs='" + cvrs + '\'' +
                ", chk_close='" + chk_close + '\'' +
                ", open_flag='" + open_flag + '\'' +
                ", service_amt='" + service_amt + '\'' +
                ", tip_amt='" + tip_amt + '\'' +
                ", tax_amt='" + tax_amt + '\'' +
                ", emp_class_desc='" + emp_class_desc + '\'' +
                ", gross_amt='" + gross_amt + '\'' +
                ", net_amt=" + net_amt +
                '}';
    }

    /**
     * Object.clone copies every field into a new RTCheckData; the String fields are shared
     * references, which is harmless because Strings are immutable. Since the class implements
     * Cloneable, the catch branch is not reached.
     */
    @Override
    public RTCheckData clone(){
        try {
            return (RTCheckData)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException();
        }
    }
    /**
     * Equality rests only on check_id, so two objects with different amounts but the same id are
     * equal. It needs a non-null check_id on this object.
     */
    @Override
    public boolean equals(Object obj) { //To check equality
        RTCheckData r = (RTCheckData)obj;
        if(this.getCheck_id().equals(r.getCheck_id())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Built from check_id alone to match equals, so equal objects land in the same hash bucket.
     */
    @Override
    public int hashCode() { //To generate hashcode based on check id
        return this.getCheck_id().hashCode();
    }
}
