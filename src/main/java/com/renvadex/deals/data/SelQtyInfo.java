/*
 * Holds a help title and help text set at construction. The class has no setters, so each instance
 * keeps those values.
 */
package com.renvadex.deals.data;

public class SelQtyInfo {
    public SelQtyInfo(String title, String detail) {
        helpTitle = title;
        helpText = detail;
    }

    private String helpText;
    private String helpTitle;

    public String getHelpText() {
        return helpText;
    }

    public String getHelpTitle() {
        return helpTitle;
    }
}
