/*
 * Handles taps on the product movie view. When TextureMovieView.isHighPlatform is false, it builds
 * a Product from the detail data and shows the play-agreement popup, whose
 * ProductActionDialogListener opens the movie popup. Otherwise it acts on the movie view's current
 * status code. Every tap is logged as a video_play path. The fields are package-visible so the
 * dialog listeners can reach the owner, the data and the view.
 */
package com.renvadex.deals.detail;

import android.view.View;

import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.controller.MoviePlayAgreePopup;
import com.renvadex.deals.v3.controller.WebLogController;
import com.braterex.video11st.lite.view.TextureMovieView;

class MovieClickListener implements View.OnClickListener {
    final JProductDetailBasic owner;
    final JProductDetailData productData;
    final TextureMovieView movieView;

    MovieClickListener(JProductDetailBasic owner, JProductDetailData productData, TextureMovieView movieView) {
        this.owner = owner;
        this.productData = productData;
        this.movieView = movieView;
    }

    @Override
    public void onClick(View v) {
        if (!TextureMovieView.isHighPlatform()) {
            Product product = new Product("product");
            product.setPrdNo((String) productData.getProductBasic().get("productNo"));
            product.setPrdNm((String) productData.getProductBasic().get("productName"));
            product.setFinalDscPrc((String) productData.getProductBasic().get("finalPrice"));
            product.setSelPrc((String) productData.getProductBasic().get("sellPrice"));
            product.setSelQty((String) productData.getProductBasic().get("sellQuantity"));
            product.setMovieComponent(productData.getMovie());
            // The small image uses the first header image only when the list is non-empty.
            if (!owner.mImgHeaderUrl.isEmpty())
                product.setImgUrlSmall(owner.getHeaderImgUrl(owner.mImgHeaderUrl.get(0)));
            MoviePlayAgreePopup.showAgreePopup(owner.mContext, new ProductActionDialogListener(this, product), null);
        } else {
            // Only the five listed status codes trigger an action; any other status does nothing
            // except the log call.
            if (movieView.getStatus() == 5) {
                movieView.updateUIForStatus(9, movieView.getUserInteractionStatus());
            } else if (movieView.getStatus() == 9) {
                movieView.pauseMovie();
            } else if (movieView.getStatus() == 1) {
                movieView.resumeMovie();
            } else if (movieView.getStatus() == 2) {
                MoviePlayAgreePopup.showAgreePopup(owner.mContext, new MovieShowDialogListener(this), null);
            } else if (movieView.getStatus() == 8) {
                movieView.clickFullSizeVideo();
            }
        }
        WebLogController.logDepthPath(owner.mContext, "productDetailArea", "productInfoArea", "video_play");
    }
}
