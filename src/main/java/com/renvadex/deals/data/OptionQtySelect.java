/*
 * Holds the state of one option or add-on product selection: names, prices, quantities, stock
 * values and the ViewGroup that shows its quantity controls. Most members are plain accessors. The
 * only logic is in the append methods, which build up optStr, optArrStr and optionText over
 * repeated calls. addOptNoInput and addOptionText URL-encode each value with the EUC-KR charset
 * before appending it, while addOptStr appends its arguments unchanged. initOptionText clears
 * optionText alone, so a caller that rebuilds that text must call it before a new round of
 * addOptionText calls.
 */
package com.renvadex.deals.data;

import android.view.ViewGroup;

import com.renvadex.deals.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OptionQtySelect {
    private static final String TAG = "OptionQtySelect";

    /**
     * The add-on product fields start as null, unlike the option fields that the constructor sets.
     */
    private String addPrdCompNo;
    private String addPrdNo;
    private int addPrdPrice;
    private int addPrdQty;
    private String addPrdStock;
    private String addPrdStockNo;

    private int index;
    private int optCalcLeftValue;
    private int optCalcPrice;
    private int optCalcRigthValue;
    private int optClfCd;

    private String optName;
    private String optNoPurchase;
    private int optPrice;
    private int optQty;
    private String optStock;
    private String optStockNo;
    private int optSumPrice;

    private String optionDisplayText;
    private String optionText;
    private String optStr;
    private String optArrStr;

    /**
     * Holds the view for this selection's quantity controls, so the view stays reachable for as
     * long as this object is referenced.
     */
    private ViewGroup qtyOption;

    /**
     * Sets every accumulated string to empty so that the first append does not begin with the text
     * "null", which string concatenation would produce from a null field. The numeric fields set
     * here only repeat Java's default of zero.
     */
    public OptionQtySelect() {
        this.optClfCd = 0;
        this.optName = "";
        this.optStr = "";
        this.optArrStr = "";
        this.optNoPurchase = "";
        this.optQty = 0;
        this.optPrice = 0;
        this.optSumPrice = 0;
        this.optionText = "";
        this.optionDisplayText = "";
        this.addPrdQty = 0;
        this.optCalcPrice = 0;
    }

    // Appends the EUC-KR encoded value to optStr, followed by the "@=@" separator.
    public void addOptNoInput(String value) {
        try {
            String str = this.optStr;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            // URLEncoder turns spaces into '+' and other non-alphanumeric characters into %XX
            // escapes of their EUC-KR bytes. For example, "a b" appends "a+b@=@".
            stringBuilder.append(URLEncoder.encode(value, "euc-kr"));
            stringBuilder.append("@=@");
            this.optStr = stringBuilder.toString();
        } catch (UnsupportedEncodingException exception) {
            // If the charset is unsupported, the exception is logged and optStr keeps its old
            // value, so both the value and its separator are dropped.
            LogUtil.logException("OptionQtySelect", exception);
        }
    }

    /**
     * Appends both values as given, with no encoding or separator, so callers must supply any
     * delimiters themselves. A null argument appends the text "null".
     */
    public void addOptStr(String optValue, String optArrValue) {
        this.optStr += optValue;
        this.optArrStr += optArrValue;
    }

    public void addOptionText(String text) {
        try {
            // Each encoded piece is followed by "/", so adding "red" and then "L" gives "red/L/",
            // trailing slash included.
            this.optionText = this.optionText + URLEncoder.encode(text, "euc-kr") + "/";
        } catch (UnsupportedEncodingException exception) {
            LogUtil.logException("OptionQtySelect", exception);
        }
    }

    /**
     * Resets only optionText. optStr, optArrStr and optionDisplayText keep their accumulated
     * values.
     */
    public void initOptionText() {
        this.optionText = "";
    }

    public String getAddPrdCompNo() {
        return this.addPrdCompNo;
    }

    public String getAddPrdNo() {
        return this.addPrdNo;
    }

    public int getAddPrdPrice() {
        return this.addPrdPrice;
    }

    public int getAddPrdQty() {
        return this.addPrdQty;
    }

    public String getAddPrdStock() {
        return this.addPrdStock;
    }

    public String getAddPrdStockNo() {
        return this.addPrdStockNo;
    }

    public int getIndex() {
        return this.index;
    }

    public String getOptArrStr() {
        return this.optArrStr;
    }

    public int getOptCalcLeftValue() {
        return this.optCalcLeftValue;
    }

    public int getOptCalcPrice() {
        return this.optCalcPrice;
    }

    public int getOptCalcRigthValue() {
        return this.optCalcRigthValue;
    }

    public String getOptName() {
        return this.optName;
    }

    public String getOptNoPurchase() {
        return this.optNoPurchase;
    }

    public int getOptPrice() {
        return this.optPrice;
    }

    public int getOptQty() {
        return this.optQty;
    }

    public String getOptStock() {
        return this.optStock;
    }

    public String getOptStockNo() {
        return this.optStockNo;
    }

    public String getOptStr() {
        return this.optStr;
    }

    public int getOptSumPrice() {
        return this.optSumPrice;
    }

    /**
     * Returns optClfCd, the code stored by setOptType, which starts at 0.
     */
    public int getOptType() {
        return this.optClfCd;
    }

    public String getOptionDisplayText() {
        return this.optionDisplayText;
    }

    public String getOptionText() {
        return this.optionText;
    }

    public ViewGroup getQtyOption() {
        return this.qtyOption;
    }

    public void setAddPrdCompNo(String addPrdCompNo) {
        this.addPrdCompNo = addPrdCompNo;
    }

    public void setAddPrdNo(String addPrdNo) {
        this.addPrdNo = addPrdNo;
    }

    public void setAddPrdPrice(int addPrdPrice) {
        this.addPrdPrice = addPrdPrice;
    }

    public void setAddPrdQty(int addPrdQty) {
        this.addPrdQty = addPrdQty;
    }

    public void setAddPrdStock(String addPrdStock) {
        this.addPrdStock = addPrdStock;
    }

    public void setAddPrdStockNo(String addPrdStockNo) {
        this.addPrdStockNo = addPrdStockNo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOptCalcLeftValue(int optCalcLeftValue) {
        this.optCalcLeftValue = optCalcLeftValue;
    }

    public void setOptCalcPrice(int optCalcPrice) {
        this.optCalcPrice = optCalcPrice;
    }

    public void setOptCalcRigthValue(int optCalcRigthValue) {
        this.optCalcRigthValue = optCalcRigthValue;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }

    public void setOptPrice(int optPrice) {
        this.optPrice = optPrice;
    }

    public void setOptQty(int optQty) {
        this.optQty = optQty;
    }

    public void setOptStock(String optStock) {
        this.optStock = optStock;
    }

    public void setOptStockNo(String optStockNo) {
        this.optStockNo = optStockNo;
    }

    public void setOptSumPrice(int optSumPrice) {
        this.optSumPrice = optSumPrice;
    }

    public void setOptType(int optClfCd) {
        this.optClfCd = optClfCd;
    }

    public void setOptionDisplayText(String optionDisplayText) {
        this.optionDisplayText = optionDisplayText;
    }

    public void setQtyOption(ViewGroup qtyOption) {
        this.qtyOption = qtyOption;
    }
}
