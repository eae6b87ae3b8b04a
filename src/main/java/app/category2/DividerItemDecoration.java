/*
 * Reserves space after each RecyclerView item, sized by the drawable that the current theme
 * supplies as its list divider. The drawable is read once, in the constructor, and every later
 * offset is taken from its intrinsic size.
 */
package app.category2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
  private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

  private Drawable divider;

  /**
   * Default divider will be used
   */
  public DividerItemDecoration(Context context) {
    final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
      divider = styledAttributes.getDrawable(0);
    // The drawable has already been taken out, so the styled attribute array can be released here.
    styledAttributes.recycle();
  }

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    // Only the right and bottom edges get space. For example, a divider 1 wide and 2 tall gives
    // each item 1 on the right and 2 below.
    outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());

  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
      super.onDraw(c, parent, state);
  }
}
