/*
 * Models one node of a category tree. Each node holds display data such as title, icons, size and
 * link, plus paging totals. It also keeps two lazily created lists, one for direct children and
 * one for sub-children. Children are added one at a time, and a child is found again by its
 * category number through a linear scan. Type and index begin at -1, and the list getters return
 * null until the first add, so callers must check for null before iterating.
 */
package com.renvadex.deals.data;

import java.util.ArrayList;

public class SCategoryData {
    private String mApiUrl;
    /**
     * Unlike the other fields, this one is read and written directly, with no accessor.
     */
    public String mLinkName;
    private String mGroup;
    private int mHeight;
    private String mIconUrl;
    private int mIndex;
    private int mLevel;
    private String mLinkUrl;
    private ArrayList<SCategoryData> mListChildCtg;
    private ArrayList<SCategoryData> mListSubChild;
    private String mNumber;
    private String mParentCtg;
    private String mSelectedIconUrl;
    private String mTitle;
    private int mTotalItem;
    private int mTotalPage;
    private int mType;
    private int mWidth;
    private String categoryListingPrefix;

    public SCategoryData() {
        // Type and index start at -1, so a value of 0 appears only after a setter has been called.
        this.mType = -1;
        this.mIndex = -1;
    }

    public void addChildCategory(SCategoryData category) {
        // The list is created on first use, so getListChild returns null, not an empty list, for a
        // node with no children.
        if (this.mListChildCtg == null)
            this.mListChildCtg = new ArrayList<SCategoryData>();
        // Duplicates and null entries are accepted. The lookup methods skip null entries and
        // return the last of several matches.
        this.mListChildCtg.add(category);
    }

    public void addSubChildCategory(SCategoryData category) {
        if (this.mListSubChild == null)
            this.mListSubChild = new ArrayList<SCategoryData>();
        this.mListSubChild.add(category);
    }

    // Returns the last child whose number matches, or null.
    public SCategoryData getChildCategoryFromNumber(String number) {
        SCategoryData item = null;
        SCategoryData result = item;
        if (this.mListChildCtg != null) {
            result = item;
            if (!this.mListChildCtg.isEmpty()) {
                result = null;
                for (int i = 0;; i++) {
                    // Because item is set to result at the top of each pass, item holds the last
                    // match once i reaches size, and that is what the method returns. For child
                    // numbers "10", "20", "10" and a search for "10", the third child is returned.
                    item = result;
                    if (i < this.mListChildCtg.size()) {
                        item = this.mListChildCtg.get(i);
                        // equals is called on the child's own number, so a non-null child whose
                        // number is null throws NullPointerException. A null search value never
                        // matches.
                        if (item != null && item.getNumber().equals(number))
                            result = item;
                    } else {
                        return item;
                    }
                }
            }
        }
        return result;
    }

    public String getApiUrl() {
        return this.mApiUrl;
    }

    public String getCategoryListingPrefix() {
        return this.categoryListingPrefix;
    }

    public String getGroup() {
        return this.mGroup;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public String getIconUrl() {
        return this.mIconUrl;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    /**
     * Returns the live list, or null before any child has been added.
     */
    public ArrayList<SCategoryData> getListChild() {
        return this.mListChildCtg;
    }

    public ArrayList<SCategoryData> getListSubChild() {
        return this.mListSubChild;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public String getParentCtg() {
        return this.mParentCtg;
    }

    /**
     * Returns the URL stored by setSelectedIconUrl.
     */
    public String getSelectedIcon() {
        return this.mSelectedIconUrl;
    }

    // Returns the last sub-child whose number matches, or null.
    public SCategoryData getSubChildCategoryFromNumber(String number) {
        SCategoryData item = null;
        SCategoryData result = item;
        if (this.mListSubChild != null) {
            result = item;
            if (!this.mListSubChild.isEmpty()) {
                result = null;
                for (int i = 0;; i++) {
                    // This is the same scan as getChildCategoryFromNumber, run over the sub-child
                    // list. item mirrors result at each pass, so the loop returns the last match.
                    item = result;
                    if (i < this.mListSubChild.size()) {
                        item = this.mListSubChild.get(i);
                        // A sub-child whose number is null throws NullPointerException here.
                        // Matching is exact and case-sensitive.
                        if (item != null && item.getNumber().equals(number))
                            result = item;
                    } else {
                        return item;
                    }
                }
            }
        }
        return result;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public int getTotalItem() {
        return this.mTotalItem;
    }

    public int getTotalPage() {
        return this.mTotalPage;
    }

    public int getType() {
        return this.mType;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public void setApiUrl(String apiUrl) {
        this.mApiUrl = apiUrl;
    }

    public void setCategoryListingPrefix(String categoryListingPrefix) {
        this.categoryListingPrefix = categoryListingPrefix;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setLevel(int level) {
        this.mLevel = level;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public void setParentCtg(String parentCtg) {
        this.mParentCtg = parentCtg;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.mSelectedIconUrl = selectedIconUrl;
    }

    /**
     * Width and height are set together, and both default to 0.
     */
    public void setSizeValue(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setTotalItem(int totalItem) {
        this.mTotalItem = totalItem;
    }

    public void setTotalPage(int totalPage) {
        this.mTotalPage = totalPage;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Sets the icon and API URLs in one call, the same as calling setIconUrl and then setApiUrl.
     */
    public void setUrl(String iconUrl, String apiUrl) {
        this.mIconUrl = iconUrl;
        this.mApiUrl = apiUrl;
    }

    @Override
    public String toString() {
        // Prints only the title, link URL and index, followed by a fixed "..." for the remaining
        // fields.
        return "SCategoryData [" + this.mTitle + ", " + this.mLinkUrl + ", " + this.mIndex + ", ...]";
    }
}
