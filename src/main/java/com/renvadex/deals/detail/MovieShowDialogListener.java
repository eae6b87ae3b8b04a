/*
 * Dialog handler that ignores which button was pressed and shows the product's movie component in
 * the click listener's movie view.
 */
package com.renvadex.deals.detail;

import android.content.DialogInterface;

class MovieShowDialogListener implements DialogInterface.OnClickListener {
    final MovieClickListener listener;

    MovieShowDialogListener(MovieClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        listener.movieView.showMovie(listener.productData.getMovie());
    }
}
