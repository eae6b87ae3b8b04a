/*
 * Copies the album map's values once in onCreate and shows them in a ListView through an inline
 * adapter, so later changes to the map don't appear. Each row shows the album's getPath as its
 * name, getRotation as its count and, when getData is set, a cover loaded by Glide. A tap puts the
 * chosen id into the result Intent under "bucketId" and closes the screen.
 */
package com.renvadex.review.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvadex.deals.R;

import java.util.ArrayList;

/**
 * Lists the gallery's albums; a tap hands the album's bucket id back to the photo picker
 * (0 for all photos).
 */
public class PhotoAlbumSelector extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_selector);
        // The list order is the map's iteration order, and the click handler assumes the
        // all-photos entry comes first.
        final ArrayList<PhotoEditItem> albums = new ArrayList<>(PhotoReviewDataManager.getInstance().getAlbums().values());
        ListView list = (ListView) findViewById(R.id.album_list);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return albums.size();
            }

            @Override
            public Object getItem(int position) {
                return albums.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions double as ids, which holds because the copied list never changes while
                // the screen is shown.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; both texts are set again on every bind.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.photo_album_item, parent, false);
                PhotoEditItem album = albums.get(position);
                ((TextView) row.findViewById(R.id.album_name)).setText(album.getPath());
                ((TextView) row.findViewById(R.id.album_count)).setText(String.valueOf(album.getRotation()));
                if (album.getData() != null) {
                    Glide.with(PhotoAlbumSelector.this).load(album.getData().getPath()).into((ImageView) row.findViewById(R.id.album_cover));
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first entry is "all photos": its map key is a file id, not a bucket id.
                setResult(RESULT_CANCELED, new Intent().putExtra("bucketId", position == 0 ? 0L : albums.get(position).getId()));
                // finish runs after setResult so the caller receives the extra; the result code
                // sent is RESULT_CANCELED, with the id only in the extra.
                finish();
            }
        });
    }
}
