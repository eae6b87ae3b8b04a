/*
 * Data holder with public fields: a list of category entries and a list of keyword entries;
 * nothing shown here fills or reads them.
 */
package com.renvadex.deals.v3.data;

import java.util.ArrayList;

public class RecommendKeywordData {

    public ArrayList<CategoryData> CTGRList;
    public ArrayList<WordData> AKCResult;

    public static class WordData {
        public String outKwd;
        public String outKwd1;
    }

    public static class CategoryData {
        public int metaNo;
        public String ctgrNm;
        public String ctgrNO;
        public String ctgrLevel;
        public String url;
    }
}
