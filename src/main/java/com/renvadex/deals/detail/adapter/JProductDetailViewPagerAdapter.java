/*
 * Backs a four-page ViewPager for a product detail screen: an image description list, a panel
 * switching between reviews and Q&A, a panel switching between related and seller items, and a web
 * view of product info. createPageView inflates each page once and keeps its views in fields that
 * later calls reuse, and each list adapter is stored as its container's tag. setProductData must
 * run before the data-dependent binders, since most of them read productData and productUrls. Tab
 * loads go through DetailDataLoadTask, which fetches off the UI thread and sets requestRunning
 * while in flight, then hands the result to onLoadComplete. onLoadComplete advances the per-tab
 * page counters and rebinds the lists. Tab ids 1, 3, 4 and 5 mean reviews, Q&A, related items and
 * seller items; 0 is the image list and 6 the web view.
 */
package com.renvadex.deals.detail.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.ClickLogManager;
import com.renvadex.deals.detail.CouponApiTask;
import com.renvadex.deals.detail.JProductDetailImageListView;
import com.renvadex.deals.detail.JProductDetailScrollView;
import com.renvadex.deals.detail.ProductDetailCallback;
import com.renvadex.deals.detail.SListView;
import com.renvadex.deals.detail.data.DetailImageBannerData;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.JProductDetailUrl;
import com.renvadex.deals.detail.data.JRecommendItem;
import com.renvadex.deals.detail.data.JRecommendItemForReco;
import com.renvadex.deals.push.PushAcceptResponse;
import com.renvadex.deals.push.PushAcceptUtil;
import com.renvadex.deals.push.PushParam;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v2.model.CouponListsData;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.custom.view.CircularGraphView;
import com.renvadex.deals.v3.custom.view.ScrollCustomWebView;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import app.web.ScreenSize;
import accessibility.AccessibilityHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for coupon download buttons bound in bindCouponItem; onClick
 * sends fl_take clicks to downloadCoupon.
 */
