/*
 * Re-exports view ids from R.id as static fields, nearly all under the same names as their R
 * entries.
 */
package resources;

import com.renvadex.deals.R;

/**
 * View ids.
 */
public final class ViewIds {
    /**
     * Holds the same R.id.backButton value as res.ResId.backButton, so both classes name one id.
     */
    public static final int backButton = R.id.backButton;
    public static final int cameraSwitchButton = R.id.cameraSwitchButton;
    public static final int closeButton = R.id.closeButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int deleteButton = R.id.deleteButton;
    public static final int elapsedTime = R.id.elapsedTime;
    public static final int flashButton = R.id.flashButton;
    public static final int leftHandle = R.id.leftHandle;
    public static final int overlayLayout = R.id.overlayLayout;
    public static final int previewContainer = R.id.previewContainer;
    /**
     * recordBottomLayout, recordTimeLayout and recordTopLayout each have a counterpart further
     * down (reviewBottomLayout, reviewTimeLayout and reviewTopLayout), and all six are distinct
     * ids.
     */
    public static final int recordBottomLayout = R.id.recordBottomLayout;
    public static final int recordButton = R.id.recordButton;
    public static final int recordTimeLayout = R.id.recordTimeLayout;
    public static final int recordTopLayout = R.id.recordTopLayout;
    public static final int retakeButton = R.id.retakeButton;
    public static final int reviewBottomLayout = R.id.reviewBottomLayout;
    public static final int reviewButton = R.id.reviewButton;
    public static final int reviewTimeLayout = R.id.reviewTimeLayout;
    public static final int reviewTopLayout = R.id.reviewTopLayout;
    public static final int rightHandle = R.id.rightHandle;
    public static final int soundButton = R.id.soundButton;
    public static final int stopButton = R.id.stopButton;
    public static final int thumbnail = R.id.thumbnail;
    /**
     * The only field whose name differs from its R entry: timeBar reads R.id.video_time_bar.
     */
    public static final int timeBar = R.id.video_time_bar;
    public static final int totalTime = R.id.totalTime;
}
