/*
 * Holds a pie chart category series in one package-visible field.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import org.achartengine.model.CategorySeries;

public class VoidsAndPromosGraphPrevPieHolder {
	
	CategorySeries categorySeries;
}
