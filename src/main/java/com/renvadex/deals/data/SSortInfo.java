/*
 * Pairs a sort code with its display text, set through either constructor or the setters. The
 * no-argument constructor leaves both values null.
 */
package com.renvadex.deals.data;

public class SSortInfo {
    private String mCode;
    private String mText;

    public SSortInfo() {
    }

    public SSortInfo(String code, String text) {
        this.mCode = code;
        this.mText = text;
    }

    public String getCode() {
        return this.mCode;
    }

    public String getText() {
        return this.mText;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setText(String text) {
        this.mText = text;
    }
}
