/*
 * Holds a calculated option: a unit, a unit price, a description and a list of option items, each
 * with a number, a name and min/max bounds. The static getCalcOptParamForPurchase reads the first
 * two items plus the two values the buyer picked in an OptionQtySelect and builds query parameters
 * for a purchase request. setList replaces the list contents in place and addListItem appends, so
 * the list object itself is never swapped.
 */
package com.renvadex.deals.detail.data;

import com.renvadex.deals.data.OptionQtySelect;
import com.renvadex.deals.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ProductOptionCalcData {
    private static final String TAG = "ProductOptionCalcData";

    /**
     * Min and max stay strings; nothing in this file parses or enforces them.
     */
    public static class OptionCalcItemData {
        private String calcOptItemNo;	// 계산형 옵션 아이템 번호
        private String calcOptMaxVal;	// 계산형 옵션 아이템 최대값
        private String calcOptMinVal;	// 계산형 옵션 아이템 최소값
        private String optionNm;		// 옵션명

        public String getCalcOptItemNo() {
            return calcOptItemNo;
        }

        public String getCalcOptMaxVal() {
            return calcOptMaxVal;
        }

        public String getCalcOptMinVal() {
            return calcOptMinVal;
        }

        public String getOptionNm() {
            return optionNm;
        }

        public void setCalcOptItemNo(String calcOptItemNo) {
            this.calcOptItemNo = calcOptItemNo;
        }

        public void setCalcOptMaxVal(String calcOptMaxVal) {
            this.calcOptMaxVal = calcOptMaxVal;
        }

        public void setCalcOptMinVal(String calcOptMinVal) {
            this.calcOptMinVal = calcOptMinVal;
        }

        public void setOptionNm(String optionNm) {
            this.optionNm = optionNm;
        }
    }

    /**
     * Needs at least two items in the list. With fewer, get(1) throws, the exception is logged and
     * "" is returned. A failure after the first parameter is appended returns only that parameter.
     * The result starts with "&" so it can be appended to an existing query.
     */
    public static String getCalcOptParamForPurchase(JProductDetailData jProductDetailData, OptionQtySelect optionQtySelect)
    {
        String paramForPurchase = "";
        try {
            OptionCalcItemData item1 = jProductDetailData.getProductOptionCalcData().getList().get(0);
            OptionCalcItemData item2 = jProductDetailData.getProductOptionCalcData().getList().get(1);

            String calcOptName1 = item1.getOptionNm();
            String calcOptName2 = item2.getOptionNm();

            String calcProductOptionNm = "";
            // Example: names "W" and "H", left value 30, right value 40 and unit "cm" give "W30cm
            // x H40cm" before encoding.
            calcProductOptionNm += calcOptName1 + optionQtySelect.getOptCalcLeftValue() + jProductDetailData.getProductOptionCalcData().getCalcOptUnit() + " x ";
            calcProductOptionNm += calcOptName2 + optionQtySelect.getOptCalcRigthValue() + jProductDetailData.getProductOptionCalcData().getCalcOptUnit();
            // Encoded as EUC-KR rather than UTF-8, so non-ASCII option names become EUC-KR percent
            // sequences.
            paramForPurchase += "&calcOptionName="+ URLEncoder.encode(calcProductOptionNm, "EUC-KR")  ;

            String calcOptNo1 = item1.getCalcOptItemNo();
            String calcOptNo2 = item2.getCalcOptItemNo();
            String calcOptionText = "";
            // Built as "itemNo:left|itemNo:right", e.g. item numbers 101 and 102 with values 30
            // and 40 give "101:30|102:40" before encoding.
            calcOptionText +=calcOptNo1 + ":"+optionQtySelect.getOptCalcLeftValue();
            calcOptionText += "|";
            calcOptionText += calcOptNo2 + ":"+optionQtySelect.getOptCalcRigthValue();
            paramForPurchase += "&calcOptionText="+ URLEncoder.encode(calcOptionText, "EUC-KR");
        }
        catch(Exception e)
        {
            LogUtil.logException(TAG, e);
        }
        return paramForPurchase;
    }

    private String calcOptSelUnit;
    private String calcOptUnit;	// 단위
    private String calcOptUnitPrc; // 단위 가격
    private String calcOptionString;	// 특징
    private final ArrayList<OptionCalcItemData> list = new ArrayList();			// 계산 옵션

    /**
     * Copies the given items into the existing list. Passing this object's own list empties it,
     * because it is cleared before the copy. A null argument throws from addAll, after any clear.
     */
    public void setList(ArrayList<OptionCalcItemData> list) {
        if (!this.list.isEmpty()) {
            this.list.clear();
        }
        this.list.addAll(list);
    }

    public void addListItem(OptionCalcItemData item)
    {
        this.list.add(item);
    }

    public String getCalcOptSelUnit() {
        return calcOptSelUnit;
    }

    public String getCalcOptUnit() {
        return calcOptUnit;
    }

    public String getCalcOptUnitPrc() {
        return calcOptUnitPrc;
    }

    public String getCalcOptionString() {
        return calcOptionString;
    }

    public ArrayList<OptionCalcItemData> getList() {
        return list;
    }

    public void setCalcOptSelUnit(String calcOptSelUnit) {
        this.calcOptSelUnit = calcOptSelUnit;
    }

    public void setCalcOptUnit(String calcOptUnit) {
        this.calcOptUnit = calcOptUnit;
    }

    public void setCalcOptUnitPrc(String calcOptUnitPrc) {
        this.calcOptUnitPrc = calcOptUnitPrc;
    }

    public void setCalcOptionString(String calcOptionString) {
        this.calcOptionString = calcOptionString;
    }
}
