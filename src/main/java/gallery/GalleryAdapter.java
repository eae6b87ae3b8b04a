/*
 * Adapter for a RecyclerView grid that puts two fixed tiles before the media list, so adapter
 * position p maps to items index p - HEADER_COUNT. setItems swaps the list and rebinds everything;
 * onBindViewHolder fills tiles or media cells and wires a click that reports the position to the
 * single listener. SpacingDecoration pads each cell separately.
 */
package gallery;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvadex.deals.R;

import java.util.LinkedList;

import model.MediaItem;

/**
 * The photo picker's grid: position 0 is the camera tile, 1 the video tile, then the gallery's
 * photos and videos with their selection order.
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_COUNT = 2;
    private final Context context;
    private LinkedList<MediaItem> items = new LinkedList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isChecked);
    }

    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpacingDecoration(Context context, int spacingDp) {
            // Converts dp to pixels and rounds: 2 dp at density 2.75 is 5.5, giving 6 px.
            this.spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every side of every cell gets the spacing, so two neighbours sit twice the spacing
            // apart while the grid's outer edge gets it once.
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(LinkedList<MediaItem> items) {
        // The list is kept, not copied, so changing it later without another setItems leaves the
        // grid out of step.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for the two tiles and 1 for media; onCreateViewHolder picks the layout from this.
        return position < HEADER_COUNT ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list still shows the two tiles.
        return items.size() + HEADER_COUNT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.gallery_header_item : R.layout.gallery_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position < HEADER_COUNT) {
            ((TextView) view.findViewById(R.id.gallery_header_text)).setText(position == 0 ? "카메라" : "동영상");
        } else {
            MediaItem item = items.get(position - HEADER_COUNT);
            Glide.with(context).load(item.getPath()).into((ImageView) view.findViewById(R.id.gallery_image));
            TextView order = (TextView) view.findViewById(R.id.gallery_order);
            order.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // selectionOrder counts from 0 and the badge shows it from 1, so the first pick reads
            // "1".
            order.setText(String.valueOf(item.getSelectionOrder() + 1));
            TextView duration = (TextView) view.findViewById(R.id.gallery_duration);
            duration.setVisibility(item.getType() == MediaItem.MediaType.VIDEO ? View.VISIBLE : View.GONE);
            duration.setText(item.getDuration());
        }
        // A new listener is set on every bind, replacing the one left from the cell's previous
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it counts the two tiles and may be
                    // RecyclerView.NO_POSITION while a change is pending; the last argument is
                    // always true.
                    listener.onItemClick(v, holder.getAdapterPosition(), true);
                }
            }
        });
    }
}
