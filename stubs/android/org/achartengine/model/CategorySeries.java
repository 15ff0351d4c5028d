// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie chart in order: each has a category name, a value that sets its size, up
 * to three display texts (field1 to field3) and an up/down arrow flag.
 */
public class CategorySeries {
    private List<String> categories = new ArrayList<String>();
    private List<Double> values = new ArrayList<Double>();
    private List<String> fields1 = new ArrayList<String>();
    private List<String> fields2 = new ArrayList<String>();
    private List<String> fields3 = new ArrayList<String>();
    private List<Boolean> arrows = new ArrayList<Boolean>();

    /**
     * @param title The series' name; the chart does not draw it.
     */
    public CategorySeries(String title) {
    }

    public void add(String category, Double value) {
        add(category, value, null, null, null, false);
    }

    public void add(String category, double value, String field1, String field2) {
        add(category, value, field1, field2, null, false);
    }

    public void add(String category, Double value, String field1, String field2, String field3) {
        add(category, value, field1, field2, field3, false);
    }

    public void add(String category, Double value, String field1, String field2, boolean arrow) {
        add(category, value, field1, field2, null, arrow);
    }

    private void add(String category, double value, String field1, String field2, String field3, boolean arrow) {
        categories.add(category);
        values.add(value);
        fields1.add(field1);
        fields2.add(field2);
        fields3.add(field3);
        arrows.add(arrow);
    }

    public int getItemCount() {
        return values.size();
    }

    public String getCategory(int index) {
        return categories.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }

    public String getField1(int index) {
        return fields1.get(index);
    }

    public String getField2(int index) {
        return fields2.get(index);
    }

    public String getField3(int index) {
        return fields3.get(index);
    }

    /**
     * True for an up arrow, false for a down arrow.
     */
    public boolean getArrow(int index) {
        return arrows.get(index);
    }
}
