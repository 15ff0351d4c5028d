/*
 * One-method callback that receives a key String and a value String.
 */
package com.dralatix.averoandroid.models;

public interface DialogDismissListener {
    public void dialogDismissed(String key, String value);
}
