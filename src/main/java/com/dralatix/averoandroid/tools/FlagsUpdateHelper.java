package com.dralatix.averoandroid.tools;

import com.dralatix.averoandroid.AveroApplication;

/**
 * A flag related to sales data for example, shows when the data should be updated.
 *
 * This helper class provides a set of methods to update all of these flags at once.
 */

public class FlagsUpdateHelper {
    /**
     * Sets the 'updateGraph' flag for all graphs within the application. The 'updateGraph' flag shows
     * that a certain metric's data has been updated and should be re-pulled from the database
     * to refresh the display.
     * @param updateGraph Whether the graph should be updated or not
     */
    public static void setUpdateGraphs(boolean updateGraph) {
        AveroApplication.sales.setUpdateGraph(updateGraph);
        AveroApplication.labor.setUpdateGraph(updateGraph);
        AveroApplication.service.setUpdateGraph(updateGraph);
        AveroApplication.voidsAndPromos.setUpdateGraph(updateGraph);
        AveroApplication.groups.setUpdateGraph(updateGraph);
        AveroApplication.itemCategories.setUpdateGraph(updateGraph);
        AveroApplication.overTimeCategories.setUpdateGraph(updateGraph);
        AveroApplication.todaysCheckResultData.setUpdateGraph(updateGraph);
    }

    public static void setUpdateViaApi(boolean updateViaApi) {
        AveroApplication.sales.setUpdateSalesViaApi(updateViaApi);
        AveroApplication.labor.setUpdateLaborViaApi(updateViaApi);
        AveroApplication.service.setUpdateServiceViaApi(updateViaApi);
        AveroApplication.voidsAndPromos.setUpdateVoidsAndPromosViaApi(updateViaApi);
        AveroApplication.groups.setUpdateGroupsViaApi(updateViaApi);
        AveroApplication.logbook.setUpdateLogbookViaApi(updateViaApi);
        AveroApplication.checkSearchFilters.setUpdateCheckSearchViaApi(updateViaApi);
        AveroApplication.itemCategories.setUpdateItemCategoriesViaApi(updateViaApi);
        AveroApplication.overTimeCategories.setUpdateItemCategoriesViaApi(updateViaApi);
        AveroApplication.todaysCheckResultData.setUpdateTodaysCheckResultViaApi(updateViaApi);
    }

}
