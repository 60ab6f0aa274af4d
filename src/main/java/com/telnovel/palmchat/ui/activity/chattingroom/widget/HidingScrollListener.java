/*
 * Abstract callbacks a subclass implements to hide, show, or react to a moved distance.
 */
package com.telnovel.palmchat.ui.activity.chattingroom.widget;

public abstract class HidingScrollListener {

    abstract public void onHide();

    abstract public void onShow();

    abstract public void onMoved(float distance);
}
