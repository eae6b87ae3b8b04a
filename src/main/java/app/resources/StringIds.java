/*
 * Collects string resource ids under plain field names. Each field holds the same int as its
 * R.string entry, so it goes to getString or to a setText that takes a resource id. Concatenating
 * it into text would show digits instead of words.
 */
package app.resources;

import com.renvadex.deals.R;

/**
 * String resource ids, not texts; resolve them through a Context.
 */
public final class StringIds {
    /**
     * allow and allowText, like cancel and cancelText or confirm and confirmText, are separate
     * resources; swapping one for the other can change the text shown, even where the two read
     * alike.
     */
    public static final int allow = R.string.allow;
    public static final int allowText = R.string.allowText;
    public static final int cameraErrorMessage = R.string.cameraErrorMessage;
    public static final int cancel = R.string.cancel;
    public static final int cancelText = R.string.cancelText;
    public static final int closeText = R.string.closeText;
    public static final int confirm = R.string.confirm;
    public static final int confirmText = R.string.confirmText;
    public static final int defaultCancelMessage = R.string.defaultCancelMessage;
    public static final int deleteRecordingConfirm = R.string.deleteRecordingConfirm;
    public static final int deny = R.string.deny;
    public static final int denyText = R.string.denyText;
    /**
     * exitConfirm, exitConfirmText and exitMessage are three distinct ids, and code that needs all
     * three must read each field.
     */
    public static final int exitConfirm = R.string.exitConfirm;
    public static final int exitConfirmText = R.string.exitConfirmText;
    public static final int exitMessage = R.string.exitMessage;
    public static final int flashUnavailable = R.string.flashUnavailable;
    public static final int frontCameraUnavailable = R.string.frontCameraUnavailable;
    public static final int invalidFile = R.string.invalidFile;
    public static final int keyboardDoneText = R.string.keyboardDoneText;
    public static final int noSelection = R.string.noSelection;
    /**
     * ok has no Text variant, unlike allow, deny, cancel and confirm.
     */
    public static final int ok = R.string.ok;
    public static final int openSettings = R.string.openSettings;
    public static final int permissionDenied = R.string.permissionDenied;
    public static final int permissionDeniedMessage = R.string.permissionDeniedMessage;
    /**
     * permissionDialogTitleSuffix and permissionTitleSuffix point to different strings, so a title
     * built from one does not change when the other is edited.
     */
    public static final int permissionDialogTitleSuffix = R.string.permissionDialogTitleSuffix;
    public static final int permissionTitleSuffix = R.string.permissionTitleSuffix;
    public static final int photoPermissionDetail = R.string.photoPermissionDetail;
    public static final int photoPermissionMessage = R.string.photoPermissionMessage;
    public static final int photo_save_failed = R.string.photo_save_failed;
    public static final int productRatingGuide = R.string.productRatingGuide;
    public static final int productReviewDoneMessage = R.string.productReviewDoneMessage;
    public static final int productReviewDoneTitle = R.string.productReviewDoneTitle;
    public static final int productReviewTitle = R.string.productReviewTitle;
    public static final int productSubmitFailMessage = R.string.productSubmitFailMessage;
    /**
     * The three progress texts are separate fields, not an array, so code that steps through them
     * has to list them in order itself.
     */
    public static final int progressTextFirst = R.string.progressTextFirst;
    public static final int progressTextSecond = R.string.progressTextSecond;
    public static final int progressTextThird = R.string.progressTextThird;
    public static final int ratingGuide = R.string.ratingGuide;
    public static final int recordErrorMessage = R.string.recordErrorMessage;
    public static final int recordUnavailableMessage = R.string.recordUnavailableMessage;
    public static final int recorderNotPrepared = R.string.recorderNotPrepared;
    public static final int recordingInProgress = R.string.recordingInProgress;
    /**
     * The product review strings sit beside the plain review ones as resources of their own, so
     * editing one set leaves the other unchanged.
     */
    public static final int reviewDoneMessage = R.string.reviewDoneMessage;
    public static final int reviewDoneTitle = R.string.reviewDoneTitle;
    public static final int reviewHintTitle = R.string.reviewHintTitle;
    public static final int reviewTitle = R.string.reviewTitle;
    public static final int review_content_hint = R.string.review_content_hint;
    public static final int review_content_hint_title = R.string.review_content_hint_title;
    public static final int review_satisfaction_label = R.string.review_satisfaction_label;
    public static final int selectionLimitReached = R.string.selectionLimitReached;
    public static final int settingsText = R.string.settingsText;
    public static final int singleButtonLabel = R.string.singleButtonLabel;
    /**
     * submitFailMessage and productSubmitFailMessage are distinct in the same way.
     */
    public static final int submitFailMessage = R.string.submitFailMessage;
    public static final int submitFailTitle = R.string.submitFailTitle;
    public static final int submitText = R.string.submitText;
    /**
     * The snake case names are used as they stand; renaming any field means updating every caller,
     * while the resource keeps its own name.
     */
    public static final int upload_dialog_message = R.string.upload_dialog_message;
    public static final int upload_dialog_title = R.string.upload_dialog_title;
    public static final int videoMerging = R.string.videoMerging;
    public static final int videoPermissionDetail = R.string.videoPermissionDetail;
    public static final int videoPermissionMessage = R.string.videoPermissionMessage;
}
