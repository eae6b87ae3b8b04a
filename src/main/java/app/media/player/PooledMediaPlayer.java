/*
 * Extends MediaPlayer to record preparation, release and video size for MediaPlayerPool, and
 * counts live instances across all players.
 */
package app.media.player;

import android.media.MediaPlayer;

public class PooledMediaPlayer extends MediaPlayer {

    boolean prepared = false;

    boolean released = false;

    /**
     * Rises in each constructor and falls in each release call.
     */
    public static int liveCount = 0;

    public PooledMediaPlayer()
    {
        super();
        liveCount++;
    }
    int videoHeight;

    int videoWidth;

    /**
     * Clears prepared and unregisters itself from the pool, so a released player is no longer
     * returned by getPlayer.
     */
    public void release() {
        super.release();
        released = true;
        prepared = false;
        liveCount--;
        MediaPlayerPool.getInstance().removePlayer(this);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isReleased() {
        return released;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Returns the value stored by the pool's size-change listener, 0 until that callback fires, in
     * place of MediaPlayer's own query.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        super.prepareAsync();
    }
}
