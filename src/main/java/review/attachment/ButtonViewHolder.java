/*
 * Holds the leading add-button row; bindItem does nothing, so the row keeps its inflated layout
 * and its thumbnail stays null.
 */
package review.attachment;

import android.content.Context;
import android.view.View;

import model.PhotoItem;

public class ButtonViewHolder extends AttachedPhotoAdapter.AttachedPhotoViewHolder {
    private final String label = "ButtonViewHolder";
    public ButtonViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    void bindItem(Context context, int pos,PhotoItem item) {

    }
}
