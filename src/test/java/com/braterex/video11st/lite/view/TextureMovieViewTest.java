/*
 * Preloads six movies into the shared player pool, shows the newest one in a TextureMovieView and
 * drives the main looper through its playback. The pool hands the view a prepared player. The view
 * starts it and updates the time bar as looper time passes. It stops at the 30 s preview limit,
 * and restoreMovie gives the player back so the pool no longer holds it.
 */
package com.braterex.video11st.lite.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.v2.model.type.common.MovieComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.media.player.MediaPlayerPool;
import app.media.player.PooledMediaPlayer;

/** A listing cell plays its preloaded movie with a running time bar, stops at the 30 s preview and frees the player. */
@RunWith(RobolectricTestRunner.class)
public class TextureMovieViewTest {

    @Test
    public void playsAPreloadedMovieForThePreviewTime() {
        // Every media source reports a 60 s duration, long enough that only the 30 s preview limit
        // can stop playback.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayerPool pool = MediaPlayerPool.getInstance();
        // Keys m1 to m6 are preloaded in order; the pool has room for five, so preloading m6
        // evicts m1.
        for (int i = 1; i <= 6; i++) pool.preload("m" + i, "http://vod.shop.example/m" + i + ".mp4");
        // The pool keeps five players: the oldest made room.
        assertNull(pool.getPlayer("m1"));

        TextureMovieView view = new TextureMovieView(host);
        host.setContentView(view);
        MovieComponent movie = new MovieComponent();
        movie.setMovieNo("m6");
        PooledMediaPlayer player = pool.getPlayer("m6");
        view.showMovie(player, movie);
        idle(10);
        assertTrue(player.isPlaying());
        String shown = ((TextView) view.findViewById(R.id.tv_time)).getText().toString();
        // After 10 s of looper time the bar shows elapsed time, 00:10, or 00:09 when the last
        // update falls just short of the 10 s mark.
        assertTrue(shown, shown.matches("00:(09|10)"));

        // This brings the total to 35 s, past the 30 s preview, so the player has stopped.
        idle(25);
        assertFalse(player.isPlaying());
        view.restoreMovie();
        assertNull(pool.getPlayer("m6"));
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
