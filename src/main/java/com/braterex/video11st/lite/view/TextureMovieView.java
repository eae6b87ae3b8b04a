/*
 * Plays one video inside a layout, drawing frames on a TextureView, or on a SurfaceView when
 * isHighPlatform rejects the device model, with a thumbnail, play button, mute toggle, time text
 * and TimeBar laid over it. Every instance shares the static activePlayingView and isMute, so
 * starting playback in one view pauses the previously active view and the mute choice carries
 * across views. Playback begins through one of the showMovie overloads. Each sets reserveStatus to
 * PLAYING, shows PREPARING, and then either builds a player in preparePlayer or adopts one
 * prepared elsewhere. The asynchronous prepare, surface, error and completion callbacks read
 * reserveStatus before they start anything. updateUIForStatus maps status codes to overlay
 * visibility, timebarProcess polls the player to refresh the time and stop at playTime, and
 * restoreMovie tears down player and surface on stop, completion, detach and surface loss.
 */
package com.braterex.video11st.lite.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.MovieUtil;
import app.media.player.MediaPlayerPool;
import app.media.player.PooledMediaPlayer;
import icons.ButtonIcons;

public class TextureMovieView extends RelativeLayout implements View.OnClickListener {
	public static final String TAG = TextureMovieView.class.getSimpleName();
	/**
	 * Player currently bound to this view, or null when nothing is loaded. preparePlayer and the
	 * pooled showMovie set it; restoreMovie, restoreMovieWithError and rescueMediaPlayer clear it.
	 */
	private PooledMediaPlayer mp;
	/**
	 * Appended to the tag of every log line this view writes, so messages from several views can
	 * be told apart; empty by default.
	 */
	public String id = "";

	/**
	 * The view whose playback was last started. The static pause, resume, restore and mute helpers
	 * act on this view alone. Only destroy clears it, so it can still point at a view whose player
	 * was released; that view's methods then see mp == null and do nothing to a player.
	 */
	private static TextureMovieView activePlayingView = null;
	/**
	 * One mute choice shared by all instances, muted at start; heyMpSeeMute applies it before each
	 * start.
	 */
	protected static boolean isMute = true;

