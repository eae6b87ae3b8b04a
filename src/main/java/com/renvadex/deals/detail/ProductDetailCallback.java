/*
 * Receives events from the product detail tab view: item clicks, tab-top page numbers, zoom state,
 * QnA reloads and page jumps.
 */
package com.renvadex.deals.detail;

public interface ProductDetailCallback {
    public void onItemClickListener(int type, String feature_code, String title);
    public void onSetTabTop(int position);
    public void onSetDetailZoomBtn(boolean bZoomIn);
    public void setTrTypeCd(String trTypeCd);
    public void onQnAReload();
    public void goPage(int page, int type);
}
