/*
 * Mutable event holding a show/hide flag and an account name, both set by the constructor.
 */
package com.telnovel.palmchat.eventbusmodel;

public class ShowPublicAccountsEvent {
    private boolean isShowPublic;
    private String publicAccountName;

    /**
     * The name is stored as given, so it may be null.
     */
    public ShowPublicAccountsEvent(boolean isShowPublic,String publicAccountName){
        this.isShowPublic = isShowPublic;
        this.publicAccountName = publicAccountName;
    }
    public boolean isShowPublic() {
        return isShowPublic;
    }

    /**
     * Both setters let a receiver change the event after it is created.
     */
    public void setShowPublic(boolean isShowPublic) {
        this.isShowPublic = isShowPublic;
    }

    public String getPublicAccountName() {
        return publicAccountName;
    }

    public void setPublicAccountName(String publicAccountName) {
        this.publicAccountName = publicAccountName;
    }
}
