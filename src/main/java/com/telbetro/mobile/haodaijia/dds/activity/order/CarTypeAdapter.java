/*
 * Feeds a list with one image button per car type, taken from the choosing activity's carTypes
 * list, where each entry is an Object array. getView sets the button's background from the entry's
 * first element and hands the entry to a CarTypeClickListener, which returns the choice to the
 * activity. Count and items read carTypes live on every call, so a null list shows as empty.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.telbetro.mobile.haodaijia.dds.R;

final class CarTypeAdapter extends BaseAdapter {

     private LayoutInflater inflater;
     public CarTypeAdapter(OrderCarChoseActivity activity,Context context)
     {
       this.activity=activity;
       this.context=context;
       this.inflater = LayoutInflater.from(this.context);
     }

     final OrderCarChoseActivity activity;
     private Context context;
     public final int getCount()
     {
       return activity.carTypes != null ? activity.carTypes.size() : 0;
     }

     public final Object getItem(int position)
     {
       return activity.carTypes != null ? activity.carTypes.get(position) : null;
     }

     public final long getItemId(int position)
     {
       return position;
     }

     public final View getView(int position, View convertView, ViewGroup parent)
     {
       CarTypeViewHolder holder = null;
          // Index 0 of the entry holds an integer resource id as text; index 1 holds the value
          // sent back on click.
          Object[] item = this.activity.carTypes.get(position);
        if (((convertView == null) || (!(convertView.getTag() instanceof CarTypeViewHolder))))
        {
          holder = new CarTypeViewHolder(this);
          convertView = inflater.inflate(R.layout.car_type_item, null);

          holder.button = ((ImageButton)convertView.findViewById(R.id.ibt1));
          
        }
        else
        {
          holder = (CarTypeViewHolder)convertView.getTag();

        }
        
          // parseInt throws NumberFormatException if item[0] is not a decimal integer.
          holder.button.setBackgroundResource(Integer.parseInt(item[0].toString()));
          // A new listener is attached on each bind, so a reused row always reports the entry now
          // at its position.
          CarTypeClickListener listener=new CarTypeClickListener(this,item);
          holder.button.setOnClickListener(listener);

      
       return convertView;
     }
   }
