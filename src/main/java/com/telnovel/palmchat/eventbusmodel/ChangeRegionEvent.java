/*
 * Immutable event carrying a yes/no choice and an int value, both set only by the constructor.
 */
package com.telnovel.palmchat.eventbusmodel;

public class ChangeRegionEvent {
    private boolean isChangePalmGuessFlag;
    /**
     * The zero default is always overwritten by the constructor.
     */
    private int palmguessFlag = 0;

    public ChangeRegionEvent(boolean isChangePalmguessFlag, int palmguessFlag){
        this.isChangePalmGuessFlag = isChangePalmguessFlag;
        this.palmguessFlag = palmguessFlag;
    }

    public int getPalmguessFlag() {
        return palmguessFlag;
    }

    public boolean isChangePalmguessFlag() {
        return isChangePalmGuessFlag;
    }
}
