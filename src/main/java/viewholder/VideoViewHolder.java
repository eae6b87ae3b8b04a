/*
 * Adds the inline movie view and play button to a product cell, and holds a click listener for the
 * movie. The listener is only stored: nothing here attaches it to a view, so whoever binds the
 * cell must read it back with getClickListener.
 */
package viewholder;

import android.view.View;

import com.braterex.video11st.lite.view.TextureMovieView;
import com.renvadex.deals.R;

/**
 * Holder of a product cell that plays its video inline. The list adapter gives it the listener
 * that starts, pauses or enlarges the movie.
 */
public class VideoViewHolder extends BaseItemViewHolder {

    private TextureMovieView movieView;
    private View playButton;
    private View.OnClickListener movieClickListener;

    public VideoViewHolder(View itemView) {
        super(itemView);
        movieView = (TextureMovieView) itemView.findViewById(R.id.movie_view);
        // Same iv_play id as the parent's videoButton, so getPlayButton and getVideoButton return
        // one view.
        playButton = itemView.findViewById(R.id.iv_play);
    }

    public TextureMovieView getMovieView() {
        return movieView;
    }

    public View getPlayButton() {
        return playButton;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.movieClickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return movieClickListener;
    }
}
