/*
 * Holds the image button of one car type row, along with a link to its adapter.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.ImageButton;

final class CarTypeViewHolder {
     ImageButton button;
     CarTypeViewHolder(CarTypeAdapter adapter)
     {
         this.adapter = adapter;
     }
    final CarTypeAdapter adapter;

}
