/*
 * Dialog handler that opens MoviePopup for the prepared Product whichever button fired. It casts
 * the owner's context to Activity, so that cast throws if the view was built with any other
 * context.
 */
package com.renvadex.deals.detail;

import android.app.Activity;
import android.content.DialogInterface;

import com.renvadex.deals.v2.model.type.Product;
import movie.popup.MoviePopup;

class ProductActionDialogListener implements DialogInterface.OnClickListener {
    final MovieClickListener listener;
    final Product product;

    ProductActionDialogListener(MovieClickListener listener, Product product) {
        this.listener = listener;
        this.product = product;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MoviePopup.showPopup((Activity)listener.owner.mContext, product, false);
    }
}
