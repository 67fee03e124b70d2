/*
 * Click callback passing the clicked view, its position and an ImageView.
 */
package com.startapp.belezaapp.interfaces;

import android.view.View;
import android.widget.ImageView;

public interface RecyclerViewOnClickListenerTransition {
public void onClickListener(View view, int position, ImageView img);
}
