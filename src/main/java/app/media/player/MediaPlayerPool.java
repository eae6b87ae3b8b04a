/*
 * Keeps a small pool of MediaPlayer instances, keyed by caller-chosen ids, that start preparing
 * their video URLs ahead of playback. preload builds a player with createPlayer, stores it in
 * players and appends it to playOrder, and once more than five are held the oldest is released and
 * dropped. removePlayer deletes from both collections, and PooledMediaPlayer.release calls back
 * into removePlayer through the singleton, which keeps the two collections in step.
 */
package app.media.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;

import com.renvadex.deals.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 재생 가능 모션 imgview 에 대해 player 생성후 storing pool로 관리
 * 할당된 player를 가져와 grid display에서 재생 하도록 관리 항 (display 이벤트에 따라 관리하기 위한 관리 클레스)
 */
public class MediaPlayerPool {

    private Map<String, PooledMediaPlayer> players = new HashMap<String, PooledMediaPlayer>();

    private List<PooledMediaPlayer> playOrder = new ArrayList<PooledMediaPlayer>();

    private static MediaPlayerPool instance = null;

    private static boolean preloadEnabled = true;

    /**
     * player factory
     * @param id player id
     * @param url motion url
     */
    public static PooledMediaPlayer createPlayer(final String id, final String url) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {

        // Callbacks are attached before setDataSource and prepareAsync, so onPrepared cannot fire
        // before its listener exists.
        final PooledMediaPlayer pooledMediaPlayer = new PooledMediaPlayer();

        pooledMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                LogUtil.logWarning("MediaPlayerPool " + id, "onVideoSizeChanged " + width + " " + height);
                pooledMediaPlayer.setVideoHeight(height);
                pooledMediaPlayer.setVideoWidth(width);
            }
        });

        pooledMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                LogUtil.logWarning("MediaPlayerPool", id + " onPrepared - " + url);
                // prepareAsync returns at once; this flag is the pool's only record that the
                // player reached the prepared state, and callers read it through isPrepared.
                pooledMediaPlayer.setPrepared(true);
            }
        });

        pooledMediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Logs only in alternate ten-percent bands: 47 gives 4, which is even, so it logs;
                // 35 gives 3, which is odd, so it is skipped.
                if ((percent / 10) % 2 == 0) {
                    LogUtil.logWarning("MediaPlayerPool", id + " buffering - " + percent + " " + url);
                }
            }
        });

        pooledMediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 재생 오류 release 필요
                LogUtil.logWarning("MediaPlayerPool", id + " onError - " + url);
                // release already removes the player from the pool, so the following removePlayer
                // finds nothing left. Returning true tells MediaPlayer the error was handled, so
                // the completion listener is not called.
                pooledMediaPlayer.release();
                MediaPlayerPool.getInstance().removePlayer(pooledMediaPlayer);

                return true;
            }
        });
        pooledMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        pooledMediaPlayer.setLooping(false);

        // setDataSource must come before prepareAsync in MediaPlayer's state order; an IOException
        // or state error here propagates to preload, which logs it without storing the player.
        pooledMediaPlayer.setDataSource(url);
        // 재생 준비 완료후 아래 async 호출에 의해 video - audio decoding 초기화 됨
        pooledMediaPlayer.prepareAsync();

        return pooledMediaPlayer;
    }

    /**
     * singleton pattern
     * @return
     */
    public static MediaPlayerPool getInstance() {
        if (instance == null) {
            instance = new MediaPlayerPool();
        }
        return instance;
    }

    /**
     * Player pool 자원 release
     */
    public void releaseAll() {

        // Iterates over a copied key array because each release calls removePlayer, which deletes
        // from players during the loop.
        for (Object id : players.keySet().toArray()) {
            players.get(id).release();
        }
        players.clear();
        playOrder.clear();
    }

    public String getStatus() {
        String message = "";
        Object[] keys = players.keySet().toArray();
        int count = 0; int totalCount = 0;
        for (Object key : keys) {
            if (!players.get(key).isPrepared()) {
                count++;
            }
            totalCount++;
        }
        // With preload on and three players, one prepared, this yields "프리로드 On 2개/총3개 " followed
        // by " id(a) id(b) id(c)" in playOrder order, each id found by a reference lookup in
        // players.
        message += "프리로드 " + (preloadEnabled ? "On" : "Off") + " " + count + "개/총" + totalCount + "개 ";
        for (PooledMediaPlayer p : playOrder) {
            for (Object key : keys) {
                if (players.get(key) == p) {

                    message += " id(" + key + ")";
                    break;
                }
            }
        }

        return message;
    }

    /**
     * mediaplayer pool에 playable motion image 에 대해 player 생성후 시작
     */
    public void preload(String id, String url) {


        try {
            if (!preloadEnabled) return;

            // A duplicate id is ignored even with a different URL, so the first player for an id
            // is kept.
            if (players.get(id) != null) return;

            PooledMediaPlayer mediaPlayer = createPlayer(id, url);

            players.put(id, mediaPlayer);

            playOrder.add(mediaPlayer);

            // Example: adding a sixth player makes the size 6, so the player at index 0 is
            // released and removed, leaving five.
            if (playOrder.size() > 5) {
                PooledMediaPlayer releasePlayer = playOrder.get(0);
                if (!releasePlayer.isReleased()) releasePlayer.release();
                removePlayer(releasePlayer);
            }
        } catch (Exception e) {
            LogUtil.logException("MediaPlayerPool",  e);
        }
    }

    /**
     * player pool에 등록된 player 제거
     */
    public void removePlayer(PooledMediaPlayer player) {

        try {
            for (Object key : players.keySet().toArray()) {

                // Compares by reference; a null or unknown player matches nothing and leaves the
                // pool unchanged.
                if (players.get(key) == player) {

                    players.remove(key);
                    playOrder.remove(player);
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.logException("MediaPlayerPool",  e);
        }
    }

    public void setPreloadEnabled(boolean enabled) {
        LogUtil.logWarning("MediaPlayerPool", " setPreloadEnable - " + enabled);
        preloadEnabled = enabled;
    }

    public PooledMediaPlayer getPlayer(String id) {
        return players.get(id);
    }

    public void releasePlayer(String id) {
        // Drops the pool's references only; it does not call release on the player itself.
        removePlayer(players.get(id));
    }
}
