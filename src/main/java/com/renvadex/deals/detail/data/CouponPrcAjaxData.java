package com.renvadex.deals.detail.data;

/**
 * @brief 쿠폰 적용 정보 Ajax 응답 데이타
 */
public class CouponPrcAjaxData {
    
    /**
     * @brief 옵션 재고 번호
     */
    private long STOCK_NO;
    
    /**
    * @brief 쇼핑오케이 쿠폰 할인금액
    */
    private long SO_DSC_AMT;
    
    /**
    * @brief 상품 금액 쿠폰 번호
    */
    private long ADD_ISS_CUPN_NO;
    
    /**
    * @brief 상품 금액 쿠폰 할인금액
    */
    private long ADD_DSC_AMT;
    
    /**
    * @brief 보너스 금액 쿠폰 번호
    */
    private long BONUS_ISS_CUPN_NO;
    
    /**
     * @brief 보너스 금액 쿠폰 할인금액
     */
    private long BONUS_DSC_AMT;
    
    /**
    * @brief 배송비 금액 쿠폰 번호
    */
    private long DLV_ISS_CUPN_NO;
    
    /**
    * @brief 총 합금액
    */
    private long TOTAL_AMT;
    
    /**
    * @brief 시럽 쿠폰 적용 여부 (Y/N)
    */
    private String SYRUP_CUPN_YN;
    

    /**
     * Fields are primitive longs, so any value never set reads as 0. A coupon number of 0 cannot
     * be told apart from one that was never filled.
     */
    public long getSTOCK_NO() {
        return STOCK_NO;
    }

    public long getADD_DSC_AMT() {
        return ADD_DSC_AMT;
    }

    public long getADD_ISS_CUPN_NO() {
        return ADD_ISS_CUPN_NO;
    }

    public long getBONUS_DSC_AMT() {
        return BONUS_DSC_AMT;
    }

    public long getBONUS_ISS_CUPN_NO() {
        return BONUS_ISS_CUPN_NO;
    }

    /**
     * True only for exactly "Y". Null, "N", lowercase "y" or any other text gives false.
     */
    public boolean isSYRUP_CUPN_YN() {
        return (  null != SYRUP_CUPN_YN && "Y".equals(SYRUP_CUPN_YN)) ? true : false;
    }

    public long getDLV_ISS_CUPN_NO() {
        return DLV_ISS_CUPN_NO;
    }

    public long getSO_DSC_AMT() {
        return SO_DSC_AMT;
    }

    /**
     * TOTAL_AMT, SO_DSC_AMT and SYRUP_CUPN_YN have no setters in this class.
     */
    public long getTOTAL_AMT() {
        return TOTAL_AMT;
    }

    public void setADD_DSC_AMT(long aDD_DSC_AMT) {
        ADD_DSC_AMT = aDD_DSC_AMT;
    }

    public void setADD_ISS_CUPN_NO(long aDD_ISS_CUPN_NO) {
        ADD_ISS_CUPN_NO = aDD_ISS_CUPN_NO;
    }

    public void setBONUS_DSC_AMT(long bONUS_DSC_AMT) {
        BONUS_DSC_AMT = bONUS_DSC_AMT;
    }

    public void setBONUS_ISS_CUPN_NO(long bONUS_ISS_CUPN_NO) {
        BONUS_ISS_CUPN_NO = bONUS_ISS_CUPN_NO;
    }

    public void setDLV_ISS_CUPN_NO(long dLV_ISS_CUPN_NO) {
        DLV_ISS_CUPN_NO = dLV_ISS_CUPN_NO;
    }

    public void setSTOCK_NO(long sTOCK_NO) {
        STOCK_NO = sTOCK_NO;
    }
}
