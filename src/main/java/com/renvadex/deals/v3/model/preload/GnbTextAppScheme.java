/*
 * Holds a list of text items, each with an index, an app link and a label. The click-log and
 * view-log URLs are shared by the whole list.
 */
package com.renvadex.deals.v3.model.preload;

import java.util.ArrayList;

public class GnbTextAppScheme {

    private String clickLogUrl, viewLogUrl;
    /**
     * Null until setList is called; getList returns this same list, so changes made by callers
     * show here.
     */
    private ArrayList<GnbTextArea> list;

    public String getClickLogUrl() {
        return clickLogUrl;
    }

    public ArrayList<GnbTextArea> getList() {
        return list;
    }

    public String getViewLogUrl() {
        return viewLogUrl;
    }

    public void setClickLogUrl(String clickLogUrl) {
        this.clickLogUrl = clickLogUrl;
    }

    public void setList(ArrayList<GnbTextArea> list) {
        this.list = list;
    }

    public void setViewLogUrl(String viewLogUrl) {
        this.viewLogUrl = viewLogUrl;
    }

    /**
     * A non-static inner class, so items are created through an enclosing GnbTextAppScheme
     * instance; idx is kept as a string, not a number.
     */
    public class GnbTextArea {

        private String idx;
        private String link; // applink 주소값
        private String name; // 텍스트

        public String getIdx() {
            return idx;
        }

        public String getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        public void setIdx(String idx) {
            this.idx = idx;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
