/*
 * Holds one group's aggregated counts and selected-business totals for display, ordered so that
 * larger selected-business counts come first. The constructor sets the four float counters to
 * zero, and since the fields are public, callers add to them directly. equals and hashCode cover
 * title, uniqueId, attributeType, keyPos and the four float counts. The sales, checks and covers
 * totals, weatherTemp and image_desc are ignored, so two holders that differ only in those fields
 * compare equal.
 */
package com.dralatix.averoandroid.models;

public class GroupRightNowDataHolder implements Comparable{
    public GroupRightNowDataHolder() {
        totalDataCount = 0;
        totalOpenCount = 0;
        totalClosedCount = 0;
        totalSelectedBussinessDataCount = 0;
    }

    public String title;
    public String uniqueId;
    public int keyPos = 0;
    public String attributeType;
    public float totalDataCount;
    public float totalOpenCount;
    public float totalClosedCount;
    public float totalSelectedBussinessDataCount;
    public double totalSalectedBussinessSales;
    public double totalSalectedBussinessChecks;
    public double totalSalectedBussinessCovers;
    public String weatherTemp;
    public String image_desc;


    @Override
    public String toString() {
        return "DataHolder{" +
                "title='" + title + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", attributeType='" + attributeType + '\'' +
                ", totalDataCount=" + totalDataCount +
                ", totalOpenCount=" + totalOpenCount +
                ", totalClosedCount=" + totalClosedCount +
                ", totalSelectedBussinessDataCount=" + totalSelectedBussinessDataCount +
                ", keyPos=" + keyPos +
                ", weatherTemp='" + weatherTemp + '\'' +
                ", image_desc='" + image_desc + '\'' +
                '}';
    }

    /**
     * Floats are compared with Float.compare, which treats NaN as equal to NaN and tells -0.0
     * apart from +0.0, unlike ==.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        GroupRightNowDataHolder that = (GroupRightNowDataHolder) o;

        if (keyPos != that.keyPos) return false;
        if (Float.compare(that.totalClosedCount, totalClosedCount) != 0) return false;
        if (Float.compare(that.totalDataCount, totalDataCount) != 0) return false;
        if (Float.compare(that.totalOpenCount, totalOpenCount) != 0) return false;
        if (Float.compare(that.totalSelectedBussinessDataCount, totalSelectedBussinessDataCount) != 0) return false;
        if (attributeType != null ? !attributeType.equals(that.attributeType) : that.attributeType != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (uniqueId != null ? !uniqueId.equals(that.uniqueId) : that.uniqueId != null) return false;

        return true;
    }

    @Override public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
        result = 31 * result + (attributeType != null ? attributeType.hashCode() : 0);
        // A zero count contributes 0 instead of its bit pattern; since -0.0f != +0.0f is false,
        // -0.0f also contributes 0.
        result = 31 * result + (totalDataCount != +0.0f ? Float.floatToIntBits(totalDataCount) : 0);
        result = 31 * result + (totalOpenCount != +0.0f ? Float.floatToIntBits(totalOpenCount) : 0);
        result = 31 * result + (totalClosedCount != +0.0f ? Float.floatToIntBits(totalClosedCount) : 0);
        result = 31 * result + (totalSelectedBussinessDataCount != +0.0f ? Float.floatToIntBits(totalSelectedBussinessDataCount) : 0);
        result = 31 * result + keyPos;
        return result;
    }

    /**
     * Subtracts this count from the other's, which gives descending order, and truncates the float
     * difference to int. Counts 10.0 and 10.6 give (int) 0.6 = 0 and are treated as tied, while
     * this at 10 against another at 12 gives 2, so this one is ordered after it.
     */
    @Override
    public int compareTo(Object another) {
        // need to return position for descending order of data
        return (int) (((GroupRightNowDataHolder) another).totalSelectedBussinessDataCount - totalSelectedBussinessDataCount);
    }


}
