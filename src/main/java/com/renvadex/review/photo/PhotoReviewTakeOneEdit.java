/*
 * Edit screen for a single photo: it shows the preview bitmap from PhotoReviewDataManager, rotates
 * it 90 degrees per tap, and lets the user place stickers from a horizontal list onto a
 * StickerOverlay. It then saves the composed capture to a new file and appends it to the manager's
 * bitmaps. The constructor inflates and loads stickers, but initLayout must supply the hosting
 * PhotoReviewMain before the main buttons respond. mUploadBitmap is the working image shared by
 * rotate, sticker apply and save, and it is reloaded each time the view becomes visible.
 */
package com.renvadex.review.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.review.util.PhotoReviewUtils;
import com.renvadex.review.AppLogger;
import com.renvadex.review.view.StickerOverlay;

public class PhotoReviewTakeOneEdit extends LinearLayout implements View.OnClickListener {

    private final static String TAG = "11st-PhotoReviewTakeOneEdit";

    /**
     * ROTATE shows the rotate menu and bar and hides the sticker menu. STICKER does the reverse.
     */
    private enum EditMode {
        ROTATE,
        STICKER
    }

	private Context mContext;
	/**
	 * This stays null until initLayout runs; closing, saving and coach-mark handling all call
	 * through it.
	 */
	private PhotoReviewMain mActivity;
	private View mViewRoot;

	private FrameLayout mImgViewPhoto;

	private LinearLayout mLayoutBottom;


	private RelativeLayout mLayoutCouchMarkOneEdit;
	private ImageView mImgBtnCouchMarkClose;

	/**
	 * Overlay hosted by the photo frame; it holds placed stickers and produces the captured bitmap
	 * used by apply and save.
	 */
	private StickerOverlay mSticker = null;
	private RecyclerView stickerRecyclerView;
	private PhotoReviewStickerListAdapter stickerListAdapter;
	/**
	 * True while the sticker list is shown; toggleStickerList flips it, and a sticker pick hides
	 * the list when it is true.
	 */
	private boolean mToggleStickerListView = false;
	/**
	 * True only when the coach mark was left visible at construction; disableCouchMark clears it.
	 */
	private boolean mIsEnableCouchMark = false;

	/**
	 * Working image: rotateImage, updateBitmap, saveImage and setVisibility each replace it, so
	 * its value depends on which ran last.
	 */
	private Bitmap mUploadBitmap = null;
	/**
	 * List position of the last tapped sticker, or -1 before any tap; the next tap uses it to
	 * deselect that item.
	 */
	private int mPrevSelectedStickerIndex = -1;