	/**
	 * Exceptions thrown by the active view are logged here, so callers never see them.
	 */
	public static void pauseActiveView() {
		try {
			if (activePlayingView != null) {
				activePlayingView.pauseMovie();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * resumeMovie restarts only a PAUSED player; in any other state the active view falls back to
	 * STOPED.
	 */
	public static void resumeActiveView() {
		try {
			if (activePlayingView != null) {
				activePlayingView.resumeMovie();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public static void restoreActiveView() {
		try {
			if (activePlayingView != null)
				activePlayingView.restoreMovie();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Stores the flag for later starts and applies it at once only to the active view; other views
	 * pick it up through heyMpSeeMute when they next start.
	 */
	public static void setMute(boolean mute) {
		isMute = mute;
		if (mute) {
			if (activePlayingView != null) {
				activePlayingView.muteOn();
			}
		} else {
			if (activePlayingView != null) {
				activePlayingView.muteOff();
			}
		}
	}

	/**
	 * Drops the static reference without touching its player, so later static pause, resume and
	 * restore calls do nothing.
	 */
	public static void destroy() {
		activePlayingView = null;
	}
	private View textureView = null;
	private TimeBar timeBar;
	private TextView progressTime, viewCount, messageText;
	private ProgressBar indicator;
	private ImageView thumbnail, playBtnCenter;
	private RelativeLayout rlController;
	private ImageView muteBtn;
	/**
	 * Seconds of playback after which timebarProcess pauses and shows the full-version button; -1
	 * disables the cut.
	 */
	private int playTime = 30;
	View rootView;
	/**
	 * Substrings matched against Build.MODEL; a device whose model contains any of them is routed
	 * to the SurfaceView path.
	 */
	private static final String[] UN_SUPPORT_MODEL = {"IM-A850", "IM-A840", "IM-A830", "IM-A820", "IM-A810",
			"IM-A800", "IM-T100"};
	/**
	 * 상태 : PLAYING PAUSED STOP
	 */
	int status = STOPED;
	/**
	 * Desired state recorded before asynchronous work; the prepare and surface callbacks read it
	 * to choose between starting, stopping and showing an error. pauseMovie sets it to PAUSED, so
	 * a prepare that finishes afterwards does not start playback.
	 */
	int reserveStatus = STOPED;
	/**
	 * Written only when updateUIForStatus actually changes status; callers pass the current value
	 * back in.
	 */
	int userInteractionStatus = USER_STATUS_STOP;
	int intViewCount = 0;
	private FrameLayout thumbnailLayout;
	private boolean fullFlag = true;
	/**
	 * Size of this view taken from onSizeChanged; applyRatioIfReserved fits the video into this
	 * box.
	 */
	int determinedWidth = 0;
	int determinedHeight = 0;
	/**
	 * Pending video aspect ratio. applyRatioIfReserved consumes it and resets both values to 0
	 * once the new size is set.
	 */
	int determinedTextureViewRatioWidth = 0;
	int determinedTextureViewRatioHeight = 0;
	/**
	 * True while a player waits for the TextureView's SurfaceTexture. Only while it is true does
	 * onSurfaceTextureAvailable attach the surface and start playback.
	 */
	protected boolean surfaceAvailAbleWaiting = false;
	private MovieComponent movieComponent;
	/**
	 * Surface wrapping the TextureView's SurfaceTexture; restoreMovie releases and clears it on
	 * the TextureView path.
	 */
	private Surface surface;
	/**
	 * URL for the SurfaceView path; preparation waits for surfaceChanged, which reads it. init
	 * sets it to empty.
	 */
	private String path;

	/**
	 * Computes the answer once per process and caches it in statusIsHighPlatform, so later calls
	 * only compare a field. A model string containing any listed entry gives false; every other
	 * model gives true.
	 */
	public static boolean isHighPlatform() {
		if (statusIsHighPlatform == -1) {
			// 1. 일단 모든 단말을 고속단말로 취급한다.
			statusIsHighPlatform = DEVICE_IS_READY_SEAMLESS;

			// 2. 하지만 지원하지 않는 단말 리스트에 있는 단말은 하위 단말로 처리한다.
			boolean UN_SUPPORT_MODEL_FOUND = false;
			// Stops at the first matching entry.
			for (int i = 0; i < UN_SUPPORT_MODEL.length; i++) {
				if (Build.MODEL.contains(UN_SUPPORT_MODEL[i])) {
					UN_SUPPORT_MODEL_FOUND = true;
					break;
				}
			}
			if (UN_SUPPORT_MODEL_FOUND) {
				statusIsHighPlatform = DEVICL_IS_NOT_READY;
			}

		}

		return statusIsHighPlatform == DEVICE_IS_READY_SEAMLESS;
	}

	/**
	 * Cache for isHighPlatform: -1 until first computed, then one of the two constants below.
	 */
	private static int statusIsHighPlatform = -1;
	private static final int DEVICL_IS_NOT_READY = 0;
	private static final int DEVICE_IS_READY_SEAMLESS = 1;

	/**
	 * Creates a SurfaceView, puts it at child index 0 behind the overlays, and leaves player
	 * creation to surfaceChanged, since setDisplay needs the holder. Each call adds another
	 * SurfaceView, and textureView then points at the newest one.
	 */
	private void addSurfaceViewAndpreparePlayerForSDKLOW() {
		SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(final SurfaceHolder holder) {
				LogUtil.logWarning(TAG + " " + id, "surfaceDestroyed");
			}

			@Override
			public void surfaceCreated(final SurfaceHolder holder) {
				LogUtil.logWarning(TAG + " " + id, "surfaceCreated");
				// A ViewGroup skips its own drawing by default; this turns drawing back on once
				// the surface exists.
				setWillNotDraw(false);
			}

			@Override
			public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
			                           final int height) {
				LogUtil.logWarning(TAG + " " + id, "surfaceChanged");
				// Prepares only when a path is set, no player exists and nothing is playing or
				// paused, so repeated surface changes do not build a second player.
				if (!"".equals(path)) {
					if (mp == null && status != PLAYING && status != PAUSED) {
						preparePlayer(path);
					}
				}

			}
		};
		SurfaceView surfaceView = new SurfaceView(getContext());
		textureView = surfaceView;
		surfaceView.getHolder().addCallback(surfaceHolderCallback);
		((SurfaceView) textureView).getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		((SurfaceView) textureView).getHolder().setFormat(PixelFormat.TRANSLUCENT);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, Gravity.TOP | Gravity.LEFT);
		addView(textureView, 0, layoutParams);
	}

	/**
	 * Toggles mute only for components that carry audio; the icon's own listener, onClickMute,
	 * toggles without this check.
	 */
	private void clickMute() {
		if (movieComponent != null && movieComponent.isAudio()) {
			isMute = !isMute;
			updateMuteBtn();
			if (isMute) {
				muteOn();
			} else {
				muteOff();
			}
		}
	}

	/**
	 * Builds the children in z-order. The video view sits at index 0 (a TextureView only on high
	 * platforms; showMovie adds the SurfaceView otherwise), followed by the inflated controls, a
	 * TimeBar and a message overlay on top. Inflating with attachToRoot false and then adding
	 * rootView keeps the video view underneath the controls. Must run after mContext is set,
	 * because inflation uses it.
	 */
	private void init() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootView = LayoutInflater.from(mContext).inflate(R.layout.video_control_layout, this, false);
		if (isHighPlatform()) {
			textureView = new TextureView(getContext());
			addView(textureView, 0, layoutParams);
		}
		addView(rootView);
		thumbnailLayout = (FrameLayout) findViewById(R.id.fl_tumbnail);
		thumbnail = (ImageView) findViewById(R.id.niv_thumbail);
		indicator = (ProgressBar) findViewById(R.id.pb_video);
		viewCount = (TextView) findViewById(R.id.tv_video_views);
		playBtnCenter = (ImageView) findViewById(R.id.iv_play);
		progressTime = (TextView) findViewById(R.id.tv_time);
		muteBtn = (ImageView) findViewById(R.id.iv_mute);
		rlController = (RelativeLayout) findViewById(R.id.rl_controller);
		// TIMEBAR
		timeBar = new TimeBar(getContext());
		// Height of 7 is in pixels, not dp.
		RelativeLayout.LayoutParams timeBarLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 7);
		addView(timeBar, timeBarLp);
		timeBar.setVisibility(INVISIBLE);
		RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		messageText = new TextView(getContext());
		messageText.setTextSize(16);
		messageText.setTextColor(Color.WHITE);
		messageText.setGravity(Gravity.CENTER);
		// Alpha 80 of 255 dims the video behind the message text.
		messageText.setBackgroundColor(Color.argb(80, 0, 0, 0));
		messageText.setVisibility(INVISIBLE);
		addView(messageText, frameParams);
		// The icon toggles mute through onClickMute, while its fl_mute container goes through
		// onClick and clickMute.
		muteBtn.setOnClickListener(onClickMute);

		/* 음소거 아이콘 */
		muteLayout = (FrameLayout) findViewById(R.id.fl_mute);
		muteLine1 = findViewById(R.id.v_line3);
		muteLine2 = findViewById(R.id.v_line4);

		// An empty path means no SurfaceView preparation is pending; surfaceChanged checks for it.
		path = "";
		findViewById(R.id.fl_full_size).setOnClickListener(this);
		findViewById(R.id.fl_mute).setOnClickListener(this);
	}

	/**
	 * 영상을 외부 플레이어에서 전체 화면으로 재생한다.
	 */
	public void clickFullSizeVideo() {
		// Hands the URL to another app via ACTION_VIEW with a video MIME type. If no app can
		// handle it, startActivity throws and the exception is only logged.
		try {
			Uri uri = Uri.parse(MovieUtil.getMovieUrl(movieComponent));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			intent.putExtra("force_fullscreen", true);
			mContext.startActivity(intent);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}

	}

	/**
	 * Sizes the video view to the full width of this view and centres it. The height is width *
	 * ratioH / ratioW, capped at the view height, and snapped to the full height when it falls
	 * short by less than 10%. Example: in a 1080x700 view at 16:9, 1080*9/16 = 607 and 700 - 607 =
	 * 93 is not below 70, so the size is 1080x607. In a 1080x640 view, 640 - 607 = 33 is below 64,
	 * so it becomes 1080x640.
	 */
	protected void applyRatioIfReserved() {
		if (textureView == null) {
			return;
		}

		if (determinedTextureViewRatioHeight <= 0) {
			return;
		}
		if (determinedTextureViewRatioWidth <= 0) {
			return;
		}

		int willbewidth;
		int willbeheight;

		willbewidth = determinedWidth;
		// Integer arithmetic truncates, e.g. 9720/16 gives 607.
		willbeheight = willbewidth * determinedTextureViewRatioHeight / determinedTextureViewRatioWidth;

		if (willbeheight > determinedHeight) {
			willbeheight = determinedHeight;
		}

		// 또한 만약 that 이 너비높이 비율이 다소 차이나게 작다면, 그건 무시하도록 한다. 그리고 그 에러마진은 10프로까지만 허용한다.
		if (determinedHeight - willbeheight < determinedHeight * 0.1f) {
			willbeheight = determinedHeight; // 허용한 에러범위 안에 들어오면, 에러범위까지 다 채우도록 처리한다.
		}

		// Returns without clearing the ratio, so the same ratio is checked again on the next call.
		if (textureView.getHeight() == willbeheight && textureView.getWidth() == willbewidth) {
			return;
		}

		LogUtil.logWarning(TAG + " " + id, "applyRatioIfReserved");
		LayoutParams layoutParams = new LayoutParams(willbewidth, willbeheight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textureView.setLayoutParams(layoutParams);
		textureView.requestLayout();
		// Marks the ratio as consumed; later calls stop at the guards above until a new ratio is
		// stored.
		determinedTextureViewRatioHeight = 0;
		determinedTextureViewRatioWidth = 0;
	}

	/**
	 * The flag also gates onClick, so with false a tap on fl_full_size does nothing even while the
	 * control is visible.
	 */
	public void enableFullScreenMode(boolean flag) {
		fullFlag = flag;
		if (fullFlag) {
			this.findViewById(R.id.fl_full_size).setVisibility(VISIBLE);
		} else {
			this.findViewById(R.id.fl_full_size).setVisibility(GONE);
		}

	}

	public int getCurrentPosition() {
		if (mp != null) {
			return mp.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		// 미디어 플레이어의 getDuration() 호출하려면 isPrepared이여만 한다.
		if (mp == null || !mp.isPrepared()) {
			return 0;
		}
		return mp.getDuration();
	}

	/**
	 * Applies the shared isMute to this view's player; called before every start, so each new
	 * player follows the current choice.
	 */
	public void heyMpSeeMute() {
		if (isMute) {
			muteOn();
		} else {
			muteOff();
		}
	}

	/**
	 * Volume 1.0 is full gain; does nothing without a player.
	 */
	public void muteOff() {
		if (mp != null) {
			mp.setVolume(1.0f, 1.0f);
		}
	}

	/**
	 * Volume 0.0 silences both channels; does nothing without a player.
	 */
	public void muteOn() {
		if (mp != null) {
			mp.setVolume(0.0f, 0.0f);
		}
	}

	@Override
	public void onClick(View view) {
		int vId = view.getId();
		switch (vId) {
			case R.id.fl_full_size:
				if (fullFlag) {
					clickFullSizeVideo();
				}
				break;
			case R.id.fl_mute:
				clickMute();
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases player and surface whenever the view leaves its window. A player taken out
		// earlier through rescueMediaPlayer is not affected.
		restoreMovie();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int widthPx, int heightPx, int oldw, int oldh) {
		// Only records the size; the video view is resized on the next applyRatioIfReserved call.
		determinedWidth = widthPx;
		determinedHeight = heightPx;
	}

	/**
	 * Marks PAUSED as desired before checking the player. A playing player is paused and shows
	 * PAUSED. With no player, or with one that is neither playing nor already PAUSED, the view
	 * shows STOPED. A player already in PAUSED is left untouched.
	 */
	public void pauseMovie() {
		reserveStatus = PAUSED;
		if (mp != null && mp.isPlaying()) {
			mp.pause();
			updateUIForStatus(PAUSED, userInteractionStatus);
		} else if (null == mp || status != PAUSED) {
			updateUIForStatus(STOPED, userInteractionStatus);
		}

	}

	/**
	 * Increments, then formats through setViewCount, which parses the number again.
	 */
	public void plusViewCount() {
		setViewCount(String.valueOf(++intViewCount));
	}

	/**
	 * 기존 textureView를 재사용하지 않고 새 TextureView를 만들어 추가한다.
	 */
	@TargetApi(14)
	public void recreateTextureView() {
		// Adds a fresh TextureView at index 0 and points textureView at it. The new view has no
		// SurfaceTextureListener until the next showMovie installs one.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		textureView = new TextureView(getContext());
		addView(textureView, 0, layoutParams);
	}

	/**
	 * Sets bar progress to position/duration, e.g. 15000 ms of 30000 ms gives 0.5. Shows whole
	 * seconds only while PLAYING or TOUCH_VIEW_CONTROLLER, and returns the position in ms for
	 * timebarProcess.
	 */
	public int refreshTimebar() {
		int nowPosition = getCurrentPosition();
		int duration = getDuration();
		timeBar.setProgress((float) nowPosition / (float) duration);
		int sec = nowPosition / 1000;
		if (status == PLAYING || status == TOUCH_VIEW_CONTROLLER) {
			showText(sec);
		}
		return nowPosition;
	}

	/**
	 * Gives the player to the caller and forgets it, so a later restoreMovie, such as the one on
	 * detach, does not release it; releasing it is then the caller's job.
	 */
	public PooledMediaPlayer rescueMediaPlayer() {
		PooledMediaPlayer rescue = mp;
		mp = null;
		return rescue;
	}

	/**
	 * Shows STOPED before releasing, so the STOPED case can still read the player's position.
	 * reset and release run on a new thread, while pool removal and clearing mp happen
	 * immediately, so this view can take a new player at once. The Surface is released only on the
	 * TextureView path, where it was created.
	 */
	public void restoreMovie() {

		updateUIForStatus(STOPED, userInteractionStatus);
		if (mp != null) {
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = mp.release();");
			// Kept in a final local because mp is nulled below, before the thread runs.
			final PooledMediaPlayer playerToRelease = mp;
			new Thread(new Runnable() {
				@Override
				public void run() {
					LogUtil.logWarning(TAG + " " + id, "restoreMovie = mp.release(); Really");
					playerToRelease.reset();
					playerToRelease.release();
				}
			}).start();
			// mp still refers to the same player here, so this removes the player being released.
			MediaPlayerPool.getInstance().removePlayer(mp);
			mp = null;
		}

		if (isHighPlatform() && surface != null) {
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = surface.release() start;");
			surface.release();
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = surface.release() end;");
			surface = null;
		}

	}

	/**
	 * 비디오 플레이어에 직접적인 에러가 발생하였을시 에러처리를 위한 화면 처리를 따로 하기 위한 메소드
	 */
	public void restoreMovieWithError() {

		updateUIForStatus(ERROR, userInteractionStatus);
		if (mp != null) {
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = mp.release();");
			final PooledMediaPlayer playerToRelease = mp;
			new Thread(new Runnable() {
				public void run() {
					LogUtil.logWarning(TAG + " " + id, "restoreMovie = mp.release(); Really");
					playerToRelease.release();
				}
			}).start();
			MediaPlayerPool.getInstance().removePlayer(mp);
			mp = null;
		}

		if (isHighPlatform() && surface != null) {
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = surface.release() start;");
			surface.release();
			LogUtil.logWarning(TAG + " " + id, "restoreMovie = surface.release() end;");
			surface = null;
		}

	}

	/**
	 * Pauses any other active view first. Only a PAUSED player restarts, with the shared mute
	 * applied, polling started and this view made active. In every other case the view shows
	 * STOPED and activePlayingView stays as it was.
	 */
	public void resumeMovie() {
		if (activePlayingView != this) {
			pauseActiveView();
		}
		if (mp != null && status == PAUSED) {
			heyMpSeeMute();
			mp.start();
			updateUIForStatus(PLAYING, userInteractionStatus);
			startTimeBarSync();
			activePlayingView = this;
		} else {
			updateUIForStatus(STOPED, userInteractionStatus);
		}
	}

	public void setMovieComponent(MovieComponent movieComponent) {
		this.movieComponent = movieComponent;
		showOrHideMuteButton(movieComponent);
	}

	private int playTotalTime = 0;

	/**
	 * Shows the formatted total only while STOPED or ERROR, so the running position text is not
	 * overwritten during playback.
	 */
	public void setPlayTotalTime(int playTotalTime) {
		this.playTotalTime = playTotalTime;
		if (status == STOPED || status == ERROR) {
			showPlayTime();
		}
	}

	/**
	 * 동영상 영역을 4:3 비율로 설정합니다.
	 */
	public void setRatio4and3() {
		// Stores a pending ratio; nothing changes on screen until applyRatioIfReserved next runs.
		determinedTextureViewRatioWidth = 4;
		determinedTextureViewRatioHeight = 3;
	}

	public void setRatio16and9() {
		determinedTextureViewRatioWidth = 16;
		determinedTextureViewRatioHeight = 9;
	}

	private void setViewCountText(String s) {
		viewCount.setText(s);
	}

	/**
	 * Parses the text into intViewCount and shows it through NumberFormatUtil.addCommas with "
	 * views" appended. Input that parseInt rejects, such as "1.2k", throws; the exception is
	 * logged and both count and text stay as they were.
	 */
	public void setViewCount(String str) {
		try {
			intViewCount = Integer.parseInt(str);
			String result = NumberFormatUtil.addCommas(str) + " views";
			setViewCountText(result);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	public static final int CUTLINE_POSITION_FOR_PLAYING = 30;
	/**
	 * Used as reservingShowUpPosition, which is compared with a position in milliseconds, so the
	 * view switches to PLAYING once playback passes 30 ms.
	 */
	public static final int FULL_PLAY_TIME = 30;
	/**
	 * Playback codes held in status and reserveStatus; updateUIForStatus and getStatusString
	 * switch on them.
	 */
	public final static int PREPARING = 3;
	public final static int PLAYING = 5;
	public final static int PAUSED = 1;
	public final static int STOPED = 2;
	public final static int PREPARED = 4;
	public final static int ERROR = 6;
	public final static int PREPARING_QUITE = 7;
	public final static int SETTING_PLAY_TIME_STOP_FULL_TIME = 8;
	public final static int TOUCH_VIEW_CONTROLLER = 9;
	/**
	 * Codes for userInteractionStatus. They overlap numerically with the playback codes but are
	 * stored in a separate field.
	 */
	public static final int USER_STATUS_PAUSED = 1;
	public static final int USER_STATUS_AUTO_PAUSED = 2;
	public static final int USER_STATUS_AUTO_PLAYED = 3;
	public static final int USER_STATUS_PLAY = 4;
	public static final int USER_STATUS_STOP = 5;

	/**
	 * Adopts a player prepared elsewhere instead of building one. A different player held by this
	 * view is released first; the same object is kept. A prepared player shows PREPARING_QUITE,
	 * which keeps thumbnail and play button visible, while an unprepared one shows PREPARING.
	 * Listeners and surface wiring are installed only when isHighPlatform is true.
	 */
	@TargetApi(14)
	public void showMovie(PooledMediaPlayer preparedMediaPlayer, MovieComponent component) {
		movieComponent = component;
		showOrHideMuteButton(movieComponent);
		LogUtil.logWarning(TAG + " " + id, "showMovie PreparedMediaPlayer");
		pauseActiveView();
		if (mp != preparedMediaPlayer) {
			restoreMovie();
		}
		mp = preparedMediaPlayer;
		activePlayingView = this;
		reserveStatus = PLAYING;
		if (mp.isPrepared()) {
			updateUIForStatus(PREPARING_QUITE, userInteractionStatus);
		} else {
			updateUIForStatus(PREPARING, userInteractionStatus);
		}
		if (isHighPlatform()) {
			// Applies a size the player already reports instead of waiting for the listener
			// installed below.
			if (mp.getVideoHeight() != 0 && mp.getVideoWidth() != 0) {
				determinedTextureViewRatioWidth = mp.getVideoWidth();
				determinedTextureViewRatioHeight = mp.getVideoHeight();
				applyRatioIfReserved();
			}
			mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int sx, int sy) {
					LogUtil.logWarning(TAG + " " + id, "onVideoSizeChanged " + sx + " " + sy);
					determinedTextureViewRatioWidth = sx;
					determinedTextureViewRatioHeight = sy;
					applyRatioIfReserved();
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					LogUtil.logWarning(TAG + " " + id, "PreparedMediaPlayer onPrepared later");
					// The desired state decides: start with polling, show ERROR, or release and
					// show STOPED.
					if (reserveStatus == PLAYING) {

						reservingShowUpPosition = FULL_PLAY_TIME;
						startTimeBarSync();
						heyMpSeeMute();
						mp.start();
					} else if (reserveStatus == ERROR) {
						restoreMovie();
						updateUIForStatus(ERROR, userInteractionStatus);
					} else {
						restoreMovie();
						updateUIForStatus(STOPED, userInteractionStatus);
						reserveStatus = STOPED;
					}
				}
			});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percentBuffed) {
					LogUtil.logWarning(TAG + " " + id, "PreparedMediaPlayer onBufferingUpdate " + percentBuffed);
					if (status == PREPARED || status == PREPARING) {
						progressTime.setText(percentBuffed + " %");
					}
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning true marks the error as handled, so MediaPlayer does not go on to
					// call onCompletion.
					restoreMovieWithError();
					return true;
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					updateUIForStatus(STOPED, userInteractionStatus);
					restoreMovie();
				}
			});

			TextureView.SurfaceTextureListener stl = new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureAvailable");
					// Acts only when a start was deferred below because no SurfaceTexture existed
					// yet.
					if (surfaceAvailAbleWaiting) {
						surfaceAvailAbleWaiting = false;
						if (reserveStatus == PLAYING) {
							SurfaceTexture surfaceTexture = ((TextureView) textureView).getSurfaceTexture();
							TextureMovieView.this.surface = new Surface(surfaceTexture);
							mp.setSurface(TextureMovieView.this.surface);
							heyMpSeeMute();
							mp.start();
							reservingShowUpPosition = FULL_PLAY_TIME;
							startTimeBarSync();
						} else {
							updateUIForStatus(STOPED, userInteractionStatus);
							reserveStatus = STOPED;
							restoreMovie();
						}
					}
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureDestroyed");
					// Releases the player and adds a new TextureView; playback does not resume on
					// its own.
					restoreMovie();
					recreateTextureView();
					// Returning true lets the TextureView release the SurfaceTexture itself.
					return true;
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureSizeChanged");
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {
				}
			};
			((TextureView) textureView).setSurfaceTextureListener(stl);
			SurfaceTexture surfaceTexture = ((TextureView) textureView).getSurfaceTexture();
			// SurfaceTexture가 이미 있으면 바로 연결하고, 없으면 콜백을 기다린다.
			if (surfaceTexture != null) {
				surface = new Surface(surfaceTexture);
				mp.setSurface(surface);
			} else {
				surfaceAvailAbleWaiting = true;
			}
			// A prepared player is started here; an unprepared one is started by the onPrepared
			// listener above.
			if (mp.isPrepared()) {
				LogUtil.logWarning(TAG + " " + id, "PreparedMediaPlayer is prepared");
				heyMpSeeMute();
				mp.start();
				reservingShowUpPosition = FULL_PLAY_TIME;
				startTimeBarSync();
			} else {
				LogUtil.logWarning(TAG + " " + id, "PreparedMediaPlayer is not prepared");
			}
		}
	}

	/**
	 * Shows the mute control and its two divider lines only for components with audio; a null
	 * component hides them.
	 */
	public void showOrHideMuteButton(MovieComponent movieComponent) {
		if (movieComponent != null && movieComponent.isAudio()) {
			if (muteLayout != null) {
				muteLine1.setVisibility(VISIBLE);
				muteLine2.setVisibility(VISIBLE);
				muteLayout.setVisibility(VISIBLE);
			}
		} else {
			if (muteLayout != null) {
				muteLine1.setVisibility(GONE);
				muteLine2.setVisibility(GONE);
				muteLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * Formats playTotalTime seconds as zero-padded mm:ss, e.g. 75 gives "01:15". Minutes are not
	 * capped, so 6000 gives "100:00".
	 */
	public void showPlayTime() {
		int min = playTotalTime / 60;
		int sec = playTotalTime % 60;
		String minStr = "";
		String secStr = "";
		if (min < 10) {
			minStr = "0";
		}
		if (sec < 10) {
			secStr = "0";
		}
		progressTime.setText(minStr + min + ":" + secStr + sec);
	}

	/**
	 * Same formatting for a position in seconds, e.g. 605 gives min 10 and sec 5, shown as
	 * "10:05".
	 */
	public void showText(int rawSec) {
		int min = rawSec / 60;
		int sec = rawSec % 60;
		String minStr = "";
		String secStr = "";
		if (min < 10) {
			minStr = "0";
		}
		if (sec < 10) {
			secStr = "0";
		}
		progressTime.setText(minStr + min + ":" + secStr + sec);
	}

	/**
	 * The placeholder drawable is shown while the image loads.
	 */
	public void showThumbnail(String url) {
		BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(thumbnail.getContext(), url, thumbnail);
		request.setResId(R.drawable.thum_loading_1);
		BranchImageLoader.getInstance().loadImage(request);
	}

	/**
	 * Delay before the next poll; recomputed on every run.
	 */
	int timebarProcessGapMs = 10;

	/**
	 * True while polling is scheduled; startTimeBarSync ignores calls while it is set.
	 */
	boolean timeBarIng = false;
	/**
	 * Position in ms after which the UI switches to PLAYING; -1 when no switch is pending.
	 */
	long reservingShowUpPosition = -1;

	/**
	 * Polls the player on the TimeBar's message queue. Each run refreshes the bar and the time,
	 * pauses at playTime, switches the UI to PLAYING once the position passes
	 * reservingShowUpPosition, and reposts itself while timeBarIng is set.
	 */
	Runnable timebarProcess = new Runnable() {
		@Override
		public void run() {

			// The first run picks the early interval: 10 ms on the TextureView path, 200 ms on the
			// SurfaceView path.
			if (pollingTimeBeforeStart == -1) {
				if (isHighPlatform()) {
					pollingTimeBeforeStart = 10;
				} else {
					pollingTimeBeforeStart = 200;
				}
			}
			int nowPosition = refreshTimebar();
			int nowPositionSec = nowPosition / 1000;

			// Example: with playTime 30 and a position of 30400 ms, 30400/1000 gives 30, so a
			// playing player pauses, the full-version button appears and the run returns without
			// reposting.
			if (playTime != -1 && nowPositionSec == playTime) {
				reserveStatus = PAUSED;
				if (mp != null) {
					if (mp.isPlaying()) {
						mp.pause();
						updateUIForStatus(SETTING_PLAY_TIME_STOP_FULL_TIME, userInteractionStatus);
					}
				}
				return;
			}

			if (reservingShowUpPosition != -1) {
				if (nowPosition > reservingShowUpPosition) {
					updateUIForStatus(PLAYING, userInteractionStatus);
					reservingShowUpPosition = -1;
				}
			}

			// Example: at 50 ms the next poll comes after 10 ms on the TextureView path; from 100
			// ms onward, every 200 ms.
			if (nowPosition < 100) {
				timebarProcessGapMs = pollingTimeBeforeStart;
			} else {
				// 일정 초반만 빨리 찍어주고, 그 이후는 늦게 찍는다.
				timebarProcessGapMs = 200;
			}

			if (timeBarIng) {
				timeBar.postDelayed(timebarProcess, timebarProcessGapMs);
			}
		}
	};
	private FrameLayout muteLayout;
	private View muteLine1;
	private View muteLine2;
	int pollingTimeBeforeStart = -1;

	/**
	 * Does nothing while already polling; otherwise drops any pending run and posts one to run at
	 * once.
	 */
	public void startTimeBarSync() {
		if (timeBarIng) {
			return;
		}
		timeBarIng = true;
		timeBar.removeCallbacks(timebarProcess);
		timeBar.post(timebarProcess);
	}

	/**
	 * Cancels the pending run; a run already executing sees the cleared flag and does not repost.
	 */
	public void stopTimeBarSync() {
		timeBarIng = false;
		timeBar.removeCallbacks(timebarProcess);
	}

	/**
	 * Toggles the shared mute without checking whether the component has audio.
	 */
	OnClickListener onClickMute = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isMute = !isMute;
			updateMuteBtn();
			if (isMute) {
				muteOn();
			} else {
				muteOff();
			}
		}
	};

	/**
	 * Called at the end of every status change, so the icon matches the shared flag.
	 */
	public void updateMuteBtn() {
		if (isMute) {
			muteBtn.setImageResource(ButtonIcons.muteIcon);
		} else {
			muteBtn.setImageResource(ButtonIcons.unmuteIcon);
		}
	}

	/**
	 * Returns at once when the status is unchanged, leaving visibility, userInteractionStatus and
	 * the mute icon untouched. Otherwise it stores both values and sets every overlay for the new
	 * state; each case also starts or stops time bar polling as that state requires.
	 */
	public void updateUIForStatus(final int status, int userInteractionStatus) {
		if (this.status == status) {
			return;
		}
		this.status = status;
		LogUtil.logWarning("VIDEO","status = "+getStatusString());
		this.userInteractionStatus = userInteractionStatus;
		switch (status) {
			case PREPARING: // 로딩 중 일 때 처리
				indicator.setVisibility(VISIBLE);
				thumbnail.setVisibility(VISIBLE);
				thumbnailLayout.setVisibility(VISIBLE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(INVISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(INVISIBLE);
				// textureView is null on the SurfaceView path until showMovie adds a SurfaceView.
				if (textureView != null) {
					textureView.setVisibility(INVISIBLE);
				}
				stopTimeBarSync();
				playBtnCenter.setImageResource(ButtonIcons.playIcon);
				rlController.setVisibility(GONE);
				break;
			case PREPARING_QUITE:
				thumbnailLayout.setVisibility(VISIBLE);
				thumbnail.setVisibility(VISIBLE);
				indicator.setVisibility(INVISIBLE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(VISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(INVISIBLE);
				rlController.setVisibility(GONE);
				if (textureView != null) {
					textureView.setVisibility(INVISIBLE);
				}
				showPlayTime();
				stopTimeBarSync();
				break;

			case PLAYING:
				thumbnailLayout.setVisibility(GONE);
				indicator.setVisibility(INVISIBLE);
				thumbnail.setVisibility(GONE);
				thumbnailLayout.setVisibility(GONE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(INVISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(VISIBLE);
				if (textureView != null) {
					textureView.setVisibility(VISIBLE);
				}
				rlController.setVisibility(VISIBLE);
				/***
				 * 3초 후에 controller view를 GONE 시킨다.
				 */
				rlController.postDelayed(new Runnable() {
					public void run() {
						if (getStatus() == PLAYING) {
							Animation controllerSlideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
							rlController.startAnimation(controllerSlideDownAnimation);
							rlController.setVisibility(GONE);
						}
					}
				}, 3000);
				break;

			case TOUCH_VIEW_CONTROLLER:
				thumbnailLayout.setVisibility(GONE);
				indicator.setVisibility(INVISIBLE);
				thumbnail.setVisibility(GONE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(VISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(VISIBLE);
				rlController.setVisibility(VISIBLE);
				if (textureView != null) {
					textureView.setVisibility(VISIBLE);
				}
				playBtnCenter.setImageResource(R.drawable.list_btn_video_pause);
				// Clearing the flag first gets startTimeBarSync past its early return, so polling
				// restarts even if it was already running.
				timeBarIng = false;
				startTimeBarSync();
				/***
				 * 3초 후에 controller view를 GONE 시킨다.
				 */
				rlController.postDelayed(new Runnable() {
					public void run() {
						if (getStatus() == TOUCH_VIEW_CONTROLLER) {
							Animation controllerSlideDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
							rlController.startAnimation(controllerSlideDownAnimation);
							rlController.setVisibility(GONE);
							playBtnCenter.setVisibility(GONE);
							// setStatus changes the code without the visibility switch, so the
							// overlays stay as set here, and a later updateUIForStatus(PLAYING)
							// returns early.
							setStatus(PLAYING);//터치 전 플레이 상태로 되돌린다.
						}
					}
				}, 3000);
				break;

			case PAUSED:
				indicator.setVisibility(INVISIBLE);
				// The thumbnail is hidden on a later pass of the message queue rather than
				// immediately.
				thumbnail.post(new Runnable() {
					@Override
					public void run() {
						thumbnail.setVisibility(GONE);
					}
				});
				thumbnailLayout.setVisibility(GONE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(VISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				if (textureView != null) {
					textureView.setVisibility(VISIBLE);
				}
				stopTimeBarSync();
				playBtnCenter.setImageResource(ButtonIcons.playIcon);
				rlController.setVisibility(VISIBLE);
				break;
			case STOPED:
				thumbnail.post(new Runnable() {
					@Override
					public void run() {
						thumbnail.setVisibility(VISIBLE);
					}
				});
				thumbnailLayout.setVisibility(VISIBLE);
				indicator.setVisibility(INVISIBLE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(VISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(VISIBLE);
				rlController.setVisibility(VISIBLE);
				if (textureView != null) {
					textureView.setVisibility(INVISIBLE);
				}
				showPlayTime();
				stopTimeBarSync();

				// Example: a 20 s clip stopped at 20 s with playTime 30 shows the rewind icon.
				// With a 40 s clip at 40 s the icon is left as it was. Any other position, or no
				// player, shows the play icon.
				if (null != mp) {
					// 끝까지 재생했는지 체크하여서 다 재생한 경우에는 replay 아이콘으로 변경한다.
					int duration = mp.getDuration() / 1000;
					int currentPosition = mp.getCurrentPosition() / 1000;
					if (duration == currentPosition && currentPosition > 0) {
						if (playTime > -1) {
							if (duration < playTime) {
								playBtnCenter.setImageResource(R.drawable.list_btn_video_rewind);
							}
						}

					} else {
						playBtnCenter.setImageResource(ButtonIcons.playIcon);
					}
				} else {
					playBtnCenter.setImageResource(ButtonIcons.playIcon);
				}
				break;
			case SETTING_PLAY_TIME_STOP_FULL_TIME:
				thumbnailLayout.setVisibility(GONE);
				indicator.setVisibility(INVISIBLE);
				thumbnail.setVisibility(GONE);
				thumbnailLayout.setVisibility(GONE);
				timeBar.setVisibility(GONE);
				playBtnCenter.setVisibility(VISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(VISIBLE);
				rlController.setVisibility(VISIBLE);
				if (null != textureView) {
					textureView.setVisibility(VISIBLE);
				}
				// Shown when timebarProcess stops playback at playTime.
				playBtnCenter.setImageResource(R.drawable.list_btn_video_fullversion);
				stopTimeBarSync();
				break;
			case PREPARED:
				thumbnailLayout.setVisibility(VISIBLE);
				indicator.setVisibility(VISIBLE);
				thumbnail.setVisibility(VISIBLE);
				thumbnailLayout.setVisibility(VISIBLE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(INVISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(INVISIBLE);
				muteBtn.setVisibility(INVISIBLE);
				if (textureView != null) {
					textureView.setVisibility(INVISIBLE);
				}
				stopTimeBarSync();
				rlController.setVisibility(GONE);
				break;

			case ERROR:
				thumbnailLayout.setVisibility(GONE);
				indicator.setVisibility(INVISIBLE);
				thumbnail.setVisibility(GONE);
				thumbnailLayout.setVisibility(GONE);
				timeBar.setVisibility(INVISIBLE);
				playBtnCenter.setVisibility(INVISIBLE);
				progressTime.setVisibility(VISIBLE);
				messageText.setVisibility(VISIBLE);
				muteBtn.setVisibility(INVISIBLE);
				rlController.setVisibility(GONE);
				if (textureView != null) {
					textureView.setVisibility(INVISIBLE);
				}
				stopTimeBarSync();
				showPlayTime();
				break;

		}
		updateMuteBtn();
	}

	/**
	 * Resolves the URL through MovieUtil and returns when it is null or empty, after the component
	 * is already stored. Otherwise it pauses the active view, releases any current player, marks
	 * PLAYING as desired, shows PREPARING and becomes the active view. On the TextureView path it
	 * installs a surface listener and prepares at once; otherwise it adds a SurfaceView, whose
	 * surfaceChanged prepares from path.
	 */
	public void showMovie(MovieComponent movieComponent) {
		path = MovieUtil.getMovieUrl(movieComponent);
		this.movieComponent = movieComponent;
		showOrHideMuteButton(movieComponent);
		LogUtil.logWarning(TAG + " " + id, "showMovie " + path);
		if (null == path || "".equals(path)) {
			return;
		}
		pauseActiveView();
		restoreMovie();
		reserveStatus = PLAYING;
		updateUIForStatus(PREPARING, userInteractionStatus);
		activePlayingView = this;
		if (isHighPlatform()) {
			// Starts a deferred player once the texture exists, and tears down and recreates the
			// view when the texture is destroyed.
			TextureView.SurfaceTextureListener stl = new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(final SurfaceTexture arg0, int arg1, int arg2) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureAvailable");
					if (surfaceAvailAbleWaiting) {
						surfaceAvailAbleWaiting = false;
						if (reserveStatus == PLAYING) {
							SurfaceTexture surfaceTexture = ((TextureView) textureView).getSurfaceTexture();
							surface = new Surface(surfaceTexture);
							mp.setSurface(surface);
							heyMpSeeMute();
							mp.start();
							reservingShowUpPosition = FULL_PLAY_TIME;
							startTimeBarSync();
						} else {
							updateUIForStatus(STOPED, userInteractionStatus);
							reserveStatus = STOPED;
							restoreMovie();
						}
					}
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureDestroyed");
					restoreMovie();
					recreateTextureView();
					return true;
				}
				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureSizeChanged");
				}
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
				}
			};
			((TextureView) textureView).setSurfaceTextureListener(stl);
			preparePlayer(path);
		} else {
			addSurfaceViewAndpreparePlayerForSDKLOW();
		}
	}

	/**
	 * Same flow as the component overload, but takes the URL directly and leaves movieComponent
	 * unchanged. path is written only on the SurfaceView branch, where surfaceChanged reads it.
	 */
	public void showMovie(String url) {
		LogUtil.logWarning(TAG + " " + id, "showMovie " + url);
		if (null == url || "".equals(url)) {
			return;
		}
		pauseActiveView();
		restoreMovie();
		reserveStatus = PLAYING;
		updateUIForStatus(PREPARING, userInteractionStatus);
		activePlayingView = this;
		if (isHighPlatform()) {
			TextureView.SurfaceTextureListener stl = new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(final SurfaceTexture arg0, int arg1, int arg2) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureAvailable");
					if (surfaceAvailAbleWaiting) {
						surfaceAvailAbleWaiting = false;
						if (reserveStatus == PLAYING) {
							SurfaceTexture surfaceTexture = ((TextureView) textureView).getSurfaceTexture();
							surface = new Surface(surfaceTexture);
							mp.setSurface(surface);
							heyMpSeeMute();
							mp.start();
							reservingShowUpPosition = FULL_PLAY_TIME;
							startTimeBarSync();
						} else {
							updateUIForStatus(STOPED, userInteractionStatus);
							reserveStatus = STOPED;
							restoreMovie();
						}
					}
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureDestroyed");
					restoreMovie();
					recreateTextureView();
					return true;
				}
				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
					LogUtil.logWarning(TAG + " " + id, "onSurfaceTextureSizeChanged");
				}
				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
				}
			};
			((TextureView) textureView).setSurfaceTextureListener(stl);
			preparePlayer(url);
		} else {
			path = url;
			addSurfaceViewAndpreparePlayerForSDKLOW();
		}
	}

	/**
	 * Builds a new player, wires its listeners, attaches the output (Surface or SurfaceHolder),
	 * then sets the data source and starts asynchronous preparation. Any exception along the way
	 * is logged and restoreMovie releases the partly built player. The previous mp is overwritten,
	 * so callers release it first.
	 */
	private void preparePlayer(String path) {
		try {
			LogUtil.logWarning(TAG + " " + id, "preparePlayer");
			mp = new PooledMediaPlayer();
			LogUtil.logWarning(TAG + " " + id, "preparePlayer mp.setDataSource(path)");
			mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int sx, int sy) {
					LogUtil.logWarning(TAG + " " + id, "onVideoSizeChanged " + sx + " " + sy);
					determinedTextureViewRatioWidth = sx;
					determinedTextureViewRatioHeight = sy;
					applyRatioIfReserved();
				}
			});
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					LogUtil.logWarning(TAG + " " + id, "onPrepared");
					// On the TextureView path the UI stays PREPARING until timebarProcess sees the
					// position pass 30 ms; the SurfaceView path switches to PLAYING immediately.
					if (isHighPlatform()) {
						if (textureView != null) {
							if (reserveStatus == PLAYING) {
								reservingShowUpPosition = FULL_PLAY_TIME;
								startTimeBarSync();
								heyMpSeeMute();
								mp.start();

							} else if (reserveStatus == ERROR) {
								restoreMovie();
								updateUIForStatus(ERROR, userInteractionStatus);
							} else {
								updateUIForStatus(STOPED, userInteractionStatus);
								reserveStatus = STOPED;
								restoreMovie();
							}
						}
					} else {
						if (reserveStatus == PLAYING) {
							updateUIForStatus(PLAYING, userInteractionStatus);
							reservingShowUpPosition = FULL_PLAY_TIME;
							startTimeBarSync();
							heyMpSeeMute();
							mp.start();
						} else {
							// Any other desired state leaves the prepared player unstarted,
							// showing PAUSED.
							updateUIForStatus(PAUSED, userInteractionStatus);
						}
					}
				}
			});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percentBuffed) {
					LogUtil.logWarning(TAG + " " + id, "onBufferingUpdate " + percentBuffed);
					if (status == PREPARED || status == PREPARING) {
						progressTime.setText(percentBuffed + " %");
					}
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Returning false leaves the error unhandled, so MediaPlayer then calls
					// onCompletion, which shows STOPED and releases the player.
					return false;
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					updateUIForStatus(STOPED, userInteractionStatus);
					restoreMovie();
				}
			});
			// Routes audio to the music stream, so media volume controls it.
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setLooping(false);
			if (isHighPlatform()) {
				SurfaceTexture surfaceTexture = ((TextureView) textureView).getSurfaceTexture();
				if (surfaceTexture != null) {
					surface = new Surface(surfaceTexture);
					mp.setSurface(surface);
				} else {
					// No texture yet: preparation goes ahead now, and onSurfaceTextureAvailable
					// attaches the surface and starts playback later.
					surfaceAvailAbleWaiting = true;
				}
			} else {
				mp.setDisplay(((SurfaceView) textureView).getHolder());
			}
			LogUtil.logWarning(TAG + " " + id, "preparePlayer mp.prepareAsync Start");
			mp.setDataSource(path);
			mp.prepareAsync();
			LogUtil.logWarning(TAG + " " + id, "preparePlayer mp.prepareAsync End");
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
			restoreMovie();
		}
	}

