/*
 * Shows a product's photo reviews as swipeable pages. The launch URL returns a first batch of
 * rows, and more rows are fetched to the left or right when the pager reaches an edge of what is
 * loaded. reviewData holds the loaded rows, and the pager maps page position p to row p+1 across
 * totalCount pages. Selecting a page loads that review's text, stars and like counts, resizes the
 * photo to fit above the text panel, and plays or pauses the movies on nearby pages. Like and
 * dislike taps go through requestLike, which asks for login first when needed.
 */
package com.renvadex.deals.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.BaseActivity;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.TouchImageView;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.toucheffect.TouchEffectTextView;
import com.braterex.video11st.lite.view.TextureMovieView;

import accessibility.AccessibilityHelper;
import animation.ExpandAnimation;
import app.web.ScreenSize;
import movie.popup.MoviePopup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReviewActivity extends BaseActivity {
	ViewPager pager;

	PagerAdapter pagerAdapter;

	/**
	 * Null until the first response is parsed; each later batch is merged into this same set.
	 */
	ReviewPageSet reviewData = null;
	
	/**
	 * Star views in display order; a rating of N from loadReviewInfo lights the first N of them.
	 */
	private static final int [] starIds = new int [] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
	
	/**
	 * Static, so it is shared by every instance of the activity; LikeCallback reports new counts
	 * through it, and only setLikeListener assigns it.
	 */
	static ReviewLikeListener likeListener;
	
	/**
	 * Finds the page by the "pager"+position tag set in instantiateItem, and skips a page that is
	 * not instantiated or has no movie view. Play resumes only a movie whose status is 1, while
	 * pause is sent whatever the status.
	 */
	private void controlMovie(boolean play, int logicalPosition) {
		try {
			View view = pager.findViewWithTag("pager" + logicalPosition);
			if(view != null) {
				TextureMovieView movieView = (TextureMovieView)view.findViewById(R.id.tmv);
				if(movieView != null) {
					if(play) {
						if(movieView.getStatus() == 1) {
							movieView.resumeMovie();
						}
					} else {
						movieView.pauseMovie();
					}
				}
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Sizes the current photo to the screen height minus the top inset, a 56dp band and the text
	 * panel. The work is posted to the page view so it runs after the pending layout, when the
	 * panel height is measured. Example: a 1920px screen at 480dpi, top 72 and a 300px panel give
	 * 1920 - 168 - 300 - 72 = 1380.
	 */
	private void adjustImageHeight(final boolean clearCache) {
		final View pagerView = pager.findViewWithTag("pager" + pager.getCurrentItem());
		if(pagerView != null) {
			pagerView.post(new Runnable() {
				@Override
				public void run() {
					try {
						TouchImageView img = (TouchImageView)pagerView.findViewById(R.id.img);
						if(img != null) {
							int top = findViewById(android.R.id.content).getTop();
							int wantedHeight = ScreenSize.getInstance().getHeight() - (int)dpToPx(56, getApplicationContext()) - findViewById(R.id.normal_review_content).getHeight() - top;
							boolean changed = false;
							// The expand animation runs only when the height really changes, so
							// repeated calls with the same layout do not animate again.
							if(((LinearLayout)img.getParent()).getLayoutParams().height != wantedHeight) {
								changed = true;
							}
							((LinearLayout)img.getParent()).getLayoutParams().height = wantedHeight;
							((LinearLayout)img.getParent()).requestLayout();
							
							img.requestInvalidate(clearCache);
							if(changed) {
								ExpandAnimation.expand((LinearLayout)img.getParent());
							}
							
						} else {
							// Movie pages have no img view, so their shadow view is sized to match
							// the text panel instead.
							View shadow = pagerView.findViewById(R.id.normal_review_content_shadow);
							shadow.getLayoutParams().height = findViewById(R.id.normal_review_content).getHeight();
							shadow.requestLayout();
						}
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
			});
		}
	}
	
	/**
	 * Scales against the 160dpi baseline, so 100dp at 320dpi is 200px; if the resources cannot be
	 * read, the dp value is returned unchanged.
	 */
	private float dpToPx(float dp, Context context){
		try {
		    Resources r = context.getResources();
		    int densityDpi = r.getDisplayMetrics().densityDpi;
		    return dp * (densityDpi / 160f);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
		return dp;
	}
	
	/**
	 * One photo or movie row parsed from photoReviewImgList; rowNum is 1-based and is the only
	 * link between a row and a pager position.
	 */
	private class PhotoItem {
		String contImgTypCd;
		int totCnt;
		String isClickImg;
		int contImgNo;
		int contMapNo;
		String contImgUrl;
		String contMovieUrl;
		int rowNum;
	}
	
	/**
	 * Searches linearly for the item whose rowNum is position + 1, so position 0 finds row 1.
	 * Returns null when that row is not loaded yet, and also when reviewData is still null, in
	 * which case the exception is logged.
	 */
	private PhotoItem findItemByRow(int rowNum) {
		try {
			for(PhotoItem item : reviewData.items) {
				if(item.rowNum == rowNum + 1) {
					return item;
				}
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
		return null;
	}
	
	/**
	 * The loaded window of rows: items stay in row order because older batches are prepended and
	 * newer ones appended, and firstRow and lastRow bound the rows held. A firstRow of 0 means
	 * nothing is loaded yet.
	 */
	private class ReviewPageSet {
		JSONObject json;
		int totalCount;
		String prdNo;
		int firstRow;
		int lastRow;
		List<PhotoItem> items;
		
		public ReviewPageSet(JSONObject json) {
			this.json = json;
			items = new ArrayList<PhotoItem>();			
		}
	}
	
	/**
	 * Hides both the spinner and the failure panel, leaving the content as it is.
	 */
	private void hideLoading() {
		try {
			this.findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
			this.findViewById(R.id.failedLayout).setVisibility(View.GONE);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	private void showLoading() {
		try {
			this.findViewById(R.id.progressBarLayout).setVisibility(View.VISIBLE);
			this.findViewById(R.id.failedLayout).setVisibility(View.GONE);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Parses one batch into reviewData; toTop puts it before the existing rows, as a left-hand
	 * fetch needs. Only the batch's first and last entries update the bounds, so rows must arrive
	 * in ascending order. Example: holding rows 5-10, a left batch 1-4 lowers firstRow to 1 and
	 * takes totalCount from row 1's totCnt, while lastRow stays 10.
	 */
	private void appendPhotos(JSONObject root, final boolean toTop) throws JSONException {
		try {
			JSONArray itemList = root.optJSONArray("photoReviewImgList");
			
			// Created only for the first batch; later batches keep the first response's JSON in
			// the set.
			if(reviewData == null) {
				reviewData = new ReviewPageSet(root);
			}
			reviewData.prdNo = root.optString("prdNo");

			List<PhotoItem> newItems = new ArrayList<PhotoItem>();
			for(int i = 0; i < itemList.length(); i++) {
				JSONObject itemJson = itemList.optJSONObject(i);
				PhotoItem item = new PhotoItem();
				item.contImgTypCd = itemJson.optString("contImgTypCd");
				item.totCnt = itemJson.optInt("totCnt");
				item.isClickImg = itemJson.optString("isClickImg");
				item.contImgNo = itemJson.optInt("contImgNo");
				item.contMapNo = itemJson.optInt("contMapNo");
				item.contImgUrl = itemJson.optString("contImgUrl");
				item.contMovieUrl = itemJson.optString("contMovieUrl");
				item.rowNum = itemJson.optInt("rowNum");
				
				if(i == 0) {
					// A firstRow of 0 means no batch has been merged yet, so the first batch
					// always sets both firstRow and totalCount.
					if(reviewData.firstRow == 0 || reviewData.firstRow > itemJson.optInt("rowNum")) {
						reviewData.totalCount = itemJson.optInt("totCnt");
						reviewData.firstRow = itemJson.optInt("rowNum");
					}
				}
				
				if(i+1 == itemList.length()) {
					if(reviewData.lastRow < itemJson.optInt("rowNum")) {
						reviewData.lastRow = itemJson.optInt("rowNum");
					}
				}

				newItems.add(item);
			}
			if(toTop) {
				reviewData.items.addAll(0, newItems);
			} else {
				reviewData.items.addAll(newItems);
			}
			
			// Lets the pager rebuild placeholder pages that may now have data; the adapter is
			// still null during the first batch, before setupPager creates it.
			if(pagerAdapter != null)
				pagerAdapter.notifyDataSetChanged();
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Fetches one review's details by its contMapNo and fills the text panel; nothing changes
	 * unless status.code is "200".
	 */
	private void loadReviewInfo(final int n) {
		try {
			String url = "https://m.shop.example/MW/Review/photoReviewInfoJson.tmall?contMapNo=" + n;
			RequestUtil logMgr = new RequestUtil();  
			logMgr.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
				
				@Override
				public void onError(String message) {
					try {
						showFailure();
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject root = new JSONObject(response);
						if("200".equals(root.optJSONObject("status").optString("code"))) {
							JSONObject info = root.optJSONObject("reviewInfo");
							int likeCount = info.optInt("prdEvlPnt", 0);
							// A rating of 3 turns stars 1-3 on and 4-5 off; a missing rating gives
							// 0, so every star is off.
							for(int i = 0; i < starIds.length; i++) {
								ImageView imgView = (ImageView)findViewById(starIds[i]);
								if(likeCount > i) {
									imgView.setImageResource(R.drawable.star_brand_on);
								} else {
									imgView.setImageResource(R.drawable.star_brand_off);
								}
							}

							String grade = info.optString("memGrade");
							// Any grade not matched below keeps this default color.
							String gradeColorStr = "#ee0000";
							if("VVIP".equals(grade)) {
								gradeColorStr = "#f84747";
							} else if("VIP".equals(grade)) {
								gradeColorStr = "#ff7e00";
							} else if("TOP".equals(grade)) {
								gradeColorStr = "#15a510";
							} else if("BEST".equals(grade)) {
								gradeColorStr = "#2f6be5";
							} else if("NEW".equals(grade)) {
								gradeColorStr = "#565656";
							} else if("FAMILY".equals(grade)) {
								gradeColorStr = "#637fdc";
							} else if("WELCOME".equals(grade)) {
								gradeColorStr = "#8c96ac";
							}

							((TextView)findViewById(R.id.grade)).setText(grade);
							((TextView)findViewById(R.id.grade)).setTextColor(Color.parseColor(gradeColorStr));
							((TextView)findViewById(R.id.text4)).setText(info.optString("memId") + " " +info.optString("createDt"));
							
							// The option line is hidden when the field is absent or empty.
							if(info.has("slctPrdOptNm") && !"".equals(info.optString("slctPrdOptNm"))) {
								((TextView)findViewById(R.id.text3)).setText(info.optString("slctPrdOptNm"));
								findViewById(R.id.text3).setVisibility(View.VISIBLE);
							} else {
								findViewById(R.id.text3).setVisibility(View.GONE);
							}
							((TextView)findViewById(R.id.text2)).setText(info.optString("content").trim());
							
							TouchEffectTextView likeView = (TouchEffectTextView)findViewById(R.id.like);
							TouchEffectTextView dislikeView = (TouchEffectTextView)findViewById(R.id.dislike);
							// The like and dislike URLs are kept in the views' tags, where the
							// click handlers in setupPager read them.
							likeView.setTag(info.optString("likeUrl"));
							dislikeView.setTag(info.optString("disLikeUrl"));
							// Written as plain integers because LikeCallback parses this text back
							// to increment it.
							likeView.setText("" + info.optInt("likeCnt", 0));
							dislikeView.setText("" + info.optInt("dislikeCnt", 0));
							((TextView)findViewById(R.id.like_str)).setText(info.optString("likeStr"));
						}
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
			});
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Fetches a neighbouring batch for the pager. A parse failure hides the spinner, while a
	 * network error shows the failure panel.
	 */
	private void loadPhotos(String url, final boolean toTop) {
		try {
			RequestUtil logMgr = new RequestUtil();  
			logMgr.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
				
				@Override
				public void onError(String message) {
					showFailure();
				}

				@Override
				public void onResponse(String response) {
					try {
						JSONObject root = new JSONObject(response);
						appendPhotos(root, toTop);
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
						hideLoading();
					}
				}
			});
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}

	/**
	 * Handles the first response: it merges the rows, reveals the content and the "1 / total"
	 * counter, then builds the pager. With more than one photo the left arrow starts hidden, since
	 * the first page shown is row 1.
	 */
	public void bindReviewData(String response) throws JSONException {
		try {
			JSONObject root = new JSONObject(response);
			
			appendPhotos(root, false);
			
			this.findViewById(R.id.normal).setVisibility(View.VISIBLE);
			this.findViewById(R.id.normal_review_content).setVisibility(View.VISIBLE);
			
			if(reviewData.totalCount == 1) {
				this.findViewById(R.id.review_index_text).setVisibility(View.GONE);
			} else {
				this.findViewById(R.id.bt_left).setVisibility(View.GONE);
				
				((TextView)this.findViewById(R.id.review_index_text)).setText("1 / " + reviewData.totalCount);
				this.findViewById(R.id.review_index_text).setVisibility(View.VISIBLE);
			}
			
			setupPager();
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Package-visible so LikeCallback can use it; it hides the content and the spinner so that
	 * only the failure panel shows.
	 */
	final void showFailure() {
		try {
			this.findViewById(R.id.normal).setVisibility(View.GONE);
			this.findViewById(R.id.normal_review_content).setVisibility(View.GONE);
			this.findViewById(R.id.progressBarLayout).setVisibility(View.GONE);
			this.findViewById(R.id.failedLayout).setVisibility(View.VISIBLE);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}

	/**
	 * Sends the GET when logged in. Otherwise it opens the login page and, once that page reports
	 * a refresh, calls itself again with the same arguments, which goes ahead only if login
	 * succeeded.
	 */
	final void requestLike(final TextView likeView, final String url, final boolean like) {
		try {
			if(ShockingDealsApplication.isLogin) {
				RequestUtil logger = new RequestUtil();  
				
				logger.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url, new LikeCallback(this, likeView, like, url));
			} else {
				try {
					String gotoUrl = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix() ;
					GlobalWebViewActivity webActi = new GlobalWebViewActivity();
					webActi.setDetailRefreshListener(new GlobalWebViewActivity.DetailRefreshListener() {
						
						@Override
						public void onDetailRefresh() {
							try {
								if(ShockingDealsApplication.isLogin) {
									requestLike(likeView, url, like);
								}
							} catch(Exception ex) {
								LogUtil.logException("PhotoReviewActivity", ex);
							} 
						}
					});
					webActi.openLoginForDetailRefresh(this, gotoUrl);
				} catch (Exception ex) {
					LogUtil.logException("PhotoReviewActivity", ex);
				}
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}

	/**
	 * Builds the adapter and every click handler, then moves to the start page. It needs at least
	 * one batch in reviewData, because the page count and the start row come from it.
	 */
	public void setupPager() {
		pager = (ViewPager)findViewById(R.id.pager);
		try {
			pagerAdapter = new PagerAdapter(){

				@Override
				public int getCount() {
					if(reviewData == null)
						return 0;
					return reviewData.totalCount;
				}

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					((ViewPager)container).removeView((View)object);
				}
				
				@Override
				public int getItemPosition(Object object) {
					// Untagged placeholders are rebuilt once their rows may have arrived.
					if(object instanceof View && ((View)object).getTag() == null) {
						return POSITION_NONE;
					}
					return POSITION_UNCHANGED;
				}
				
				@Override
				public Object instantiateItem(final ViewGroup container, int position) {
					final int logicalPosition = position;
					
					ViewGroup v = null;
					try {
						PhotoItem item = findItemByRow(logicalPosition);
						if(item != null) {
							// Items with type code "07" get the movie layout; every other type is
							// shown as a zoomable photo.
							if("07".equals(item.contImgTypCd)) {
								v = (ViewGroup)LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_review_page_movie, null);
								TextureMovieView tv = (TextureMovieView)v.findViewById(R.id.tmv);
								// The movie view is made square, as tall as the screen is wide.
								tv.getLayoutParams().height = ScreenSize.getInstance().getWidth();
								tv.requestLayout();
								final String movieUrl = item.contMovieUrl;
								tv.showThumbnail(item.contImgUrl);
								tv.enableFullScreenMode(false);
								
								TextureMovieView.setMute(false);
								tv.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										try {
											final TextureMovieView tv = (TextureMovieView)view;
											// Taps drive the player by status: 1 resumes, 2 starts
											// the movie after MoviePopup's carrier check
											// completes, and any other status pauses.
											if(tv.getStatus() == 1) {
												tv.resumeMovie();
											} else if(tv.getStatus() == 2) {
												MoviePopup.checkCarrierAndRun(PhotoReviewActivity.this, new MoviePopup.OnCompleteListener2() {
													@Override
													public void onComplete() {
														try {
															tv.showMovie(movieUrl);
														} catch(Exception ex) {
															LogUtil.logException("PhotoReviewActivity", ex);
														}
													}
												});
											} else {
												tv.pauseMovie();
											}
										} catch(Exception ex) {
											LogUtil.logException("PhotoReviewActivity", ex);
										}
									}
								});
							} else {
								v = (ViewGroup)LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_review_page_photo, null);
								TouchImageView img = (TouchImageView)v.findViewById(R.id.img);
								img.setMatchWidth(true);
								BranchImageLoader.ImageRequest req = new BranchImageLoader.ImageRequest(getApplicationContext(), item.contImgUrl, img);
								
								BranchImageLoader.getInstance().loadImage(req);
							}
							
							// At either edge of the loaded rows, fetch the neighbouring photos
							if(reviewData.firstRow == item.rowNum && reviewData.firstRow > 1) {
								// Example: with rows 5-10 of 20 loaded, building row 5 requests
								// direction=left and prepends the result, and building row 10
								// requests direction=right and appends it. Row 1 and the last row
								// never start a fetch.
								String url = "https://m.shop.example/MW/Review/photoReviewListJson.tmall?isPhotoReviewYn=Y&direction=left&firstRow="  
										+ reviewData.firstRow + "&lastRow=" + reviewData.lastRow + "&imgTotCnt=" + reviewData.totalCount + "&prdNo=" + reviewData.prdNo;
								loadPhotos(url, true);
							} else if(reviewData.lastRow == item.rowNum && reviewData.lastRow < reviewData.totalCount) {
								String url = "https://m.shop.example/MW/Review/photoReviewListJson.tmall?isPhotoReviewYn=Y&direction=right&firstRow=" 
										+ reviewData.firstRow + "&lastRow=" + reviewData.lastRow + "&imgTotCnt=" + reviewData.totalCount + "&prdNo=" + reviewData.prdNo;
								loadPhotos(url, false);
							}
							
							// Only pages with data get a tag; controlMovie and adjustImageHeight
							// find pages by it, and getItemPosition treats untagged pages as
							// stale.
							v.setTag("pager" + position);
						} else {
							// Placeholder for a row not yet loaded; it stays untagged, so the next
							// notifyDataSetChanged replaces it.
							v = (ViewGroup)LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_review_page_photo, null);
						}
						
						container.addView(v, 0);
						
						return v;
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
					
					return v;
				}
				
			};
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(final int position) {
					try {
						// Starts the selected page's movie and pauses its neighbours; page 0 has
						// no left neighbour.
						if(position == 0) {
							controlMovie(true, 0);
							controlMovie(false, 1);
						} else {
							controlMovie(true, position);
							controlMovie(false, position - 1);
							controlMovie(false, position + 1);
						}
						PhotoItem item = findItemByRow(position);
						
						// If the row is not loaded yet, the counter, details and arrows keep their
						// previous state.
						if(item == null)
							return;
						
						((TextView)findViewById(R.id.review_index_text)).setText((item.rowNum) + " / " + reviewData.totalCount);
						loadReviewInfo(item.contMapNo);
						adjustImageHeight(false);
						
						// The arrows hide at row 1 and at the last row.
						if(item.rowNum <= 1) {
							findViewById(R.id.bt_left).setVisibility(View.GONE);
						} else {
							findViewById(R.id.bt_left).setVisibility(View.VISIBLE);
						}
						if(item.rowNum >= reviewData.totalCount) {
							findViewById(R.id.bt_right).setVisibility(View.GONE);
						} else {
							findViewById(R.id.bt_right).setVisibility(View.VISIBLE);
						}
						
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});

			View btn = findViewById(R.id.bt_left);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// The left arrow stops at page 0, and the right arrow below stops at
						// totalCount - 1.
						if(pager.getCurrentItem() > 0) {
							pager.setCurrentItem(pager.getCurrentItem() - 1);
						}
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});
			AccessibilityHelper.apply(btn);

			btn = findViewById(R.id.bt_right);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if(pager.getCurrentItem() < reviewData.totalCount -1) {
							pager.setCurrentItem(pager.getCurrentItem() + 1);
						}
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});
			AccessibilityHelper.apply(btn);

			findViewById(R.id.normal_review_content).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					try {
						// Ignores taps while the previous expand animation is still attached to
						// the panel.
						if(v.getAnimation() != null) {
							return;
						}
						
						TextView contentView = (TextView)findViewById(R.id.text2);
						View expandButton = findViewById(R.id.review_content_expand_btn);
						expandButton.setSelected(!expandButton.isSelected());
						AccessibilityHelper.apply(expandButton);
						
						View contentScroll = findViewById(R.id.scroll_content);
						// The selected state means expanded: multi-line text in a 100dp scroll
						// area with the like row shown. Otherwise the text is one line and the
						// like row is hidden.
						if(expandButton.isSelected()) {
							expandButton.setBackgroundResource(R.drawable.bt_down);
							contentView.setSingleLine(false);
							
							contentScroll.getLayoutParams().height = (int)dpToPx(100, getApplicationContext());
							contentScroll.requestLayout();
							findViewById(R.id.review_like_wrap).setVisibility(View.VISIBLE);
						} else {
							expandButton.setBackgroundResource(R.drawable.bt_up);
							contentView.setSingleLine(true);
							
							contentView.requestLayout();

							contentScroll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
							contentScroll.requestLayout();
							findViewById(R.id.review_like_wrap).setVisibility(View.GONE);
						}
						
						// The panel height changed, so the photo above it is resized to match.
						adjustImageHeight(false);
						
						ExpandAnimation.expand(v);
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});
			
			findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						GaClickUtil.onClick(v);
						// loadReviewInfo stores the URL in the tag; before any details arrive the
						// tag is empty and the tap does nothing.
						String url = (String)v.getTag();
						if(url == null || "".equals(url)) {
							return;
						}
						requestLike((TextView)v, url, true);
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});
			
			findViewById(R.id.dislike).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						GaClickUtil.onClick(v);
						String url = (String)v.getTag();
						if(url == null || "".equals(url)) {
							return;
						}
						
						// Same as the like handler, but like=false makes LikeCallback call
						// onUnliked.
						requestLike((TextView)v, url, false);
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}
				
			});
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
		
		// Runs in a separate try, so a failure while wiring the views still lets the pager move to
		// its start page.
		try {
			if(reviewData != null) {
				int startIndex = 0;
				// Row 1's details are loaded here; with one photo or none, both arrows are hidden.
				PhotoItem item = findItemByRow(startIndex);
				if(item != null) {
					loadReviewInfo(item.contMapNo);
					if(reviewData.totalCount <=1) {
						findViewById(R.id.bt_left).setVisibility(View.GONE);
						findViewById(R.id.bt_right).setVisibility(View.GONE);
					}
				}
	
				// The first row flagged isClickImg "Y" picks the start page, so row 4 gives
				// position 3; with no flag the pager stays on page 0.
				for(int i = 0; i < reviewData.items.size(); i++) {
					item = reviewData.items.get(i);
					if("Y".equals(item.isClickImg)) {
						startIndex = item.rowNum - 1;
						break;
					}
				}
				
				pager.setCurrentItem(startIndex, false);
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		} 
	}
	
	/**
	 * Builds a looping 13-frame animation at 300ms per frame, then shows the spinner panel.
	 */
	private void startLoadingAnimation() {
		try {
			ImageView progressImg = (ImageView)findViewById(R.id.progressBar);
			AnimationDrawable frameAnimation = new AnimationDrawable();
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading1 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading2 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading3 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading4 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading5 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading6 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading7 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading8 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading9 ), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading10), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading11), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading12), 300);
			frameAnimation.addFrame(getResources().getDrawable(R.drawable.loading13), 300);
			
			frameAnimation.setOneShot(false);
			progressImg.setImageDrawable(frameAnimation);
			
			frameAnimation.start();
			
			showLoading();
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Starts this activity with the URL in the "linkUrl" extra, which onCreate reads as the first
	 * page to load.
	 */
	public void launch(Context context, String url) {
		try {
			Intent intent = new Intent(context, PhotoReviewActivity.class);
			intent.putExtra("linkUrl", url);
			context.startActivity(intent);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		try {
			this.setContentView(R.layout.photo_review);
			
			View btn = findViewById(R.id.btnCancel);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PhotoReviewActivity.this.finish();
				}
				
			});
			AccessibilityHelper.apply(btn);
			
			String url = getIntent().getStringExtra("linkUrl");
			loadReviewPage(url);
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
		
		// Outside the try, so the spinner still starts if the layout setup throws.
		startLoadingAnimation();
	}
	
	/**
	 * Loads the first batch; the response goes to bindReviewData, and the spinner is hidden
	 * whether binding succeeds or throws.
	 */
	private void loadReviewPage(String url) {
		try {
			RequestUtil logMgr = new RequestUtil();  
			logMgr.setUsePost(false).setCharset("euc-kr").setCookieEnabled(true).getString2(url, new RequestUtil.StringCallback() {
				
				@Override
				public void onError(String message) {
					try {
						showFailure();
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);
					}
				}

				@Override
				public void onResponse(String response) {
					try {
						bindReviewData(response);
						
						hideLoading();
						
					} catch(Exception ex) {
						LogUtil.logException("PhotoReviewActivity", ex);

						hideLoading();
					}
				}
			});
			
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
	}
	
	/**
	 * Walks the view tree depth-first, detaching each background drawable's callback and then
	 * removing the children. AdapterView subclasses are skipped because their removeAllViews
	 * throws UnsupportedOperationException.
	 */
	private void releaseViews(View rootView) {
		try {
			if(rootView.getBackground()!=null)  
				rootView.getBackground().setCallback(null);  
			if(rootView instanceof ViewGroup){  
				for(int i=0;i<((ViewGroup)rootView).getChildCount();i++)  
				{  
					releaseViews(((ViewGroup)rootView).getChildAt(i));  
				}  
				if(!(rootView instanceof AdapterView<?>))  
				((ViewGroup)rootView).removeAllViews();  
			}
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		} 
	}
	
	@Override
	protected void onDestroy() {
		try {
			releaseViews(findViewById(R.id.fl_photo_review));
			System.gc();
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		} 
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try {
			// Pauses the current page's movie; if setupPager has not run yet, pager is null and
			// the exception is only logged.
			controlMovie(false, pager.getCurrentItem());
		} catch(Exception ex) {
			LogUtil.logException("PhotoReviewActivity", ex);
		}
		super.onPause();
	}
	
	/**
	 * Receives the new count after a successful like or dislike.
	 */
	public interface ReviewLikeListener {
		public void onLiked(int likeCount);
		public void onUnliked(int dislikeCnt);
	}
	
	/**
	 * Replaces the static listener used by every instance.
	 */
	public void setLikeListener(ReviewLikeListener listener) {
		likeListener = listener;
	}
}
