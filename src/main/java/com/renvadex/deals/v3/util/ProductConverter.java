/*
 * Walks the items in order and builds one object per item, so the result lines up index for index
 * with the input. The type argument alone picks the class: "product" gives a Product with prices,
 * counts, dates, icons and an expanded image url; "applyBanner" gives an Apply with name, link and
 * banner image; any other type, null included, gives a Banner. Every object is tagged with linkNM,
 * and a null model only means image urls are left unexpanded.
 */
package com.renvadex.deals.v3.util;

import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.SubItem;
import com.renvadex.deals.v2.model.type.Apply;
import com.renvadex.deals.v2.model.type.Banner;
import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;

import java.util.ArrayList;

/**
 * Turns the server's list entries into the product and banner types the v2 screens show, chosen
 * by the list's type name. Never returns null.
 */
public class ProductConverter {

    public static ArrayList<BaseProduct> buildProducts(BaseModel model, ArrayList<SubItem> items, String type, String linkNM) {
        ArrayList<BaseProduct> products = new ArrayList<BaseProduct>();
        // Null items give an empty list rather than null.
        if (items == null) {
            return products;
        }
        for (SubItem item : items) {
            BaseProduct product;
            if ("product".equals(type)) {
                Product p = new Product(type);
                p.setPrdNo(item.getPrdNo());
                p.setPrdNm(item.getPrdNm());
                p.setSelPrc(item.getSelPrc());
                p.setFinalDscPrc(item.getFinalDscPrc());
                p.setDiscountRate(item.getDiscountRate());
                p.setReviewCount(item.getReviewCount());
                p.setSelQty(item.getSelQty());
                p.setSelBgnDy(item.getSelBgnDy());
                p.setSelEndDy(item.getSelEndDy());
                p.setViewType(item.getViewType());
                p.setAdvrtStmt(item.getAdvrtStmt());
                p.setMyWayRt(item.getMyWayRt());
                p.setMovieComponent(item.getMovie());
                p.setImgUrl(expand(model == null ? null : model.getImgUrlPrefix(), HURLManager.PREFIX_IMG_URL, item.getImgUrl()));
                // Only an exact "Y" counts as true; "N", "y" and null all give false.
                p.setSoldout("Y".equals(item.getSoldout()));
                p.setTopPrdYn("Y".equals(item.getTopPrdYn()));
                p.setMinorSelCnYn("Y".equals(item.getMinorSelCnYn()));
                p.setIcons(item.getIcons());
                // Runs after setIcons so that it works from this item's icons.
                p.initIcons();
                product = p;
            } else if ("applyBanner".equals(type)) {
                Apply a = new Apply(type);
                a.setDispObjNm(item.getDispObjNm());
                a.setDispObjLnkUrl(item.getDispObjLnkUrl());
                // Apply and Banner both go through bannerImage and expand against the model's
                // banner prefix, while Product expands against the image prefix with HURLManager's
                // placeholder.
                a.setLnkBnnrImgUrl(bannerImage(model, item));
                product = a;
            } else {
                Banner b = new Banner(type);
                b.setPrdNo(item.getPrdNo());
                b.setPlnDispNo(item.getPlnDispNo());
                b.setDispObjNm(item.getDispObjNm());
                b.setDispObjLnkUrl(item.getDispObjLnkUrl());
                b.setLnkBnnrImgUrl(bannerImage(model, item));
                b.setSoldout("Y".equals(item.getSoldout()));
                b.setMinorSelCnYn("Y".equals(item.getMinorSelCnYn()));
                product = b;
            }
            // Set after the branch so every kind of product carries the tab name.
            product.setTabLinkNM(linkNM);
            products.add(product);
        }
        return products;
    }

    private static String bannerImage(BaseModel model, SubItem item) {
        return expand(model == null ? null : model.getLnkBnnrImgUrlPrefix(), "{{lnkBnnrImgUrl}}", item.getLnkBnnrImgUrl());
    }

    /**
     * A relative url is put into the prefix's placeholder; an absolute one stays as it is.
     */
    private static String expand(String prefix, String placeholder, String url) {
        // Returns url unchanged when there is nothing to fill: no url, a url starting with "http"
        // (so https too), no prefix, or a prefix without this placeholder. Example: prefix
        // "cdn/{{lnkBnnrImgUrl}}" with url "a/b.jpg" becomes "cdn/a/b.jpg", and every occurrence
        // of the placeholder is replaced.
        if (url == null || url.startsWith("http") || prefix == null || !prefix.contains(placeholder)) {
            return url;
        }
        return prefix.replace(placeholder, url);
    }
}
