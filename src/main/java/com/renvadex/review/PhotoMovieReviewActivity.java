/*
 * Edits one product or general review described by an action JSON. start stores the app and
 * preference names statically and launches the screen; onCreate parses the JSON into the
 * PhotoReviewJson singleton, builds a ReviewDraft, and the setup methods bind the rating bar, text
 * field, option rows and photo strip to that draft. PhotoSelector (request 38) and the photo
 * editor PhotoReviewMain (request 35) return attachments through onActivityResult, and those
 * results rebuild the strip from reviewDraft.photos. Media actions pass through
 * requestPermissionsWithRationale first. Submit validates the free-text options, hands the draft
 * and deleted image numbers to ReviewUploader and reports outcomes to the static reviewCallback.
 */
package com.renvadex.review;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.review.util.MorphAnimation;
import app.review.util.PhotoReviewUtils;
import app.review.util.ProductHighlightTextUtil;
import com.renvadex.deals.util.UtilSharedPreferences;
import app.storage.path.StoragePaths;

import com.renvadex.review.photo.IndexSelectListener;
import com.renvadex.review.photo.PhotoReviewDataManager;
import com.renvadex.review.photo.PhotoReviewFileDownloadManager;
import com.renvadex.review.photo.PhotoReviewImageEffectManager;
import com.renvadex.review.photo.PhotoReviewJson;
import com.renvadex.review.photo.PhotoReviewMain;
import com.renvadex.review.photo.PhotoSelector;
import com.renvadex.review.photo.UploadCallback;
import com.renvadex.toucheffect.TouchEffectButton;
import com.renvadex.review.view.LottieRatingBar;
import com.renvadex.review.view.TextViewWithImages;

import photoreview.ui.PhotoReviewCancelDialog;
import photoreview.ui.PhotoReviewHintDialog;
import photoreview.ui.PhotoReviewInfoDialog;
import photoreview.ui.PhotoReviewLottieDialog;
import photoreview.ui.PhotoReviewMessageDialog;
import photoreview.ui.PhotoReviewProgressDialog;

import review.attachment.AttachedPhotoAdapter;
import review.upload.ReviewUploader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.MediaItem;
import model.PhotoItem;
import model.RatingLabel;
import model.ReviewAttribute;
import model.ReviewDraft;
import model.ReviewQuestion;

/**
 * The activity is itself the click listener for the close, submit and add-photo buttons bound in
 * bindClickListeners; every other handler is an anonymous class that reaches back through
 * PhotoMovieReviewActivity.this.
 */
