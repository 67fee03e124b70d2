/*
 * Click callback for list rows, receiving the clicked view and its position.
 */
package com.startapp.belezaapp.interfaces;

import android.view.View;

public interface RecyclerViewOnClickListenerHack {
    public void onClickListener(View view, int position);
}
