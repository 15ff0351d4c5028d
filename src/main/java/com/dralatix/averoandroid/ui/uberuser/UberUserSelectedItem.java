/*
 * Pairs a display name with an id string; the search adapter shows the name and copies both fields
 * into filtered results.
 */
package com.dralatix.averoandroid.ui.uberuser;

public class UberUserSelectedItem {

	private String selectedItem;
	private String selectedItemId;
	
	public String getSelectedItem() {
		return selectedItem;
	}
	public void setSelectedItem(String selectedItem) {
		this.selectedItem = selectedItem;
	}
	public String getSelectedItemId() {
		return selectedItemId;
	}
	public void setSelectedItemId(String selectedItemId) {
		this.selectedItemId = selectedItemId;
	}
	
}
