/*
 * Package-visible holder for one CategorySeries; it has no behavior of its own.
 */
package com.dralatix.averoandroid.ui.labor;

import org.achartengine.model.CategorySeries;

public class LaborGraphPrevPieHolder {
	CategorySeries categorySeries;

}
