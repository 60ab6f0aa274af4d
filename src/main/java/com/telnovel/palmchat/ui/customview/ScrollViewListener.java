/*
 * Callback interface reporting a scroll view's new and previous scroll offsets.
 */
package com.telnovel.palmchat.ui.customview;

public interface ScrollViewListener {  

	void onScrollChanged(MyScrollView myScrollView, int x, int y,
            int oldx, int oldy);
  
}
