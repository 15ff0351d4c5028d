/*
 * Holds the option lists for check search filters (payment types, employees, tables) and a boolean
 * flag. The lists start empty, not null, and the setters keep the caller's list itself.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;
import java.util.List;

public class CheckSearchFilters {

    /**
     * Defaults to false until set. The getter is isUpdateCheckSearchViaApi and the setter drops
     * the "is", following bean naming for booleans.
     */
    private boolean isUpdateCheckSearchViaApi;

    /**
     * The getter returns this live list, so adding to it changes this object.
     */
    private List<CheckSearchPaymentType> paymentTypeList = new ArrayList<CheckSearchPaymentType>();

    private List<CheckSearchEmployee> employeeList = new ArrayList<CheckSearchEmployee>();

    private List<CheckSearchTable> tableList = new ArrayList<CheckSearchTable>();


    public boolean isUpdateCheckSearchViaApi() {
        return isUpdateCheckSearchViaApi;
    }

    public void setUpdateCheckSearchViaApi(boolean updateCheckSearchViaApi) {
        isUpdateCheckSearchViaApi = updateCheckSearchViaApi;
    }

    public List<CheckSearchPaymentType> getPaymentTypeList() {
        return paymentTypeList;
    }

    public void setPaymentTypeList(List<CheckSearchPaymentType> paymentTypeList) {
        this.paymentTypeList = paymentTypeList;
    }

    public List<CheckSearchEmployee> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<CheckSearchEmployee> employeeList) {
        this.employeeList = employeeList;
    }

    public List<CheckSearchTable> getTableList() {
        return tableList;
    }

    public void setTableList(List<CheckSearchTable> tableList) {
        this.tableList = tableList;
    }
}
