/*
 * Callback for PopupMenuWindow: receives the item passed to setData and the text shown on the
 * tapped entry.
 */
package com.telnovel.palmchat.palmplay.customview;

public interface PopMenuItemSelectedListener {
     void onItemClicked(Object item, String menuName);
}
