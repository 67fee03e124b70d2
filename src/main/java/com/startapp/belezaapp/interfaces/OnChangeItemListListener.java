/*
 * Callback with no arguments, fired when an item list changes.
 */
package com.startapp.belezaapp.interfaces;

public interface OnChangeItemListListener {
    void onChangeItemListListener();
}
