/*
 * Holds sales items and budget items, each grouped into seven lists, plus two flags.
 */
package com.dralatix.averoandroid.models;

import java.util.ArrayList;

public class Sales {
    ArrayList<ArrayList<SalesItem>> salesParentList = new ArrayList<>();
    ArrayList<ArrayList<SalesBudgetItem>> budgetParentList = new ArrayList<>();
    /**
     * Both flags start false and are only read and written through their accessors.
     */
    private boolean updateGraph;
    private boolean updateSalesViaApi;

    public Sales() {

        // Both outer lists get seven empty inner lists at construction, so get(i) works for i from
        // 0 to 6 without a null check; index 7 or above throws IndexOutOfBoundsException.
        for (int i = 0; i < 7; i++) {
            salesParentList.add(new ArrayList<SalesItem>());
        }

        for (int i = 0; i < 7; i++) {
            budgetParentList.add(new ArrayList<SalesBudgetItem>());
        }
    }

    public boolean isUpdateSalesViaApi() {
        return updateSalesViaApi;
    }

    public void setUpdateSalesViaApi(boolean updateSalesViaApi) {
        this.updateSalesViaApi = updateSalesViaApi;
    }

    public ArrayList<ArrayList<SalesItem>> getSalesParentList() {
        return salesParentList;
    }

    public ArrayList<ArrayList<SalesBudgetItem>> getBudgetParentList() {
        return budgetParentList;
    }

    public boolean isUpdateGraph() {
        return updateGraph;
    }

    public void setUpdateGraph(boolean updateGraph) {
        this.updateGraph = updateGraph;
    }
}
