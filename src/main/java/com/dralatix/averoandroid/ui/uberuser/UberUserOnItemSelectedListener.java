/*
 * Callback that returns a list row's name, id, kind and position.
 */
package com.dralatix.averoandroid.ui.uberuser;

public interface UberUserOnItemSelectedListener {

    void onItemSelected(String bussinessTv, String itemId, int mParam1, int position);
}
