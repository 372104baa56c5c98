/*
 * Caches one phone list row's views: the phone text, the title text, and the two rows toggled
 * between.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.view.View;
import android.widget.TextView;

final class PhoneItemHolder
{
  PhoneItemHolder(PhoneListAdapter adapter)
  {
    this.adapter = adapter;
  }

  final PhoneListAdapter adapter;
  TextView primaryView;
  TextView secondaryView;
  View     phoneRow;
  View     titleRow;
}
