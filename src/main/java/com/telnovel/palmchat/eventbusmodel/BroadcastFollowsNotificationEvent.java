/*
 * Empty event class with no state; only its type carries meaning.
 */
package com.telnovel.palmchat.eventbusmodel;

public class BroadcastFollowsNotificationEvent {
}
