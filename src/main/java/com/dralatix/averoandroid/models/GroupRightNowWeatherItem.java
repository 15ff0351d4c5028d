package com.dralatix.averoandroid.models;

/**
 * An entry of GroupRightNowWeatherItemList. The group weather itself is parsed into
 * GroupRightNowItem (hitemp, lowtemp, image_desc, ...), so this type carries no values of its own.
 */
public class GroupRightNowWeatherItem {
}
