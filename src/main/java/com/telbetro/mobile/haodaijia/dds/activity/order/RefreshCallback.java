/*
 * Single-method hook that a caller invokes to ask for a list refresh.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

public abstract
interface RefreshCallback
{
  public abstract void refresh();
}
