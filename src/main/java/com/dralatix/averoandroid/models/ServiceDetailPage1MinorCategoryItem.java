/*
 * Lowest level of the page 1 tree: one minor category within a meal period and revenue center. It
 * carries five figures (gross, net, quantity, covers, checks) for the employee and the same five
 * for peers. Every value is a string and stays null until its setter is called, because there is
 * no constructor besides the default.
 */
package com.dralatix.averoandroid.models;

/**
 * Class to map a minor category item.
 */
public class ServiceDetailPage1MinorCategoryItem
{
    /**
     * Meal period and revenue center are stored on each item, not on the parent category, so items
     * under one category can differ in them.
     */
    private String mealPeriod;
    private String revenueCenter;
    private String minorCategoryDescription;
    /**
     * Employee figures; each has a peer field for the same measure below, kept in the same order
     * so the two sets can be read side by side.
     */
    private String employeeGross;
    private String employeeNet;
    private String employeeQuantity;
    private String employeeCovers;
    private String employeeChecks;
    /**
     * Peer figures, matching employeeGross through employeeChecks one for one.
     */
    private String peerGross;
    private String peerNet;
    private String peerQuantity;
    private String peerCovers;
    private String peerChecks;

    public String getMealPeriod()
    {
        return mealPeriod;
    }

    public void setMealPeriod(String mealPeriod)
    {
        this.mealPeriod = mealPeriod;
    }

    public String getRevenueCenter()
    {
        return revenueCenter;
    }

    public void setRevenueCenter(String revenueCenter)
    {
        this.revenueCenter = revenueCenter;
    }

    public String getMinorCategoryDescription()
    {
        return minorCategoryDescription;
    }

    public void setMinorCategoryDescription(String minorCategoryDescription)
    {
        this.minorCategoryDescription = minorCategoryDescription;
    }

    /**
     * Accessors return the stored strings unchanged. No arithmetic is done here, so net is never
     * derived from gross and quantities are never totalled.
     */
    public String getEmployeeGross()
    {
        return employeeGross;
    }

    public void setEmployeeGross(String employeeGross)
    {
        this.employeeGross = employeeGross;
    }

    public String getEmployeeNet()
    {
        return employeeNet;
    }

    public void setEmployeeNet(String employeeNet)
    {
        this.employeeNet = employeeNet;
    }

    public String getEmployeeQuantity()
    {
        return employeeQuantity;
    }

    public void setEmployeeQuantity(String employeeQuantity)
    {
        this.employeeQuantity = employeeQuantity;
    }

    public String getEmployeeCovers()
    {
        return employeeCovers;
    }

    public void setEmployeeCovers(String employeeCovers)
    {
        this.employeeCovers = employeeCovers;
    }

    public String getEmployeeChecks()
    {
        return employeeChecks;
    }

    public void setEmployeeChecks(String employeeChecks)
    {
        this.employeeChecks = employeeChecks;
    }

    public String getPeerGross()
    {
        return peerGross;
    }

    public void setPeerGross(String peerGross)
    {
        this.peerGross = peerGross;
    }

    public String getPeerNet()
    {
        return peerNet;
    }

    public void setPeerNet(String peerNet)
    {
        this.peerNet = peerNet;
    }

    public String getPeerQuantity()
    {
        return peerQuantity;
    }

    public void setPeerQuantity(String peerQuantity)
    {
        this.peerQuantity = peerQuantity;
    }

    public String getPeerCovers()
    {
        return peerCovers;
    }

    public void setPeerCovers(String peerCovers)
    {
        this.peerCovers = peerCovers;
    }

    public String getPeerChecks()
    {
        return peerChecks;
    }

    public void setPeerChecks(String peerChecks)
    {
        this.peerChecks = peerChecks;
    }
}