public class PhotoMovieReviewActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so the launching screen can set it before calling start. Every use checks for null
     * and only logs when it is missing, so the screen still runs without it.
     */
    public static UploadCallback reviewCallback;

    /**
     * Assigned by PhotoPrepareCallback.onDownloadComplete, then updated and dismissed from its
     * onDownloadProgress; it stays null if no sticker download ran.
     */
    PhotoReviewProgressDialog progressDialog;

    private LottieRatingBar ratingBar;
    /**
     * Set once the preset rating animation has started in onPostResume, so later resumes neither
     * replay it nor wait for it and register the layout listener instead.
     */
    private boolean ratingAnimated = false;

    private RecyclerView photoRecyclerView;
    /**
     * Replaced by a new adapter on every setupPhotoList call, and null for general reviews because
     * setupPhotoList builds nothing for them.
     */
    private AttachedPhotoAdapter photoAdapter;

    /**
     * Collects the imageNo of each attachment removed from the strip and of each attachment with
     * an imageUrl that the editor replaced; the list goes to ReviewUploader together with the
     * draft on submit.
     */
    private final ArrayList<String> deletedPhotoPaths = new ArrayList<>();

    /**
     * One EditText per optionalText JSON entry in JSON order; validateOptions and
     * hasUnsavedChanges both read field i against JSON entry i.
     */
    List<EditText> optionEditTexts = new ArrayList<>();
    /**
     * Attachments as loaded from the JSON. At start it holds the very same PhotoItem objects as
     * reviewDraft.photos, and hasUnsavedChanges compares the two lists position by position.
     */
    List<PhotoItem> originalPhotoItems = new ArrayList<>();

    /**
     * Last gap measured by onKeyboardLayout, or 0 when the gap equalled the navigation bar height;
     * onClick treats a value below 100 as keyboard closed.
     */
    private int keyboardHeight;

    private String mainImagePath = "";

    /**
     * True when the hidden attribute isFirstReviewSet is N or a rating was preset; it enables
     * submit at start and forces the changed flag passed to ReviewUploader to true.
     */
    private boolean isFirstReview = false;

    /**
     * Static, so the static start can set them before the activity exists. appName replaces the
     * "appName" placeholder in permission texts, and both values are passed on to PhotoSelector.
     */
    private static String appName = "";
    private static String prefName = "";

    /**
     * Working copy of the user's input, created in onCreate; the listeners write rating, content,
     * option choices and photos into it, and submit reads it back.
     */
    ReviewDraft reviewDraft;

    /**
     * Comes from the launch intent and defaults to true; only product reviews get the photo strip,
     * the bold rating text and the product header.
     */
    boolean isProductReview;

    /**
     * Callback of the single runtime permission request in flight; onRequestPermissionsResult
     * answers and clears it, and a new request made before the answer replaces it.
     */
    PermissionCallback pendingPermissionCallback;

    int pendingPhotoIndex;

    /**
     * Blocks a second upload while one runs. It is reset on failure, abort or a non-200 status,
     * but left set on success because the screen then finishes.
     */
    boolean submitting = false;

    /**
     * Keeps registerLayoutListener from adding a second global layout listener when onPostResume
     * runs again or onRatingSettled follows it.
     */
    private boolean layoutListenerAttached = false;

    /**
     * URI of the last camera photo returned by PhotoSelector; it is written and read only inside
     * the TAKE_PICTURE branch of onActivityResult.
     */
    private static Uri lastCapturedUri;

    /**
     * Builds the counter suffix shown after the length. DecimalFormat ###,### groups thousands, so
     * a limit of 1000 gives " / 최대 1,000자" (max 1,000 characters); on any formatting exception it
     * logs and returns an empty suffix.
     */
    private static String formatMaxCount(int max) {
        try {
            DecimalFormat formatter = new DecimalFormat("###,###");
            return " / " + "최대 " + formatter.format(max) + "자";
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
            return "";
        }
    }

    /**
     * Looks up the platform dimension navigation_bar_height by name and returns its pixel size;
     * the result is 0 when the identifier is 0 or the lookup throws.
     */
    private int getNavigationBarHeight() {
        int h = 0;
        try {
            int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                h = getResources().getDimensionPixelSize(resId);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
        return h;
    }

    /**
     * Counts cells whose view type equals the VIDEO ordinal, so the add cell and images are not
     * counted; the total goes to PhotoSelector as VIDEO_ATTACHED_COUNT.
     */
    private int countVideos() {
        int count = 0;
        int n = photoAdapter.getItemCount();
        for (int i = 0; i < n; i++) {
            int viewType = photoAdapter.getItemViewType(i);
            if (viewType == AttachedPhotoAdapter.ViewType.VIDEO.ordinal()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Clears focus from the content field first, then hides the soft keyboard through that field's
     * window token; errors are only logged.
     */
    private void hideKeyboard() {
        try {
            int editorId = ResourceIds.contentEdit;
            findViewById(editorId).clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(editorId).getWindowToken(), 0);
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Opens the editor at once when the sticker download is already marked finished, or when there
     * are no stickers, marking it finished first so later calls skip this check. Otherwise the
     * download runs on a new thread through PhotoPrepareRunnable, and PhotoPrepareCallback opens
     * the editor with this same index when progress reaches the sticker total.
     */
    private void openPhotoEditor(int index) {
        try {
            if (PhotoReviewFileDownloadManager.getInstance().getFinished()) {
                startPhotoReview(index);
            } else {
                if (PhotoReviewJson.getInstance().getStickers().size() == 0) {
                    PhotoReviewFileDownloadManager.getInstance().markFinished();
                    startPhotoReview(index);
                } else {
                    Thread downloadThread = new Thread(new PhotoPrepareRunnable(this, index));
                    downloadThread.start();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Sets the header title and the close and submit texts for the review kind; product reviews
     * also make the photo section and bottom bar visible again.
     */
    private void updateButtonTexts() {
        try {
            TextView headingTitle = (TextView) findViewById(ResourceIds.headerTitle);
            TouchEffectButton closeBtn = (TouchEffectButton) findViewById(ResourceIds.closeButton);
            TouchEffectButton saveBtn = (TouchEffectButton) findViewById(ResourceIds.submitButton);
            // Header text and its content description always match, so screen readers announce the
            // same title that is shown.
            if (isProductReview) {
                findViewById(ResourceIds.photoSection).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.bottomLayout).setVisibility(View.VISIBLE);
                headingTitle.setText(getResources().getString(StringIds.productReviewTitle));
                headingTitle.setContentDescription(getResources().getString(StringIds.productReviewTitle));
            } else {
                headingTitle.setText(getResources().getString(StringIds.reviewTitle));
                headingTitle.setContentDescription(getResources().getString(StringIds.reviewTitle));
            }
            saveBtn.setText(getResources().getString(StringIds.submitText));
            Drawable saveIcon = getResources().getDrawable(DrawableIds.submitIconOff);
            saveBtn.setCompoundDrawablesWithIntrinsicBounds(saveIcon, null, null, null);
            saveBtn.setContentDescription(getResources().getString(StringIds.submitText));
            closeBtn.setText(getResources().getString(StringIds.closeText));
            closeBtn.setContentDescription(getResources().getString(StringIds.closeText));
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Runs once from onCreate after the draft exists: notice rows and banner first, then the
     * rating bar, the content field, the question text and the option rows, each seeded from
     * reviewDraft and wired to write back into it. All steps share one try block, so an exception
     * in an early step skips the later ones.
     */
    private void setupReviewViews() {
        try {
            setupPopupItems();
            setupExtraItems();
            TextView ratingSummary = (TextView) findViewById(ResourceIds.ratingTitle);

            ratingBar = findViewById(ResourceIds.ratingBar);
            if (isProductReview) {
                ratingBar.setAnimationJson("review_first.json");
            } else {
                ratingBar.setAnimationJson("review_first_blue.json");
            }
            ratingBar.setOnLottieRatingBarChangeListener(new LottieRatingBar.OnRatingChangeListener() {
                // A negative index means no rating: the guide text is shown, the draft stores the
                // negative index and submit is disabled. For index 2 the label comes from
                // satisfaction option 2 and, in a product review, the question from getQuestion(2,
                // product guide text).
                @Override
                public void onRatingChanged(int index) {
                    try {
                        String ratingLabel = index >= 0 ? ((RatingLabel) PhotoReviewJson.getInstance().getSatisfactionOptions().get(index)).getLabel() : PhotoMovieReviewActivity.this.getString(PhotoMovieReviewActivity.this.isProductReview ? StringIds.productRatingGuide : StringIds.ratingGuide);
                        ((TextView) findViewById(ResourceIds.ratingTitle)).setText(ratingLabel);
                        findViewById(ResourceIds.ratingTitle).setContentDescription(ratingLabel);
                        String subSummary;
                        // Only product reviews with a chosen rating show the per-rating question;
                        // every other case shows the generic content hint title.
                        if (PhotoMovieReviewActivity.this.isProductReview && index >= 0) {
                            subSummary = PhotoReviewJson.getInstance().getQuestion(index, PhotoMovieReviewActivity.this.getString(StringIds.productRatingGuide));
                        } else {
                            subSummary = PhotoReviewJson.getInstance().getContentHintTitle();
                        }
                        ((TextView) PhotoMovieReviewActivity.this.findViewById(ResourceIds.ratingQuestion)).setText(subSummary);
                        PhotoMovieReviewActivity.this.findViewById(ResourceIds.ratingQuestion).setContentDescription(subSummary);

                        // Label and index go into the draft on every change, so submit and
                        // hasUnsavedChanges always see the latest pick.
                        PhotoMovieReviewActivity.this.reviewDraft.ratingLabel = ratingLabel;
                        PhotoMovieReviewActivity.this.reviewDraft.ratingIndex = index;

                        // Submit follows the rating from here on: any choice enables it and
                        // clearing the rating disables it, overriding the state set at startup
                        // from isFirstReview.
                        if (index >= 0) {
                            ratingSummary.setTextColor(Color.parseColor("#111111"));
                            PhotoMovieReviewActivity.this.setSubmitEnabled(true);
                        } else {
                            ratingSummary.setTextColor(Color.parseColor("#cccccc"));
                            PhotoMovieReviewActivity.this.setSubmitEnabled(false);
                        }
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }

                // Called when the rating bar settles; it starts keyboard tracking, which
                // onPostResume defers while a preset rating is animating.
                @Override
                public void onRatingSettled() {
                    PhotoMovieReviewActivity.this.registerLayoutListener(PhotoMovieReviewActivity.this.findViewById(ResourceIds.rootLayout));
                }
            });

            // General reviews hide the photo section and the product image and reuse the product
            // name view for the review hint title.
            if (isProductReview) {
                ratingSummary.setTypeface(ratingSummary.getTypeface(), Typeface.BOLD);
            } else {
                ratingSummary.setTypeface(ratingSummary.getTypeface(), Typeface.NORMAL);
                findViewById(ResourceIds.photoSection).setVisibility(View.GONE);
                findViewById(ResourceIds.productImage).setVisibility(View.GONE);
                TextView hintTitle = (TextView) findViewById(ResourceIds.productName);
                String hintText = getString(StringIds.reviewHintTitle);
                hintTitle.setText(hintText);
                hintTitle.setContentDescription(hintText);
            }

            String maxText;
            EditText contentInput = (EditText) findViewById(ResourceIds.contentEdit);
            // The JSON's content limit drives both the counter suffix and a LengthFilter, so
            // typing or pasting stops at that many characters.
            int maxLength = PhotoReviewJson.getInstance().getContentMax();
            maxText = formatMaxCount(maxLength);
            ((TextView) findViewById(ResourceIds.contentMaxLength)).setText(maxText);
            contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            // Restores content loaded from the JSON; the counter is computed after this, so it
            // opens showing the restored length.
            if (reviewDraft.content.length() > 0) {
                contentInput.setText(reviewDraft.content);
                contentInput.setContentDescription(reviewDraft.content);
            }
            TextView contentCount = (TextView) findViewById(ResourceIds.contentLength);
            int contentLength = contentInput.getText().toString().length();
            contentCount.setText(contentLength + "");
            // Counter colour is grey for zero characters and blue otherwise; the watcher below
            // applies the same rule on each edit.
            if (contentLength == 0) {
                contentCount.setTextColor(Color.parseColor("#bbbbbb"));
            } else {
                contentCount.setTextColor(Color.parseColor("#0b83e6"));
            }
            contentInput.addTextChangedListener(new TextWatcher() {
                // Every edit is copied into the draft, whose content hasUnsavedChanges later
                // compares with the JSON's content value.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        PhotoMovieReviewActivity.this.reviewDraft.content = s.toString();
                        if (contentCount != null) {
                            contentCount.setText(s.length() + "");
                            if (s.length() == 0) {
                                contentCount.setTextColor(Color.parseColor("#bbbbbb"));
                            } else {
                                contentCount.setTextColor(Color.parseColor("#0b83e6"));
                            }
                        }
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int p, int p2, int p3) {
                }

                @Override
                public void onTextChanged(CharSequence s, int p, int p2, int p3) {
                }
            });

            TextView subSummary = (TextView) findViewById(ResourceIds.ratingQuestion);

            String summaryText;
            // Initial question text mirrors onRatingChanged: a preset rating shows its question,
            // with the guide text as fallback, and no rating shows the content hint title. Unlike
            // the listener this path does not check isProductReview.
            if (reviewDraft.ratingIndex >= 0) {
                String noLabel = getString(isProductReview ? StringIds.productRatingGuide : StringIds.ratingGuide);
                summaryText = PhotoReviewJson.getInstance().getQuestion(reviewDraft.ratingIndex, noLabel);
            } else {
                summaryText = PhotoReviewJson.getInstance().getContentHintTitle();
            }

            subSummary.setText(summaryText);
            subSummary.setContentDescription(summaryText);
            contentInput.setHint(PhotoReviewJson.getInstance().getContentHint());

            // Questions are added first and free-text fields after them in the same container;
            // both calls fill their lists in JSON order.
            addOptionRows((ViewGroup) findViewById(ResourceIds.optionContainer));
            addOptionalTextRows((ViewGroup) findViewById(ResourceIds.optionContainer));

            // Submit starts enabled only for a first review; otherwise it stays disabled until
            // onRatingChanged reports a rating.
            if (isFirstReview) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Rebuilds the horizontal attachment strip from reviewDraft.photos with a fresh adapter;
     * editor and picker results call it after changing the list. Adapter position 0 is the add
     * cell, so attachment i sits at position i + 1. For general reviews nothing is built.
     */
    private void setupPhotoList() {
        try {
            if (isProductReview) {
                int listId = ResourceIds.photoList;
                photoRecyclerView = (RecyclerView) findViewById(listId);
                photoAdapter = new AttachedPhotoAdapter(this);
                photoAdapter.setPhotoItems(reviewDraft.photos);

                photoAdapter.setPhotoCallback(reviewCallback);

                photoAdapter.setPhotoRemoveListener(new IndexSelectListener() {
                    // The index here is the attachment's position in reviewDraft.photos, not the
                    // adapter position, and removal happens only after the media permissions are
                    // granted.
                    @Override
                    public void onIndexSelected(final int index) {
                        String[] requiredPermissions;
                        // Permission set by API level: 33 and up asks for media images, media
                        // video, camera and audio; 29 to 32 asks only to read storage; older
                        // levels ask to write and read storage. The same table is repeated for
                        // video playback and in requestPhotoPermissionsAndPick.
                        if (android.os.Build.VERSION.SDK_INT >= 33) {
                            requiredPermissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                        } else if (android.os.Build.VERSION.SDK_INT >= 29) {
                            requiredPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                        } else {
                            requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                        }
                        // The detail text has its appName placeholder replaced with the static app
                        // name; the rationale key list is only consulted on devices below Android
                        // 6.0.
                        PhotoMovieReviewActivity.this.requestPermissionsWithRationale(requiredPermissions, PhotoMovieReviewActivity.this.getResources().getString(StringIds.photoPermissionMessage), PhotoMovieReviewActivity.this.getResources().getString(StringIds.photoPermissionDetail).replace("appName", PhotoMovieReviewActivity.appName), new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                try {
                                    if (granted) {
                                        PhotoItem item = PhotoMovieReviewActivity.this.reviewDraft.photos.get(index);
                                        if (item.imageNo != null && item.type == 1) {
                                            PhotoMovieReviewActivity.this.mainImagePath = item.imageNo;
                                        }
                                        // The imageNo is recorded before the item leaves the draft
                                        // so the uploader receives it; the adapter is then
                                        // notified at index + 1 to step over the add cell.
                                        PhotoMovieReviewActivity.this.deletedPhotoPaths.add(PhotoMovieReviewActivity.this.reviewDraft.photos.get(index).imageNo);
                                        PhotoMovieReviewActivity.this.reviewDraft.photos.remove(index);
                                        PhotoMovieReviewActivity.this.photoAdapter.notifyItemRemoved(index + 1);
                                        PhotoMovieReviewActivity.this.photoAdapter.notifyItemRangeChanged(index + 1, PhotoMovieReviewActivity.this.reviewDraft.photos.size() + 1);
                                        // More than one adapter item means at least one attachment
                                        // besides the add cell. Removing the only photo leaves a
                                        // count of 1, so the empty placeholder replaces the list.
                                        if (PhotoMovieReviewActivity.this.photoAdapter.getItemCount() > 1) {
                                            PhotoMovieReviewActivity.this.findViewById(ResourceIds.photoEmpty).setVisibility(View.GONE);
                                            PhotoMovieReviewActivity.this.findViewById(ResourceIds.photoList).setVisibility(View.VISIBLE);
                                        } else {
                                            PhotoMovieReviewActivity.this.findViewById(ResourceIds.photoEmpty).setVisibility(View.VISIBLE);
                                            PhotoMovieReviewActivity.this.findViewById(ResourceIds.photoList).setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A denial shows the dialog that offers to open the app's
                                        // system settings.
                                        PhotoMovieReviewActivity.showPermissionDialog(PhotoMovieReviewActivity.this, PhotoMovieReviewActivity.this.getResources().getString(StringIds.permissionDeniedMessage));
                                    }
                                } catch (Exception e) {
                                    AppLogger.logError("PhotoMovieReviewActivity", e);
                                }
                            }
                        });
                    }
                });
                photoAdapter.setItemClickListener(new AttachedPhotoAdapter.ItemClickListener() {
                    // Position 0 is the add cell and starts the picker; any other position maps to
                    // attachment index position - 1.
                    @Override
                    public void onItemClick(View view, int index) {
                        try {
                            if (index == 0) {
                                PhotoMovieReviewActivity.this.requestPhotoPermissionsAndPick();
                            } else {
                                final int attachIndex = index - 1;
                                final PhotoItem item = PhotoMovieReviewActivity.this.reviewDraft.photos.get(attachIndex);
                                // Type 0 is an image and opens the photo editor on a preview
                                // bitmap; type 1 is a video, which first asks for permissions and
                                // then plays.
                                if (item.type == 0) {
                                    UploadCallback callback = reviewCallback;
                                    if (callback != null) {
                                        callback.onViewAttached(view);
                                    } else {
                                        AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                    }

                                    // The Glide load started in onCreate may not have finished, so
                                    // a null thumbnail falls back to the bitmap already drawn in
                                    // the cell's ImageView; with no bitmap at all the editor does
                                    // not open.
                                    Bitmap thumb = item.thumbnail;
                                    if (thumb == null) {
                                        ImageView iv = (ImageView) view.findViewById(ResourceIds.thumbnailImage);
                                        thumb = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                                    }

                                    if (thumb != null) {
                                        // The preview is stored in PhotoReviewDataManager before
                                        // PhotoReviewMain starts for this attachment index;
                                        // onActivityResult later passes the returned index to
                                        // replacePhoto.
                                        PhotoReviewDataManager.getInstance().setPreviewImage(thumb);
                                        PhotoMovieReviewActivity.this.openPhotoEditor(attachIndex);
                                    }
                                } else {
                                    UploadCallback callback = reviewCallback;
                                    if (callback != null) {
                                        callback.onViewAttached(view);
                                    } else {
                                        AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                    }

                                    String[] requiredPermissions;

                                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                                        requiredPermissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
                                    } else if (android.os.Build.VERSION.SDK_INT >= 29) {
                                        requiredPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                                    } else {
                                        requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
                                    }

                                    PhotoMovieReviewActivity.this.requestPermissionsWithRationale(requiredPermissions, PhotoMovieReviewActivity.this.getResources().getString(StringIds.videoPermissionMessage), PhotoMovieReviewActivity.this.getResources().getString(StringIds.videoPermissionDetail).replace("appName", PhotoMovieReviewActivity.appName), new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE", "SPF_BLOW_M_PERMISSION_CAMERA", "SPF_BLOW_M_PERMISSION_MIC"}, new PermissionCallback() {
                                        // A local videoPath, set for recorded or picked videos,
                                        // plays with a generic video type; otherwise the server
                                        // movieUrl plays as MP4. With neither, a dialog says the
                                        // video is still being converted and can only be played
                                        // once conversion is done.
                                        @Override
                                        public void onResult(boolean granted) {
                                            try {
                                                if (granted) {
                                                    if (!TextUtils.isEmpty(item.videoPath)) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.videoPath));
                                                        intent.setDataAndType(Uri.parse(item.videoPath), "video/*");
                                                        PhotoMovieReviewActivity.this.startActivity(intent);
                                                    } else if (!TextUtils.isEmpty(item.movieUrl)) {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.movieUrl));
                                                        intent.setDataAndType(Uri.parse(item.movieUrl), "video/mp4");
                                                        PhotoMovieReviewActivity.this.startActivity(intent);
                                                    } else {
                                                        PhotoMovieReviewActivity.this.showMessageDialog("동영상 재생을 위한 변환 중입니다.", "변환이 완료되어야 동영상 재생 및 상품 상세 등에 노출이 가능합니다.");
                                                    }
                                                } else {
                                                    PhotoMovieReviewActivity.showPermissionDialog(PhotoMovieReviewActivity.this, PhotoMovieReviewActivity.this.getResources().getString(StringIds.permissionDeniedMessage));
                                                }
                                            } catch (Exception e) {
                                                AppLogger.logError("PhotoMovieReviewActivity", e);
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.logError("PhotoMovieReviewActivity", e);
                        }
                    }
                });

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                photoRecyclerView.setLayoutManager(layoutManager);
                photoRecyclerView.setAdapter(photoAdapter);

                // Same rule as after a removal: the list shows only when it holds an attachment
                // beyond the add cell.
                if (photoAdapter.getItemCount() > 1) {
                    findViewById(ResourceIds.photoEmpty).setVisibility(View.GONE);
                    findViewById(listId).setVisibility(View.VISIBLE);
                } else {
                    findViewById(ResourceIds.photoEmpty).setVisibility(View.VISIBLE);
                    findViewById(listId).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Compares the draft with the values loaded from the JSON and returns true at the first
     * difference, checking rating index, content text, attachment count, per-position type and
     * videoPath, question choices and free-text fields in that order. An exception is logged and
     * counts as no change.
     */
    private boolean hasUnsavedChanges() {
        try {
            if (reviewDraft.ratingIndex != PhotoReviewJson.getInstance().getSatisfactionSelectedIndex()) {
                return true;
            }
            if (!reviewDraft.content.equals(PhotoReviewJson.getInstance().getContentValue())) {
                return true;
            }
            int oldPhotoCount = originalPhotoItems.size();
            int newPhotoCount = reviewDraft.photos.size();
            if (oldPhotoCount != newPhotoCount) {
                return true;
            }
            // Per position only type and videoPath are compared, so two images at the same
            // position count as equal; the loaded items are the same objects in both lists, so
            // unchanged slots always match.
            for (int i = 0; i < reviewDraft.photos.size(); i++) {
                PhotoItem pi = reviewDraft.photos.get(i);
                PhotoItem ro = originalPhotoItems.get(i);
                if (pi.type != ro.type) {
                    return true;
                }
                // A videoPath on either side that the other side lacks or holds differently counts
                // as a change; loaded items carry no videoPath, so a new local video at a loaded
                // slot always differs.
                if (pi.videoPath != null && !pi.videoPath.equals(ro.videoPath)) {
                    return true;
                }
                if (pi.videoPath == null && ro.videoPath != null) {
                    return true;
                }
            }
            // selectedOptionIndices holds one entry per JSON item, including questions that got no
            // row, so entry i lines up with item i.
            if (!PhotoReviewJson.getInstance().getItems().isEmpty()) {
                for (int i = 0; i < PhotoReviewJson.getInstance().getItems().size(); i++) {
                    if (((ReviewQuestion) PhotoReviewJson.getInstance().getItems().get(i)).getSelectedIndex() != reviewDraft.selectedOptionIndices.get(i).intValue()) {
                        return true;
                    }
                }
            }
            // Each free-text field is compared with its entry's value, which defaults to empty, by
            // position in optionEditTexts.
            if (PhotoReviewJson.getInstance().getOptionalTexts() != null) {
                JSONArray optionArr = PhotoReviewJson.getInstance().getOptionalTexts();
                for (int i = 0; i < optionArr.length(); i++) {
                    JSONObject opt = optionArr.optJSONObject(i);
                    if (!optionEditTexts.get(i).getText().toString().equals(opt.optString("value", ""))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
        return false;
    }

    private boolean keyboardVisible;

    // A visible-frame gap above 100px counts as an open keyboard; a gap equal to the navigation bar does not.
    private void onKeyboardLayout(View root) {
        try {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            // Gap between the root view's height and the bottom of the visible frame: with a
            // 2400px root and a frame ending at 1500, h is 900 and the keyboard counts as open.
            int h = root.getRootView().getHeight() - r.bottom;
            int navHeight = getNavigationBarHeight();
            if (h == navHeight) {
                h = 0;
            }
            boolean wasVisible = this.keyboardVisible;
            if (h > 100) {
                this.keyboardVisible = true;
            } else {
                this.keyboardVisible = false;
            }
            boolean visible = this.keyboardVisible;
            // setKeyboardMode runs only when the measured height differs from the stored one, and
            // keyboardHeight is updated in the same step, so repeated layout passes with the same
            // gap do no work.
            if (wasVisible != visible || keyboardHeight != h) {
                if (keyboardHeight != h) {
                    if (visible) {
                        setKeyboardMode(true);
                        keyboardHeight = h;
                    } else {
                        setKeyboardMode(false);
                        keyboardHeight = h;
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Flips the given list between GONE and VISIBLE, swaps the arrow icon to match, then animates
     * the group; being static, it works only on the views passed in.
     */
    private static void toggleGroup(ViewGroup group, ImageView indicator, View anchor) {
        if (group.getVisibility() == View.GONE) {
            group.setVisibility(View.VISIBLE);
            indicator.setImageResource(DrawableIds.arrowUp);
        } else {
            group.setVisibility(View.GONE);
            indicator.setImageResource(DrawableIds.arrowDown);
        }
        MorphAnimation.startWithoutFade(group, 2, 200);
    }

    /**
     * The flag is set first because collectSelectedPhotos does nothing while it is false;
     * collectSelectedPhotos clears it again when done.
     */
    private void onPhotoPickFinished() {
        try {
            PhotoReviewDataManager.getInstance().setFlag(true);
            collectSelectedPhotos();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * These three buttons are handled by the activity's own onClick, which dispatches on the view
     * id.
     */
    private void bindClickListeners() {
        try {
            findViewById(ResourceIds.closeButton).setOnClickListener(this);
            findViewById(ResourceIds.submitButton).setOnClickListener(this);
            findViewById(ResourceIds.addPhotoButton).setOnClickListener(this);
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Enabled shows red text with the on icon, disabled grey text with the off icon; the button's
     * enabled state changes with the look, so a disabled submit button delivers no clicks to
     * onClick.
     */
    private void setSubmitEnabled(boolean enabled) {
        TouchEffectButton b = (TouchEffectButton) findViewById(ResourceIds.submitButton);
        b.setEnabled(enabled);
        if (enabled) {
            b.setTextColor(Color.parseColor("#f43142"));
            Drawable icon = getResources().getDrawable(DrawableIds.submitIconOn);
            b.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        } else {
            b.setTextColor(Color.parseColor("#cccccc"));
            Drawable icon = getResources().getDrawable(DrawableIds.submitIconOff);
            b.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    /**
     * Open hides the photo section and bottom bar, shows the keyboard bar and relabels the close
     * button as done, which onClick then uses to hide the keyboard. Closed restores the bottom
     * bar, and the photo section for product reviews only, relabels close, scrolls to the bottom
     * and hides the cursor.
     */
    private void setKeyboardMode(boolean open) {
        if (open) {
            findViewById(ResourceIds.photoSection).setVisibility(View.GONE);
            findViewById(ResourceIds.bottomLayout).setVisibility(View.GONE);
            findViewById(ResourceIds.keyboardLayout).setVisibility(View.VISIBLE);
            TouchEffectButton b = (TouchEffectButton) findViewById(ResourceIds.closeButton);
            b.setText(StringIds.keyboardDoneText);
            b.setContentDescription(getResources().getString(StringIds.keyboardDoneText));
            EditText e = (EditText) findViewById(ResourceIds.contentEdit);
            e.setCursorVisible(true);
        } else {
            if (isProductReview) {
                findViewById(ResourceIds.photoSection).setVisibility(View.VISIBLE);
            }
            findViewById(ResourceIds.bottomLayout).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.keyboardLayout).setVisibility(View.GONE);
            TouchEffectButton b = (TouchEffectButton) findViewById(ResourceIds.closeButton);
            b.setText(StringIds.closeText);
            b.setContentDescription(getResources().getString(StringIds.closeText));
            ScrollView sv = (ScrollView) findViewById(ResourceIds.scrollView);
            sv.fullScroll(View.FOCUS_DOWN);
            EditText e = (EditText) findViewById(ResourceIds.contentEdit);
            e.setCursorVisible(false);
        }
    }

    /**
     * Adds one global layout listener that runs onKeyboardLayout on every layout pass of the
     * target; the flag stops repeated calls from stacking listeners. It is called from
     * onPostResume or, after a preset rating animates, from onRatingSettled.
     */
    private void registerLayoutListener(View target) {
        if (!layoutListenerAttached) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(() -> onKeyboardLayout(target));
            layoutListenerAttached = true;
        }
    }

    /**
     * Fills the product header only for product reviews with a non-empty product name. A non-empty
     * option name wins over the product name and either is trimmed: product "Shirt" with option
     * "Blue / L" shows "Blue / L". The image loads through Glide when a URL is given and is hidden
     * otherwise.
     */
    private void setupProductInfo() {
        String name = "";
        try {
            View productView = findViewById(ResourceIds.productInfo);
            String productName = PhotoReviewJson.getInstance().getProductName();
            String optionName = PhotoReviewJson.getInstance().getOptionName();
            String imgUrl = PhotoReviewJson.getInstance().getProductImageUrl();
            if (!"".equals(productName) && isProductReview) {
                ImageView img = (ImageView) productView.findViewById(ResourceIds.productImage);
                TextView txt = (TextView) productView.findViewById(ResourceIds.productName);
                if (!"".equals(imgUrl)) {
                    com.bumptech.glide.Glide.with(this).load(imgUrl).into(img);
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }
                if (optionName == null || "".equals(optionName)) {
                    if (productName != null && !"".equals(productName)) {
                        name = productName.trim();
                    }
                } else {
                    name = optionName.trim();
                }
                txt.setText(name);
                txt.setContentDescription(name);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Adds one EditText per optionalText JSON entry, in JSON order, so optionEditTexts stays
     * index-aligned with that array: hint and value from the JSON, a number keyboard for type
     * "number".
     */
    private void addOptionalTextRows(ViewGroup container) {
        try {
            JSONArray arr = PhotoReviewJson.getInstance().getOptionalTexts();
            if (arr != null && arr.length() > 0) {
                optionEditTexts.clear();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject optObj = arr.optJSONObject(i);
                    EditText edit = new EditText(this);
                    edit.setHint(optObj.optString("hint"));
                    edit.setText(optObj.optString("value", ""));
                    if ("number".equals(optObj.optString("type"))) {
                        edit.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                    }
                    container.addView(edit);
                    optionEditTexts.add(edit);
                }
                // The section is shown only when at least one field exists; addOptionRows runs
                // just before and may already have shown or hidden it, so this call has the last
                // word when fields exist.
                findViewById(ResourceIds.optionSection).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Adds one three-button row for each JSON question with at least three options, using only the
     * first three labels. selectedOptionIndices is cleared first and gets one entry per JSON item,
     * holding the preselected index.
     */
    private void addOptionRows(ViewGroup container) {
        try {
            if (!PhotoReviewJson.getInstance().getItems().isEmpty()) {
                reviewDraft.selectedOptionIndices.clear();
                for (int optionIndex = 0; optionIndex < PhotoReviewJson.getInstance().getItems().size(); optionIndex++) {
                    ReviewQuestion question = (ReviewQuestion) PhotoReviewJson.getInstance().getItems().get(optionIndex);
                    // Questions with null or fewer than three options get no row; for the rest,
                    // options past the third are never shown.
                    if (question.getOptions() != null && question.getOptions().size() >= 3) {
                        LinearLayout row = (LinearLayout) getLayoutInflater().inflate(LayoutIds.itemReviewOption, null);
                        final RadioGroup radioGroup = (RadioGroup) row.findViewById(ResourceIds.optionRadioGroup);
                        // The group's tag is the question's JSON index, which the listeners use as
                        // the slot in selectedOptionIndices; questions that got no row still take
                        // up an index.
                        radioGroup.setTag(Integer.valueOf(optionIndex));

                        final TextView titleView = (TextView) row.findViewById(ResourceIds.optionTitle);
                        titleView.setText(question.getTitle());
                        titleView.setContentDescription(question.getTitle());

                        final RadioButton idealButton = (RadioButton) row.findViewById(ResourceIds.optionFirst);
                        final RadioButton fairButton = (RadioButton) row.findViewById(ResourceIds.optionSecond);
                        final RadioButton poorButton = (RadioButton) row.findViewById(ResourceIds.optionThird);

                        idealButton.setBackgroundResource(DrawableIds.optionRadioBackground);
                        fairButton.setBackgroundResource(DrawableIds.optionRadioBackground);
                        poorButton.setBackgroundResource(DrawableIds.optionRadioBackground);

                        idealButton.setText(((RatingLabel) question.getOptions().get(0)).getLabel());
                        idealButton.setContentDescription(((RatingLabel) question.getOptions().get(0)).getLabel());
                        fairButton.setText(((RatingLabel) question.getOptions().get(1)).getLabel());
                        fairButton.setContentDescription(((RatingLabel) question.getOptions().get(1)).getLabel());
                        poorButton.setText(((RatingLabel) question.getOptions().get(2)).getLabel());
                        poorButton.setContentDescription(((RatingLabel) question.getOptions().get(2)).getLabel());

                        idealButton.setSelected(true);
                        fairButton.setSelected(true);
                        poorButton.setSelected(true);

                        // Button tags are the option indices 0, 1 and 2, written into the draft
                        // when that button becomes checked.
                        idealButton.setTag(Integer.valueOf(0));
                        fairButton.setTag(Integer.valueOf(1));
                        poorButton.setTag(Integer.valueOf(2));

                        // Each listener unchecks the other two itself, so exactly one button of
                        // the row stays checked and only its label is bold.
                        idealButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean checked) {
                                if (checked) {
                                    try {
                                        button.setTypeface(null, android.graphics.Typeface.BOLD);
                                        fairButton.setChecked(false);
                                        poorButton.setChecked(false);
                                        int gIdx = ((Integer) radioGroup.getTag()).intValue();
                                        if (PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.size() > gIdx) {
                                            PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.set(gIdx, ((Integer) button.getTag()).intValue());
                                            button.bringToFront();
                                        }
                                    } catch (Exception e) {
                                        AppLogger.logError("PhotoMovieReviewActivity", e);
                                    }
                                } else {
                                    button.setTypeface(null, android.graphics.Typeface.NORMAL);
                                }
                            }
                        });
                        fairButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean checked) {
                                if (checked) {
                                    try {
                                        button.setTypeface(null, android.graphics.Typeface.BOLD);
                                        idealButton.setChecked(false);
                                        poorButton.setChecked(false);
                                        int gIdx = ((Integer) radioGroup.getTag()).intValue();
                                        if (PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.size() > gIdx) {
                                            PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.set(gIdx, ((Integer) button.getTag()).intValue());
                                            button.bringToFront();
                                        }
                                    } catch (Exception e) {
                                        AppLogger.logError("PhotoMovieReviewActivity", e);
                                    }
                                } else {
                                    button.setTypeface(null, android.graphics.Typeface.NORMAL);
                                }
                            }
                        });
                        poorButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton button, boolean checked) {
                                if (checked) {
                                    try {
                                        button.setTypeface(null, android.graphics.Typeface.BOLD);
                                        idealButton.setChecked(false);
                                        fairButton.setChecked(false);
                                        int gIdx = ((Integer) radioGroup.getTag()).intValue();
                                        if (PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.size() > gIdx) {
                                            PhotoMovieReviewActivity.this.reviewDraft.selectedOptionIndices.set(gIdx, ((Integer) button.getTag()).intValue());
                                            button.bringToFront();
                                        }
                                    } catch (Exception e) {
                                        AppLogger.logError("PhotoMovieReviewActivity", e);
                                    }
                                } else {
                                    button.setTypeface(null, android.graphics.Typeface.NORMAL);
                                }
                            }
                        });

                        // A preset index outside 0 to 2, such as -1, leaves all three buttons
                        // unchecked, and that value is still what the draft stores for the
                        // question.
                        int initialIdx = question.getSelectedIndex();
                        switch (initialIdx) {
                            case 0:
                                idealButton.setChecked(true);
                                idealButton.bringToFront();
                                break;
                            case 1:
                                fairButton.setChecked(true);
                                fairButton.bringToFront();
                                break;
                            case 2:
                                poorButton.setChecked(true);
                                poorButton.bringToFront();
                                break;
                        }

                        container.addView(row);
                    }
                    // One entry per JSON item, added after the initial check, so the listener's
                    // size guard skipped it and no entry is written twice.
                    reviewDraft.selectedOptionIndices.add(Integer.valueOf(question.getSelectedIndex()));
                }
                // The section is shown whenever the JSON has items, even if every question was
                // skipped for having too few options.
                findViewById(ResourceIds.optionSection).setVisibility(View.VISIBLE);
            } else {
                findViewById(ResourceIds.optionSection).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Non-cancelable info dialog with one confirm button that dismisses it; validateOptions uses
     * it for its messages.
     */
    private void showAlert(String msg) {
        try {
            PhotoReviewInfoDialog d = new PhotoReviewInfoDialog(this);
            d.setCancelable(false);
            d.setMessage(msg);
            d.setPositiveButton(getResources().getString(StringIds.confirmText), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }
            });
            d.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Static so permission callbacks can call it with any context. On Android 6.0 and later the
     * settings button opens this app's details screen in a new task and a cancel button is added;
     * below 6.0 the settings handler starts nothing.
     */
    public static void showPermissionDialog(final Context context, String msg) {
        try {
            PhotoReviewInfoDialog d = new PhotoReviewInfoDialog(context);
            d.setCancelable(true);
            d.setMessage(msg);
            d.setPositiveButton(context.getResources().getString(StringIds.settingsText), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                d.setNegativeButton(context.getResources().getString(StringIds.cancelText), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            d.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Asks before leaving: confirming dismisses, finishes the activity and then reports onCanceled
     * to reviewCallback, while declining only dismisses. Back and close with the keyboard down
     * both lead here.
     */
    private void confirmExit() {
        try {
            PhotoReviewCancelDialog d = new PhotoReviewCancelDialog(this);
            d.setMessage(getResources().getString(StringIds.exitMessage));
            d.setConfirmText(getResources().getString(StringIds.exitConfirmText));
            d.setCancelable(false);
            d.setPositiveListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        PhotoMovieReviewActivity.this.finish();
                        UploadCallback callback = reviewCallback;
                        if (callback != null) {
                            callback.onCanceled();
                        } else {
                            AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                        }
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }
            });
            d.setNegativeListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            d.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Used by notice rows with an info icon, receiving the popup title and the popupUrl value as
     * its two texts.
     */
    private void showInfoDialog(String title, String msg) {
        new PhotoReviewHintDialog(this, title, msg).show();
    }

    /**
     * Non-cancelable title-and-message dialog closed through its positive button; used for submit
     * failures and the video conversion notice.
     */
    private void showMessageDialog(String title, String msg) {
        try {
            PhotoReviewMessageDialog dlg = new PhotoReviewMessageDialog(this);
            dlg.setCancelable(false);
            dlg.setTitleText(title);
            dlg.setMessageText(msg);
            dlg.setPositiveListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        AppLogger.logError("PhotoMovieReviewActivity", e);
                    }
                }
            });
            dlg.show();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Stores appName and prefName in statics before launching, since the activity later reads them
     * for permission texts and the picker intent. The action JSON and the review kind travel as
     * intent extras, and reviewCallback is set separately.
     */
    public static void start(String appName, String prefName, Activity activity, String actionJson, boolean isProduct) {
        PhotoMovieReviewActivity.appName = appName;
        PhotoMovieReviewActivity.prefName = prefName;

        Intent i = new Intent(activity, PhotoMovieReviewActivity.class);
        i.putExtra("INTENT_PARAM_ACTION_JSON", actionJson);
        i.putExtra("INTENT_PARAM_IS_PRODUCT_REVIEW", isProduct);
        activity.startActivity(i);
    }

    /**
     * Opens PhotoReviewMain for the given attachment index with request code 35; it is
     * package-private because PhotoPrepareCallback also calls it once stickers are ready.
     */
    final void startPhotoReview(int index) {
        try {
            Intent i = new Intent(this, PhotoReviewMain.class);
            i.putExtra("index", index);
            startActivityForResult(i, 35);
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Builds the banner from the JSON's banner area: its text, an optional Glide image and an
     * optional collapsible list of extra items under a coloured header. Without a banner area it
     * returns before touching the layout.
     */
    private void setupExtraItems() {
        JSONObject exta = PhotoReviewJson.getInstance().getBannerArea();
        if (exta == null) {
            return;
        }
        ViewGroup container = findViewById(ResourceIds.bannerLayout);
        View relativeLayout = container.findViewById(ResourceIds.bannerHeader);
        JSONObject extraItems = exta.optJSONObject("extraItem");
        TextViewWithImages summaryText = (TextViewWithImages) container.findViewById(ResourceIds.bannerText);
        summaryText.setText(buildSpannedText(exta, "#999999"));
        container.setVisibility(View.VISIBLE);
        String bannerImgUrl = exta.optString("imageUrl");
        ImageView summaryImage = (ImageView) container.findViewById(ResourceIds.bannerImage);
        // optString yields an empty string both for an empty and a missing imageUrl, and either
        // hides the image.
        if (bannerImgUrl.isEmpty()) {
            summaryImage.setVisibility(View.GONE);
        } else {
            com.bumptech.glide.Glide.with(this).load(bannerImgUrl).into(summaryImage);
            summaryImage.setVisibility(View.VISIBLE);
        }
        if (extraItems != null) {
            // The header colour defaults to #FFDE53 when backgroundColor is absent.
            relativeLayout.setBackgroundColor(Color.parseColor(extraItems.optString("backgroundColor", "#FFDE53")));
            ViewGroup extListContainer = container.findViewById(ResourceIds.bannerItemList);
            ImageView toggleIcon = (ImageView) container.findViewById(ResourceIds.bannerToggle);
            JSONArray itemArray = extraItems.optJSONArray("itemArray");
            // Only a non-empty item list makes the header tappable to fold the list; otherwise the
            // toggle arrow is hidden and the header stays static.
            if (itemArray != null && itemArray.length() > 0) {
                for (int idx = 0; idx < itemArray.length(); idx++) {
                    JSONObject item = itemArray.optJSONObject(idx);
                    // Null entries are skipped, so rows follow the non-null items in order.
                    if (item != null) {
                        View row = getLayoutInflater().inflate(LayoutIds.itemNoticeText, null);
                        TextViewWithImages rowText = (TextViewWithImages) row.findViewById(ResourceIds.noticeText);
                        extListContainer.addView(row);
                        rowText.setText(buildSpannedText(item, "#111111"));
                    }
                }
                relativeLayout.setOnClickListener(clicked -> toggleGroup(extListContainer, toggleIcon, clicked));
            } else {
                toggleIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one notice row per highlight entry to the notice list. When an entry's extraItem has a
     * non-empty popupUrl, an 18dp info icon is appended to the text and tapping the row opens a
     * hint dialog titled with popupTitle and carrying the popupUrl value as its message.
     */
    private void setupPopupItems() {
        JSONArray popups = PhotoReviewJson.getInstance().getHighlightHintDesc();
        if (popups != null && popups.length() != 0) {
            for (int n = 0; n < popups.length(); n++) {
                JSONObject popupItem = popups.optJSONObject(n);
                JSONObject extObj = popupItem.optJSONObject("extraItem");
                LinearLayout rowContainer = findViewById(ResourceIds.noticeList);
                View row = getLayoutInflater().inflate(LayoutIds.itemNoticeText, null);
                TextViewWithImages rowText = row.findViewById(ResourceIds.noticeText);
                rowContainer.addView(row);
                if (extObj != null) {
                    int dp18 = PhotoReviewUtils.dpToPx(this, 18.0f);
                    String icon2Url = extObj.optString("popupUrl");
                    String titleText = extObj.optString("popupTitle");
                    if (!icon2Url.isEmpty()) {
                        Drawable icon2 = getResources().getDrawable(DrawableIds.infoIcon);
                        icon2.setBounds(0, 0, dp18, dp18);
                        rowText.addEndDrawable(icon2);
                        rowText.setOnClickListener(clicked -> onPopupClick(titleText, icon2Url, clicked));
                    }
                }
                rowText.setText(buildSpannedText(popupItem, "#999999"));
            }
        }
    }

    /**
     * Only when densityBucket returns a value below 1 is the content text set to 14sp; other
     * buckets keep the size from the layout.
     */
    private void applyTextSize() {
        try {
            int bucket = PhotoReviewUtils.densityBucket(this);
            if (bucket < 1) {
                ((EditText) findViewById(ResourceIds.contentEdit)).setTextSize(14.0f);
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Turns the shared MediaItem list into draft attachments while the data manager flag is set:
     * images become type 0, anything else type 1 with its path as videoPath. The cap is checked
     * per item, so with 8 attached and 4 picked only 2 are added. Afterwards the strip is rebuilt,
     * the flag cleared and the data manager's progress dismissed.
     */
    private void collectSelectedPhotos() {
        try {
            if (PhotoReviewDataManager.getInstance().getFlag()) {
                for (MediaItem media : PhotoReviewImageEffectManager.getInstance().getPhotos()) {
                    if (this.remainingPhotoCount() > 0) {
                        if (media.getType() == MediaItem.MediaType.IMAGE) {
                            PhotoItem imgAttachment = new PhotoItem(media.getThumbnail(this), 0);
                            reviewDraft.photos.add(imgAttachment);
                        } else {
                            PhotoItem videoAttachment = new PhotoItem(media.getThumbnail(this), 1);
                            videoAttachment.videoPath = media.getPath();
                            reviewDraft.photos.add(videoAttachment);
                        }
                    }
                }
                setupPhotoList();
                PhotoReviewDataManager.getInstance().setFlag(false);
                PhotoReviewDataManager.getInstance().dismissProgress();
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * After permission it clears the shared MediaItem list, loads the gallery and, once that
     * completes, opens PhotoSelector with request code 38. The picker gets the free slots, the
     * current video count and the static app and preference names; a denial shows the settings
     * dialog instead.
     */
    private void requestPhotoPermissionsAndPick() {
        String[] requiredPermissions;

        if (android.os.Build.VERSION.SDK_INT >= 33) {
            requiredPermissions = new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        } else if (android.os.Build.VERSION.SDK_INT >= 29) {
            requiredPermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        } else {
            requiredPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        }

        PhotoMovieReviewActivity.this.requestPermissionsWithRationale(requiredPermissions, PhotoMovieReviewActivity.this.getResources().getString(StringIds.photoPermissionMessage), PhotoMovieReviewActivity.this.getResources().getString(StringIds.photoPermissionDetail).replace("appName", appName), new String[]{"SPF_BLOW_M_PERMISSION_WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                try {
                    if (granted) {
                        // Clearing here means that collectSelectedPhotos, run from
                        // onActivityResult, sees only what this pick session adds.
                        PhotoReviewImageEffectManager.getInstance().getPhotos().clear();

                        PhotoGalleryLoader loader = new PhotoGalleryLoader(PhotoMovieReviewActivity.this);
                        loader.load("", new PhotoGalleryLoader.LoadCallback() {
                            @Override
                            public void onComplete() {
                                Intent i = new Intent(PhotoMovieReviewActivity.this, PhotoSelector.class);
                                i.putExtra("PICK_NUM", PhotoMovieReviewActivity.this.remainingPhotoCount());
                                i.putExtra("VIDEO_ATTACHED_COUNT", PhotoMovieReviewActivity.this.countVideos());
                                i.putExtra("APP_NAME", appName);
                                i.putExtra("PREF_NAME", prefName);
                                PhotoMovieReviewActivity.this.startActivityForResult(i, 38);
                                PhotoMovieReviewActivity.this.pendingPhotoIndex = 0;
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    } else {
                        PhotoMovieReviewActivity.showPermissionDialog(PhotoMovieReviewActivity.this, PhotoMovieReviewActivity.this.getResources().getString(StringIds.permissionDeniedMessage));
                    }
                } catch (Exception e) {
                    AppLogger.logError("PhotoMovieReviewActivity", e);
                }
            }
        });
    }

    /**
     * Rebuilds reviewDraft.optionValues from the free-text fields in JSON order and stops with an
     * alert at the first invalid entry. A non-blank number field must parse as an int within min
     * and max inclusive: with min 1 and max 100, "150" or "abc" fails. A field marked require Y
     * fails only when exactly empty. An exception is logged and the method still returns true.
     */
    private boolean validateOptions() {
        try {
            if (PhotoReviewJson.getInstance().getOptionalTexts() != null) {
                reviewDraft.optionValues.clear();
                JSONArray arr = PhotoReviewJson.getInstance().getOptionalTexts();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject optObj = arr.optJSONObject(i);
                    String txt = optionEditTexts.get(i).getText().toString();
                    if ("number".equals(optObj.optString("type"))) {
                        if (!"".equals(txt.trim())) {
                            int minVal = optObj.optInt("min");
                            int maxVal = optObj.optInt("max");
                            boolean inRange;
                            try {
                                int val = Integer.parseInt(txt);
                                inRange = val >= minVal && val <= maxVal;
                            } catch (NumberFormatException nfe) {
                                inRange = false;
                            }
                            if (!inRange) {
                                // The alert tells the user to enter a number between min and max
                                // for the field named by its hint.
                                showAlert(optObj.optString("hint") + "는 " + minVal + "부터 " + maxVal + " 사이의 숫자를 입력해주세요.");
                                return false;
                            }
                        }
                    }
                    // The required check compares the raw text, so input made only of spaces
                    // passes here.
                    if ("Y".equals(optObj.optString("require")) && "".equals(txt)) {
                        showAlert(optObj.optString("hint") + "를 입력해주세요.");
                        optionEditTexts.get(i).requestFocus();
                        return false;
                    }
                    // Only values that passed are appended, so after a failure optionValues holds
                    // just the entries before the failing one.
                    reviewDraft.optionValues.add(txt);
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
        return true;
    }

    /**
     * The flag defaults to true (show the coach mark) until PhotoReviewMain.closeCouchMark writes false.
     */
    private void loadCouchMarkPref() {
        try {
            SharedPreferences sp = getSharedPreferences("pref_couch_mark_one_edit", MODE_PRIVATE);
            boolean val = sp.getBoolean("pref_couch_mark_one_edit_value", true);
            PhotoReviewDataManager.getInstance().setBusy(val);
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Applies the editor's result while the data manager flag is set, using the first bitmap in
     * its list. Index -1 appends a new image; an in-range index with a bitmap replaces that slot
     * with a new image item, recording the old imageNo for deletion when the old item had an
     * imageUrl. The bitmap list is then cleared and the strip rebuilt.
     */
    private void replacePhoto(int index) {
        try {
            if (PhotoReviewDataManager.getInstance().getFlag()) {
                Bitmap b = (Bitmap) PhotoReviewDataManager.getInstance().getBitmaps().get(0);
                if (index == -1) {
                    PhotoItem newItem = new PhotoItem(b, 0);
                    reviewDraft.photos.add(newItem);
                } else if (b != null && index < reviewDraft.photos.size()) {
                    PhotoItem newItem = new PhotoItem(b, 0);
                    if (!TextUtils.isEmpty(reviewDraft.photos.get(index).imageUrl)) {
                        deletedPhotoPaths.add(reviewDraft.photos.get(index).imageNo);
                    }
                    reviewDraft.photos.remove(index);
                    reviewDraft.photos.add(index, newItem);
                }
                PhotoReviewDataManager.getInstance().getBitmaps().clear();
                setupPhotoList();
                PhotoReviewDataManager.getInstance().setFlag(false);
                PhotoReviewDataManager.getInstance().dismissProgress();
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Builds the highlight text from the JSON object with the given default colour, then sets an
     * absolute size of dpToPx(13) over the whole text; a null result is returned unchanged.
     */
    private SpannableStringBuilder buildSpannedText(JSONObject jObj, String defaultColor) {
        SpannableStringBuilder spannable = ProductHighlightTextUtil.buildHighlightText(jObj, defaultColor);
        if (spannable != null) {
            int sp13px = PhotoReviewUtils.dpToPx(this, 13.0f);
            spannable.setSpan(new AbsoluteSizeSpan(sp13px), 0, spannable.length(), 18);
        }
        return spannable;
    }

    /**
     * On Android 6.0 and later it checks each permission and answers true at once when all are
     * granted; otherwise it stores the callback and requests only the missing ones with code 200,
     * answered in onRequestPermissionsResult. Below 6.0 it uses saved consent flags: if every
     * rationale key is stored true it answers true, otherwise a dialog's allow button saves all
     * keys and answers true and its deny button answers false.
     */
    public void requestPermissionsWithRationale(String[] requiredPerms, String title, String message, String[] rationaleKeys, PermissionCallback callback) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                List<String> needed = new ArrayList<>();
                boolean allGranted = true;
                for (int i = 0; i < requiredPerms.length; i++) {
                    if (checkSelfPermission(requiredPerms[i]) != PackageManager.PERMISSION_GRANTED) {
                        needed.add(requiredPerms[i]);
                        allGranted = false;
                    }
                }
                // With everything granted the callback runs synchronously, before this method
                // returns.
                if (allGranted) {
                    callback.onResult(true);
                } else {
                    String[] perms = new String[needed.size()];
                    needed.toArray(perms);
                    pendingPermissionCallback = callback;
                    requestPermissions(perms, 200);
                }
            } else {
                UtilSharedPreferences.init(this);
                boolean allAccepted = true;
                for (int j = 0; j < rationaleKeys.length; j++) {
                    if (!UtilSharedPreferences.getBoolean(rationaleKeys[j])) {
                        allAccepted = false;
                    }
                }
                if (allAccepted) {
                    callback.onResult(true);
                } else {
                    final String[] keysRef = rationaleKeys;
                    final PermissionCallback callbackRef = callback;
                    PhotoReviewInfoDialog dlg = new PhotoReviewInfoDialog(this);
                    dlg.setTitle(appName + getString(StringIds.permissionTitleSuffix));
                    dlg.setCancelable(false);
                    dlg.setMessage(title);
                    dlg.setSubtitle(message);
                    dlg.setBold(true);
                    dlg.setButtonColor("#f43142");
                    dlg.setPositiveButton(getResources().getString(StringIds.allowText), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // All keys are saved before answering, so the next request with
                                // these keys skips the dialog.
                                for (int k = 0; k < keysRef.length; k++) {
                                    UtilSharedPreferences.putBoolean(keysRef[k], true);
                                }
                                callbackRef.onResult(true);
                            } catch (Exception e) {
                                AppLogger.logError("PhotoMovieReviewActivity", e);
                            }
                        }
                    });
                    dlg.setNegativeButton(getResources().getString(StringIds.denyText), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callbackRef.onResult(false);
                        }
                    });
                    dlg.show();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Code 35 is the photo editor and code 38 the PhotoSelector. For 38 a camera photo joins the
     * shared MediaItem list and a recorded video goes straight to the front of the draft; in every
     * 38 case onPhotoPickFinished then collects the shared list.
     */
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        try {
            switch (reqCode) {
                case 35:
                    int idx = data.getIntExtra("index", -1);
                    replacePhoto(idx);
                    break;
                case 38:
                    // A resCode of -1 is Activity.RESULT_OK; a cancelled or extra-less result
                    // skips both capture branches but still reaches onPhotoPickFinished.
                    if (data != null && data.hasExtra("SELECT_TYPE") && resCode == -1) {
                        if (data.getSerializableExtra("SELECT_TYPE").equals(PhotoSelector.ResultType.TAKE_PICTURE)) {
                            try {
                                lastCapturedUri = (Uri) data.getParcelableExtra("FILE_URI");
                                if (lastCapturedUri != null) {
                                    PhotoReviewUtils.scanMediaFile(this, lastCapturedUri);
                                    MediaItem media = new MediaItem(lastCapturedUri, MediaItem.MediaType.IMAGE, lastCapturedUri.getPath());
                                    PhotoReviewImageEffectManager.getInstance().getPhotos().add(media);
                                }
                            } catch (Exception e) {
                                AppLogger.logError("PhotoMovieReviewActivity", e);
                            }
                        } else if (data.getSerializableExtra("SELECT_TYPE").equals(PhotoSelector.ResultType.TAKE_VIDEO)) {
                            try {
                                Bitmap thumb = BitmapFactory.decodeFile(data.getStringExtra("RESULT_KEY_VIDEO_THUMBNAIL_PATH"));
                                String vidPath = data.getStringExtra("RESULT_KEY_VIDEO_OUTPUT_PATH");
                                PhotoItem videoItem = new PhotoItem(thumb, 1);
                                videoItem.videoPath = vidPath;
                                // The recorded video is inserted at position 0, ahead of existing
                                // attachments, and the strip is rebuilt right away.
                                reviewDraft.photos.add(0, videoItem);
                                setupPhotoList();
                                PhotoReviewDataManager.getInstance().setFlag(false);
                                PhotoReviewDataManager.getInstance().dismissProgress();
                            } catch (Exception e) {
                                AppLogger.logError("PhotoMovieReviewActivity", e);
                            }
                        }
                    }
                    onPhotoPickFinished();
                    break;
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * super is not called, so back only leaves through the exit confirmation.
     */
    public void onBackPressed() {
        try {
            confirmExit();
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Close hides the keyboard when one is measured, meaning keyboardHeight 100 or more, and
     * otherwise asks to exit. Submit needs valid options, no upload running and a chosen rating.
     * Add photo starts the picker, and any other view routed here only hides the keyboard when
     * content exists.
     */
    public void onClick(View v) {
        try {
            if (v.getId() == ResourceIds.closeButton) {
                UploadCallback callback = reviewCallback;
                if (callback != null) {
                    callback.onViewAttached(v);
                } else {
                    AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                }
                if (keyboardHeight < 100) {
                    confirmExit();
                } else {
                    hideKeyboard();
                }
            } else {
                if (v.getId() == ResourceIds.submitButton) {
                    // validateOptions runs before the other checks and fills optionValues, so the
                    // draft is complete before the upload reads it.
                    if (validateOptions()) {
                        if (!submitting) {
                            if (reviewDraft.ratingIndex >= 0) {
                                UploadCallback callback = reviewCallback;
                                if (callback != null) {
                                    callback.onViewAttached(v);
                                } else {
                                    AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                }

                                // Set before the upload starts so further taps are ignored until a
                                // result callback resets it.
                                submitting = true;
                                // The changed flag is forced true for first reviews; otherwise
                                // hasUnsavedChanges decides it.
                                new ReviewUploader(this).upload(reviewDraft, isFirstReview || hasUnsavedChanges(), new ReviewUploader.UploadResultCallback() {
                                    // A failure shows the error dialog, reports onFinished, closes
                                    // the upload dialog and allows submitting again.
                                    @Override
                                    public void onFailure(PhotoReviewLottieDialog dialog) {
                                        try {
                                            PhotoMovieReviewActivity.this.showSubmitFailure();
                                            UploadCallback callback = reviewCallback;
                                            if (callback != null) {
                                                callback.onFinished();
                                            } else {
                                                AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                            }
                                            dialog.dismiss();
                                            PhotoMovieReviewActivity.this.submitting = false;
                                        } catch (Exception e) {
                                            AppLogger.logError("PhotoMovieReviewActivity", e);
                                        }
                                    }

                                    // An abort reports onCanceled instead of onFinished and shows
                                    // no error dialog.
                                    @Override
                                    public void onAborted(PhotoReviewLottieDialog dialog) {
                                        try {
                                            UploadCallback callback = reviewCallback;
                                            if (callback != null) {
                                                callback.onCanceled();
                                            } else {
                                                AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                            }
                                            dialog.dismiss();
                                            PhotoMovieReviewActivity.this.submitting = false;
                                        } catch (Exception e) {
                                            AppLogger.logError("PhotoMovieReviewActivity", e);
                                        }
                                    }

                                    // The status object's code decides the outcome; the done
                                    // dialog's positive button reports onSuccess with the raw
                                    // result and finishes the screen.
                                    @Override
                                    public void onSuccess(final JSONObject result, PhotoReviewLottieDialog dialog) {
                                        try {
                                            JSONObject status = result.optJSONObject("status");
                                            // Only a status code of "200" counts as success.
                                            // Anything else is handled like a failure and
                                            // re-enables submit.
                                            if ("200".equals(status.optString("code"))) {
                                                PhotoReviewMessageDialog dlg = new PhotoReviewMessageDialog(PhotoMovieReviewActivity.this);
                                                dlg.setCancelable(false);
                                                if (PhotoMovieReviewActivity.this.isProductReview) {
                                                    dlg.setTitleText(PhotoMovieReviewActivity.this.getResources().getString(StringIds.productReviewDoneTitle));
                                                    dlg.setMessageText(PhotoMovieReviewActivity.this.getResources().getString(StringIds.productReviewDoneMessage));
                                                } else {
                                                    dlg.setTitleText(PhotoMovieReviewActivity.this.getResources().getString(StringIds.reviewDoneTitle));
                                                    dlg.setMessageText(PhotoMovieReviewActivity.this.getResources().getString(StringIds.reviewDoneMessage));
                                                }
                                                dlg.setPositiveListener(new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            UploadCallback callback = reviewCallback;
                                                            if (callback != null) {
                                                                callback.onSuccess(result);
                                                            } else {
                                                                AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                                            }
                                                            PhotoMovieReviewActivity.this.finish();
                                                        } catch (Exception e) {
                                                            AppLogger.logError("PhotoMovieReviewActivity", e);
                                                        }
                                                    }
                                                });
                                                // A non-empty sellerRatingUploadUrl adds a confirm
                                                // text and an icon whose image listener passes the
                                                // result to the callback's onFailure and finishes.
                                                // Both branches dismiss the upload dialog before
                                                // showing the done dialog.
                                                if (PhotoMovieReviewActivity.isNotEmpty(status.optString("sellerRatingUploadUrl"))) {
                                                    dialog.dismiss();
                                                    dlg.setPositiveButtonText(PhotoMovieReviewActivity.this.getResources().getString(StringIds.confirmText));
                                                    dlg.setIconDrawable(PhotoMovieReviewActivity.this.getResources().getDrawable(DrawableIds.sellerRatingIcon));
                                                    dlg.setImageListener(new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            try {
                                                                UploadCallback callback = reviewCallback;
                                                                if (callback != null) {
                                                                    callback.onFailure(result);
                                                                } else {
                                                                    AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                                                }
                                                                PhotoMovieReviewActivity.this.finish();
                                                            } catch (Exception e) {
                                                                AppLogger.logError("PhotoMovieReviewActivity", e);
                                                            }
                                                        }
                                                    });
                                                    dlg.show();
                                                } else {
                                                    dialog.dismiss();
                                                    dlg.show();
                                                }
                                            } else {
                                                PhotoMovieReviewActivity.this.showSubmitFailure();
                                                UploadCallback callback = reviewCallback;
                                                if (callback != null) {
                                                    callback.onFinished();
                                                } else {
                                                    AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                                                }
                                                dialog.dismiss();
                                                PhotoMovieReviewActivity.this.submitting = false;
                                            }
                                        } catch (Exception e) {
                                            AppLogger.logError("PhotoMovieReviewActivity", e);
                                        }
                                    }
                                }, reviewCallback, deletedPhotoPaths);
                            }
                        }
                    }
                } else if (v.getId() == ResourceIds.addPhotoButton) {
                    UploadCallback callback = reviewCallback;
                    if (callback != null) {
                        callback.onViewAttached(v);
                    } else {
                        AppLogger.logDebug("PhotoMovieReviewActivity", "Invalid Review Callback (null)");
                    }
                    requestPhotoPermissionsAndPick();
                } else if (reviewDraft.content.length() > 0) {
                    hideKeyboard();
                }
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * The JSON singleton is cleared and refilled before anything reads it, the draft is built from
     * it before the setup methods bind views to the draft, and the photo lists are filled before
     * setupPhotoList. Everything sits in one try, so an exception skips the rest of the setup.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            StoragePaths.setContext(this);
            // Cleared before super.onCreate and the parse, so no values from an earlier screen
            // survive in the shared singleton.
            PhotoReviewJson.getInstance().clear();
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activityPhotoMovieReview);

            String json = getIntent().getStringExtra("INTENT_PARAM_ACTION_JSON");
            // A missing extra counts as a product review.
            isProductReview = getIntent().getBooleanExtra("INTENT_PARAM_IS_PRODUCT_REVIEW", true);

            PhotoReviewJson.getInstance().parseJsonData(this, json);

            reviewDraft = new ReviewDraft();
            reviewDraft.ratingLabel = PhotoReviewJson.getInstance().getTitleValue();
            reviewDraft.content = PhotoReviewJson.getInstance().getContentValue();

            isFirstReview = false;
            // isFirstReviewSet with value N marks a first review; any other value leaves the flag
            // false here, though a preset rating sets it further down.
            for (int i = 0; i < PhotoReviewJson.getInstance().getHiddenItems().size(); i++) {
                ReviewAttribute attr = (ReviewAttribute) PhotoReviewJson.getInstance().getHiddenItems().get(i);
                if ("isFirstReviewSet".equals(attr.getName()) && "N".equals(attr.getValue())) {
                    isFirstReview = true;
                }
            }

            JSONArray photoArr = PhotoReviewJson.getInstance().getReviewContentList();
            reviewDraft.photos.clear();
            originalPhotoItems.clear();

            // Each JSON content entry becomes one PhotoItem added to both lists; contentType "1"
            // is a video with its server movie URL and duration, anything else an image.
            if (photoArr != null) {
                int photoCount = photoArr.length();
                for (int idx = 0; idx < photoCount; idx++) {
                    JSONObject item = photoArr.optJSONObject(idx);
                    if ("1".equals(item.optString("contentType"))) {
                        final PhotoItem attachment = new PhotoItem(null, 1);
                        attachment.imageNo = item.optString("contentImageNo");
                        attachment.imageUrl = item.optString("contentImageUrl");
                        attachment.movieUrl = item.optString("contentMovieUrl");
                        // movieDuration is read as seconds and stored in milliseconds: 12 gives
                        // 12000.
                        attachment.durationMillis = (item.optLong("movieDuration") * 1000L);
                        attachment.canPlayMovie = "Y".equals(item.optString("canMoviePlayYn"));
                        if (attachment.imageUrl != null) {
                            // The thumbnail arrives asynchronously through Glide on the
                            // application context; until then, or after a failed load, it stays
                            // null and the click handler falls back to the cell's bitmap.
                            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(attachment.imageUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    attachment.thumbnail = bitmap;
                                }

                                @Override
                                public void onLoadFailed(Drawable drawable) {
                                    attachment.thumbnail = null;
                                }
                            });
                        }
                        reviewDraft.photos.add(attachment);
                        originalPhotoItems.add(attachment);
                    } else {
                        final PhotoItem attachment = new PhotoItem(null, 0);
                        attachment.imageNo = item.optString("contentImageNo");
                        attachment.imageUrl = item.optString("contentImageUrl");
                        if (attachment.imageUrl != null) {
                            com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(attachment.imageUrl).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    attachment.thumbnail = bitmap;
                                }

                                @Override
                                public void onLoadFailed(Drawable drawable) {
                                    attachment.thumbnail = null;
                                }
                            });
                        }
                        reviewDraft.photos.add(attachment);
                        originalPhotoItems.add(attachment);
                    }
                }
            }

            // A preset rating shows its label and counts as a first review, which enables submit
            // from the start.
            reviewDraft.ratingIndex = PhotoReviewJson.getInstance().getSatisfactionSelectedIndex();
            TextView headingTitle = (TextView) findViewById(ResourceIds.ratingTitle);
            if (reviewDraft.ratingIndex >= 0) {
                headingTitle.setText(PhotoReviewJson.getInstance().getSatisfactionLabel());
                headingTitle.setContentDescription(PhotoReviewJson.getInstance().getSatisfactionLabel());
                isFirstReview = true;
            } else {
                String defaultText = getString(isProductReview ? StringIds.productRatingGuide : StringIds.ratingGuide);
                headingTitle.setText(defaultText);
                headingTitle.setContentDescription(defaultText);
            }
            setupReviewViews();
            setupPhotoList();
            applyTextSize();
            loadCouchMarkPref();

            // Sticker info and stickers are loaded on a background thread, so openPhotoEditor may
            // later find the sticker list already in place; failures are only logged.
            try {
                Thread preloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PhotoReviewFileDownloadManager.getInstance().loadStickerInfo();
                            PhotoReviewJson.getInstance().loadStickers(PhotoMovieReviewActivity.this);
                        } catch (Exception e) {
                            AppLogger.logError("PhotoMovieReviewActivity", e);
                        }
                    }
                });
                preloadThread.start();
            } catch (Exception e) {
                AppLogger.logError("PhotoMovieReviewActivity", e);
            }

            setupProductInfo();
            updateButtonTexts();
            // The screen opens with the keyboard hidden and the keyboard bar gone, and
            // keyboardVisible starts false to match.
            hideKeyboard();
            findViewById(ResourceIds.keyboardLayout).setVisibility(View.GONE);
            bindClickListeners();
            PhotoReviewUtils.setStatusBarColor(this, -1);
            keyboardVisible = false;
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * With a preset rating not yet animated, it plays the rating animation once after 300 ms and
     * leaves keyboard tracking to onRatingSettled; otherwise it starts keyboard tracking right
     * away.
     */
    protected void onPostResume() {
        super.onPostResume();
        try {
            int ri = reviewDraft.ratingIndex;
            if (ri < 0 || ratingAnimated || ratingBar == null) {
                registerLayoutListener(findViewById(ResourceIds.rootLayout));
            } else {
                ratingBar.startRatingAnimationWithDelay(ri, 300L);
                ratingAnimated = true;
            }
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * The request code is not checked: the pending callback gets true only if every result is
     * PERMISSION_GRANTED, and the field is cleared afterwards in both cases.
     */
    public void onRequestPermissionsResult(int code, String[] perms, int[] results) {
        try {
            if (pendingPermissionCallback != null) {
                boolean allOk = true;
                for (int k = 0; k < perms.length; k++) {
                    if (results[k] != PackageManager.PERMISSION_GRANTED) {
                        allOk = false;
                    }
                }
                if (allOk) {
                    pendingPermissionCallback.onResult(true);
                } else {
                    pendingPermissionCallback.onResult(false);
                }
            }
            pendingPermissionCallback = null;
        } catch (Exception e) {
            AppLogger.logError("PhotoMovieReviewActivity", e);
        }
    }

    /**
     * Null or zero length counts as empty; the submit handler uses the negation on the
     * sellerRatingUploadUrl status field.
     */
    public static boolean isNullOrEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isNullOrEmpty(s);
    }

    private void onPopupClick(String title, String message, View source) {
        showInfoDialog(title, message);
    }

    /**
     * The title is shared and only the message differs for product reviews.
     */
    private void showSubmitFailure() {
        String failTitle = getString(StringIds.submitFailTitle);
        String failMsg = isProductReview ? getString(StringIds.productSubmitFailMessage) : getString(StringIds.submitFailMessage);
        showMessageDialog(failTitle, failMsg);
    }

    // Up to 10 photos and videos can be attached.
    public int remainingPhotoCount() {
        // With 7 attached this gives 3; collectSelectedPhotos stops adding once it reaches 0, and
        // PhotoSelector receives it as PICK_NUM.
        return 10 - reviewDraft.photos.size();
    }

    /**
     * One-shot answer from requestPermissionsWithRationale. It is true only when every requested permission or
     * consent was granted.
     */
    public interface PermissionCallback {
        void onResult(boolean granted);
    }
}
