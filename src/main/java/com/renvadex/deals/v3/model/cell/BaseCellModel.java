/*
 * Shared base for list cell models: each subclass supplies its row through initRow, and the base
 * passes view type, view creation and view binding to that row, skipping all three when the row is
 * null. It also keeps position, group name and scroll state for rows to read, and forwards click
 * codes and analytics events to the logging singletons.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;

import deals.accesslog.AccessLogManager;

import viewholder.CellViewHolder;

public abstract class BaseCellModel {
    /**
     * Stays -1 until setPosition is called.
     */
    private int position = -1;
    private String groupName;
    private ClickCodeInfo clickCodeInfo;
    private int scrollState;

    protected CellRow listRow;

    /**
     * initRow runs here, before any subclass field initializers, so an override must not rely on
     * subclass fields.
     */
    public BaseCellModel() {
        listRow = initRow();
    }

    protected abstract CellRow initRow();

    /**
     * Returns -1 when there is no row, for example for a model whose initRow returns null.
     */
    public int getViewType() {
        if (listRow != null) {
            return listRow.getViewType();
        }
        return -1;
    }

    /**
     * Hands this model and a null last argument to the row; returns null when there is no row.
     */
    public final CellViewHolder newView(Context context, int position) {
        if (listRow != null) {
            return listRow.newView(context, this, position, null);
        }
        return null;
    }

    public final void updateView(CellViewHolder holder, int position) {
        if (listRow != null) {
            listRow.updateView(holder, this, position);
        }
    }

    public abstract void onClickCell(Context context);

    public String getGroupName() {
        return groupName;
    }

    public int getPosition() {
        return position;
    }

    public int getScrollState() {
        return scrollState;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void sendClickCode() {
        AccessLogManager.getInstance().logClick(clickCodeInfo);
    }
    public void sendEvent (String category, String action, String label) {
        GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label);
    }

    public void sendEventGA (String category, String action, int value) {
        GoogleAnalyticsTracker.getInstance().sendEventWithValue(category, action, value);
    }


}
