/*
 * Handles a broadcast for a scheduled event notice. If the notice table holds a row whose id
 * matches the intent's row id, it shows a notification with the intent's message, URL and number,
 * then deletes that row. Because the row is deleted right after showing, a repeated broadcast for
 * the same id no longer finds a match. After handling, the remaining rows are written to the debug
 * log.
 */
package com.renvadex.deals.v3.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alarm.LocalAlarmHandler;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;

public class EventNotiReceiver extends BroadcastReceiver{

    /**
     * Debug helper that returns quietly when the database reports the notice rows as null.
     */
    private void logNotiData() {
        if (ShockingDealsApplication.getInstance().mDB.getEventNotiData() == null) {
            return;
        }

        for (ShockingDealsDb.EventNotiData eventNotiData : ShockingDealsApplication.getInstance().mDB.getEventNotiData()) {
            LogUtil.logDebug("EventNotiReceiver", "EventNotiData : " + eventNotiData.rowId + ", " + eventNotiData.eventNotiDate + ", " + eventNotiData.eventNotiNum);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logDebug("EventNotiReceiver", "EventNotiReceiver ] onReceive()");
        int count = ShockingDealsApplication.getInstance().mDB.getEventNotiCount();
        // An empty table means nothing was scheduled, so the intent is ignored without reading its
        // extras.
        if(count < 1) {
            return;
        }

        String msg = intent.getStringExtra("intent_item_msg");
        String rowId = intent.getStringExtra("intent_item_id");
        String url = intent.getStringExtra("intent_item_url");
        String number = intent.getStringExtra("intent_item_num");
        String bannerDate = intent.getStringExtra("intent_item_date");

        boolean isTimerRegisterEventNoti = false;
        ShockingDealsDb.EventNotiData[] eventNotiDataArr = ShockingDealsApplication.getInstance().mDB.getEventNotiData();
        for (ShockingDealsDb.EventNotiData eventNotiData : eventNotiDataArr) {
            LogUtil.logDebug("EventNotiReceiver", "EventNotiData : " + eventNotiData.rowId + ", " + eventNotiData.eventNotiDate);
            // The intent's row id is compared as a string, and an empty id never matches.
            if (rowId.length() > 0 && rowId.equals(String.valueOf(eventNotiData.rowId))) {
                isTimerRegisterEventNoti = true;
                break;
            }
        }

        if(isTimerRegisterEventNoti) {
            LocalAlarmHandler.getInstance().showEventNotification(msg, url, rowId, number);
            ShockingDealsDb.getInstance(context).deleteEventNoti(rowId);
        }
        logNotiData();
    }

}