public class JProductDetailViewPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private static final String CLASS_NAME = "JProductDetailViewPagerAdapter";

	/**
	 * Fallback page titles, one per page. Their count is what getCount reports, which fixes the
	 * pager at four pages. getPageTitle uses them only when productData gives no title.
	 */
	private static final String[] tabTitles = new String[]{"상품설명", "리뷰/Q&A", "추천상품", "유의사항"};
	private Context context;

	private JProductDetailData productData;
	private JProductDetailUrl productUrls;
	private View.OnClickListener moreClickListener;
	private ProductDetailCallback productDetailListener;
	JProductDetailScrollView scrollView;
	ViewPager viewPager;
	private View scrollTopView;
	private View snapTabView, detailTabView;
	private ToggleButton sellerToggleButton;
	private ImageView loadingIndicator;

	private RelativeLayout footerView;
	private ViewGroup tabHeaderView;
	private ViewGroup reviewHeaderLayout;
	private ViewGroup satisfyHeader;
	private ViewGroup filterHeader;
	private ViewGroup noDataReviewView;
	private ViewGroup reviewContainer;
	private ViewGroup qnaHeaderLayout;
	private ViewGroup qnaContainer;
	private ViewGroup webContainer;
	private ViewGroup relatedContainer;
	private ViewGroup recommendContainer;
	private ViewGroup imageLayout;
	private JProductDetailImageListView imageListView;
	private SListView reviewListView;
	private ExpandableListView qnaListView;
	ScrollCustomWebView productInfoWebView;
	private ListView sellerRelatedListView, recommendListView;

	private ViewGroup sellerHeaderView;
	private ViewGroup relatedListHeader, sellerRelatedHeader;

	private FrameLayout recommendPanel, reviewPanel;
	private RelativeLayout reviewListPart, qnaListPart;
	/**
	 * Last tab id set by loadTabData or showTabPartner. onPostExecute reports results against this
	 * value as it stands when the task ends, not against the tab the task was started for.
	 */
	private int currentTab;
	/**
	 * tabMode is 0 while the review list shows and 2 while Q&A shows. recommendMode is 0 for the
	 * related list and 1 for the seller list, and it picks the scroll partner for tabs 4 and 5.
	 */
	int recommendMode = 0, tabMode = 0;
	/**
	 * Next page to request per tab, indexed by tab id minus one (review 0, Q&A 2, related 3,
	 * seller 4). onLoadComplete increments an entry after a successful load.
	 */
	private int[] pageCounts = new int[]{1,1,1,1,1};
	/**
	 * Page last handed to a request per tab, with the same indexing. loadMoreData skips when this
	 * equals pageCounts, so repeated end-of-list events give one request per page. With
	 * pageCounts[0] = 1 and loadedPages[0] = 0, the first event requests page 1 and sets
	 * loadedPages[0] to 1. Later events do nothing until a successful load moves pageCounts[0] to
	 * 2.
	 */
	private int[] loadedPages = new int[]{0,0,0,0,0};

	JProductDetailReviewListAdapter reviewAdapter;
	JProductDetailQnAListAdapter qnaAdapter;
	/**
	 * Icon triples ordered full, empty, half; bindStarSatisfy uses index 0 for a full star, 2 for
	 * a half star and 1 for an empty one.
	 */
	private int[] brandStarIcons = new int[]{R.drawable.star_brand_on, R.drawable.star_brand_off, R.drawable.star_brand_half};
	private int[] getStarIcons = new int[]{R.drawable.star_get_on, R.drawable.star_get_off, R.drawable.star_get_half};
	/**
	 * Five star slots each for the title rating row and the content rating row of the review
	 * summary header.
	 */
	private int[] titleStarIds = new int[]{R.id.title_star1,R.id.title_star2,R.id.title_star3,R.id.title_star4,R.id.title_star5};
	private int[] contentStarIds = new int[]{R.id.content_star1,R.id.content_star2,R.id.content_star3,R.id.content_star4,R.id.content_star5};
	/**
	 * While false, setupPushAcceptButton hides the push button in the footer instead of binding
	 * it.
	 */
	private boolean pushEnabled = false;

	/**
	 * At most three rows and three bars per row in the bar-style review summary; bindBarSatisfy
	 * clamps the server lists to these lengths.
	 */
	private static final int[] rowIds = new int[]{R.id.row01,R.id.row02,R.id.row03};
	private static final int[] colIds = new int[]{R.id.col01,R.id.col02,R.id.col03};
	private CouponListsData couponListData;
	/**
	 * Set when a review load returns 0. The review list's scroll listener then stops asking for
	 * more. The photo filter and sort handlers reset it.
	 */
	private boolean reviewEnd = false;
	private boolean photoOnlyFilter = false;
	private boolean secretFilter = false;
	/**
	 * Set by requestSellerPage when a fetch adds no seller items; hasNoMorePages then blocks
	 * further seller paging.
	 */
	boolean sellerEnd = false;
	/**
	 * Makes loadCouponList issue its request at most once per adapter.
	 */
	private boolean couponRequested = false;
	/**
	 * True from onPreExecute to onPostExecute of a DetailDataLoadTask. The tab, filter and
	 * recommend switch buttons ignore clicks while it is set.
	 */
	boolean requestRunning = false;

	/**
	 * Fills one footer recommendation cell with an image, a name and a formatted price, and binds
	 * its click. When getIsMinorSell() is true, the product image loads only if its URL is
	 * non-null. When it is false, a fixed image URL is loaded in place of the product image.
	 */
	private void bindRecommendItem(final FrameLayout layout, final JRecommendItem item) {
		try {
			ImageView imageView = layout.findViewById(R.id.img);
			if (item.getIsMinorSell()) {
				if(item.getImgUrl() != null) {
					BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(
							imageView.getContext(), item.getImgUrl(), imageView);
					imageRequest.setResId(R.drawable.thum_loading_4);
					BranchImageLoader.getInstance().loadImage(imageRequest);
				}
			} else {
				BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(
						imageView.getContext(), "http://c.m.shop.example/MW/img/product/19warning_100.gif", imageView);
				imageRequest.setResId(R.drawable.thum_loading_4);
				BranchImageLoader.getInstance().loadImage(imageRequest);
			}
			((TextView) layout.findViewById(R.id.title)).setText(item.getProductName());
			((TextView) layout.findViewById(R.id.price)).setText(DeviceUtil.formatPrice(item.getFinalPrice()));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						GaClickUtil.onClick(view);
						// An empty or missing transaction type is passed on as null rather than as
						// an empty string.
						String trType = item.getTrTypeCd() != null && item.getTrTypeCd().length() > 0 ? item.getTrTypeCd() : null;
						ProductDetailActivity.startDetailWithTrType(context, item.getProductNo(), trType);
						WebLogController.logDepthPath(context, "productDetailArea", "productExplanation", "together_Item");
						// The click log is sent only after navigation has started, and only when a
						// log URL is present.
						if (item.getClickLogUrl() != null && item.getClickLogUrl().length() > 0) {
							ClickLogManager.sendClickLog(item.getClickLogUrl());
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Shows a dialog with a single OK button. Android throws BadTokenException when the window of
	 * the given context is no longer valid; that exception is logged rather than allowed to
	 * propagate.
	 */
	private void showErrorDialog(Context context, String msg) {
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.message_info)
					.setMessage(msg);
			dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialogBuilder.show();
		}catch(WindowManager.BadTokenException e){
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Rewrites the Q&A tab text as label(count): a label Q&A with 12 questions gives Q&A(12).
	 * Called after each Q&A load.
	 */
	private void updateQnaTabLabel() {
		try {
			if (productData == null) return;
			TextView labelView = reviewHeaderLayout.findViewById(R.id.text_select_qna);
			labelView.setText(productData.getQnALabel() + "(" + productData.getQnACnt() + ")");
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Only stores the views; nothing is inflated until createPageView or initPages runs. The
	 * scroll listeners and loadTabData show or hide scrollTopView, snapTabView and detailTabView.
	 */
	public JProductDetailViewPagerAdapter(Context context, View scrollTopView, View snapTabView, View detailTabView) {
		try {
			this.context = context;
			this.scrollTopView = scrollTopView;
			this.snapTabView = snapTabView;
			this.detailTabView = detailTabView;
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	@Override
	public int getCount() {
		return tabTitles.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is returned from instantiateItem as its own view, so an identity comparison is
		// enough.
		return view == object;
	}

	public int getTabMode() {
		return this.tabMode;
	}

	public int getRecommendMode() {
		return recommendMode;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String pageTitle = "";
		try {
			pageTitle = productData.getPageTitle(position);
			if(!TextUtils.isEmpty(pageTitle)) {
				return pageTitle;
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
		return tabTitles[position];
	}

	/**
	 * Loads one banner image and keeps its link in the view's tag. On click, the link opens as an
	 * app scheme when AppSchemeUtil accepts it, otherwise in GlobalWebViewActivity. A null tag
	 * does nothing.
	 */
	private void bindBannerItem(final DetailImageBannerData.DetailImageBannerItem item, View view) {
		try {
			ImageView bannerImage = view.findViewById(R.id.iv_detail_banner);
			BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(context,
					item.getBannerImgUrl(), bannerImage);
			BranchImageLoader.getInstance().loadImage(imageRequest);
			view.setTag(item.getBannerLink());
			AccessibilityHelper.apply(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						GaClickUtil.onClick(view);
						String link = (String)view.getTag();
						if (link != null) {
							if(AppSchemeUtil.isAppSchemeValid(link)) {
								AppSchemeUtil.startAppScheme(context, link);
							} else {
								GlobalWebViewActivity.openWebView(context, link, 2, null, null);
							}
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Fills one coupon row and stores the coupon object in the download button's tag, where
	 * downloadCoupon reads it back. The adapter itself is the button's click listener.
	 */
	private void bindCouponItem(final CouponListsData.CouponListData item, final View view) {
		try {
			((TextView)view.findViewById(R.id.tv_cupnKindNm)).setText(item.getCupnKindNm());
			((TextView)view.findViewById(R.id.tv_cupnDscStr)).setText(item.getCupnDscStr());
			((TextView)view.findViewById(R.id.tv_limitStr)).setText(item.getLimitStr());
			View btnDownload = view.findViewById(R.id.fl_take);
			btnDownload.setOnClickListener(this);
			btnDownload.setTag(item);


		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			GaClickUtil.onClick(view);
			if (view.getId() == R.id.fl_take) {
				downloadCoupon(view);
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Adds a blank 70 dp footer row to the list; at a density of 3 that is 210 px. createPageView
	 * calls it before setAdapter, because ListView before API 19 accepts footers only before an
	 * adapter is set.
	 */
	private void addListFooterSpacer(ListView listView) {
		try {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			View footerSpacer = new View(context);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
			footerSpacer.setLayoutParams(params);
			listView.addFooterView(footerSpacer);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Downloads one coupon. The coupon's download flag is set before the request, so further taps
	 * on the same coupon return at once whatever the request's outcome. A non-zero status code
	 * greys the text and hides the button icon. After that check, the server's result message is
	 * shown in a dialog.
	 */
	private void downloadCoupon(final View button) {
		try {
			final CouponListsData.CouponListData couponListData = (CouponListsData.CouponListData) button.getTag();
			if (couponListData == null) {
				return;
			}
			if (couponListData.isDownLoadFlag()) {
				return;
			}
			couponListData.setDownLoadFlag(true);

			CouponApiTask couponApiTask = new CouponApiTask(couponListData.getCupnDownUrl(),
					new CouponApiTask.CouponCallback() {
						@Override
						public void onCouponLoaded(CouponListsData data) {
							try {
								TextView downloadText = button.findViewById(R.id.ll_coupon_download_text);
								if(data == null) {
									return;
								}
								if (data.getStatus().getCode() != 0) {
									downloadText.setSelected(true);
									downloadText.setText("완료");
									button.findViewById(R.id.ll_coupon_download_btn).setVisibility(View.GONE);
									downloadText.setTextColor(context.getResources().getColor(R.color.c_d4d4d4));
								}
								if (downloadText.getContext() != null) {
									showErrorDialog(downloadText.getContext(), data.getResultMsg());
								}
							} catch (Exception e) {
								LogUtil.logException(CLASS_NAME, e);
							}
						}
					});
			couponApiTask.execute();

		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Rebuilds the banner area of the tab header from productData. The header is inflated here if
	 * page 0 has not created it yet. Existing banner views are removed first, so repeated calls do
	 * not stack banners.
	 */
	private void addBannerItems(DetailImageBannerData detailImageBannerData) {
		if(detailImageBannerData == null) {
			return;
		}
		try {
			ArrayList<DetailImageBannerData.DetailImageBannerItem> bannerList = detailImageBannerData.getDescriptionImageBanners();
			if(bannerList == null) { return; }
			if (tabHeaderView == null) {
				tabHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_header_detail_tab, null);
			}
			LinearLayout bannerListArea = tabHeaderView.findViewById(R.id.bannerListPart);
			if (bannerListArea.getChildCount() > 0)
				bannerListArea.removeAllViews();
			for (DetailImageBannerData.DetailImageBannerItem banner : bannerList) {
				FrameLayout bannerItemLayout = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.layout_product_detail_banner_item, null);
				bannerListArea.addView(bannerItemLayout);
				bindBannerItem(banner,bannerItemLayout);
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Adds a coupon row to the header's coupon area. The iterator is advanced only once, so only
	 * the first coupon in the list gets a row. The area is not cleared beforehand.
	 */
	private void addCouponItems(CouponListsData couponListData) {
		if(couponListData == null) {
			return;
		}
		try {
			ArrayList<CouponListsData.CouponListData> coupons = couponListData.getCouponList();
			if(coupons == null) { return; }
			if (tabHeaderView == null) {
				tabHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_header_detail_tab, null);
			}
			LinearLayout couponListArea = tabHeaderView.findViewById(R.id.couponListPart);

			Iterator<CouponListsData.CouponListData> iterator = coupons.iterator();
			if (iterator.hasNext()) {
				CouponListsData.CouponListData coupon = iterator.next();
				ViewGroup couponItemLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_coupon, null);
				couponListArea.addView(couponItemLayout);
				bindCouponItem(coupon, couponItemLayout);

			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * With pushEnabled false the button is hidden. Otherwise a click sends a push-accept update
	 * carrying the stored registration id, then shows the returned guide popup, whose cancel and
	 * positive actions both just dismiss it. The device id and app version are read once, when the
	 * listener is set.
	 */
	private void setupPushAcceptButton(View buttonPushAccept) {
		if (buttonPushAccept == null) return;
		if (pushEnabled) {
			try {
				final String deviceId = DeviceUtil.getDeviceId(context);
				final String appVersion = Integer.toString(DeviceUtil.getAppVersionCode(context.getApplicationContext()));
				buttonPushAccept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PushAcceptUtil.setPushAccept(new PushParam(appVersion, deviceId, ShockingDealsApplication.sRegistrationId, false, "update"), new PushAcceptUtil.OnPushAcceptListener() {
							@Override
							public void onPushAccept(PushAcceptResponse resp) {
								AlertDialog.Builder builder = PushAcceptUtil.showPushGuidePopup(resp, context, false);

								builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialogInterface) {
										try {
											dialogInterface.dismiss();
										} catch (Exception e) {
											LogUtil.logException(JProductDetailViewPagerAdapter.CLASS_NAME, e);
										}
									}
								}).setPositiveButton(R.string.push_reg_dialog_positive_button, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										try {
											dialogInterface.dismiss();
										} catch (Exception e) {
											LogUtil.logException(JProductDetailViewPagerAdapter.CLASS_NAME, e);
										}
									}
								}).show();
							}
						});
					}
				});
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		} else {
			buttonPushAccept.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the Q&A write URL at click time by putting the product number in place of {{prdNo}},
	 * and passes it to the callback with item type 3.
	 */
	private void setupQnaWriteButton() {
		try {
			ViewGroup qnaWriteView = qnaHeaderLayout.findViewById(R.id.ll_qna_write);
			View qnaWriteButton = qnaWriteView.findViewById(R.id.btn_qna_write);
			qnaWriteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						GaClickUtil.onClick(view);
						String url = productUrls.getQnAWriteUrl().replace("{{prdNo}}", (CharSequence) productData.getProductBasic().get("productNo"));
						productDetailListener.onItemClickListener(3, null, url);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Binds the review/Q&A switch in the shared header. Each side recolours both buttons and shows
	 * its own list part. It then moves the scroll partner, starts loading its tab and asks the
	 * callback to pin that tab. Clicks during a running load are dropped.
	 */
	private void setupReviewQnaTabs() {
		try {
			final TextView reviewButton = reviewHeaderLayout.findViewById(R.id.text_select_review);
			final TextView qnaButton = reviewHeaderLayout.findViewById(R.id.text_select_qna);

			qnaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (!requestRunning) {
							GaClickUtil.onClick(view);
							reviewButton.setTextColor(context.getResources().getColor(R.color.c_666666));
							qnaButton.setTextColor(context.getResources().getColor(R.color.white));
							reviewButton.setBackgroundResource(R.drawable.tab2_off_left);
							qnaButton.setBackgroundResource(R.drawable.tab2_on_right);
							view.getParent().clearChildFocus(view);
							reviewListPart.setVisibility(View.GONE);
							qnaListPart.setVisibility(View.VISIBLE);
							showTabPartner(3);
							loadTabData(3);
							productDetailListener.onSetTabTop(3);
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});

			reviewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (!requestRunning) {
							GaClickUtil.onClick(view);
							reviewButton.setTextColor(context.getResources().getColor(R.color.white));
							qnaButton.setTextColor(context.getResources().getColor(R.color.c_666666));
							reviewButton.setBackgroundResource(R.drawable.tab2_on_left);
							qnaButton.setBackgroundResource(R.drawable.tab2_off_right);
							view.getParent().clearChildFocus(view);
							reviewListPart.setVisibility(View.VISIBLE);
							qnaListPart.setVisibility(View.GONE);
							showTabPartner(1);
							loadTabData(1);
							productDetailListener.onSetTabTop(1);
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Tells loadMoreData whether paging should stop. Reviews stop only when the review URL is an
	 * empty string. Q&A stops when the requested page exceeds the total, so page 6 of 5 is past
	 * the end. Sellers stop once sellerEnd is set. Related items, any other tab and any exception
	 * give false.
	 */
	public boolean hasNoMorePages(int page, int pageNums) {
		try {
			switch (page) {
				case 1:
					return (productUrls != null && productUrls.getReviewUrl().isEmpty());
				case 3:
					return (pageNums > productData.getQnATotalPage());
				case 5:
					return sellerEnd;
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
		return false;
	}

	/**
	 * Restarts Q&A from page 1, for example after the secret filter flips. It resets the page
	 * counter to 1 and the loaded marker to 0, then runs a task for page 1 with the scroll flag
	 * set to 1.
	 */
	public void reloadQnaPage() {
		try {
			loadingIndicator.setImageDrawable(context.getResources().getDrawable(R.anim.anim_splash_loading));
			loadingIndicator.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingIndicator.getDrawable()).start();

			String qnaPageUrl = productUrls.getQnAUrl();
			productUrls.setQnAUrl(qnaPageUrl);

			pageCounts[2] = 1;
			loadedPages[2] = 0;

			DetailDataLoadTask detailDataLoadTask = new DetailDataLoadTask();
			detailDataLoadTask.execute(3, 1, 1);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Fills the image list's recommendation footer from productData. Null reco data hides the
	 * footer and returns before the push button is touched. An empty product list also hides the
	 * footer, but the push button is still set up afterwards. Four or more items fill both rows.
	 * Exactly three items fill three cells and hide the fourth. One or two items fill the top row
	 * and hide the bottom row, with the second cell hidden for a single item.
	 */
	public void bindRecommendFooter() {
		try {
			if (footerView == null) return;
			JRecommendItemForReco recoItems = productData.getRecommendItemForReco();
			if (recoItems == null) {
				footerView.findViewById(R.id.rl_detail_footer).setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				return;
			} else {
				footerView.findViewById(R.id.rl_detail_footer).setVisibility(View.VISIBLE);
			}
			TextView reco_group_txt = footerView.findViewById(R.id.tv_detail_footer_group);
			LinearLayout recoRowTop = footerView.findViewById(R.id.ll_detail_footer_top);
			recoRowTop.setVisibility(View.VISIBLE);
			LinearLayout recoRowBottom = footerView.findViewById(R.id.ll_detail_footer_bottom);
			recoRowBottom.setVisibility(View.VISIBLE);
			reco_group_txt.setText(recoItems.getLabel());

			List<JRecommendItem> recoItemList = recoItems.getListProduct();
			if(recoItemList != null && !recoItemList.isEmpty()) {
				footerView.setVisibility(View.VISIBLE);

				FrameLayout recoItemLayoutFirst = recoRowTop.findViewById(R.id.layout_detail_footer_item_1);
				FrameLayout recoItemLayoutSec = recoRowTop.findViewById(R.id.layout_detail_footer_item_2);
				FrameLayout recoItemLayoutThird = recoRowBottom.findViewById(R.id.layout_detail_footer_item_3);
				FrameLayout recoItemLayoutFourth = recoRowBottom.findViewById(R.id.layout_detail_footer_item_4);

				recoItemLayoutFirst.findViewById(R.id.iv_detail_reco_item_sd_logo).setVisibility(View.GONE);
				recoItemLayoutSec.findViewById(R.id.iv_detail_reco_item_sd_logo).setVisibility(View.GONE);
				recoItemLayoutThird.findViewById(R.id.iv_detail_reco_item_sd_logo).setVisibility(View.GONE);
				recoItemLayoutFourth.findViewById(R.id.iv_detail_reco_item_sd_logo).setVisibility(View.GONE);

				// With five items, indexes 0 to 3 are bound and the fifth is not shown.
				if (recoItemList.size() > 2) {
					bindRecommendItem(recoItemLayoutFirst, recoItemList.get(0));
					bindRecommendItem(recoItemLayoutSec, recoItemList.get(1));
					bindRecommendItem(recoItemLayoutThird, recoItemList.get(2));
					if (recoItemList.size() > 3) {
						bindRecommendItem(recoItemLayoutFourth, recoItemList.get(3));
						recoItemLayoutFourth.setVisibility(View.VISIBLE);
					} else {
						recoItemLayoutFourth.setVisibility(View.GONE);
					}
				} else {
					bindRecommendItem(recoItemLayoutFirst, recoItemList.get(0));
					if (recoItemList.size() > 1) {
						recoItemLayoutSec.setVisibility(View.VISIBLE);
						bindRecommendItem(recoItemLayoutSec, recoItemList.get(1));
					} else {
						recoItemLayoutSec.setVisibility(View.GONE);
					}
					recoRowBottom.setVisibility(View.GONE);
				}
			} else {
				footerView.findViewById(R.id.rl_detail_footer).setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
			}
			setupPushAcceptButton(footerView.findViewById(R.id.include_push_disable));
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * The adapters of both recommend lists are kept as container tags by createPageView;
	 * setClickEnable is called on each that has been built.
	 */
	public void setRecommendClickEnable() {
		try {
			if (recommendContainer != null) {
				JProductDetailRecommendListAdapter adapter = (JProductDetailRecommendListAdapter) recommendContainer.getTag();
				adapter.setClickEnable();
			}
			if (relatedContainer != null) {
				JProductDetailRecommendListAdapter adapter = (JProductDetailRecommendListAdapter) relatedContainer.getTag();
				adapter.setClickEnable();
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

    public void setProductDetailListener(ProductDetailCallback productDetailListener) {
		try {
			this.productDetailListener = productDetailListener;
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
    }

	/**
	 * Pushes fresh productData into the built pages. It returns early until page 0 and its adapter
	 * exist, and again after the tab labels if the review or Q&A page is missing. It then picks
	 * one of three layouts. With reviews, the review list shows. With no reviews but some
	 * questions, it switches to Q&A with tabMode 2. With neither, the review list shows its
	 * no-data header and the Q&A page its no-data text. It ends by rebinding the footer.
	 */
	public void refreshAllViews() {
		try {
			if (imageLayout == null) return;
			JProductDetailImgListAdapter adapter = (JProductDetailImgListAdapter)imageLayout.getTag();
			if (adapter == null) return;

			adapter.setProductDetailData(productData,productUrls);
			adapter.notifyDataSetChanged();

			TextView reviewTab = (TextView)reviewHeaderLayout.findViewById(R.id.text_select_review);
			TextView qnaTab = (TextView)reviewHeaderLayout.findViewById(R.id.text_select_qna);

			// With no Q&A URL, the Q&A tab is hidden, though it still gets its label below.
			if (productUrls.getQnAUrl() == null) {
				qnaTab.setVisibility(View.GONE);
			}
			reviewTab.setText(productData.getReviewLabel() + "(" + productData.getReviewCnt() + ")");
			qnaTab.setText(productData.getQnALabel() + "(" + productData.getQnACnt() + ")");
			TextView reviewCountText = (TextView)filterHeader.findViewById(R.id.text_filter_review_all_count);
			reviewCountText.setText(String.valueOf(productData.getReviewCnt()));

			if (reviewContainer == null || qnaContainer == null) return;

			// When review display is off, the review count is forced to 0 while the Q&A count is
			// kept. The branches below therefore take a no-review path, and the no-data header
			// says that display is off.
			if ("N".equals(productData.getReviewPostDispYn())) {
				productData.setReviewCnt(Integer.toString(0), Integer.toString(productData.getQnACnt()));
				TextView noReviewText = (TextView)noDataReviewView.findViewById(R.id.txt_nodata_review);
				noReviewText.setText(context.getString(R.string.txt_review_disp_no));
			}
			if (productData.getReviewCnt() > 0) {
				reviewListPart.setVisibility(View.VISIBLE);
				qnaListPart.setVisibility(View.GONE);
				reviewListView.removeHeaderView(noDataReviewView);
				tabMode = 0;
				reviewAdapter.setProductDetailData(productData);
				reviewAdapter.notifyDataSetChanged();
				qnaAdapter.notifyDataSetChanged();
			} else {
				if (productData.getQnACnt() > 0) {
					reviewListView.removeHeaderView(satisfyHeader);
					reviewListView.removeHeaderView(filterHeader);
					// Removing before adding keeps the no-data header from being attached twice;
					// removeHeaderView just returns false when the view is absent.
					reviewListView.removeHeaderView(noDataReviewView);
					reviewListView.addHeaderView(noDataReviewView);
					reviewListPart.setVisibility(View.GONE);
					qnaListPart.setVisibility(View.VISIBLE);
					tabMode = 2;
					qnaAdapter.setProductDetailData(productData, productUrls, loadingIndicator);
					reviewTab.setTextColor(context.getResources().getColor(R.color.c_666666));
					qnaTab.setTextColor(context.getResources().getColor(R.color.white));
					reviewTab.setBackgroundResource(R.drawable.tab2_off_left);
					qnaTab.setBackgroundResource(R.drawable.tab2_on_right);
					reviewAdapter.notifyDataSetChanged();
					qnaAdapter.notifyDataSetChanged();
				} else {
					reviewListView.removeHeaderView(satisfyHeader);
					reviewListView.removeHeaderView(filterHeader);
					reviewListPart.setVisibility(View.VISIBLE);
					reviewListView.removeHeaderView(noDataReviewView);
					reviewListView.addHeaderView(noDataReviewView);
					qnaListPart.setVisibility(View.GONE);
					qnaContainer.findViewById(R.id.txt_nodata_qna).setVisibility(View.VISIBLE);
					tabMode = 0;
					reviewAdapter.setProductDetailData(productData);
					reviewAdapter.notifyDataSetChanged();
					qnaAdapter.notifyDataSetChanged();
				}
			}
			bindRecommendFooter();
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Must run before pages use productData. Through loadDetailExtras it also starts the coupon,
	 * encore and banner loading.
	 */
	public void setProductData(JProductDetailData productData, JProductDetailUrl productUrl) {
		try {
			this.productData = productData;
			this.productUrls = productUrl;
			loadDetailExtras();
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * The image list becomes the first scroll partner, so page 0 must already be built, as
	 * initPages does; otherwise the partner set is null.
	 */
	public void attachScrollAndPager(JProductDetailScrollView scrollView, ViewPager viewPager) {
		try {
			this.scrollView = scrollView;
			this.viewPager = viewPager;
			this.scrollView.setPartnerListView(imageListView);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	public void setPushAcceptEnabled(boolean enabled) {
		try {
			this.pushEnabled = enabled;
			if (footerView != null) {
				setupPushAcceptButton(footerView.findViewById(R.id.include_push_disable));
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Shows or hides the Q&A empty text and the secret filter row together. Empty hides the
	 * filter. Non-empty shows it and binds a toggle that flips secretFilter and reloads from page
	 * 1. The depth path is logged on every call.
	 */
	public void setQnaEmptyState(boolean emptyState) {
		try {
			TextView emptyQnA = qnaContainer.findViewById(R.id.txt_nodata_qna);
			if(emptyQnA != null) {
				if (emptyState) {
					emptyQnA.setVisibility(View.VISIBLE);
				} else {
					emptyQnA.setVisibility(View.GONE);
				}
			}
			final RelativeLayout secretCheckView = (RelativeLayout)qnaHeaderLayout.findViewById(R.id.rl_qna_secret_view_check);
			if (emptyState) {
				secretCheckView.setVisibility(View.GONE);
			} else {
				secretCheckView.setVisibility(View.VISIBLE);
				final TextView secretCheck = qnaHeaderLayout.findViewById(R.id.tv_qna_secret_post_view_check);
				secretCheck.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							GaClickUtil.onClick(view);
							secretFilter = !secretFilter;
							secretCheck.setSelected(secretFilter);
							reloadQnaPage();
						} catch (Exception e) {
							LogUtil.logException(CLASS_NAME, e);
						}
					}
				});
			}
			WebLogController.logDepthPath(context, "productDetailArea", "review", "qna");
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Puts the recommend panel in related mode. It hides the seller info and seller empty text and
	 * points the related adapter at page 4. It shows the related empty text only when both related
	 * counts are zero.
	 */
	public void bindRelatedView() {
		try {
			LinearLayout sellerInfo = (LinearLayout)sellerHeaderView.findViewById(R.id.ll_seller_info);
			sellerInfo.setVisibility(View.GONE);
			TextView emptyRelated = (TextView)relatedContainer.findViewById(R.id.txt_nodata_related);
			TextView emptySeller = (TextView)relatedContainer.findViewById(R.id.txt_nodata_seller);
			emptySeller.setVisibility(View.GONE);
			JProductDetailRecommendListAdapter adapter = (JProductDetailRecommendListAdapter)relatedContainer.getTag();
			adapter.setProductDetailData(productData);
			adapter.setPage(4);
			if (productData.getRelatedItemCnt() > 0 || productData.getRelatedCategoryItemCnt() > 0) {
				emptyRelated.setVisibility(View.GONE);
			} else {
				emptyRelated.setVisibility(View.VISIBLE);
			}
			WebLogController.logDepthPath(context, "productDetailArea", "recommandItem", "relationItems");
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Removes the no-data header and adds it back only when showFooter is true, so it appears at
	 * most once.
	 */
	public void bindReviewHeader(boolean showFooter) {
		try {
			reviewListView.removeHeaderView(noDataReviewView);
			if (showFooter) {
				reviewListView.addHeaderView(noDataReviewView);
			}
			WebLogController.logDepthPath(context, "productDetailArea", "review", "review");
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Fills the seller header with the icon, nickname, star bar, mini mall link, three badges and
	 * the detail table. Tapping the name or its row forwards to sellerToggleButton, which
	 * setupSellerToggle must have set.
	 */
	public void bindSellerInfo() {
		try {
			LinearLayout sellerInfo = (LinearLayout)sellerHeaderView.findViewById(R.id.ll_seller_info);
			sellerInfo.setVisibility(View.VISIBLE);
			TextView emptySeller = (TextView)recommendContainer.findViewById(R.id.txt_nodata_seller);
			TextView emptyRelated = (TextView)recommendContainer.findViewById(R.id.txt_nodata_related);
			emptyRelated.setVisibility(View.GONE);
			JProductDetailRecommendListAdapter adapter = (JProductDetailRecommendListAdapter)recommendContainer.getTag();
			adapter.setProductDetailData(productData);
			adapter.setPage(5);
			if (productData.getSellerItemCnt() > 0) {
				emptySeller.setVisibility(View.GONE);
			} else {
				emptySeller.setVisibility(View.VISIBLE);
			}

			TextView sellerName = (TextView)sellerInfo.findViewById(R.id.txt_seller_name);
			ImageView sellerIcon = (ImageView)sellerInfo.findViewById(R.id.niv_seller_icon);
			ImageView starPoint = (ImageView)sellerInfo.findViewById(R.id.img_rate);
			Button sellerMallBtn = (Button)sellerInfo.findViewById(R.id.btn_go_seller_mall);
			View sellerNameLayout = sellerInfo.findViewById(R.id.rl_seller);
			sellerNameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						sellerToggleButton.performClick();
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});

			HashMap<String,String> sellerMap = productData.getSellerInfo();

			try {
				BranchImageLoader.ImageRequest imageRequest = new BranchImageLoader.ImageRequest(
						sellerIcon.getContext(), sellerMap.get("homeImgUrl"), sellerIcon);
				imageRequest.setResId(R.drawable.thum_loading_4);
				BranchImageLoader.getInstance().loadImage(imageRequest);
			} catch (Exception e) {
				LogUtil.logErrorWithException(CLASS_NAME, "setImage Exception : " + e.getLocalizedMessage(), e);
			}

			sellerName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						sellerToggleButton.performClick();
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});

			sellerName.setText((String) sellerMap.get("selNickName"));

			// A missing psmScore leaves the rate at 0. A non-numeric score throws, and the rest of
			// the method is skipped.
			int rate = 0;
			if (sellerMap.containsKey("psmScore")) {
				rate = Integer.parseInt((String) sellerMap.get("psmScore"));
			}

			int starWidth = DeviceUtil.dpToPx(context.getResources(), 13);
			ViewGroup.LayoutParams imageParams = starPoint.getLayoutParams();
			// The star image is cut to rate stars wide: rate 4 gives four times the width that
			// dpToPx returns for 13.
			imageParams.width = starWidth * rate;

			// The mini mall URL is built once here, with the seller id and member number
			// substituted.
			final String miniMallUrl = ((String)sellerMap.get("miniMallUrl")).replace("{{memId}}", productData.getSellerId()).replace("{{selMemNo}}", productData.getSellerMemNo());
			sellerMallBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						productDetailListener.onItemClickListener(5,null, miniMallUrl);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});

			TextView bestSeller = (TextView)sellerHeaderView.findViewById(R.id.tv_bestseller);
			TextView satisfied = (TextView)sellerHeaderView.findViewById(R.id.tv_satisfied);
			TextView toc = (TextView)sellerHeaderView.findViewById(R.id.tv_11toc);

			bestSeller.setVisibility("Y".equals(sellerMap.get("bestSellerYN")) ? View.VISIBLE : View.GONE);
			satisfied.setVisibility("Y".equals(sellerMap.get("satisfiedIconYN")) ? View.VISIBLE : View.GONE);
			toc.setVisibility("Y".equals(sellerMap.get("tocSellerIconYn")) ? View.VISIBLE : View.GONE);

			//셀러상세정보설정
			TableLayout tl = (TableLayout)sellerHeaderView.findViewById(R.id.tbl_seller_info);
			List<JProductDetailData.JProductSellerDetail> sellerDetailList = productData.getSellerDetailList();
			TableLayout.LayoutParams tableRowParams =
							new TableLayout.LayoutParams
							                               (ViewGroup.LayoutParams.MATCH_PARENT,
							                               ViewGroup.LayoutParams.WRAP_CONTENT);

			TableRow.LayoutParams textParams1 = new TableRow.LayoutParams();

			// Returns before adding rows when the table already holds more than two children, so
			// rebinding does not append the seller details again. The depth-path log below is then
			// skipped as well.
			if (tl.getChildCount() > 2) return;
			int paddingMargin = DeviceUtil.dpToPx(context.getResources(), 3);
			int margin1 = DeviceUtil.dpToPx(context.getResources(), 30);
			int margin2 = DeviceUtil.dpToPx(context.getResources(), 10);
			int width1 = DeviceUtil.dpToPx(context.getResources(), 95);

			for (JProductDetailData.JProductSellerDetail detail : sellerDetailList) {
				TableRow row = new TableRow(context);
				TextView labelTextView = new TextView(context);
				TextView valueTextView = new TextView(context);
				// The same two LayoutParams objects are shared by every row; each pass sets the
				// same margins on them again.
				tableRowParams.setMargins(0, paddingMargin, 0, paddingMargin);
				row.setLayoutParams(tableRowParams);
				textParams1.setMargins(margin1, 0, margin2, 0);
				labelTextView.setLayoutParams(textParams1);
				labelTextView.setTextSize(12);
				labelTextView.setTextColor(Color.parseColor("#555555"));
				labelTextView.setText(detail.getLabel());
				labelTextView.setWidth(width1);
				valueTextView.setTextSize(12);
				valueTextView.setTextColor(Color.parseColor("#757575"));
				valueTextView.setText(": " + detail.getValue());
				row.addView(labelTextView);
				row.addView(valueTextView);
				tl.addView(row);
			}

			WebLogController.logDepthPath(context, "productDetailArea", "recommandItem", "seller_orderItems");
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Binds the toggle that shows the seller detail table; with no detail entries the toggle is
	 * hidden. Unchecking hides the table and shows the empty text only when there are no seller
	 * items.
	 */
	public void setupSellerToggle() {
		try {
			final List<JProductDetailData.JProductSellerDetail> sellerDetailList = productData.getSellerDetailList();
			sellerToggleButton = sellerHeaderView.findViewById(R.id.btn_seller_toggle);
			if (sellerDetailList.isEmpty()) {
				sellerToggleButton.setVisibility(View.GONE);
			} else {
				final TableLayout layout = (TableLayout)sellerHeaderView.findViewById(R.id.tbl_seller_info);
				final TextView emptyTextView = (TextView)recommendContainer.findViewById(R.id.txt_nodata_seller);
				sellerToggleButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							GaClickUtil.onClick(view);
							ToggleButton toggleButton = (ToggleButton) view;
							if (toggleButton.isChecked()) {
								layout.setVisibility(View.VISIBLE);
								emptyTextView.setVisibility(View.GONE);
							} else {
								layout.setVisibility(View.GONE);
								if (productData.getSellerItemCnt() == 0) {
									emptyTextView.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							LogUtil.logException(CLASS_NAME, e);
						}
					}
				});
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Records the tab and points the scroll view at that tab's list. Tabs 4 and 5 both follow
	 * recommendMode rather than their own id. Id 6 attaches the product info web view. Any other
	 * id only records currentTab.
	 */
	public void showTabPartner(int tabId) {
		try {
			currentTab = tabId;
			if (scrollView == null) return;
			if (tabId == 0) {
				scrollView.setPartnerListView(imageListView);
			} else if (tabId == 1) {
				scrollView.setPartnerListView(reviewListView);
			} else if (tabId == 3) {
				scrollView.setPartnerListView(qnaListView);
			} else if (tabId == 4 || tabId == 5) {
				if (recommendMode == 0) {
					scrollView.setPartnerListView(sellerRelatedListView);
				} else {
					scrollView.setPartnerListView(recommendListView);
				}
			} else if (tabId == 6) {
				scrollView.setPartnerWebView(productInfoWebView);
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
    }

	/**
	 * Styles a two-button switch: the first button gets the normal background with grey text, the
	 * second the selected background with white text.
	 */
	public void setTabButtonStyle(Button noSelected, Button selected) {
		try {
			noSelected.setTextColor(context.getResources().getColor(R.color.c_74788c));
			noSelected.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sort_background_normal));
			selected.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sort_background_selected));
			selected.setTextColor(Color.WHITE);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	public void clearImageAdapter() {
		try {
			if (imageLayout != null) {
				JProductDetailImgListAdapter imgListAdapter = (JProductDetailImgListAdapter)imageLayout.getTag();
				imgListAdapter.clean();
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
    }

	/**
	 * Runs the loads that depend only on productData. Coupons load once. The encore list loads
	 * when it has not loaded yet and the tab header exists. The image banners load last.
	 */
	public void loadDetailExtras() {
		try {
			if(productData == null) { return; }
			loadCouponList();
			if (!productData.getEncoreDataLoaded()) {
				if (tabHeaderView != null) {
					final LinearLayout encoreList = tabHeaderView.findViewById(R.id.encoreListPart);
					String prdNo = (String) productData.getProductBasic().get("productNo");
					String encoreListUrl = HURLManager.ENCORE_LIST + "prdNo=" + prdNo;
					// GET request decoded as euc-kr, with cookies. The list is cleared before it
					// is refilled, so a repeated response does not show the encore text twice.
					new RequestUtil().setUsePost(false).setCharset("euc-kr")
							.setCookieEnabled(true).getString2(encoreListUrl, new RequestUtil.StringCallback() {
						@Override
						public void onResponse(String result) {
							try {
								encoreList.removeAllViews();
								productData.setEncoreDataLoaded();
								JSONObject obj = new JSONObject(result);
								JSONArray encoreArray = obj.optJSONArray("dealEncoreList");
								String encoreTitle = obj.optString("dealEncoreTitle");

								// A response without dealEncoreList makes optJSONArray return
								// null; the exception from length() is then logged.
								if (encoreArray.length() > 0) {
									ViewGroup encoreTextView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_encore, null);
									encoreList.addView(encoreTextView);
									((TextView) encoreTextView.findViewById(R.id.encoreTitle)).setText(encoreTitle);
									TextView encoreDetail = encoreTextView.findViewById(R.id.encoreDetail);
									String encoreString = "";
									// Each item is written as its name, its quantity formatted by
									// DeviceUtil.formatPrice and a unit suffix, with items joined
									// by commas; the closing text is added after the loop.
									for (int i = 0; i < encoreArray.length(); i++) {
										if (i > 0) {
											encoreString += ", ";
										}
										JSONObject item = encoreArray.optJSONObject(i);
										String salePrice = item.optString("selQty");
										encoreString += item.optString("eventTmtrCdNm") + " " + DeviceUtil.formatPrice(salePrice) + "개";
									}
									encoreDetail.setText(encoreString + " 판매!");
								}
							} catch (Exception e) {
								LogUtil.logException(CLASS_NAME, e);
							}
						}
						@Override
						public void onError(String error) {
						}
					});
				}
			}
			addBannerItems(productData.getImageBannerData());
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup pageView = null;
		try {
			pageView = createPageView(position);
			container.addView(pageView);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
		return pageView;
	}

	/**
	 * Maps the other pager positions to tab ids: 0 to 2, 2 to 4 and 3 to 5.
	 */
	public int getPageIndex(int position) {
		// the review/Q&A page reports whichever of its tabs is active
		if (position == 1) {
			return currentTab;
		}
		return position + 2;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the cached page stays in its field for the next instantiateItem.
		container.removeView((View)object);
	}

	/**
	 * Switches to a tab and loads its data if needed. It sets the scroll partner and the mode,
	 * then returns after a local rebind when there is no URL, or, for tabs 4 and 5, when the data
	 * has already loaded. Otherwise it selects that tab's loading indicator, starts it and runs a
	 * task for the tab's current page. Reviews and Q&A with a URL load again on every switch.
	 */
	public void loadTabData(int tabId) {
		try {
			currentTab = tabId;
			if (tabId == 1) {
				scrollView.setPartnerListView(reviewListView);
				snapTabView.setVisibility(View.GONE);
				detailTabView.setVisibility(View.GONE);
				tabMode = 0;

				if (productUrls.getReviewUrl() == null) {
					bindReviewHeader(false);
					reviewAdapter.notifyDataSetChanged();
					return;
				}
				loadingIndicator = reviewContainer.findViewById(R.id.img_product_detail_loading);
			} else if (tabId == 3) {
				scrollView.setPartnerListView(qnaListView);
				snapTabView.setVisibility(View.GONE);
				detailTabView.setVisibility(View.GONE);
				tabMode = 2;

				if (productUrls.getQnAUrl() == null) {
					setQnaEmptyState(false);
					qnaAdapter.notifyDataSetChanged();
					return;
				}
				loadingIndicator = qnaContainer.findViewById(R.id.img_product_detail_loading);

			} else if (tabId == 4) {
				scrollView.setPartnerListView(sellerRelatedListView);
				recommendMode = 0;

				// Related items are fetched once. Afterwards, or when there is no URL, switching
				// back only rebinds and refreshes the adapter.
				if (productData.getRelatedDataLoaded() || productUrls.getRelatedUrl() == null) {
					bindRelatedView();
					JProductDetailRecommendListAdapter relatedAdapter = (JProductDetailRecommendListAdapter)relatedContainer.getTag();
					relatedAdapter.refreshData();
					relatedAdapter.notifyDataSetChanged();
					return;
				}

				loadingIndicator = relatedContainer.findViewById(R.id.img_product_detail_loading);
			} else if (tabId == 5) {
				scrollView.setPartnerListView(recommendListView);
				recommendMode = 1;

				// Seller items follow the same rule: once loaded, or without a URL, the header and
				// list are only rebound.
				if (productData.getSellerDataLoaded() || productUrls.getSellerUrl() == null) {
					bindSellerInfo();
					JProductDetailRecommendListAdapter adapter = (JProductDetailRecommendListAdapter)recommendContainer.getTag();
					adapter.notifyDataSetChanged();
					return;
				}

				if (recommendContainer != null) {
					loadingIndicator = recommendContainer.findViewById(R.id.img_product_detail_loading);
				}
			}

			loadingIndicator.setImageDrawable(context.getResources().getDrawable(R.anim.anim_splash_loading));
			loadingIndicator.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingIndicator.getDrawable()).start();
			DetailDataLoadTask detailDataLoadTask = new DetailDataLoadTask();
			// The page comes from pageCounts: tab 3 with pageCounts[2] = 2 requests Q&A page 2.
			// The scroll flag is 0.
			detailDataLoadTask.execute(tabId, pageCounts[tabId - 1], 0);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Fetches the coupon list once, because the flag is set before any other check. The callback
	 * keeps only the first result and adds its row to the tab header.
	 */
	public void loadCouponList() {
		try {
			if (couponRequested) return;
			couponRequested = true;
			if (couponListData != null) {
				return;
			}
			if (productData == null) {
				return;
			}
			CouponApiTask couponApiTask = new CouponApiTask(HURLManager.COUPON_LIST + "prdNo=" + productData.getPrdNo(),
					new CouponApiTask.CouponCallback() {
						@Override
						public void onCouponLoaded(CouponListsData data) {
							try {
								if (couponListData != null) {
									return;
								}
								couponListData = data;
								addCouponItems(couponListData);
							} catch (Exception e) {
								LogUtil.logException(CLASS_NAME, e);
							}
						}
					});
			couponApiTask.execute();
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

    /**
     * Requests the next page for reviews (1), Q&A (3) or sellers (5). Every other id returns at
     * once, including the 0 that the image list passes. Each page is requested once (see
     * loadedPages), and hasNoMorePages can end paging. The scroll view's fling is stopped before
     * the task starts.
     */
    public void loadMoreData(int currTabInfo) {
		try {
			if (!(currTabInfo == 1 || currTabInfo == 3 || currTabInfo == 5)) return;
			LogUtil.logDebug(CLASS_NAME, "getMoreData Page : " + loadedPages[currTabInfo - 1] + ", " + pageCounts[currTabInfo - 1]);
			try {
				if (pageCounts[currTabInfo - 1] == loadedPages[currTabInfo - 1]) return;
				loadedPages[currTabInfo - 1] = pageCounts[currTabInfo - 1];
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
				return;
			}

			if (hasNoMorePages(currTabInfo, pageCounts[currTabInfo - 1])) return;

			loadingIndicator.setImageDrawable(context.getResources().getDrawable(R.anim.anim_splash_loading));
			loadingIndicator.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingIndicator.getDrawable()).start();

			if (scrollView != null) {
				scrollView.customFlingStop();
			}

			DetailDataLoadTask detailDataLoadTask = new DetailDataLoadTask();
			detailDataLoadTask.execute(currTabInfo, pageCounts[currTabInfo - 1], 0);
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
    }

	/**
	 * Runs on the UI thread after each task. It stops the loading indicator and then handles the
	 * reported tab. On success it advances the tab's page counter and rebinds; on failure it shows
	 * the empty state. Q&A is rebound whether or not the load succeeded. For seller and related
	 * items, that tab's loading indicator becomes the current one.
	 */
	public void onLoadComplete(boolean result, int currTabInfo) {
		try {
			if (loadingIndicator != null && loadingIndicator.getDrawable() != null) {
				((AnimationDrawable) loadingIndicator.getDrawable()).stop();
				loadingIndicator.setVisibility(View.GONE);
			}
			switch (currTabInfo) {
				case 1:
					if (result) {
						pageCounts[currTabInfo - 1]++;
						reviewAdapter.setProductDetailData(productData);
						productData.setReviewDataLoaded();
						TextView reviewCnt = (TextView)filterHeader.findViewById(R.id.text_filter_review_all_count);
						reviewCnt.setText(Integer.toString(productData.getReviewCnt()));
						TextView sortText = (TextView)filterHeader.findViewById(R.id.text_review_order_change);
						sortText.setText(productUrls.getSortType());
					} else {
						LogUtil.logDebug(CLASS_NAME, "loadComplete F : setReview !");
						// A failed load shows the no-data header only if reviews have never
						// loaded.
						bindReviewHeader(!productData.getReviewDataLoaded());
					}
					reviewAdapter.notifyDataSetChanged();
					break;
				case 3:
					if (result) {
						pageCounts[currTabInfo - 1]++;
					}
					qnaAdapter.setProductDetailData(productData, productUrls, loadingIndicator);
					productData.setQnADataLoaded();
					setQnaEmptyState(productData.getProductQnA().isEmpty());

					updateQnaTabLabel();
					qnaAdapter.notifyDataSetChanged();
					break;
				case 5:
					loadingIndicator = recommendContainer.findViewById(R.id.img_product_detail_loading);
					if (result) {
						pageCounts[currTabInfo - 1]++;
						// setupSellerToggle runs before bindSellerInfo, so sellerToggleButton is
						// set before the name clicks can forward to it.
						setupSellerToggle();
						JProductDetailRecommendListAdapter sellerAdapter = (JProductDetailRecommendListAdapter)recommendContainer.getTag();
						sellerAdapter.setProductDetailData(productData);
						bindSellerInfo();

						sellerAdapter.notifyDataSetChanged();
						productData.setSellerDataLoaded();
					} else {
						// A failed seller load hides the seller block and shows the seller empty
						// text.
						recommendContainer.findViewById(R.id.ll_seller_info).setVisibility(View.GONE);
						recommendContainer.findViewById(R.id.txt_nodata_seller).setVisibility(View.VISIBLE);
					}
					break;
				case 4:
					loadingIndicator = relatedContainer.findViewById(R.id.img_product_detail_loading);
					if (result) {
						pageCounts[currTabInfo - 1]++;
						JProductDetailRecommendListAdapter relatedAdapter = (JProductDetailRecommendListAdapter)relatedContainer.getTag();
						relatedAdapter.setProductDetailData(productData);
						bindRelatedView();
						relatedAdapter.notifyDataSetChanged();
						productData.setRelatedDataLoaded();
					} else {
						// A failed related load shows the related empty text; the list is left as
						// it was.
						relatedContainer.findViewById(R.id.txt_nodata_related).setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	/**
	 * Builds pages 0 to 2 ahead, so their lists and adapters exist before the data arrives. Page 3
	 * needs the product data and stays lazy.
	 */
	public void initPages() {
		for (int i = 0; i < 3; i++) {
			createPageView(i);
		}
	}

	/**
	 * Inflates the view for a pager position the first time and returns the cached view after
	 * that; position 0 also rebinds the footer on reuse. Position 3 needs productData. An unknown
	 * position or an exception returns null.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public ViewGroup createPageView(int position) {
		int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.product_detail_tab_height);
		int footerHeight = context.getResources().getDimensionPixelSize(R.dimen.product_detail_footer);
		// Every list gets the screen height minus the tab and footer heights: 1920 − 150 − 168 =
		// 1602 px.
		int listHeight = ScreenSize.getInstance().getHeight() - tabHeight - footerHeight;

		try {
			if (position == 0) {
				if (imageLayout == null) {
					imageLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_product_detail_img, null);
				} else {
					// On reuse only the footer is rebound; the header and list are kept.
					bindRecommendFooter();
					return imageLayout;
				}

				try {
					imageListView = (JProductDetailImageListView) imageLayout.findViewById(R.id.list_img_detail);
					imageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
						}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							if (firstVisibleItem < 0) {
								return;
							}
							int lastInScreen = firstVisibleItem + visibleItemCount;
							try {
								// loadMoreData ignores 0, so reaching the end of the image list
								// starts no request.
								if (lastInScreen == totalItemCount) {
									JProductDetailViewPagerAdapter.this.loadMoreData(0);
								}
								// Once the list has scrolled past its first row, the top button
								// shows. On page 0 the snap tab also shows for snap detail views,
								// and the detail tab shows when it exists.
								if (firstVisibleItem > 0) {
									scrollTopView.setVisibility(View.VISIBLE);
									if(viewPager != null && viewPager.getCurrentItem() == 0) {
										if(productData.getProductDetailInfo().getDetailViewType() == null) {
											return;
										}
										if("snap".equals(productData.getProductDetailInfo().getDetailViewType())) {
											snapTabView.setVisibility(View.VISIBLE);
										}
										if(detailTabView != null) {
											detailTabView.setVisibility(View.VISIBLE);
										}
									}
								}
							} catch (Exception e) {
								LogUtil.logException(CLASS_NAME, e);
							}
						}
					});

					imageListView.getLayoutParams().height = listHeight;
					imageListView.setDivider(null);
					imageListView.setDividerHeight(0);
					imageListView.setOnProductDetailListener(productDetailListener);

					JProductDetailImgListAdapter imgListAdapter = new JProductDetailImgListAdapter(context, productDetailListener);
					// A fresh header is inflated here, replacing any header that addBannerItems or
					// addCouponItems created earlier.
					tabHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_header_detail_tab, null);
					imgListAdapter.addHeaderView(tabHeaderView);


					footerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_detail_list_footer_items, null);

					footerView.findViewById(R.id.tv_detail_footer_more_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								GaClickUtil.onClick(view);
								moreClickListener.onClick(view);
							} catch (Exception e) {
								LogUtil.logException(CLASS_NAME, e);
							}
						}
					});
					// The footer is the recommendation block that bindRecommendFooter fills. Its
					// more button forwards to moreClickListener, which must be set before it is
					// tapped.
					imgListAdapter.addFooterView(footerView);
					imageListView.setAdapter(imgListAdapter);
					imgListAdapter.setJProductDetailViewPagerAdapter(this);
					// The list adapter is kept as the layout's tag; refreshAllViews and
					// clearImageAdapter read it back.
					imageLayout.setTag(imgListAdapter);
				} catch (Exception e) {
					LogUtil.logException(CLASS_NAME, e);
				}

				return imageLayout;
			}

			if (position == 3) {
				if (webContainer == null) {
					webContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_product_detail_webview, null);

					try {
						productInfoWebView = (ScrollCustomWebView) webContainer.findViewById(R.id.webview);
						// The web view URL is built only once, on first creation, from the product
						// info URL with {{prdNo}} substituted.
						String url = productData.getProductInfoUrl().replace("{{prdNo}}", (CharSequence) productData.getProductBasic().get("productNo"));

						productInfoWebView.getSettings().setJavaScriptEnabled(true);
						// DetailWebViewClient handles link taps and SSL errors for this page.
						productInfoWebView.setWebViewClient(new DetailWebViewClient());
						productInfoWebView.loadUrl(url);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}

				return webContainer;
			}



			// Builds the related and seller lists, each with its own adapter stored as its
			// container tag, and stacks them in one FrameLayout. The related list starts visible
			// and the seller list hidden. The two header button pairs start with related selected
			// and with seller selected, respectively.
			if (position == 2) {
				if (relatedContainer == null) {
					relatedContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_related_category, null);
					try {
						sellerRelatedListView = (ListView) relatedContainer.findViewById(R.id.list_seller_related);
						sellerRelatedListView.setOnScrollListener(new MoreScrollListener());
						sellerRelatedListView.getLayoutParams().height = listHeight;

						JProductDetailRecommendListAdapter adapter = new JProductDetailRecommendListAdapter(context);
						sellerRelatedHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_recommend, null);
						sellerRelatedHeader.findViewById(R.id.ll_related_list_header_divider).setVisibility(View.GONE);
						adapter.addHeaderView(sellerRelatedHeader);
						addListFooterSpacer(sellerRelatedListView);

						sellerRelatedListView.setAdapter(adapter);
						sellerRelatedListView.setDivider(null);
						sellerRelatedListView.setDividerHeight(0);
						// A very long fade duration keeps the scrollbar from fading out.
						sellerRelatedListView.setScrollBarFadeDuration(2000000);
						adapter.setOnItemClickListener(productDetailListener);
						relatedContainer.setTag(adapter);
						setupRelatedSellerButtons(sellerRelatedHeader, 0);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
				if (recommendContainer == null) {
					recommendContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_recommend, null);
					try {
						recommendListView = (ListView) recommendContainer.findViewById(R.id.list_seller_related);
						recommendListView.getLayoutParams().height = listHeight;
						recommendListView.setScrollBarFadeDuration(2000000);
						recommendListView.setOnScrollListener(new MoreScrollListener());

						JProductDetailRecommendListAdapter adapter = new JProductDetailRecommendListAdapter(context);
						relatedListHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_recommend, null);
						sellerHeaderView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_seller, null);
						adapter.addHeaderView(relatedListHeader);
						adapter.addHeaderView(sellerHeaderView);
						addListFooterSpacer(recommendListView);

						recommendListView.setAdapter(adapter);
						recommendListView.setDivider(null);
						recommendListView.setDividerHeight(0);
						adapter.setOnItemClickListener(productDetailListener);
						recommendContainer.setTag(adapter);
						setupRelatedSellerButtons(relatedListHeader, 1);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
				if (recommendPanel == null) {
					recommendPanel = new FrameLayout(context);
					recommendPanel.addView(recommendContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					recommendPanel.addView(relatedContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					recommendContainer.setVisibility(View.GONE);
				}

				return recommendPanel;
			}


			if (position == 1) {
				// The review/QnA tab header is inflated once. It is attached to the lists only
				// when they are first built.
				if (reviewHeaderLayout == null) reviewHeaderLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_product_review, null);

				// The review list carries four headers in this order: the shared tab header, the
				// summary, the filter bar and the no-data view. Later code removes and re-adds the
				// last three as data arrives.
				if (reviewContainer == null) {
					reviewContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_product_review, null);
					try {
						reviewListPart = (RelativeLayout)reviewContainer.findViewById(R.id.rl_review_list);

						// Each container's loading indicator overwrites loadingIndicator as its
						// page is built, so the Q&A one is current after this block until
						// loadTabData picks another.
						loadingIndicator = reviewContainer.findViewById(R.id.img_product_detail_loading);
						satisfyHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pcell_cell_review_satisfy, null);
						filterHeader = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pcell_cell_review_filter, null);
						noDataReviewView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pcell_cell_review_nodata, null);
						reviewListView = (SListView) reviewContainer.findViewById(R.id.list_review);
						reviewListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							public void onScrollStateChanged(AbsListView view,	int scrollState) {
							}

							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								// After the last review page, end-of-list events are ignored here.
								if (reviewEnd || firstVisibleItem < 0) {
									return;
								}

								int lastInScreen = firstVisibleItem + visibleItemCount;
								if (lastInScreen == totalItemCount) {
									JProductDetailViewPagerAdapter.this.loadMoreData(1);
								}
								if (firstVisibleItem > 0) {
									scrollTopView.setVisibility(View.VISIBLE);
								}
							}
						});

						reviewListView.getLayoutParams().height = listHeight;
						reviewListView.setScrollBarFadeDuration(2000000);
						reviewAdapter = new JProductDetailReviewListAdapter(context);
						reviewListView.addHeaderView(reviewHeaderLayout);
						reviewListView.addHeaderView(satisfyHeader);
						reviewListView.addHeaderView(filterHeader);
						reviewListView.addHeaderView(noDataReviewView);
						addListFooterSpacer(reviewListView);

						reviewListView.setAdapter(reviewAdapter);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}

				if (qnaContainer == null) {
					qnaContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_product_qna, null);
					try {
						qnaListPart = (RelativeLayout)qnaContainer.findViewById(R.id.rl_qna_list);
						loadingIndicator = qnaContainer.findViewById(R.id.img_product_detail_loading);
						qnaHeaderLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_listview_header_product_qna, null);
						qnaListView = (ExpandableListView) qnaContainer.findViewById(R.id.list_qna);
						qnaListView.setOnScrollListener(new AbsListView.OnScrollListener() {
							public void onScrollStateChanged(AbsListView view, int scrollState) {
							}

							public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
								// The counts include headers and the footer spacer; below 10 the
								// Q&A list does not page.
								if (totalItemCount < 10) {
									return;
								}
								int lastInScreen = firstVisibleItem + visibleItemCount;
								try {
									if (lastInScreen == totalItemCount) {
										loadMoreData(3);
									}
									if (firstVisibleItem > 0) {
										scrollTopView.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									LogUtil.logException(CLASS_NAME, e);
								}
							}
						});

						qnaListView.getLayoutParams().height = listHeight;
						qnaListView.setScrollBarFadeDuration(2000000);
						qnaListView.setGroupIndicator(null);

						qnaAdapter = new JProductDetailQnAListAdapter(context, productDetailListener);
						// The same header view is added to both the review list and the Q&A list.
						qnaListView.addHeaderView(reviewHeaderLayout);
						qnaListView.addHeaderView(qnaHeaderLayout);
						addListFooterSpacer(qnaListView);

						qnaListView.setAdapter(qnaAdapter);
						setupQnaWriteButton();
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}

				}

				// The switch listeners are rebound on every call for position 1.
				setupReviewQnaTabs();
				if (reviewPanel == null) {
					reviewPanel = new FrameLayout(context);
					reviewPanel.addView(reviewContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					reviewPanel.addView(qnaContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					// Q&A starts hidden, so the review part shows first.
					qnaListPart.setVisibility(View.GONE);
				}
				return reviewPanel;
			}

			return null;
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
		return null;
	}

    /**
     * Styles the related/seller switch in a header and binds it. Related loads tab 4 and shows the
     * related container; seller loads tab 5 and shows the seller container. Clicks during a
     * running load are dropped. A selected value of 0 marks related; any other value marks seller.
     */
    public void setupRelatedSellerButtons(ViewGroup container, int selected) {
		try {
			final Button relatedBtn = (Button) container.findViewById(R.id.btn_related);
			final Button sellerBtn = (Button) container.findViewById(R.id.btn_seller);

			if (selected == 0) {
				setTabButtonStyle(sellerBtn, relatedBtn);
			} else {
				setTabButtonStyle(relatedBtn, sellerBtn);
			}

			relatedBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (!requestRunning) {
							GaClickUtil.onClick(view);
							loadTabData(4);
							recommendContainer.setVisibility(View.GONE);
							relatedContainer.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});

			sellerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						if (!requestRunning) {
							GaClickUtil.onClick(view);
							loadTabData(5);
							recommendContainer.setVisibility(View.VISIBLE);
							relatedContainer.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
			});
		} catch (Exception e) {
			LogUtil.logException(CLASS_NAME, e);
		}
	}

	public void setMoreClickListener(View.OnClickListener onClickListener) {
		moreClickListener = onClickListener;
	}

	/**
	 * Loads one tab page off the UI thread. The parameters are the tab id, a page number and a Q&A
	 * scroll flag, where non-zero means true. The result goes to onLoadComplete for currentTab as
	 * it stands when the task finishes.
	 */
	public class DetailDataLoadTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Fetches reviews from url after filling {{prdNo}} and {{reqTime}}. The time uses
		 * yyyyMMddHH, so it changes once an hour. A parser result below 0 shows the server
		 * message, 0 marks the end of reviews, and above 0 binds the summary. UI work is posted to
		 * the UI thread. Returns false when productData is null, when review display is off, on a
		 * negative result or on an exception.
		 */
		private boolean requestReviews(String url) {
			try {
				if (productData != null) {
					String prdNo = (String)productData.getProductBasic().get("productNo");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
					Date dateOfCurrentTimeZone = new Date();
					String now = sdf.format(dateOfCurrentTimeZone);
					url = url.replace("{{prdNo}}", prdNo).replace("{{reqTime}}",now);
					final String reviewJSON = DeviceUtil.httpGet(url);
					// This runs on the background thread. UI updates are posted through
					// runOnUiThread, which requires context to be an Activity.
					int ret = SJSONParser.getInstance().parseProductReviewJSON(reviewJSON, productUrls, productData);
					if ("N".equals(productData.getReviewPostDispYn())) {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
                        reviewListView.removeHeaderView(noDataReviewView);
                        reviewListView.addHeaderView(noDataReviewView);
                        TextView noReviewText = (TextView)noDataReviewView.findViewById(R.id.txt_nodata_review);
                        noReviewText.setText(context.getString(R.string.txt_review_disp_no));
							}
						});
					} else {
						if (ret < 0) {
							JSONObject rset = new JSONObject(reviewJSON);
							final String errorMsg = rset.optJSONObject("status").optString("message");
							((Activity)context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {

                                        reviewListView.removeHeaderView(noDataReviewView);
                                        reviewListView.addHeaderView(noDataReviewView);
                                        TextView noReviewText = (TextView)noDataReviewView.findViewById(R.id.txt_nodata_review);
                                        noReviewText.setText(errorMsg);
									} catch (Exception e) {
										LogUtil.logException(CLASS_NAME, e);
									}
								}
							});
						} else {
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// The filter and sort handlers are rebound after each
										// non-negative load. Both clear the loaded reviews, reset
										// reviewEnd and swap in the filter or sort URL from
										// productUrls. They then start a task with page 0.
										// requestReviews takes only the URL, so the page argument
										// is not read for reviews.
										final TextView photoCheck = (TextView) filterHeader.findViewById(R.id.tv_review_photo_only);
										if (productUrls != null) {
											// The filter state follows the server: a filter type
											// of N means photo-only is off, and any other value
											// means it is on.
											if ("N".equals(productUrls.getFilterType())) {
												photoOnlyFilter = false;
											} else {
												photoOnlyFilter = true;
											}
										}

										photoCheck.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												try {
													GaClickUtil.onClick(view);
													if (!requestRunning) {
														if (photoOnlyFilter) {
															photoOnlyFilter = false;
														} else {
															photoOnlyFilter = true;
														}
														photoCheck.setSelected(photoOnlyFilter);
														productData.getProductReview().clear();
														reviewEnd = false;
														productUrls.setReviewUrl(productUrls.getFilterUrl());
														DetailDataLoadTask detailDataLoadTask = new DetailDataLoadTask();
														detailDataLoadTask.execute(1, 0, 0);
													}
												} catch (Exception e) {
													LogUtil.logException(CLASS_NAME, e);
												}
											}
										});

										TextView textView = (TextView) filterHeader.findViewById(R.id.text_review_order_change);
										textView.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												try {
													GaClickUtil.onClick(view);
													reviewEnd = false;
													productData.getProductReview().clear();
													productUrls.setReviewUrl(productUrls.getSortUrl());
													DetailDataLoadTask detailDataLoadTask = new DetailDataLoadTask();
													detailDataLoadTask.execute(1, 0, 0);
												} catch (Exception e) {
													LogUtil.logException(CLASS_NAME, e);
												}
											}
										});
									} catch (Exception e) {
										LogUtil.logException(CLASS_NAME, e);
									}
								}
							});
							// A result of 0 means no further reviews; an empty list then also gets
							// the no-data header.
							if (ret == 0) {
								reviewEnd = true;
								if (productData.getProductReview().isEmpty()) {
									((Activity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												reviewListView.removeHeaderView(noDataReviewView);
												reviewListView.addHeaderView(noDataReviewView);
											} catch (Exception e) {
												LogUtil.logException(CLASS_NAME, e);
											}
										}
									});
								}
								return true;
							}
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										reviewListView.removeHeaderView(noDataReviewView);
										// The raw JSON is parsed a second time on the UI thread to
										// build the summary header.
										bindReviewSummary(reviewJSON);
									} catch (Exception e) {
										LogUtil.logException(CLASS_NAME, e);
									}
								}
							});
							return true;
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logErrorWithException(CLASS_NAME, "Exception: " + e.getLocalizedMessage(), e);
			}
			return false;
		}

		/**
		 * Shrinks the text one unit at a time, re-measuring after each step, until it fits
		 * maxWidth or the size reaches 6. Returns the final size. Returns -1 when the text already
		 * fits or on an error.
		 */
		private int fitTextSize(TextView view, int maxWidth) {
			try {
				Paint paint = view.getPaint();
				String text = view.getText().toString().trim();
				int size = (int) view.getTextSize();
				float textWidth = paint.measureText(text);
				if (textWidth > maxWidth) {
					while (textWidth > maxWidth) {
						size--;
						view.setTextSize(size);
						textWidth = paint.measureText(text);
						if (size <= 6) break;
					}
					return size;
				}
				return -1;
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
				return -1;
			}
		}

		/**
		 * Shows the bar summary. It reuses the star binding and then switches to the title row and
		 * the bar layout. Each row gets a label and up to three bars, each labelled as text
		 * followed by a percentage, with optional text and dot colours.
		 */
		private void bindBarSatisfy(View container, int count, int starPoint, String starText, int[] starResId, int[] barEdit, JSONArray list) {
			try {
				bindStarSatisfy(container, count, starPoint, starText, starResId, barEdit);
				container.findViewById(R.id.title_satisfy).setVisibility(View.VISIBLE);
				container.findViewById(R.id.content_satisfy).setVisibility(View.GONE);
				container.findViewById(R.id.graph_layout).setVisibility(View.GONE);
				container.findViewById(R.id.bar_layout).setVisibility(View.VISIBLE);
				if (list == null) return;
				TextView titleRating = (TextView) container.findViewById(R.id.title_rating);
				titleRating.setText(starText);
				((TextView) container.findViewById(R.id.title_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(count)));
				int rowCount = Math.min(rowIds.length, list.length());
				for (int i = 0; i < rowCount; i++) {
					JSONObject item = list.optJSONObject(i);
					View row = container.findViewById(rowIds[i]);
					row.setVisibility(View.VISIBLE);
					((TextView)row.findViewById(R.id.title)).setText(item.optString("label"));
					JSONArray barList = item.optJSONArray("items");
					int colCount = Math.min(colIds.length, barList.length());
					int textWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, context.getResources().getDisplayMetrics());
					// Each bar label may use an equal share of the screen width left after 85 dp:
					// (1080 − 255) / 3 = 275 px on a 1080 px screen at density 3. An empty items
					// array makes colCount 0 and the division throws; the exception is logged and
					// the rest is skipped.
					int maxTextWidth = (ScreenSize.getInstance().getWidth() - textWidth) / colCount;
					for (int j = 0; j < colCount; j++) {
						JSONObject bar = barList.optJSONObject(j);
						View barView = row.findViewById(colIds[j]);
						barView.setVisibility(View.VISIBLE);
						TextView textView = (TextView) barView.findViewById(R.id.text);
						textView.setText(bar.optString("subLabelText") + " " + bar.optInt("subLabelPnt", 0) + "%");
						fitTextSize(textView, maxTextWidth);
						// Empty colour strings are skipped because Color.parseColor throws on
						// them.
						if (!"".equals(bar.optString("textColor"))) {
							textView.setTextColor(Color.parseColor(bar.optString("textColor")));
						}
						if (!"".equals(bar.optString("bgColor"))) {
							View dotImage = barView.findViewById(R.id.dot);
							tintDot(dotImage, bar.optString("bgColor"));
						}
					}
				}
				container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
			} catch(Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}

		/**
		 * Recolours the dot image with SRC_IN, which keeps its shape and replaces its colour.
		 */
		private void tintDot(View v, String color) {
			try {
				ImageView img = (ImageView)v;
				int tintColor = Color.parseColor(color);
				img.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}

		/**
		 * Builds the summary header from the review JSON on the UI thread. The header is removed
		 * when the response is empty, the status code is not 200, or the summary is missing. It is
		 * also removed when the rating does not parse or dispType is none of star, chart and bar.
		 */
		private void bindReviewSummary(String response) {
			try {
				if (response == null || response.length() == 0) {
					reviewListView.removeHeaderView(satisfyHeader);
					return;
				}
				int starPoint = 0;
				String starText = "0.0";
				int tabType = 0;
				int count = 0;
				JSONObject top = new JSONObject(response);
				JSONObject status = top.optJSONObject("status");
				int code = status.optInt("code");
				if (code != 200) {
					reviewListView.removeHeaderView(satisfyHeader);
					return;
				}
				JSONObject summary = top.optJSONObject("reviewSummary");
				if (summary != null) {
					if ("star".equals(summary.optString("dispType"))) {
						tabType = 1;
					} else if ("chart".equals(summary.optString("dispType"))) {
						tabType = 2;
					} else if ("bar".equals(summary.optString("dispType"))) {
						tabType = 3;
					}
					count = summary.optInt("totalCnt", 0);
					starText = summary.optString("satisEvalStr", "0.0");
					try {
						double point = Double.parseDouble(starText);
						// Scales the rating to 0–100 at 20 per star, so 4.5 becomes 90.
						starPoint = (int)(point * 20);
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
						tabType = 0;
					}
					switch (tabType) {
						case 1:
							bindStarSatisfy(satisfyHeader, count, starPoint, starText, contentStarIds, getStarIcons);
							break;
						case 2:
							bindCircleSatisfy(summary, satisfyHeader, count, starPoint, starText, titleStarIds, brandStarIcons);
							break;
						case 3:
							bindBarSatisfy(satisfyHeader, count, starPoint, starText, titleStarIds, brandStarIcons, summary.optJSONArray("barList"));
							break;
						default:
							reviewListView.removeHeaderView(satisfyHeader);
					}
				} else {
					reviewListView.removeHeaderView(satisfyHeader);
				}
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}

		/**
		 * Chart summary with three circular graphs built from the first three entries of list. The
		 * animated flag is written into the summary JSON object, so each object animates only once
		 * even if it is bound again.
		 */
		private void bindCircleSatisfy(JSONObject top, View container, int count, int starPoint, String starText, int[] starResId, int[] barEdit) {
			try {
				bindStarSatisfy(container, count, starPoint, starText, starResId, barEdit);
				container.findViewById(R.id.title_satisfy).setVisibility(View.VISIBLE);
				container.findViewById(R.id.content_satisfy).setVisibility(View.GONE);
				container.findViewById(R.id.graph_layout).setVisibility(View.VISIBLE);
				container.findViewById(R.id.bar_layout).setVisibility(View.GONE);
				TextView titleRating = (TextView) container.findViewById(R.id.title_rating);
				titleRating.setText(starText);
				((TextView) container.findViewById(R.id.title_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(count)));

				JSONObject item;
				JSONArray chartList = top.optJSONArray("list");

				item = chartList.optJSONObject(0);
				CircularGraphView graphView = (CircularGraphView)container.findViewById(R.id.graph1);
				graphView.setGraphData(item.optInt("subLabelPnt", 0), item.optString("bgcolor"));
				((TextView) container.findViewById(R.id.graph1_label)).setText(item.optString("label"));
				((TextView) container.findViewById(R.id.graph1_sub_label)).setText(item.optString("subLabelText"));
				((TextView) container.findViewById(R.id.graph1_text)).setText(String.valueOf(item.optInt("subLabelPnt", 0)));
				((TextView) container.findViewById(R.id.graph1_text)).setTextColor(Color.parseColor(item.optString("textColor")));

				item = chartList.optJSONObject(1);
				CircularGraphView graphView1 = (CircularGraphView)container.findViewById(R.id.graph2);
				graphView1.setGraphData(item.optInt("subLabelPnt", 0), item.optString("bgcolor"));
				((TextView) container.findViewById(R.id.graph2_label)).setText(item.optString("label"));
				((TextView) container.findViewById(R.id.graph2_sub_label)).setText(item.optString("subLabelText"));
				((TextView) container.findViewById(R.id.graph2_text)).setText(String.valueOf(item.optInt("subLabelPnt", 0)));
				((TextView) container.findViewById(R.id.graph2_text)).setTextColor(Color.parseColor(item.optString("textColor")));

				item = chartList.optJSONObject(2);
				CircularGraphView graphView2 = (CircularGraphView)container.findViewById(R.id.graph3);
				graphView2.setGraphData(item.optInt("subLabelPnt", 0), item.optString("bgcolor"));
				((TextView) container.findViewById(R.id.graph3_label)).setText(item.optString("label"));
				((TextView) container.findViewById(R.id.graph3_sub_label)).setText(item.optString("subLabelText"));
				((TextView) container.findViewById(R.id.graph3_text)).setText(String.valueOf(item.optInt("subLabelPnt", 0)));
				((TextView) container.findViewById(R.id.graph3_text)).setTextColor(Color.parseColor(item.optString("textColor")));

				String animated = top.optString("animated");
				if (!"Y".equals(animated)) {
					try {
						top.put("animated", "Y");
						item = chartList.optJSONObject(0);
						graphView.animateStart(null, item.optInt("subLabelPnt", 0));
						item = chartList.optJSONObject(1);
						graphView1.animateStart(null, item.optInt("subLabelPnt", 0));
						item = chartList.optJSONObject(2);
						graphView2.animateStart(null, item.optInt("subLabelPnt", 0));
					} catch (Exception e) {
						LogUtil.logException(CLASS_NAME, e);
					}
				}
				container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}

		/**
		 * Draws five stars from starPoint. Star i is full at (i + 0.75) × 20 or more, half at (i +
		 * 0.25) × 20 or more, and empty otherwise. For 90 (4.5), stars one to four are full
		 * (thresholds 15, 35, 55, 75) and star five is half (85). For 40 (2.0), two stars are full
		 * and three empty. A zero rating hides every star.
		 */
		private void bindStarSatisfy(View container, int count, int starPoint, String starText, int[] starResId, int[] barEdit) {
			try {
				container.findViewById(R.id.title_satisfy).setVisibility(View.GONE);
				container.findViewById(R.id.content_satisfy).setVisibility(View.VISIBLE);
				container.findViewById(R.id.graph_layout).setVisibility(View.GONE);
				container.findViewById(R.id.bar_layout).setVisibility(View.GONE);
				if (starPoint == 0) {
					for (int i = 0; i < 5; i++) {
						container.findViewById(starResId[i]).setVisibility(View.GONE);
					}
				} else {
					for (int i = 0; i < 5; i++) {
						container.findViewById(starResId[i]).setVisibility(View.VISIBLE);
						if (starPoint >= (i + 0.75) * 20) {
							((ImageView) container.findViewById(starResId[i])).setImageResource(barEdit[0]);
						} else if (starPoint >= (i + 0.25) * 20) {
							((ImageView) container.findViewById(starResId[i])).setImageResource(barEdit[2]);
						} else {
							((ImageView) container.findViewById(starResId[i])).setImageResource(barEdit[1]);
						}
					}
				}


				((TextView) container.findViewById(R.id.content_rating)).setText(starText);
				((TextView) container.findViewById(R.id.content_rating_count)).setText(NumberFormatUtil.addCommas(String.valueOf(count)));
				container.findViewById(R.id.ll_satisfy_layout).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}

		/**
		 * Dispatches by tab. Reviews need productUrls; Q&A gets the page and the flag; sellers and
		 * related items get the page. Any other tab id returns false.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean ret = false;
			try {
				int tabNum = params[0];
				switch (tabNum) {
					case 1:
						if (productUrls != null) {
							ret = requestReviews(productUrls.getReviewUrl());
						}
						break;
					case 3:
						ret = requestQnaPage(params[1], params[2] != 0);
						break;
					case 5:
						ret = requestSellerPage(params[1]);
						break;
					case 4:
						ret = requestRelatedPage(params[1]);
						break;
				}
				LogUtil.logDebug(CLASS_NAME, "DownloadData ret = " + ret);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				onLoadComplete(result, currentTab);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
			requestRunning = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts.
			requestRunning = true;
		}
	}

	/**
	 * Builds the Q&A URL from the product number and the page number. When the template has a
	 * secret slot, it also gets Y or N from the secret filter. Pages after the first get the
	 * server's page marker, URL-encoded in euc-kr. The parser fills productData and its result is
	 * returned; any failure gives false.
	 */
	public boolean requestQnaPage(int qnaReqPageNum, boolean scroll) {
		boolean ret = false;
		try {
			String qnaPageUrl = productUrls.getQnAUrl();
			qnaPageUrl = qnaPageUrl.replace("{{prdNo}}", (String)productData.getProductBasic().get("productNo"));
			qnaPageUrl = qnaPageUrl.replace("{{pageNo}}", String.valueOf(qnaReqPageNum));

			if (qnaPageUrl.contains("{{isSecretYn}}")) {
				if (secretFilter) {
					qnaPageUrl = qnaPageUrl.replace("{{isSecretYn}}", "Y");
				} else {
					qnaPageUrl = qnaPageUrl.replace("{{isSecretYn}}", "N");
				}
			}
			if (qnaReqPageNum > 1) {
				qnaPageUrl = qnaPageUrl.replace("{{pageNumStr}}", URLEncoder.encode(productData.getQnAPageNum(), "euc-kr"));
			} else {
				qnaPageUrl = qnaPageUrl.replace("{{pageNumStr}}", "");
			}
			LogUtil.logDebug(CLASS_NAME, "reqUrl : " + qnaPageUrl);
			String qnaJSON = DeviceUtil.httpGet(qnaPageUrl);
			ret = SJSONParser.getInstance().parseProductQnAJSON(qnaJSON, productData, scroll);
		} catch (Exception e) {
			LogUtil.logErrorWithException(CLASS_NAME, "Exception: " + e.getLocalizedMessage(), e);
		}

		return ret;
	}

	/**
	 * Fills the product, device and category slots of the related URL; the page argument is not
	 * part of the URL.
	 */
	public boolean requestRelatedPage(int relatedReqPageNum) {
		boolean ret = false;
		try {
			String url = productUrls.getRelatedUrl();
			url = url.replace("{{prdNo}}", (String)productData.getProductBasic().get("productNo"));
			url = url.replace("{{deviceId}}", DeviceUtil.getDeviceId(context));
			url = url.replace("{{dispCtgrNo}}", productData.getDispCtgrNo());
			String relatedJSON = DeviceUtil.httpGet(url);
			ret = SJSONParser.getInstance().parseProductRelatedJSON(relatedJSON, productData);
		} catch (Exception e) {
			LogUtil.logErrorWithException(CLASS_NAME, "Exception: " + e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Fetches one seller page. sellerEnd is set when the seller item count is the same before and
	 * after parsing, for example 20 before and 20 after.
	 */
	public boolean requestSellerPage(int sellerPageNum) {
		boolean ret = false;
		try {
			String sellerUrl = productUrls.getSellerUrl();
			sellerUrl = sellerUrl.replace("{{pageNo}}", String.valueOf(sellerPageNum));
			sellerUrl = sellerUrl.replace("{{sellerHmpgUrl}}", productData.getSellerId());
			sellerUrl = sellerUrl.replace("{{selMemNo}}", productData.getSellerMemNo());
			sellerUrl = sellerUrl.replace("{{prdNo}}", (CharSequence)productData.getProductBasic().get("productNo"));
			LogUtil.logDebug(CLASS_NAME, "url = " + sellerUrl);
			String sellerJSON = DeviceUtil.httpGet(sellerUrl);
			int pageSize = productData.getSellerItem().size();
			ret = SJSONParser.getInstance().parseProductSellerJSON(sellerJSON, productData);
			int newSize = productData.getSellerItem().size();
			if (pageSize == newSize) {
				sellerEnd = true;
			}
		} catch (Exception e) {
			LogUtil.logErrorWithException(CLASS_NAME, "Exception: " + e.getLocalizedMessage(), e);
		}
		return ret;
	}

	/**
	 * Scroll listener shared by the related and seller lists. Reaching the last item asks
	 * loadMoreData for currentTab. Scrolling past the first row shows the top button, plus the
	 * snap and detail tabs when the pager is on page 0.
	 */
	public class MoreScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView view,	int scrollState) {
		}
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			try {
				LogUtil.logWarning(CLASS_NAME, firstVisibleItem + " , " +visibleItemCount + " , " +totalItemCount);
				if (firstVisibleItem < 0) {
					return;
				}
				int lastInScreen = firstVisibleItem + visibleItemCount;

				if (lastInScreen == totalItemCount) {
					loadMoreData(currentTab);
				}
				if (firstVisibleItem > 0) {
					scrollTopView.setVisibility(View.VISIBLE);
					if(viewPager != null && viewPager.getCurrentItem() == 0) {
						if(productData.getProductDetailInfo().getDetailViewType() == null) {
							return;
						}
						if("snap".equals(productData.getProductDetailInfo().getDetailViewType())) {
							snapTabView.setVisibility(View.VISIBLE);
						}
						if(detailTabView != null) {
							detailTabView.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
		}
	}

	private class DetailWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				super.onPageStarted(view, url, favicon);
				LogUtil.logDebug(CLASS_NAME, "INFO_TAB : onPageStarted url=" + url);
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}
        }

		@Override
		public void  onFormResubmission(WebView view, Message dontResend, Message resend) {
			// Form resubmissions are resent without asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				LogUtil.logDebug(CLASS_NAME, "INFO_TAB : shouldOverrideUrlLoading url=" + url);
				// Links with the openBrowser prefix have it stripped and open in an external app
				// through ACTION_VIEW. http and javascript links go to the default handling, which
				// lets the web view load them. Any other link also returns false.
				if(url.startsWith("deal://openBrowser/")) {
					String realUrl = url.replace("deal://openBrowser/", "");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(realUrl));
					view.getContext().startActivity(intent);
					return true;
				} else if(url.startsWith("http") || url.startsWith("javascript")) {
					return super.shouldOverrideUrlLoading(productInfoWebView, url);
				}
			} catch (Exception e) {
				LogUtil.logException(CLASS_NAME, e);
			}

			return false;
		}
	}
}
