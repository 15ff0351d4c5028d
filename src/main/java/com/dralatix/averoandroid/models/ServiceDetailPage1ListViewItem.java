/*
 * Holds one row of display values for service detail page 1. A row has a description, three
 * measures each given for self and for peer, and a peer comparison text. All values are strings
 * stored exactly as passed; nothing here formats, parses or compares them.
 */
package com.dralatix.averoandroid.models;

/**
 * Class to hold list view item data used in Service Details Page 1.
 */
public class ServiceDetailPage1ListViewItem
{
    /**
     * These empty-string defaults are overwritten by the only constructor, which assigns every
     * field. A null argument therefore ends up as null, not as an empty string.
     */
    private String description = "";
    private String avgItemPriceSelf = "";
    private String avgItemPricePeer = "";
    private String itemCoverSelf = "";
    private String itemCoverPeer = "";
    private String avgCheckCoversSelf = "";
    private String avgCheckCoversPeer = "";
    private String peerComparison = "";

    /**
     * Takes eight strings in this order: description, average item price, item cover, average
     * check covers, then peerComparison. Each of the three measures is given as self then peer.
     * Swapping a self and a peer value still compiles and is stored under the wrong name.
     */
    public ServiceDetailPage1ListViewItem(String description, String avgItemPriceSelf, String avgItemPricePeer,
                                          String itemCoverSelf, String itemCoverPeer, String avgCheckCoversSelf,
                                          String avgCheckCoversPeer, String peerComparison)
    {
        this.description = description;
        this.avgItemPriceSelf = avgItemPriceSelf;
        this.avgItemPricePeer = avgItemPricePeer;
        this.itemCoverSelf = itemCoverSelf;
        this.itemCoverPeer = itemCoverPeer;
        this.avgCheckCoversSelf = avgCheckCoversSelf;
        this.avgCheckCoversPeer = avgCheckCoversPeer;
        this.peerComparison = peerComparison;
    }

    /**
     * The accessors list peer before self for average item price, unlike the field order, but each
     * one just reads or writes its own named field.
     */
    public String getAvgItemPricePeer()
    {
        return avgItemPricePeer;
    }

    public void setAvgItemPricePeer(String avgItemPricePeer)
    {
        this.avgItemPricePeer = avgItemPricePeer;
    }

    public String getAvgItemPriceSelf()
    {
        return avgItemPriceSelf;
    }

    public void setAvgItemPriceSelf(String avgItemPriceSelf)
    {
        this.avgItemPriceSelf = avgItemPriceSelf;
    }

    public String getItemCoverSelf()
    {
        return itemCoverSelf;
    }

    public void setItemCoverSelf(String itemCoverSelf)
    {
        this.itemCoverSelf = itemCoverSelf;
    }

    public String getItemCoverPeer()
    {
        return itemCoverPeer;
    }

    public void setItemCoverPeer(String itemCoverPeer)
    {
        this.itemCoverPeer = itemCoverPeer;
    }

    public String getAvgCheckCoversSelf()
    {
        return avgCheckCoversSelf;
    }

    public void setAvgCheckCoversSelf(String avgCheckCoversSelf)
    {
        this.avgCheckCoversSelf = avgCheckCoversSelf;
    }

    public String getAvgCheckCoversPeer()
    {
        return avgCheckCoversPeer;
    }

    public void setAvgCheckCoversPeer(String avgCheckCoversPeer)
    {
        this.avgCheckCoversPeer = avgCheckCoversPeer;
    }

    public String getPeerComparison()
    {
        return peerComparison;
    }

    public void setPeerComparison(String peerComparison)
    {
        this.peerComparison = peerComparison;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
