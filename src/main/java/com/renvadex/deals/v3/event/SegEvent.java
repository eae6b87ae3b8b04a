/*
 * Carries no data; CustomizedDialog posts one on EventBus after saving preferences.
 */
package com.renvadex.deals.v3.event;

public class SegEvent {

}
