/*
 * Describes one tab and its optional sub-tabs. TabArea wraps a TabInfo, which holds the tab's
 * text, API and paging URLs, id, Y/N flags, and a LinkedList of SubTabInfo entries carrying the
 * same kind of data. The flags stay stored as strings and become booleans only when read, where
 * exactly "Y" counts as true. Both nested classes are non-static, so their instances belong to an
 * enclosing TabArea.
 */
package com.renvadex.deals.v3.model.preload;

import java.util.LinkedList;

public class TabArea {

    private TabInfo tabArea;

    public TabInfo getTabArea() {
        return tabArea;
    }

    public void setTabArea(TabInfo tabArea) {
        this.tabArea = tabArea;
    }

    public class TabInfo {
        private String text;
        private String apiUrl;
        /**
         * Paging URL kept separate from apiUrl; this class never combines the two.
         */
        private String pageNationUrl;
        private String childYn;
        private String tabId;
        private String segmentYn;
        /**
         * Null until setSubTabArea is called. The getter returns this same list, so changes made
         * by callers show here.
         */
        private LinkedList<SubTabInfo> subTabArea;

        public String getApiUrl() {
            return apiUrl;
        }

        /**
         * Only the exact uppercase "Y" is true; "y", "N", null or empty all give false. Example:
         * after setChildYn("y"), isChildYn() returns false.
         */
        public boolean isChildYn() {
            if ("Y".equals(childYn)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Applies the same rule as isChildYn to segmentYn, so an unset flag reads as false.
         */
        public boolean isSegmentYn() {
            if ("Y".equals(segmentYn)) {
                return true;
            } else {
                return false;
            }
        }

        public String getPageNationUrl() {
            return pageNationUrl;
        }

        public LinkedList<SubTabInfo> getSubTabArea() {
            return subTabArea;
        }

        public String getTabId() {
            return tabId;
        }

        public String getText() {
            return text;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public void setChildYn(String childYn) {
            this.childYn = childYn;
        }

        public void setPageNationUrl(String pageNationUrl) {
            this.pageNationUrl = pageNationUrl;
        }

        public void setSegmentYn(String segmentYn) {
            this.segmentYn = segmentYn;
        }

        public void setSubTabArea(LinkedList<SubTabInfo> subTabArea) {
            this.subTabArea = subTabArea;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Mirrors TabInfo, but has no childYn flag and no nested sub-tabs. Its fields carry a sub
     * prefix, while isSegmentYn keeps the unprefixed name.
     */
    public class SubTabInfo {
        private String subText;
        private String subApiUrl;
        private String subPageNationUrl;
        private String subTabId;
        private String subSegmentYn;

        public String getSubApiUrl() {
            return subApiUrl;
        }

        /**
         * Reads subSegmentYn, where only "Y" is true. A flag never set stays null and so reads as
         * false.
         */
        public boolean isSegmentYn() {
            if ("Y".equals(subSegmentYn)) {
                return true;
            } else {
                return false;
            }
        }

        public String getSubPageNationUrl() {
            return subPageNationUrl;
        }

        public String getSubTabId() {
            return subTabId;
        }

        public String getSubText() {
            return subText;
        }

        public void setSubApiUrl(String subApiUrl) {
            this.subApiUrl = subApiUrl;
        }

        public void setSubPageNationUrl(String subPageNationUrl) {
            this.subPageNationUrl = subPageNationUrl;
        }

        public void setSubSegmentYn(String subSegmentYn) {
            this.subSegmentYn = subSegmentYn;
        }

        public void setSubTabId(String subTabId) {
            this.subTabId = subTabId;
        }

        public void setSubText(String subText) {
            this.subText = subText;
        }
    }
}
