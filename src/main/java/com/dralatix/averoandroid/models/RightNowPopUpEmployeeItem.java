/*
 * Holds one employee's sales figures as Strings, with a toString that lists every field and a
 * clone that returns a field-by-field copy.
 */
package com.dralatix.averoandroid.models;

public class RightNowPopUpEmployeeItem implements Cloneable {

    private String gross;
    private String emp_name;
    private String emp_id;
    private String rvc;
    private String qty;
    private String net;
    private String open_flag;


    public String getGross() {
        return gross;
    }

    public void setGross(String gross) {
        this.gross = gross;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public String getRvc() {
        return rvc;
    }

    public void setRvc(String rvc) {
        this.rvc = rvc;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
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
        // Each field is printed in single quotes, so a null field shows as 'null'.
        return "RightNowPopUpEmployee{" +
                "gross='" + gross + '\'' +
                ", emp_name='" + emp_name + '\'' +
                ", emp_id='" + emp_id + '\'' +
                ", rvc='" + rvc + '\'' +
                ", qty='" + qty + '\'' +
                ", net='" + net + '\'' +
                ", open_flag='" + open_flag + '\'' +
                '}';
    }

    @Override
    public RightNowPopUpEmployeeItem clone() {


        try {
            // Object.clone copies each field reference; since every field is an immutable String,
            // a setter called on the copy leaves the original unchanged.
            return (RightNowPopUpEmployeeItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, because super.clone only throws
            // when it doesn't; the checked exception is turned into an unchecked one so clone need
            // not declare it.
            throw new RuntimeException(); // should not happen
        }
    }
}
