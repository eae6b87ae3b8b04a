/*
 * Keeps search filter state for each screen, keyed by an int dataKey, and turns that state into
 * query strings for listing URLs. A caller first calls createFilterSet, which picks a listing or
 * category prefix. It then passes result data to setData and records user choices with
 * selectFilterItem, selectSort, setSegParameter and setSearchKeyword. buildListingUrl then joins
 * the base prefix, the page number, the buildFilterParams output and the stored keyword and
 * category number. All sets live in one static map reached through a lazily created singleton, and
 * every method except getInstance catches Exception and logs it instead of throwing.
 */
package app.search.filter;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.SearchResultData;
import com.renvadex.deals.v3.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilterManager {
    private static final String TAG       = "SearchFilterManager";

    /**
     * Mode values accepted by createFilterSet; any other value makes it log and create no set for
     * that key.
     */
    public static final int BASE_URL_LISTING       = 1;
    public static final int BASE_URL_CATEGORY      = 0;


    /**
     * Holds the state for one dataKey: the base prefix, the last URL built, the latest result
     * data, the user's current selection, and the keyword and category number appended to every
     * URL.
     */
    private class FilterSet
    {
        public String baseUrl;
        public String listingUrl;           // 마지막으로 만들어진 listing url
        public SearchResultData data;
        public FilterSelection selection = new FilterSelection();
        public String searchKeyword; //searchFilterPrefix 일 경우에 키워드
        public String categoryNo; // 카테고리번호
    }

    /**
     * Values in filterItems are lists because brandCd and sellerGroupNo allow several picks, while
     * selectFilterItem keeps at most one item under every other key.
     */
    private class FilterSelection
    {
        public SearchResultData.SortItem sort;
        public SearchResultData.Seg seg;
        public Map<String, List<SearchResultData.FilterItem>> filterItems = new HashMap<String, List<SearchResultData.FilterItem>>();

        /**
         * Called by setSearchKeyword, so a new keyword starts with no seg, sort or filter choices.
         */
        public void reset()
        {
            clearSort();
            clearSeg();
            clearFilterItems();
        }

        public void clearFilterItems()
        {
            filterItems.clear();
        }

        public void clearSeg()
        {
            seg = null;
        }

        public void clearSort()
        {
            sort = null;
        }
    }


    private static SearchFilterManager  instance;

    /**
     * Creates the instance on the first call only; the state itself lives in the static filterSets
     * map.
     */
    public static SearchFilterManager  getInstance()
    {
        if (instance == null) {
            instance = new SearchFilterManager();
        }
        return instance;
    }

    /**
     * Static, so every caller shares the same sets; setData finds its set through the dataKey
     * carried inside SearchResultData.
     */
    private static Map<Integer, FilterSet>      filterSets = new HashMap<Integer, FilterSet>();

    private SearchFilterManager()
    {
    }


    public void createFilterSet(int dataKey, int baseUrlMode)
    {
        try {
            // A duplicate key keeps the existing set and its selection unchanged, so
            // destroyFilterSet must run first to start fresh.
            if (filterSets.containsKey(dataKey)) {
                LogUtil.logDebug(TAG, "Already made FilterSet");
                return;
            }

            FilterSet filterSet = new FilterSet();

            // The prefix is copied when the set is created, so a later change to the application
            // prefixes does not reach existing sets.
            if (baseUrlMode == BASE_URL_LISTING) {
                filterSet.baseUrl = ShockingDealsApplication.getInstance().getPrefixArea().searchFilterListingPrefix;
            } else if (baseUrlMode == BASE_URL_CATEGORY) {
                filterSet.baseUrl = ShockingDealsApplication.getInstance().getPrefixArea().categoryFilterListingPrefix;
            }
            else {
                LogUtil.logInfo(TAG, "createFilterSets failed !! Not found prefix url mode="+baseUrlMode);
                return;
            }

            LogUtil.logDebug(TAG,"createFilterSets dataKey="+dataKey+", base url="+filterSet.baseUrl);
            // The set is stored only after a prefix is found, so an unknown mode leaves no entry
            // and later calls for that key find nothing.
            filterSets.put(dataKey, filterSet);

        } catch(Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    public void destroyFilterSet(int dataKey)
    {
        LogUtil.logDebug(TAG, "destoryFilterSets dataKey="+dataKey);

        try {
            // The entry is removed first, so the key is free for createFilterSet even if the
            // clearing below throws.
            FilterSet filterSet = filterSets.remove(dataKey);
            if (filterSet != null) {
                if (filterSet.data != null) {
                    // clear() empties these lists in place, so any other holder of the same
                    // SearchResultData also sees them empty.
                    if(filterSet.data.contents != null) filterSet.data.contents.clear();
                    filterSet.data.contents = null;
                    if(filterSet.data.filter != null) filterSet.data.filter.clear();
                    filterSet.data.filter = null;
                    // Selected filter items are cleared only when data was set.
                    filterSet.selection.filterItems.clear();
                }
                filterSet.data = null;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    // 현재 상태에 맞게 listing url 생성
    public String buildListingUrl(int dataKey, String pageNo)
    {
        // Stays empty when no set exists or its base prefix is blank.
        String retUrl = "";

        try {
            FilterSet filterSet = filterSets.get(dataKey);
            if (filterSet != null && StringUtil.isNotBlank(filterSet.baseUrl)) {
                // For example, base P with pageNo "2", a seg and two brands gives
                // P?pageNo=2&<segKey>=<code>&<brandKey>=10,20, with keyword and category appended
                // after that.
                retUrl = filterSet.baseUrl + "?pageNo="+StringUtil.trimOrEmpty(pageNo);

                String params = buildFilterParams(dataKey);
                if (StringUtil.isNotBlank(params))
                    retUrl += params;

                //filtering 동작(메소드)을 들어타는데, 검색어 키워드를 붙인다.
                if(!retUrl.contains("searchKeyword") && StringUtil.isNotBlank(filterSet.searchKeyword)) {
                    retUrl += "&searchKeyword="+filterSet.searchKeyword;
                }
                //filtering 동작(메소드)을 들어타는데, 셀렉트 카테고리넘버를 붙인다.
                if(!retUrl.contains("dispCtgrNo") && StringUtil.isNotBlank(filterSet.categoryNo)) {
                    retUrl += "&dispCtgrNo="+filterSet.categoryNo;
                }
                filterSet.listingUrl = retUrl;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }

        return retUrl;
    }


    /**
     * Returns "" until setData has run for this key. Output order is seg, then sort, then filter
     * keys in filterKeys order.
     */
    public String buildFilterParams(int dataKey)
    {
        String urlParam = "";

        try {

            FilterSet filterSet = filterSets.get(dataKey);

            if (filterSet == null || filterSet.data == null)
                return "";

            // Records that a seg was written, so a missing explicit sort can be filled from the
            // server's selected sort and the seg never goes out without a sort.
            boolean bSegSort = false;
            if (filterSet.selection.seg != null) {
                urlParam = "&"
                        + filterSet.selection.seg._paramKey
                        + "=" + filterSet.selection.seg.segSortCd;
                bSegSort = true;
            }

            if (filterSet.selection.sort != null) {
                urlParam +=  "&"
                        + filterSet.selection.sort._paramKey
                        + "=" + filterSet.selection.sort.sortCd;
            } else {
                if (bSegSort) {
                    urlParam += buildSortParam(filterSet);
                }
            }

            String paramKey;
            String paramValue;

            // Loops over filterKeys rather than the map, which fixes the parameter order and
            // ignores any key not in that array.
            if (filterSet.selection.filterItems.size() > 0) {
                for (java.lang.String key : filterKeys) {
                    List<SearchResultData.FilterItem> list = filterSet.selection.filterItems.get(key);
                    if (list != null && !list.isEmpty()) {
                        paramValue = "";
                        // The first item supplies the parameter name for the whole list;
                        // paramValue is reset for each key.
                        paramKey = list.get(0)._paramKey;

                        // dispCtgrNo and choiceViewCd are single-valued, so only the first item is
                        // read.
                        if (key.equals("dispCtgrNo")) {
                            paramValue =  StringUtil.trimOrEmpty(list.get(0).dispCtgrNo);
                        }
                        else if (key.equals("choiceViewCd")) {
                            paramValue = StringUtil.trimOrEmpty(list.get(0).choiceViewCd);
                        }
                        else if (key.equals("brandCd") || key.equals("sellerGroupNo")) {
                            // Joins the non-blank codes with commas: brands "10", "", "20" give
                            // "10,20" once the trailing comma is cut.
                            for (int i = 0, cnt = list.size(); i < cnt; i++) {
                                String val = null;

                                SearchResultData.FilterItem item = list.get(i);

                                if (key.equals("brandCd")) {
                                    val = item.brandCd;
                                }
                                else if (key.equals("sellerGroupNo")) {
                                    val = item.sellerGroupNo;
                                }

                                if (StringUtil.isNotBlank(val)) {
                                    paramValue += val;
                                    paramValue += ",";
                                }
                            }
                            if (paramValue.endsWith(",")) {
                                paramValue = paramValue.substring(0, paramValue.length()-1);
                            }
                        }
                        else if (key.equals("priceSearch")) {
                            // A blank bound becomes "0": from 1000 with a blank upper bound gives
                            // "1000,0".
                            paramValue = StringUtil.trimOrDefault(list.get(0).fromPrice, "0") + "," + StringUtil.trimOrDefault(list.get(0).toPrice, "0");
                        }
                        else if (key.equals("searchInSearch")) {
                            // Previous keywords are joined the same way, then URL-encoded in
                            // EUC-KR, the charset setSearchKeyword uses; other values are appended
                            // unencoded.
                            SearchResultData.FilterItem item = list.get(0);
                            if(item != null && item.prevKeyword != null && !item.prevKeyword.isEmpty()) {
                                paramValue ="";

                                for (int i = 0; i < item.prevKeyword.size(); i++) {
                                    String keyword = item.prevKeyword.get(i);
                                    if (!StringUtil.isNotBlank(keyword)) {
                                        continue;
                                    }

                                    paramValue += keyword;
                                    paramValue += ",";
                                }
                                if (paramValue.endsWith(",")) {
                                    paramValue = paramValue.substring(0, paramValue.length() - 1);
                                }

                                // If encoding throws, the outer catch returns only the params
                                // built so far.
                                paramValue = java.net.URLEncoder.encode(paramValue,"euc-kr");
                            }
                        }

                        // A pair is dropped when either part is blank, for example when every
                        // selected brand code is blank.
                        if (StringUtil.isNotBlank(paramKey) && StringUtil.isNotBlank(paramValue)) {
                            urlParam += "&" + paramKey + "=" + paramValue;
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            LogUtil.logException(TAG, e);
        }
        return urlParam;
    }


    // setSegAgeParameter 가 호출이 되면서 sort 값이 선택아이템 중에 없으면, 해당 값을 가져옴
    public String buildSortParam(FilterSet filterSet)
    {
        String urlParam = "";

        try {
            List<SearchResultData.SortItem> items = filterSet.data.sort.items;
            if (items != null && !items.isEmpty()) {
                SearchResultData.SortItem selSortItem = null;
                for (SearchResultData.SortItem item : items) {
                    if ("Y".equals(item.select)) {
                        selSortItem = item;
                        break;
                    }
                }

                if (selSortItem != null) {
                    urlParam = "&"
                            + filterSet.data.sort.parmaKey
                            + "=" + selSortItem.sortCd;
                }
            } else {
                // With no sort items, no sort parameter is added.
                LogUtil.logInfo(TAG, "items (0)");
            }
        }
        catch(Exception e) {
            LogUtil.logException(TAG, e);
        }
        return urlParam;
    }


    /**
     * Drops, in place, selected items whose code for this key is missing from the server's list.
     * For example, selected brands 10 and 20 with a server list of [10] leave only 10.
     */
    private void removeFilterItemsNotIn(String key, List<SearchResultData.FilterItem> filterItems, List<String> checkValues)
    {
        try {
            List<SearchResultData.FilterItem> removeList = new ArrayList<SearchResultData.FilterItem>();

            // A null list on either side means nothing is pruned.
            if (checkValues==null || filterItems==null)
                return;

            for (SearchResultData.FilterItem item : filterItems) {
                String chkValue = "";

                if ("dispCtgrNo".equals(key))
                    chkValue = item.dispCtgrNo;
                else if ("sellerGroupNo".equals(key))
                    chkValue = item.sellerGroupNo;
                else if ("choiceViewCd".equals(key))
                    chkValue = item.choiceViewCd;
                else if ("brandCd".equals(key))
                    chkValue = item.brandCd;

                // Items with a blank code are kept, and so is every item for a key outside these
                // four, because chkValue then stays "".
                if (StringUtil.isNotBlank(chkValue)) {
                    if (!checkValues.contains(chkValue)) {
                        removeList.add(item);
                    }
                }
            }

            // Removal runs after the loop because removing while iterating filterItems would throw
            // ConcurrentModificationException.
            for (SearchResultData.FilterItem item : removeList) {
                filterItems.remove(item);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG,e);
        }
    }


    /**
     * Sets the order of filter parameters in the URL and decides which selection keys are ever
     * emitted.
     */
    private static final String[] filterKeys = {
            "dispCtgrNo",
            "sellerGroupNo",
            "choiceViewCd",
            "brandCd",
            "priceSearch",
            "searchInSearch",
    };


    /**
     * Toggles one item under its _paramKey. For sellerGroupNo and brandCd, any stored item with
     * the same code is removed and then re-added when isSel is true, so there are no duplicates
     * and a reselected item moves to the end. For other keys the list is cleared first, giving a
     * single choice, and isSel false leaves the key empty.
     */
    public void selectFilterItem(int dataKey, SearchResultData.FilterItem filterItem, boolean isSel)
    {
        try {
            FilterSet filterSet = filterSets.get(dataKey);
            if (filterSet != null && filterSet.selection != null && filterItem != null) {
                // The list is created on first use, so later selections for the same key share it.
                List<SearchResultData.FilterItem> list = filterSet.selection.filterItems.get(filterItem._paramKey);
                if (list == null) {
                    list = new ArrayList<SearchResultData.FilterItem>();
                    filterSet.selection.filterItems.put(filterItem._paramKey, list);
                }

                if (StringUtil.isNotBlank(filterItem._paramKey)) {
                    if (filterItem._paramKey.equals("sellerGroupNo")) {
                        SearchResultData.FilterItem clickItem = null;

                        for (SearchResultData.FilterItem item : list) {
                            if (item.sellerGroupNo.equals(filterItem.sellerGroupNo)) {
                                clickItem = item;
                                break;
                            }
                        }
                        if (clickItem != null) {
                            list.remove(clickItem);
                        }
                    } else if (filterItem._paramKey.equals("brandCd")) {
                        SearchResultData.FilterItem clickItem = null;

                        for (SearchResultData.FilterItem item : list) {
                            if (item.brandCd.equals(filterItem.brandCd)) {
                                clickItem = item;
                                break;
                            }
                        }
                        if (clickItem != null) {
                            list.remove(clickItem);
                        }
                    } else {
                        list.clear();
                    }

                    if (isSel) {
                        list.add(filterItem);
                    }
                }
            } else {
                LogUtil.logInfo(TAG,"failed selectFilterItem");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG,e);
        }
    }


    /**
     * Replaces the current seg and leaves sort unchanged; a null seg is logged and ignored.
     */
    public void setSegParameter(int dataKey, SearchResultData.Seg seg)
    {
        try {
            FilterSet filterSet = filterSets.get(dataKey);
            if (filterSet != null && filterSet.selection != null && seg != null) {
                filterSet.selection.seg = seg;
            } else {
                LogUtil.logInfo(TAG,"failed setSegAgeParameter");
            }
        } catch (Exception e) {
            LogUtil.logException(TAG,e);
        }
    }


    /**
     * Requires setData to have run for this key.
     */
    public void selectSort(int dataKey, SearchResultData.SortItem sortItem)
    {
        try {
            FilterSet filterSet = filterSets.get(dataKey);
            if (filterSet != null && filterSet.data != null) {
                filterSet.selection.sort = sortItem;

                // Any sort code other than "SHOCKING_SCORE_TYPE" drops the seg, so a seg only
                // survives alongside that sort.
                if (!"SHOCKING_SCORE_TYPE".equals(sortItem.sortCd)) {
                    filterSet.selection.clearSeg();
                }
            } else {
                LogUtil.logInfo(TAG, "Not found FilterSet dataKey="+dataKey);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG,e);
        }
    }


    /**
     * Finds the set through data.dataKey; a null data throws, and the catch logs it.
     */
    public void setData(SearchResultData data)
    {
        try {
            FilterSet filterSet = filterSets.get(data.dataKey);
            if (filterSet != null) {
                filterSet.data = data;

                // Only these four keys are pruned against filterParams; priceSearch and
                // searchInSearch selections carry over unchanged.
                if (data.filterParams != null) {
                    removeFilterItemsNotIn("dispCtgrNo", filterSet.selection.filterItems.get("dispCtgrNo"), filterSet.data.filterParams.dispCtgrNo);
                    removeFilterItemsNotIn("sellerGroupNo", filterSet.selection.filterItems.get("sellerGroupNo"), filterSet.data.filterParams.sellerGroupNo);
                    removeFilterItemsNotIn("choiceViewCd", filterSet.selection.filterItems.get("choiceViewCd"), filterSet.data.filterParams.choiceViewCd);
                    removeFilterItemsNotIn("brandCd", filterSet.selection.filterItems.get("brandCd"), filterSet.data.filterParams.brandCd);
                }

                // Only a NullPointerException is caught here, so a failure in this step does not
                // undo the data and pruning applied above.
                try {
                    //seg가 선택된 상태에서 seg Sort Info가 없으면 해당 정렬소트 값을 날리려 한다.
                    if(filterSet.data.segSortInfo == null) {
                        filterSet.selection.clearSeg();
                    }
                }
                catch(NullPointerException e) {
                    LogUtil.logException(TAG,e);
                }
            } else {
                LogUtil.logInfo(TAG,"setData# Not found FilterSet dataKey="+data.dataKey);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG,e);
        }
    }

    // 검색어 및 카테고리 번호 설정 (searchFilterPrefix 와 연계)
    public void setSearchKeyword (int dataKey, String keyword, String categoryNo) {
        try {
            FilterSet filterSet = filterSets.get(dataKey);
            if (filterSet != null) {

                if(StringUtil.isNotBlank(keyword)) {
                    // The keyword is stored already EUC-KR encoded, and buildListingUrl appends it
                    // as-is; a blank keyword becomes "", so no searchKeyword is added.
                    filterSet.searchKeyword = java.net.URLEncoder.encode(keyword,"euc-kr");
                }
                else {
                    filterSet.searchKeyword = "";
                }

                // A blank category number becomes "", so buildListingUrl adds no dispCtgrNo from
                // it.
                filterSet.categoryNo = StringUtil.trimOrEmpty(categoryNo);

                //키워드가 바뀌면 선택 상태를 초기화한다.
                filterSet.selection.reset();
            } else {
                LogUtil.logInfo(TAG,"found FilterSet dataKey="+dataKey);
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }
}
