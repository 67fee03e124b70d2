/*
 * Callback with no arguments, invoked to request loading more items.
 */
package com.startapp.belezaapp.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
