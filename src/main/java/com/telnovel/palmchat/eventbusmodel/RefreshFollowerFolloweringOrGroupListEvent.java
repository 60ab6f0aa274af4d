/*
 * Event holding one boolean, fixed at construction, that marks whether a refresh targets the group
 * list.
 */
package com.telnovel.palmchat.eventbusmodel;

public class RefreshFollowerFolloweringOrGroupListEvent {
    private boolean isGroupList;
    public boolean igGroupListRefresh(){
        return isGroupList;
    }

    public RefreshFollowerFolloweringOrGroupListEvent(boolean isGroup){
        isGroupList = isGroup;
    }
}
