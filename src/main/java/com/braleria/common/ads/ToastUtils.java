/*
 * Small UI helpers: a centered long toast for a message, a centered toast with a custom no-network
 * layout, and a lookup of the view for a list position.
 */
package com.braleria.common.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.braleria.freemusic.R;

public class ToastUtils
{
  public static void showToast(Context context, String message)
  {
    // Any exception is swallowed, so a failure to show the toast never reaches the caller.
    try
    {
      Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
    catch (Exception ex) {}
  }
  
  @SuppressLint("InflateParams")
  public static void showNoNetworkToast(Context context)
  {
    Toast toast = new Toast(context);
    View v = LayoutInflater.from(context).inflate(R.layout.toast_no_network, null, false);
    toast.setView(v);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setView(v);
    toast.show();
  }
  
  public static View getListItemView(int position, ListView listView)
  {
    int firstVisibleListItemPosition = listView.getFirstVisiblePosition();
    int lastVisibleListItemPosition = listView.getChildCount() + firstVisibleListItemPosition - 1;
    // Example: with the first visible position at 10 and 5 children, the last visible position is
    // 14, so position 12 returns child 2. Positions off screen get a fresh view from the adapter,
    // not one attached to the list.
    if ((position >= firstVisibleListItemPosition) && (position <= lastVisibleListItemPosition))
    {
      int childIndex = position - firstVisibleListItemPosition;
      return listView.getChildAt(childIndex);
    }
    return listView.getAdapter().getView(position, null, listView);
  }
}
