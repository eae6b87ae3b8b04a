/*
 * Gives layout resource ids names of their own; each field equals its R.layout entry and is passed
 * to an inflater or to setContentView, never used as a view itself.
 */
package app.resources;

import com.renvadex.deals.R;

/**
 * Layout resource ids.
 */
public final class LayoutIds {
    /**
     * RATING_BAR alone is upper case; the rest keep the camel or snake case shown, and callers use
     * the names as they stand.
     */
    public static final int RATING_BAR = R.layout.rating_bar;
    public static final int activityPhotoMovieReview = R.layout.activity_photo_movie_review;
    public static final int buttonItem = R.layout.button_item;
    public static final int draggableTimeBar = R.layout.draggable_time_bar;
    public static final int itemNoticeText = R.layout.item_notice_text;
    public static final int itemReviewOption = R.layout.item_review_option;
    public static final int loadingLayout = R.layout.loading_layout;
    public static final int photoItem = R.layout.photo_item;
    /**
     * Each dialog layout is its own resource, so changing one photo review dialog means editing
     * only the layout that its field names.
     */
    public static final int photoReviewCancelDialog = R.layout.photo_review_cancel_dialog;
    public static final int photoReviewHintDialog = R.layout.photo_review_hint_dialog;
    public static final int photoReviewInfoDialog = R.layout.photo_review_info_dialog;
    public static final int photoReviewLottieDialog = R.layout.photo_review_lottie_dialog;
    public static final int photoReviewMessageDialog = R.layout.photo_review_message_dialog;
    public static final int photoReviewProgressDialog = R.layout.photo_review_progress_dialog;
    public static final int photoReviewVideo = R.layout.photo_review_video;
    public static final int photoSelector = R.layout.photo_selector;
    public static final int photo_review_take_one_edit = R.layout.photo_review_take_one_edit;
    public static final int stickerListItem = R.layout.sticker_list_item;
    public static final int videoItem = R.layout.video_item;
}