	public PhotoReviewTakeOneEdit(Context context, AttributeSet atrs) {
		super(context, atrs);

        mContext = context;
        
		// Every lookup shares one try block, so a failure leaves the later fields null and is only
		// logged.
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mViewRoot = inflater.inflate(LayoutIds.photo_review_take_one_edit, this);
			this.setLayoutParams( new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			mLayoutBottom = (LinearLayout)mViewRoot.findViewById(ResourceIds.layout_bottom);

			mImgViewPhoto = (FrameLayout)mViewRoot.findViewById(ResourceIds.layout_photo);

			mSticker = new StickerOverlay(context, mImgViewPhoto);

			mLayoutCouchMarkOneEdit = (RelativeLayout)this.mViewRoot.findViewById(ResourceIds.layout_couch_mark_one_edit);
			mLayoutCouchMarkOneEdit.setOnClickListener(this);
			mImgBtnCouchMarkClose = (ImageView)this.mViewRoot.findViewById(ResourceIds.img_btn_couch_mark_close);
			mImgBtnCouchMarkClose.setOnClickListener(this);

			// When the data manager is not busy, the coach mark is hidden; otherwise it stays shown
			// and mIsEnableCouchMark is set to true.
			if(!PhotoReviewDataManager.getInstance().getBusy()) {
				mLayoutCouchMarkOneEdit.setVisibility(View.GONE);
			} else {
				mIsEnableCouchMark = true;
			}

			// Stickers must be loaded before initStickerRecyclerView, since the adapter is built
			// from getStickers().
			PhotoReviewImageEffectManager.getInstance().loadStickers(context);
			stickerRecyclerView  = (RecyclerView) mViewRoot.findViewById(ResourceIds.sticker_recycler_view);
			initStickerRecyclerView();

		} catch(Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
    
	private void clearBottomBtnIcon() {
		ImageView imgStickerMore = (ImageView)this.mViewRoot.findViewById(ResourceIds.img_sticker_more);
		imgStickerMore.setImageResource(DrawableIds.ic_sticker_more);
	}

	/**
	 * Computes the part of scope where the bitmap appears when fitted to scope and centred.
	 * Example for a 1080x1500 scope: a square bitmap gives top (1500-1080)/2 = 210 and bottom
	 * 1290. A 4000x3000 bitmap gives height 1080*3000/4000 = 810, so top is 345 and bottom 1155.
	 */
	private Rect getContentRect(View scope, Bitmap bitmap) {
		
		Rect r = new Rect();
		
		try {
			// 정사각 이미지는 정사각 사이즈 대입 
			if(bitmap.getWidth() == bitmap.getHeight()) {
				int size = scope.getWidth();
				
				r.left = 0;
				r.right = scope.getWidth();
				r.top = Math.max((scope.getHeight() - size) / 2, 0);
				r.bottom = scope.getHeight() - r.top;
			}
			// 비정상적으로 가로가 긴 이미지는 이미지 비율에 따라서 
			else if(bitmap.getWidth() > bitmap.getHeight()) {
				int height = scope.getWidth() * bitmap.getHeight() / bitmap.getWidth();
				
				r.left = 0;
				r.right = scope.getWidth();
				r.top = Math.max((scope.getHeight() - height) / 2, 0);
				r.bottom = scope.getHeight() - r.top;
			}
			// 비정상적으로 세로가 긴 이미지는 ...
			else {
				// Width is scaled from the scope height. For a 3000x4000 bitmap in 1080x1500 that
				// is 1125, wider than the view, so (1080-1125)/2 = -22 is clamped to 0 and the
				// rect spans the full width.
				int width = scope.getHeight() * bitmap.getWidth() / bitmap.getHeight();
				
				r.left = Math.max((scope.getWidth() - width) / 2, 0);
				r.right = scope.getWidth() - r.left;
				r.top = 0;
				r.bottom = scope.getHeight();
			}

			
		} catch(Exception e) {
			AppLogger.logError("11st-PhotoReviewTakeOneEdit", e);
			// A null bitmap or scope ends here, and callers pass the null rect straight on to
			// StickerOverlay.
			r = null;
		}

		return r;
	}
	
	/**
	 * Called from initLayout, not the constructor, so these buttons do nothing until the host
	 * activity is set.
	 */
	private void initButtons() {
		try {

			View btn = null;
			
			btn = mViewRoot.findViewById(ResourceIds.btn_close);
			btn.setOnClickListener(this);

			btn = mViewRoot.findViewById(ResourceIds.btn_save);
			btn.setOnClickListener(this);

			btn = mViewRoot.findViewById(ResourceIds.btn_sticker_reset);
			btn.setOnClickListener(this);
			
			btn = mViewRoot.findViewById(ResourceIds.btn_sticker_apply);
			btn.setOnClickListener(this);

			LinearLayout bottomBtnRotate = (LinearLayout)mViewRoot.findViewById(ResourceIds.bottom_btn_rotate);
			LinearLayout bottomBtnSticker = (LinearLayout)mViewRoot.findViewById(ResourceIds.bottom_btn_sticker);


			bottomBtnRotate.setOnClickListener(this);
			// Only swaps the icon and text colour for pressed feedback. Because it returns false,
			// the touch is not consumed and onClick still fires for the same tap.
			bottomBtnRotate.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {

					int action = event.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)mViewRoot.findViewById(ResourceIds.img_rotate)).setImageDrawable(getResources().getDrawable(DrawableIds.ic_rotate_pressed));
						((TextView)mViewRoot.findViewById(ResourceIds.txt_rotate)).setTextColor(Color.parseColor("#f43142"));

						break;
					case MotionEvent.ACTION_UP:
						((ImageView)mViewRoot.findViewById(ResourceIds.img_rotate)).setImageDrawable(getResources().getDrawable(DrawableIds.ic_rotate));
						((TextView)mViewRoot.findViewById(ResourceIds.txt_rotate)).setTextColor(Color.parseColor("#ffffff"));
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return false;
				}
			});

