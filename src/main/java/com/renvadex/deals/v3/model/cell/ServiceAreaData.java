/*
 * Holds a list of service area entries and is shown by a ServiceAreaRow. Each entry wraps a
 * ServiceArea that carries display text, a tab id and click log data. ServiceArea.sendClickCode
 * hands that click data to the AccessLogManager singleton.
 */
package com.renvadex.deals.v3.model.cell;

import android.content.Context;

import com.renvadex.deals.v3.adapter.cell.row.CellRow;
import com.renvadex.deals.v3.adapter.cell.row.ServiceAreaRow;

import java.util.LinkedList;

import deals.accesslog.AccessLogManager;

public class ServiceAreaData extends BaseCellModel {

    private LinkedList<ServiceAreaInfo> serviceAreaList;

    public void setServiceAreaList(LinkedList<ServiceAreaInfo> serviceAreaList) {
        this.serviceAreaList = serviceAreaList;
    }

    public LinkedList<ServiceAreaInfo> getServiceAreaList() {
        return serviceAreaList;
    }

    /**
     * Has no setter, so within these classes serviceArea is only ever read.
     */
    public class ServiceAreaInfo {
        private ServiceArea serviceArea;

        public ServiceArea getServiceArea() {
            return serviceArea;
        }
    }

    public class ServiceArea {
        private String titleText;
        private String tabId;
        private ClickCodeInfo clickCodeInfo;

        /**
         * The item text is stored in titleText, and setItemText and getItemText are its only
         * accessors.
         */
        public void setItemText(String text) {
            titleText = text;
        }

        public String getItemText() {
            return titleText;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTabId() {
            return tabId;
        }

        /**
         * Passes the stored clickCodeInfo to logClick as it stands. This class never assigns that
         * field, so it stays at its default null unless something outside these methods sets it.
         */
        public void sendClickCode() {
            AccessLogManager.getInstance().logClick(clickCodeInfo);
        }
    }

    @Override
    protected CellRow initRow() {
        return new ServiceAreaRow(5);
    }

    @Override
    public void onClickCell(Context context) {

    }
}
