/*
 * Returns the tapped car type to the calling screen by putting the entry's second element into the
 * "car_type" extra, setting result code 20120501 and closing the activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Intent;
import android.view.View;

final class CarTypeClickListener implements View.OnClickListener {
      CarTypeClickListener(CarTypeAdapter adapter,Object[] item)
      {
         this.adapter = adapter;
        this.item = item;
      }
   private Object[]  item;
    final CarTypeAdapter adapter;
      public final void onClick(View v)
      {
        Intent intent = new Intent();
        intent.putExtra("car_type", item[1].toString());
        adapter.activity.setResult(20120501, intent);
        adapter.activity.finish();
      }
    }
