/*
 * Declares the shared ViewHolder type that the header, item and footer category menu adapters all
 * extend.
 */
package app.category2;

import android.view.View;

import viewholder.CellViewHolder;

public abstract class CategoryMenuAdapter {

    public class ViewHolder extends CellViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