	public MovieComponent getMovieComponent() {
		return movieComponent;
	}

	public int getPlayTime() {
		return playTime;
	}

	/**
	 * Seconds; -1 disables the cut in timebarProcess.
	 */
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Names for logging; codes that are not listed give an empty string.
	 */
	public String getStatusString() {
		switch (status) {
			case PREPARING:
				return "PREPARING";
			case PLAYING:
				return "PLAYING";
			case PAUSED:
				return "PAUSED";
			case STOPED:
				return "STOPED";
			case PREPARED:
				return "PREPARED";
			case ERROR:
				return "ERROR";
			case PREPARING_QUITE:
				return "PREPARING_QUITE";
			case SETTING_PLAY_TIME_STOP_FULL_TIME:
				return "SETTING_PLAY_TIME_STOP_FULL_TIME";
			case TOUCH_VIEW_CONTROLLER:
				return "TOUCH_VIEW_CONTROLLER";
		}

		return "";
	}

	/**
	 * Sets the code without any visibility change or polling change.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserInteractionStatus() {
		return userInteractionStatus;
	}

	/**
	 * 재생 버튼 이미지를 초기 모양으로 되돌린다.
	 */
	public void initTextureView() {
		playBtnCenter.setImageResource(ButtonIcons.playIcon);
	}


	// ============================= 생성자
	private Context mContext;

	/**
	 * mContext is assigned before init because init inflates layouts with it.
	 */
	public TextureMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TextureMovieView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TextureMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
}