			bottomBtnSticker.setOnClickListener(this);
			bottomBtnSticker.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {

					int action = event.getAction();

					switch (action) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)mViewRoot.findViewById(ResourceIds.img_sticker)).setImageDrawable(getResources().getDrawable(DrawableIds.ic_sticker_pressed));
						((TextView)mViewRoot.findViewById(ResourceIds.txt_sticker)).setTextColor(Color.parseColor("#f43142"));
						break;
					case MotionEvent.ACTION_UP:
						((ImageView)mViewRoot.findViewById(ResourceIds.img_sticker)).setImageDrawable(getResources().getDrawable(DrawableIds.ic_sticker));
						((TextView)mViewRoot.findViewById(ResourceIds.txt_sticker)).setTextColor(Color.parseColor("#ffffff"));
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return false;
				}
			});

			RelativeLayout bottomBtnStickerMore = (RelativeLayout)mViewRoot.findViewById(ResourceIds.bottom_btn_sticker_more);
			bottomBtnStickerMore.setOnClickListener(this);

			ImageView imgRightPannelsaveImage = (ImageView)mViewRoot.findViewById(ResourceIds.img_save);
			imgRightPannelsaveImage.setOnClickListener(this);
			
		} catch(Exception e) {
			AppLogger.logError(TAG, e);
		}
	}

	/**
	 * The adapter gets the manager's sticker list itself, so selection flags set in the click
	 * handler show up in the list on notifyDataSetChanged.
	 */
	private void initStickerRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerRecyclerView.setLayoutManager(layoutManager);

        stickerListAdapter  = new PhotoReviewStickerListAdapter(PhotoReviewImageEffectManager.getInstance().getStickers());
        stickerListAdapter.setOnItemClickListener(new PhotoReviewStickerListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            // 1. 클릭 된 Sticker 항목의 Selected값을 변경한다.(UI처리)
                            PhotoReviewImageEffectManager.getInstance().getStickers().get(position).setSelected(!PhotoReviewImageEffectManager.getInstance().getStickers().get(position).isSelected());

                            // Trace: the first tap on item 2 turns it on. Tapping item 3 turns 3
                            // on and item 2 off. Tapping item 3 again turns it off and then clears
                            // it again as the previous item, so at most the last tapped item stays
                            // selected.
                            if( mPrevSelectedStickerIndex > -1 ) {
                                PhotoReviewImageEffectManager.getInstance().getStickers().get(mPrevSelectedStickerIndex).setSelected(false);
                            }

                            stickerListAdapter.notifyDataSetChanged();

                            // 2. 선택된  Sticker를 적용한다.(Data처리)
                            Bitmap bitmap = PhotoReviewImageEffectManager.getInstance().getStickers().get(position).getBitmap();
                            // A sticker is added on every tap, including a repeat tap that has
                            // just deselected the item.
                            mSticker.addSticker(bitmap);

                            mPrevSelectedStickerIndex = position;

                            if(mToggleStickerListView)
                                toggleStickerList();
                        } catch(Exception e) {
                            AppLogger.logError(TAG, e);
                        }
                    }
                });

        stickerRecyclerView.setAdapter(stickerListAdapter);
	}

	/**
	 * Makes a new bitmap rotated 90 degrees, with width and height swapped, and shows it. Stickers
	 * on the overlay are not rotated. If no preview was loaded, mUploadBitmap is null, and the
	 * exception reaches onClick, which logs it.
	 */
	private void rotateImage() {

		Matrix matrix = new Matrix();
		matrix.postRotate(90);

		mUploadBitmap = Bitmap.createBitmap(mUploadBitmap, 0, 0, mUploadBitmap.getWidth(), mUploadBitmap.getHeight(), matrix, false);

		ImageView imgPhoto = (ImageView)mViewRoot.findViewById(ResourceIds.img_photo);
		imgPhoto.setImageDrawable(new BitmapDrawable(mUploadBitmap));
	}
	
	/**
	 * The source is the bitmap currently in the ImageView, not the field, so rotations and applied
	 * stickers are included. On a successful capture it sets the manager flag, appends the
	 * captured bitmap and passes the file URI to scanMediaFile. Any failure shows the save-failed
	 * toast.
	 */
	private void saveImage() {
		try {
			ImageView imgView = (ImageView)mViewRoot.findViewById(ResourceIds.img_photo);
			BitmapDrawable bitmapDrawable = (BitmapDrawable)imgView.getDrawable();
			mUploadBitmap = bitmapDrawable.getBitmap();
			
			PhotoReviewDataManager.getInstance().showProgress(mContext);

			String fileName = PhotoReviewUtils.createImageFileName();
			Rect r = getContentRect(mImgViewPhoto, mUploadBitmap);
			
			if(mSticker.saveCapture(fileName, r)) {
				PhotoReviewDataManager.getInstance().setFlag(true);
				PhotoReviewDataManager.getInstance().getBitmaps().add( mSticker.getCapturedBitmap());
				PhotoReviewUtils.scanMediaFile(mActivity.getApplicationContext(), Uri.fromFile(new java.io.File(fileName)));
			}
			else {
				Toast.makeText(mActivity, StringIds.photo_save_failed, Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e) {
			AppLogger.logError(TAG, e);
			Toast.makeText(mActivity, StringIds.photo_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * The activity is finished whether or not the save succeeded.
     */
    private void saveImageAndFinish() {
        PhotoReviewDataManager.getInstance().showProgress(mContext);
        saveImage();

        // do not delete code ------------
        PhotoReviewImageEffectManager.getInstance().clearStickerSelection();
        // -------------------------------

        mActivity.finish();
    }

	private void setEditMode(EditMode mode) {
		if(mode == EditMode.STICKER) {
			mViewRoot.findViewById(ResourceIds.layout_rotate_menu).setVisibility(View.GONE);
			mViewRoot.findViewById(ResourceIds.layout_rotate_bar).setVisibility(View.GONE);
			mViewRoot.findViewById(ResourceIds.layout_sticker_menu).setVisibility(View.VISIBLE);
		}
		else if(mode == EditMode.ROTATE) {
			mViewRoot.findViewById(ResourceIds.layout_sticker_menu).setVisibility(View.GONE);
			mViewRoot.findViewById(ResourceIds.layout_rotate_menu).setVisibility(View.VISIBLE);
			mViewRoot.findViewById(ResourceIds.layout_rotate_bar).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When showing, the list is made visible before its animation starts so the animation can
	 * draw. When hiding, the animation starts before the view is set GONE.
	 */
	private void toggleStickerList() {
		try {
			mToggleStickerListView = !mToggleStickerListView;
			ImageView imgStickerMore = (ImageView)this.mViewRoot.findViewById(ResourceIds.img_sticker_more);
			TextView txtStickerMore = (TextView)this.mViewRoot.findViewById(ResourceIds.txt_sticker_more);
            if(mToggleStickerListView) {
				clearBottomBtnIcon();
                stickerRecyclerView.setVisibility(View.VISIBLE);
				stickerRecyclerView.startAnimation(PhotoAnimations.getShowAnimation());
				txtStickerMore.setTextColor(Color.parseColor("#26AAE0"));
				imgStickerMore.setImageResource(DrawableIds.ic_sticker_more_selected);
            } else {
				stickerRecyclerView.startAnimation(PhotoAnimations.getHideAnimation());
				stickerRecyclerView.setVisibility(View.GONE);
				txtStickerMore.setTextColor(Color.parseColor("#C1CFD9"));
				imgStickerMore.setImageResource(DrawableIds.ic_sticker_more);
            }
		}
		catch(Exception e) {
			AppLogger.logError(TAG, e);
		}
	}
	
	/**
	 * Capturing through the overlay and clearing it bakes the stickers into mUploadBitmap, so a
	 * later rotate or save includes them. If the capture fails, the image and the stickers are
	 * left as they were.
	 */
	private void updateBitmap() {
		Rect r = getContentRect(mImgViewPhoto, mUploadBitmap);
		if(mSticker.captureAndClear(r)) {
			ImageView imgPhoto = (ImageView)mViewRoot.findViewById(ResourceIds.img_photo);
			
			mUploadBitmap = mSticker.getCapturedBitmap();
			imgPhoto.setImageDrawable(new BitmapDrawable(mUploadBitmap));
		}
	}

	/**
	 * Dispatches by view id. Any exception, including one from an unset mActivity, is logged and
	 * the tap is otherwise ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if(id == ResourceIds.btn_close) {
				// X
				mActivity.finish();
			} else if(id == ResourceIds.btn_save || id == ResourceIds.img_save) {
				// Next or element right panel button save
                saveImageAndFinish();
			} else if(id == ResourceIds.bottom_btn_rotate) {
				// Rotate Icon Button
                rotateImage();
			} else if(id == ResourceIds.bottom_btn_sticker) {
				// Sticker Icon Button, Move sticker edit mode
				setEditMode(EditMode.STICKER);
			} else if(id == ResourceIds.btn_sticker_reset) {
				// Reset (재설정)
				mSticker.removeAllStickers();
                // Reset discards placed stickers without capturing them, unlike apply.
                setEditMode(EditMode.ROTATE);
			} else if(id == ResourceIds.btn_sticker_apply) {
                // 적용(스티커)
                updateBitmap();
                setEditMode(EditMode.ROTATE);
			} else if(id == ResourceIds.bottom_btn_sticker_more) {
				toggleStickerList();
			} else if(id == ResourceIds.img_btn_couch_mark_close) {
				// Both the close button and a tap anywhere on the coach-mark layout hand closing
				// to the activity.
				mActivity.closeCouchMark();
			} else if(id == ResourceIds.layout_couch_mark_one_edit) {
				mActivity.closeCouchMark();
			}
		} catch (Exception e) {
			AppLogger.logError(TAG, e);
		}
	}

	/**
	 * Only a change to VISIBLE reloads the preview. The superclass call runs last for every value,
	 * even if loading threw.
	 */
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE) {
			try {
				mLayoutBottom.startAnimation(PhotoAnimations.getFadeInAnimation());

				mUploadBitmap = PhotoReviewDataManager.getInstance().getPreviewImage();

				// With no preview, the ImageView keeps its previous picture, but mUploadBitmap has
				// already become null.
				if(mUploadBitmap != null) {
					ImageView imgPhoto = (ImageView)mImgViewPhoto.findViewById(ResourceIds.img_photo);
					imgPhoto.setImageDrawable(new BitmapDrawable(mUploadBitmap));
					mImgViewPhoto.invalidate();
				}
				PhotoReviewDataManager.getInstance().getSecondaryImage();

			} catch (Exception e) {
				AppLogger.logError(TAG, e);
			}
		}
		super.setVisibility(visibility);
	}

	/**
	 * Must be called after construction and before the user can tap the main buttons.
	 */
	public void initLayout(PhotoReviewMain photoReviewMainActivity) {
		mActivity = photoReviewMainActivity;
		initButtons();
	}

	public boolean getCouchMarkState(){
		return mIsEnableCouchMark;
	}


	/**
	 * Dismisses the progress indicator that saving shows through the data manager.
	 */
	public void releaseLayout() {
		PhotoReviewDataManager.getInstance().dismissProgress();
	}

	public void disableCouchMark(){
		// The null check covers a constructor that failed before the coach-mark layout was found.
		if(mLayoutCouchMarkOneEdit != null){
			mLayoutCouchMarkOneEdit.setVisibility(View.GONE);
			mIsEnableCouchMark = false;
		}
	}
    
}
