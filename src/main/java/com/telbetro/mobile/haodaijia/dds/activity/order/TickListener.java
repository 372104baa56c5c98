package com.telbetro.mobile.haodaijia.dds.activity.order;

/**
 * Single-method callback run on each tick; LocationTickListener implements it.
 */
public abstract interface TickListener
{

  public abstract void onTick();
}
