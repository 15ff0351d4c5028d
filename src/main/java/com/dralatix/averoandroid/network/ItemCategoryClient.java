/*
 * Loads item categories for one business and date range, parses the three-level JSON of
 * categories, minor categories and category items into model objects, and publishes them as
 * AveroApplication.itemCategories. The single request method manages the progress, error and main
 * layout visibility, and it returns to LoginActivity on a terminated session. On success it also
 * appends the result to AveroApplication.itemCategoriesCache, keyed by the same query values used
 * to build the URL. parseItemCategories calls parseItemCategoryMinor, which calls
 * parseItemCategoryMinorItem, and all three read strings through parseField, which turns an
 * unreadable field into null.
 */
package com.dralatix.averoandroid.network;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ItemCategories;
import com.dralatix.averoandroid.models.ItemCategoriesCacheItem;
import com.dralatix.averoandroid.models.ItemCategory;
import com.dralatix.averoandroid.models.ItemCategoryMinor;
import com.dralatix.averoandroid.models.ItemCategoryMinorItem;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemCategoryClient {

    /**
     * Ion timeout in milliseconds: 5 × 60000 = 300000, five minutes.
     */
    final static int CUSTOM_TIMEOUT = 5 * 60000;

    /**
     * queryParams is read under the keys "businessId", "&startDate=" and "&endDate=", separator
     * text included. Both the URL builder and the cache entry below use those exact keys, so
     * callers must fill them that way.
     */
    public static void getItemCategoryClient(final ItemsActivity itemsActivity, final LinearLayout errorRelativeLayout,
                                             final LinearLayout mainLinearLayout, final ProgressBar progressBar, final Map<String, String> queryParams, final NetworkCallback networkCallback) {

        progressBar.setVisibility(View.VISIBLE);
        errorRelativeLayout.setVisibility(View.GONE);
        mainLinearLayout.setVisibility(View.GONE);

        Ion.with(itemsActivity)
                .load(prepareRequestString(queryParams))
                .setTimeout(CUSTOM_TIMEOUT)
                .setHeader("token", AveroApplication.user.getToken())
                .asJsonObject()

                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        // Transport, timeout or body parse failures show the generic network
                        // message; the stored categories are left as they were.
                        if (e != null) {
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.VISIBLE);
                            mainLinearLayout.setVisibility(View.GONE);
                            TextView tvError = (TextView) itemsActivity.findViewById(R.id.tv_error);
                            tvError.setText(itemsActivity.getString(R.string.network_error));
                            return;
                        }

                        if (result.get("response").getAsString().equalsIgnoreCase("Error")) {
                            if (result.get("result").getAsString().equalsIgnoreCase("Session Terminated")) {
                                Toast.makeText(itemsActivity,
                                        itemsActivity.getString(R.string.session_terminated_message),
                                        Toast.LENGTH_LONG).show();

                                Intent i = new Intent(itemsActivity, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                itemsActivity.startActivity(i);
                                itemsActivity.finish();
                            } else {
                                // "NO DATA" replaces the shared categories with an empty
                                // ItemCategories and hides every layout, including main, before
                                // reporting false to the callback.
                                if (result.get("result").getAsString().equalsIgnoreCase("NO DATA")) {
                                    AveroApplication.itemCategories = new ItemCategories();
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.GONE);
                                    mainLinearLayout.setVisibility(View.GONE);

                                    networkCallback.operationCompleted(ItemCategoryClient.class.getName(), false);
                                } else {
                                    // Any other server error also discards previously loaded
                                    // categories, then shows the message with a trailing period;
                                    // no callback is made.
                                    AveroApplication.itemCategories = new ItemCategories();
                                    progressBar.setVisibility(View.GONE);
                                    errorRelativeLayout.setVisibility(View.VISIBLE);
                                    mainLinearLayout.setVisibility(View.GONE);
                                    TextView tvError = (TextView) itemsActivity.findViewById(R.id.tv_error);
                                    tvError.setText(result.get("result").getAsString() + ".");
                                }
                            }
                        } else {
                            // parseItemCategories replaces AveroApplication.itemCategories, so the
                            // lines below act on the newly parsed object.
                            parseItemCategories(result);
                            progressBar.setVisibility(View.GONE);
                            errorRelativeLayout.setVisibility(View.GONE);
                            mainLinearLayout.setVisibility(View.VISIBLE);

                            AveroApplication.itemCategories.setUpdateItemCategoriesViaApi(false);

                            // The cache entry pairs the parsed categories with the same businessId
                            // and date values that went into the request URL.
                            AveroApplication.itemCategoriesCache.add(new ItemCategoriesCacheItem(queryParams.get("businessId"), queryParams.get("&startDate="), queryParams.get("&endDate="), AveroApplication.itemCategories));
                            // The callback fires only when at least one category was parsed. An
                            // empty or missing "data" array still shows the main layout but
                            // notifies nobody.
                            if(AveroApplication.itemCategories.getItemCategoryList().size()>0){
                                networkCallback.operationCompleted(ItemCategoryClient.class.getName(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Example: businessId "7", a start value made of two double-quote characters and an end value
     * "X" give "...?businessId=7&startDate=&endDate=X" after the replace below. A key absent from
     * the map is concatenated as the text "null".
     */
    private static String prepareRequestString(final Map<String, String> queryParams) {
        String apiRequestUrl = AveroApplication.averoUrls.ITEM_CATEGORY_URL + "?businessId=" + queryParams.get("businessId") + "&startDate="
                + queryParams.get("&startDate=") + "&endDate=" + queryParams.get("&endDate=");
        // strip empty quoted values from the query
        apiRequestUrl = apiRequestUrl.replaceAll("\"\"", "");

        return apiRequestUrl;
    }

    /**
     * Builds a fresh ItemCategories, fills the list it already holds, and only then assigns it to
     * AveroApplication.itemCategories. If parsing throws partway, the previously published
     * categories stay in place.
     */
    private static void parseItemCategories(JsonObject mainJsonObject) {
        ItemCategories itemCategories = new ItemCategories();
        List<ItemCategory> itemCategoryList = itemCategories.getItemCategoryList();

        // A missing "data" key gives null and therefore an empty category list; a "data" value
        // that is not an array throws.
        JsonArray dataJsonArray = mainJsonObject.getAsJsonArray("data");

        if (dataJsonArray != null) {
            for (JsonElement dataItem : dataJsonArray) {
                // Each array element must be a JSON object, because getAsJsonObject throws for any
                // other element.
                JsonObject dataObject = dataItem.getAsJsonObject();
                ItemCategory itemCategory = new ItemCategory();

                if (dataObject != null) {
                    itemCategory.setId(parseField(dataObject, "id"));
                    itemCategory.setName(parseField(dataObject, "name"));
                    // A missing "minorCategories" array yields an empty minor list rather than
                    // null.
                    itemCategory.setItemCategoryMinorList(parseItemCategoryMinor(dataObject.getAsJsonArray("minorCategories")));
                } else {
                    continue;
                }

                itemCategoryList.add(itemCategory);
            }

        }

        itemCategories.setItemCategoryList(itemCategoryList);
        AveroApplication.itemCategories = itemCategories;

    }

    /**
     * Same pattern one level down: each minor category gets its id, its name and a list built from
     * "categoryItems", which is empty when that array is absent.
     */
    private static List<ItemCategoryMinor> parseItemCategoryMinor(JsonArray minorCategoriesJsonArray) {
        List<ItemCategoryMinor> itemCategoryMinorList = new ArrayList<>();

        if (minorCategoriesJsonArray != null) {
            for (JsonElement minorItem : minorCategoriesJsonArray) {
                JsonObject minorObject = minorItem.getAsJsonObject();
                ItemCategoryMinor categoryMinor = new ItemCategoryMinor();

                if (minorObject != null) {
                    categoryMinor.setId(parseField(minorObject, "id"));
                    categoryMinor.setName(parseField(minorObject, "name"));
                    categoryMinor.setItemCategoryMinorItemList(parseItemCategoryMinorItem(minorObject.getAsJsonArray("categoryItems")));
                } else {
                    continue;
                }

                itemCategoryMinorList.add(categoryMinor);
            }

        }

        return itemCategoryMinorList;
    }

    /**
     * Builds the leaf items of a minor category; a null or absent array returns an empty list.
     */
    private static List<ItemCategoryMinorItem> parseItemCategoryMinorItem(JsonArray categoryItemsJsonArray) {
        List<ItemCategoryMinorItem> itemCategoryMinorItemList = new ArrayList<>();

        if (categoryItemsJsonArray != null) {
            for (JsonElement categoryItem : categoryItemsJsonArray) {
                JsonObject categoryItemObject = categoryItem.getAsJsonObject();
                ItemCategoryMinorItem categoryItemObj = new ItemCategoryMinorItem();

                if (categoryItemObject != null) {
                    // Each key is copied as a string into the setter beside it, and becomes null
                    // when the key is missing or unreadable. Numeric values therefore reach the
                    // model as text, for example 12.5 arrives as "12.5".
                    categoryItemObj.setMealPeriod(parseField(categoryItemObject, "mp"));
                    categoryItemObj.setRevenueCenter(parseField(categoryItemObject, "rvc"));
                    categoryItemObj.setDailyGross(parseField(categoryItemObject, "dG"));
                    categoryItemObj.setWeeklyGross(parseField(categoryItemObject, "wG"));
                    categoryItemObj.setMonthlyGross(parseField(categoryItemObject, "mG"));
                    categoryItemObj.setYearlyGross(parseField(categoryItemObject, "yG"));
                    categoryItemObj.setDailyPromos(parseField(categoryItemObject, "dP"));
                    categoryItemObj.setWeeklyPromos(parseField(categoryItemObject, "wP"));
                    categoryItemObj.setMonthlyPromos(parseField(categoryItemObject, "mP"));
                    categoryItemObj.setYearlyPromos(parseField(categoryItemObject, "yP"));

                } else {
                    continue;
                }

                itemCategoryMinorItemList.add(categoryItemObj);
            }

        }

        return itemCategoryMinorItemList;
    }


    /**
     * Returns the field's string form. When the field is absent, get returns null and getAsString
     * throws; a value with no string form, such as a nested object, also throws. Both cases are
     * caught here and yield null instead of stopping the parse.
     */
    private static String parseField(JsonObject jsonObject, String fieldName) {
        try {
            return jsonObject.get(fieldName).getAsString();
        } catch (Exception exception) {
            return null;
        }
    }
}
