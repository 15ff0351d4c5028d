/*
 * Holds one item line of sales data: item number and description, business id, quantity, gross and
 * net amounts, and an open flag, all kept as Strings with no parsing or checks here;
 * RightNowMinCategoryData keeps a list of these.
 */
package com.dralatix.averoandroid.models;

public class RightNowRvcData {

    private String item_num;
    /**
     * gross and net, like qty, stay as text; code that sums them must parse them and handle null.
     */
    private String gross;
    private String business_id;
    private String qty;
    private String item_desc;
    private String net;
    private String open_flag;

    public String getItem_num() {
        return item_num;
    }

    public void setItem_num(String item_num) {
        this.item_num = item_num;
    }

    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getItem_desc() {
        return item_desc;
    }

    public void setItem_desc(String item_desc) {
        this.item_desc = item_desc;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getOpen_flag() {
        return open_flag;
    }

    public void setOpen_flag(String open_flag) {
        this.open_flag = open_flag;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null' in the output.
        return "RightNowRvcData{" +
                "item_num='" + item_num + '\'' +
                ", gross='" + gross + '\'' +
                ", business_id='" + business_id + '\'' +
                ", qty='" + qty + '\'' +
                ", item_desc='" + item_desc + '\'' +
                ", net='" + net + '\'' +
                ", open_flag='" + open_flag + '\'' +
                '}';
    }
}
