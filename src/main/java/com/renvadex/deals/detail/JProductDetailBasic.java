/*
 * Renders the top block of a product detail page from a JProductDetailData: a header image pager
 * with page dots, the name, prices and discount, icon badges, benefit rows, a coupon box, a
 * personal price fetched in the background, rental sections, a banner, a movie view and a sale
 * countdown. initViews looks up the views and wires their clicks. setProductDetailBasic then
 * stores the data in jpdd and calls the other setters, which read both jpdd and the view fields,
 * so initViews must run first. Taps on the benefit rows, share button, sold quantity, price part
 * and banner all go to the one listener stored by setOnClickListener. A java.util.Timer ticks each
 * second on its own thread, writes mLeftTime, and posts display updates and the end-of-sale dialog
 * through mHandler; clean cancels it.
 */
package com.renvadex.deals.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.GlobalWebViewActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.detail.data.RentalDetailData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.model.MyPriceListData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.util.AppSchemeUtil;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.BranchImageLoader.ImageRequest;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;
import com.renvadex.toucheffect.TouchEffectTextView;
import com.braterex.video11st.lite.view.TextureMovieView;

import app.deals.cell.ModelElementAdapter;
import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends JProductDetailPage, which supplies mScreenWidth and the base init used here.
 */
public class JProductDetailBasic extends JProductDetailPage  {
	private static final String TAG = "JProductDetailBasic";
	/**
	 * ICONS, ICONS_COLOR and ICONS_TEXT are parallel arrays of ten entries each: index j in every
	 * array describes the same server icon key, and setIcons takes the label and color at the
	 * index where the key matches. Adding, removing or reordering an entry means changing all
	 * three arrays at the same position. The first three keys share one label and one gray color.
	 */
	private static final String[] ICONS = { "01", "freeDiv", "freeDlv", "100refund",
		"tMember", "mileage", "myWay", "discountCard", "luckyCoupon", "11pay" };
	private static final String[] ICONS_COLOR = { "#92929c", "#92929c", "#92929c", "#ff411c",
		"#ff411c", "#ff411c", "#ff411c", "#ff411c", "#ffffff", "#92929c" };
	private static final String[] ICONS_TEXT = { "무료배송", "무료배송", "무료배송", "100%환불",
		"T멤버십", "마일리지", "내맘대로", "카드할인", "럭키쿠폰", "11pay만 구매가능" };
	/**
	 * Index of the page dot currently drawn as on. It starts at 0 to match the first dot, and
	 * onPageSelected uses it to turn the old dot off before storing the new position.
	 */
	private int mPrevSel = 0;
	private TextView mTvProductName;
	private TextView mTvSellPrice;
	private TextView mTvFinalPrice;
	private TextView mTvSellQuantity;
	private TextView mTvNextDealUrl;
	private RelativeLayout mRlBenefitBox;
	private ImageView mIvBanner;
	private LinearLayout mLlIcons;
	private RelativeLayout mRlSaleInfoRoot;
	private TextView mTvSaleInfoTxt;
	private ImageView mIvSaleInfoArrow;
	
	private LinearLayout mSpecitalBenefitBox;
	private LinearLayout mRentalGuideArea;
	private LinearLayout mRentalInfoArea;
	private View mRentalTopDivider;
	
	//최적의가격
	private MyPriceListData myPriceListData;
	
	/**
	 * Package-visible so MovieClickListener can read the first header image. It is set from the
	 * data in setProductDetailBasic, and HeaderImagePagerAdapter reads its size and entries.
	 */
	List<String> mImgHeaderUrl;

	/**
	 * Seconds left until the end time. The timer thread writes it on each tick, and the runnable
	 * posted by updateTimer reads it when it runs on the handler's thread.
	 */
	private long mLeftTime = 0;
	/**
	 * setTimer cancels any previous timer before scheduling a new one, and clean or the final tick
	 * sets this back to null.
	 */
	private Timer mTimer;
	/**
	 * Created on the thread that builds the view. Timer-thread code posts its view work here
	 * because views may only be touched from that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Once true, setTimer keeps using the time-deal end time without re-reading the Y flag. It
	 * returns to false only when the user confirms the end-of-sale dialog.
	 */
	private boolean mIsTimedealFlag;
	/**
	 * Makes endSale do its work once per sale end, even though the timer may call it again. It is
	 * reset in the dialog's confirm handler.
	 */
	private boolean mIsEndSale = false;
	/**
	 * The listener callbacks in initViews, setSoldOutImg and the banner call this without a null
	 * check, so it must be set before those views can be tapped or before setSoldOutImg runs.
	 */
	private OnClickListener mCallback;
	/**
	 * Null until setProductDetailBasic runs. Click forwarding, getHeaderImgUrl, setTimer and the
	 * setters all read it.
	 */
	private JProductDetailData jpdd;
	/**
	 * endSale's confirm handler posts a JProductDetailBasicEventData here carrying the product
	 * number.
	 */
	private EventBus bus = EventBus.getDefault();
	//마이프라이스 연동시 필요한 Param
	private String mypriceExtraParams;
	//썸네일
	private ImageView ivThumbNail;

	/**
	 * Inner class posted on the default EventBus when the user confirms that a time deal has
	 * ended. prdNo starts as an empty string, so a reader never sees null unless setPrdNo was
	 * given null.
	 */
	public class JProductDetailBasicEventData{
		private String prdNo = "";
		public String getPrdNo() { return prdNo; }
		public void setPrdNo(String prdNo) { this.prdNo = prdNo; }
	}
	/**
	 * Set in init, except in edit mode. It stays package-visible because MovieClickListener and
	 * ProductActionDialogListener pass it to popups, and the latter casts it to Activity.
	 */
	Context mContext;
	/**
	 * Both constructors go through init, so edit-mode previews skip the base setup in the same
	 * way.
	 */
	public JProductDetailBasic(Context context) {
		super(context);
		init(context);
	}

	public JProductDetailBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	/**
	 * Stops further ticks and drops the reference, so no more updates or endSale calls are posted;
	 * a later setTimer can start a new timer.
	 */
	public void clean() {
		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	/**
	 * Called from the timer thread when the remaining time reaches zero. All view work is wrapped
	 * in a Runnable and posted to mHandler.
	 */
	public void endSale() {
		if (mIsEndSale) {
			return;
		}
		// Set before posting so that a second call arriving before the first runnable runs returns
		// at once.
		mIsEndSale = true;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Time-deal products get a zeroed clock and a blocking dialog; every other
					// product only gets the sell-ended text.
					if (mIsTimedealFlag) {
						TextView tv = (TextView) findViewById(R.id.txt_time_left);
						tv.setText(Html.fromHtml("<b>00:00:00</b> 남음"));

						// getContext() must be able to host a dialog, which normally means an
						// Activity context; a failure here is caught and logged below.
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle(R.string.message_info);
						builder.setMessage("타임딜 판매가 종료되었습니다");
						// Not cancelable, so the confirm button is the only way out. That button
						// is the only place that posts the event and clears the two flags.
						builder.setCancelable(false);
						builder.setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Subscribers learn which product's time deal ended from prdNo.
								JProductDetailBasicEventData e = new JProductDetailBasicEventData();
								e.setPrdNo(jpdd.getPrdNo());
								bus.post(e);
								// Clearing both flags lets the next setTimer re-read the deal type
								// from jpdd and lets endSale run again for the next end.
								mIsEndSale = false;
								mIsTimedealFlag = false;
							}
						});
						builder.show();
					} else {
						// The null check here covers layouts without the time-left view. The
						// time-deal branch relies on the try block instead.
						TextView tv = (TextView) findViewById(R.id.txt_time_left);
						if (tv != null)
							tv.setText(getResources().getString(R.string.txt_sell_end));
					}
				} catch (Exception e) {

					LogUtil.logException(TAG, e);
				}

			}
		};
		// Posting keeps the dialog and text changes on the handler's thread rather than the Timer
		// thread.
		mHandler.post(runnable);
	}

	/**
	 * Fills the header-image URL template from jpdd with a square size capped at 720 px and the
	 * given image path. For example, with the template
	 * w={{img_width}}&h={{img_height}}&i={{headerImage}}, a 1080 px screen and a.jpg, the result
	 * is w=720&h=720&i=a.jpg; on a 640 px screen both sizes become 640. jpdd and its prefix must
	 * be non-null.
	 */
	public String getHeaderImgUrl(String imgUrl) {
		String headerImgUrl = jpdd.getHeaderImgUrlPrefix();

		// Caps the requested size at 720 so wide screens do not ask for larger images; narrower
		// screens ask for exactly their width.
		int resolution = (mScreenWidth > 720) ? 720 : mScreenWidth;
		headerImgUrl = headerImgUrl.replace("{{img_width}}", String.valueOf(resolution));
		headerImgUrl = headerImgUrl.replace("{{img_height}}", String.valueOf(resolution));
		headerImgUrl = headerImgUrl.replace("{{headerImage}}", imgUrl);
		return headerImgUrl;
	}

	/**
	 * In the layout editor it returns before the base init, so mContext stays null there.
	 */
	@Override
	public void init(Context context) {

		// isInEditMode is true only inside design tools, where the runtime setup would fail.
		if (isInEditMode()) {
			return;
		}
		super.init(context);
		mContext = context;
	}

	/**
	 * Must run after the layout is inflated and before setProductDetailBasic, because the setters
	 * dereference the fields cached here without checks.
	 */
	public void initViews() {
		mLlIcons = (LinearLayout) findViewById(R.id.ll_product_icons);
		// setIcons only appends children, so clearing here is what keeps badges from doubling when
		// the view is set up again.
		mLlIcons.removeAllViews();
		mTvProductName = (TextView) findViewById(R.id.txt_product_name);
		mTvSellPrice = (TextView) findViewById(R.id.txt_sell_price);
		mTvFinalPrice = (TextView) findViewById(R.id.txt_final_price);
		mTvSellQuantity = (TextView) findViewById(R.id.txt_sell_qty);
		mTvNextDealUrl = (TextView) findViewById(R.id.txt_next_deal);
		mRlBenefitBox = (RelativeLayout) findViewById(R.id.rl_benefit_box);
		mIvBanner = (ImageView) findViewById(R.id.img_banner);
		mRlSaleInfoRoot = (RelativeLayout) findViewById(R.id.ll_product_detail_sale_info_root);
		// Stays hidden until setProductDetailBasic finds a non-empty sale caption.
		mRlSaleInfoRoot.setVisibility(View.GONE);
		mTvSaleInfoTxt = (TextView) findViewById(R.id.tv_product_detail_sale_info);
		mIvSaleInfoArrow = (ImageView) findViewById(R.id.iv_product_detail_sale_arrow);

		// Each listener passes the tapped view itself, so the shared callback can tell the rows
		// apart by id. Taps are dropped until jpdd reports that product info is loaded.
		findViewById(R.id.rl_benefit_box_row1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		findViewById(R.id.rl_benefit_box_row2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		findViewById(R.id.rl_benefit_box_row3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

        findViewById(R.id.rl_benefit_box_row4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});
        findViewById(R.id.rl_benefit_box_row5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

        findViewById(R.id.rl_benefit_box_row6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		// The sold-quantity line opens the benefit panel's quantity page (the activity's txt_sell_qty case).
		mTvSellQuantity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		findViewById(R.id.pricePart2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (jpdd != null && jpdd.getProductInfoLoaded())
					mCallback.onClick(view);
			}
		});

		// Hidden two seconds after a later header page finishes layout; see instantiateItem.
		ivThumbNail = findViewById(R.id.iv_thumbnail);
		
		mRentalTopDivider = findViewById(R.id.rental_top_divider);
		mSpecitalBenefitBox = (LinearLayout) findViewById(R.id.ll_detail_benefit_spc_root);
		mRentalGuideArea = (LinearLayout) findViewById(R.id.ll_detail_rental_guide_area);
		mRentalInfoArea = (LinearLayout) findViewById(R.id.ll_detail_rental_info_area);
	}


	/**
	 * Sorts every bfItems entry under bfDetailInfo.bfArea into four buckets by the first key it
	 * has, checked in this order: price, mywayPrice, emergencyPrice, or else other. An item with
	 * both price and mywayPrice lands only in the price bucket. Rows 1, 3 and 4 show the lowest
	 * number in their bucket, row 2 joins the other labels, and rows 5 and 6 come from separate
	 * delivery objects. Each row is hidden when it has nothing to show.
	 */
	public void setBenefit() {
		try {

			// Rental products hide the whole box but still fill the rows. Nothing later sets the
			// box visible again.
			if( jpdd!=null && jpdd.getRentalPrdYn() ){
				mRlBenefitBox.setVisibility(View.GONE);
			}
			LinearLayout benefitrow1 = (LinearLayout) findViewById(R.id.rl_benefit_box_row1);
			LinearLayout benefitrow2 = (LinearLayout) findViewById(R.id.rl_benefit_box_row2);
			LinearLayout benefitrow3 = (LinearLayout) findViewById(R.id.rl_benefit_box_row3);
			LinearLayout benefitrow4 = (LinearLayout) findViewById(R.id.rl_benefit_box_row4);
			LinearLayout benefitrow5 = (LinearLayout) findViewById(R.id.rl_benefit_box_row5);
			LinearLayout benefitrow6 = (LinearLayout) findViewById(R.id.rl_benefit_box_row6);

			// Read only for the size logged at the end. A null list makes that log line throw,
			// which the outer catch logs after every row is already set.
			List<?> listBenefitItem = jpdd.getBenefitItemList();

			JSONObject bfInfo = jpdd.getBenefitInfoJson();
			if (bfInfo == null) {
				mRlBenefitBox.setVisibility(View.GONE);
				return;
			}

			// A missing bfDetailInfo or bfArea makes this line throw. The outer catch then logs
			// it, and every row below keeps its previous state.
			JSONArray bfArea = bfInfo.optJSONObject("bfDetailInfo").optJSONArray("bfArea");
			JSONArray jsonPriceArr = new JSONArray();
			JSONArray jsonOtherArr = new JSONArray();
			JSONArray jsonMyWayArr = new JSONArray();
			JSONArray jsonEmergencyArr = new JSONArray();
			boolean hasPriceItem = false;
			boolean hasOtherItem = false;
			boolean hasMyWayItem = false;
			boolean hasEmergencyItem = false;
			for (int i = 0; i < bfArea.length(); i++) {
				JSONArray jsonBfItems = bfArea.optJSONObject(i).optJSONArray("bfItems");
				for (int j = 0; j < jsonBfItems.length(); j++) {
					// The if/else chain gives the priority: an item is tested for price first, so
					// it goes to exactly one bucket.
					if (jsonBfItems.optJSONObject(j).has("price")) {
						jsonPriceArr.put(jsonBfItems.optJSONObject(j));
						hasPriceItem = true;
					} else if (jsonBfItems.optJSONObject(j).has("mywayPrice")) {
						jsonMyWayArr.put(jsonBfItems.optJSONObject(j));
						hasMyWayItem = true;
					} else if (jsonBfItems.optJSONObject(j).has("emergencyPrice")) {
						jsonEmergencyArr.put(jsonBfItems.optJSONObject(j));
						hasEmergencyItem = true;
					} else {
						jsonOtherArr.put(jsonBfItems.optJSONObject(j));
						hasOtherItem = true;
					}
				}
			}

			if (hasPriceItem == false) {
				benefitrow1.setVisibility(View.GONE);
			} else {

				TextView priceTv = (TextView) benefitrow1.findViewById(R.id.label_benefit_name);

				// Keeps the smallest parsed value, using -1 as the marker for no value yet. For
				// example, the strings 12,900원 and 9,900원 parse to 12900 and then 9900, so the row
				// shows the minimum label with 9900 formatted. An entry that fails to parse is
				// logged and skipped, and the rest still count.
				int tmpValue = 0;
				int price = ( -1 );

				for (int i = 0; i < jsonPriceArr.length(); i++) {
					try {

						// Strips every non-digit before parsing, so thousands separators and
						// currency text do not make parseInt fail.
						String s = jsonPriceArr.optJSONObject(i).optString("price").replaceAll("[^0-9]", "");
						tmpValue = Integer.parseInt(s);
						if (price == ( -1 )) {
							price = tmpValue;
						} else if (tmpValue < price) {
							price = tmpValue;
						}
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
				priceTv.setText(getResources().getString(R.string.product_detail_min) + " " + DeviceUtil.formatPrice(String.valueOf(price)) + getResources().getString(R.string.money));
			}
			// Joins the other items' labels with a comma and a space; the labels A and B become A,
			// B.
			if (hasOtherItem) {
				TextView otherTv = (TextView) benefitrow2.findViewById(R.id.label_benefit_name2);
				String tmpItemName = "";
				for (int i = 0; i < jsonOtherArr.length(); i++) {
					if (i != 0) {
						tmpItemName += ", ";
					}
					tmpItemName += jsonOtherArr.optJSONObject(i).optString("label");
				}
				otherTv.setText(tmpItemName);
			} else {
				benefitrow2.setVisibility(View.GONE);
			}
			// Same minimum-value scan as row 1, but over the mywayPrice values.
			if (hasMyWayItem) {
				TextView mywayTv = (TextView) benefitrow3.findViewById(R.id.label_benefit_name3);
				int tmpValue = 0;
				int price = ( -1 );
				for (int i = 0; i < jsonMyWayArr.length(); i++) {
					try {
						String s = jsonMyWayArr.optJSONObject(i).optString("mywayPrice").replaceAll("[^0-9]", "");
						tmpValue = Integer.parseInt(s);
						if (price == ( -1 )) {
							price = tmpValue;
						} else if (tmpValue < price) {
							price = tmpValue;
						}
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
				mywayTv.setText(getResources().getString(R.string.product_detail_min) + " "+ DeviceUtil.formatPrice(String.valueOf(price)) + getResources().getString(R.string.money));
			} else {
				benefitrow3.setVisibility(View.GONE);
			}
			
			// benefit 4 응급배송
			try {
				// Has its own try, so a failure here hides only row 4 and leaves the later rows
				// unaffected.
				if (hasEmergencyItem) {
					TextView emergencyTv = (TextView) benefitrow4.findViewById(R.id.label_benefit_name4);
					int tmpValue = 0;
					int price = ( -1 );
					for (int i = 0; i < jsonEmergencyArr.length(); i++) {
						try {
							String s = jsonEmergencyArr.optJSONObject(i).optString("emergencyPrice").replaceAll("[^0-9]", "");
							tmpValue = Integer.parseInt(s);
							if (price == ( -1 )) {
								price = tmpValue;
							} else if (tmpValue < price) {
								price = tmpValue;
							}
						} catch (Exception e) {
							LogUtil.logException(TAG, e);
						}
					}
					emergencyTv.setText(getResources().getString(R.string.product_detail_min) + " "+ DeviceUtil.formatPrice(String.valueOf(price)) + getResources().getString(R.string.money));
				} else {
					benefitrow4.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				benefitrow4.setVisibility(View.GONE);
				LogUtil.logException(TAG, e);
			}

			// benefit 5 유통채널배송
			boolean getRetailDlv = false;
			// The label and subText are always set. The text line appears only when the key
			// exists, and the delay line appears only when dlvDelayText exists and is non-empty.
			// getRetailDlv records that this row counts toward keeping the box visible.
			try {
				JSONObject retailDlvInfoArea = jpdd.getRetailDlvInfoArea();

				if (retailDlvInfoArea != null) {
					TextView itemNameTv = (TextView) benefitrow5.findViewById(R.id.label_benefit5);
					TextView itemNameContentTv = (TextView) benefitrow5.findViewById(R.id.label_benefit_name5);

					itemNameTv.setText(retailDlvInfoArea.optString("label"));
					itemNameContentTv.setText(retailDlvInfoArea.optString("subText", ""));
					
					TextView delivery = (TextView) benefitrow5.findViewById(R.id.label_delivery_date);
					TextView deliveryDelay = (TextView) benefitrow5.findViewById(R.id.label_delay_date);
					
					if( retailDlvInfoArea.has("text") ){
						delivery.setVisibility(View.VISIBLE);
						delivery.setText(retailDlvInfoArea.optString("text", ""));
					} else {
						delivery.setVisibility(View.GONE);
					}
					
					if( retailDlvInfoArea.has("dlvDelayText") ){
						if("".equals(retailDlvInfoArea.optString("dlvDelayText")) ){
							deliveryDelay.setVisibility(View.GONE);
						} else {
							deliveryDelay.setVisibility(View.VISIBLE);
							deliveryDelay.setText(retailDlvInfoArea.optString("dlvDelayText"));
						}
					} else {
						deliveryDelay.setVisibility(View.GONE);
					}
					
					getRetailDlv = true;
				} else {
					benefitrow5.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				benefitrow5.setVisibility(View.GONE);
				LogUtil.logException(TAG, e);
			}

			// benefit 6 날짜지정배송
			boolean getSpecifiedDateDlv = false;
			// Shown whenever the specified-date object exists, even if its label or text is empty.
			// getSpecifiedDateDlv counts toward box visibility.
			try {
				JSONObject specifiedDateDlvArea = jpdd.getSpecifiedDateDlvArea();
				if (specifiedDateDlvArea != null) {

					TextView itemNameTv6 = (TextView) benefitrow6.findViewById(R.id.label_benefit6);
					itemNameTv6.setText(specifiedDateDlvArea.optString("label"));

					TextView itemNameContentTv6 = (TextView) benefitrow6.findViewById(R.id.label_benefit_name6);
					itemNameContentTv6.setText(specifiedDateDlvArea.optString("text"));

					getSpecifiedDateDlv = true;
				} else {
					benefitrow6.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				benefitrow6.setVisibility(View.GONE);
				LogUtil.logException(TAG, e);
			}

			// The box is hidden only when all four of these rows are absent. The my-way and
			// emergency flags are not part of this test.
			if (hasPriceItem == false && hasOtherItem == false && getRetailDlv == false && getSpecifiedDateDlv == false) {
				mRlBenefitBox.setVisibility(View.GONE);
			}

			LogUtil.logDebug(TAG, "listBenefitItem.size() = " + listBenefitItem.size());
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}


	/**
	 * Resets the coupon layouts and button to hidden first, so a null argument or a product
	 * without coupons clears anything left by an earlier call. Three independent checks then
	 * reveal the parts: the label needs a download URL, the applied-price block needs a non-zero
	 * discount amount, and the button needs cupnText.
	 */
	public void setCouponDownload(JSONObject jsonCupnInfo){
		View layoutCoupon = findViewById(R.id.couponLayout);
		View layoutCouponApply = findViewById(R.id.couponApplyLayout);
		final TouchEffectTextView btnCouponDownload = (TouchEffectTextView)findViewById(R.id.couponDownload);

		layoutCoupon.setVisibility(View.GONE);
		layoutCouponApply.setVisibility(View.GONE);

		btnCouponDownload.setVisibility(View.GONE);

		// Returns with everything hidden when there is no coupon info.
		if(jsonCupnInfo==null){
			return;
		}

		String strCupnDownloadUrl = jsonCupnInfo.optString("cupnDownloadUrl");
		String strCupnLabel = jsonCupnInfo.optString("cupnLabel");
		String strCupnApplyDscAmt = jsonCupnInfo.optString("cupnApplyDscAmt");

		// The label is only touched when a download URL exists; otherwise it keeps whatever
		// visibility the layout gave it.
		if(!TextUtils.isEmpty(strCupnDownloadUrl)){
			TextView coupnLabelTxt = (TextView)findViewById(R.id.couponLabel);
			if(!TextUtils.isEmpty(strCupnLabel)){
				coupnLabelTxt.setVisibility(View.VISIBLE);
				coupnLabelTxt.setText(strCupnLabel);
			}else{
				coupnLabelTxt.setVisibility(View.GONE);
			}
		}

		// Only the exact string 0 counts as no discount here; an empty value is also skipped.
		if(!TextUtils.isEmpty(strCupnApplyDscAmt) && !"0".equals(strCupnApplyDscAmt)){
			layoutCoupon.setVisibility(View.VISIBLE);
			layoutCouponApply.setVisibility(View.VISIBLE);

			TextView coupnApplyPriceLabelTxt = (TextView)findViewById(R.id.couponApplyPriceLabel);
			coupnApplyPriceLabelTxt.setText("쿠폰가");

			TextView coupnApplyPricTxt = (TextView)findViewById(R.id.couponApplyPrice);
			TextView coupnApplyPricUnitTxt = (TextView)findViewById(R.id.couponUnitTxt);
			String strCupnApplyPrice = jsonCupnInfo.optString("cupnApplyPrice");
			String strCupnApplyPriceTxt = jsonCupnInfo.optString("cupnApplyPriceTxt", "원");
			if(!TextUtils.isEmpty(strCupnApplyPrice)){
				coupnApplyPricUnitTxt.setVisibility(View.VISIBLE);
				coupnApplyPricTxt.setVisibility(View.VISIBLE);
				coupnApplyPricUnitTxt.setText(strCupnApplyPriceTxt);
				coupnApplyPricTxt.setText(NumberFormatUtil.addCommas(strCupnApplyPrice));
			}else{
				coupnApplyPricTxt.setVisibility(View.GONE);
				coupnApplyPricUnitTxt.setVisibility(View.GONE);
			}

			String strCupnApplyDscAmtTxt = jsonCupnInfo.optString("cupnApplyDscAmtTxt", "원");
			TextView coupnApplyDscAmtTxt = (TextView)findViewById(R.id.couponApplyDscAmt);
			if(!TextUtils.isEmpty(strCupnApplyDscAmt)){
				String sTotalPrice =  NumberFormatUtil.addCommas(strCupnApplyDscAmt);
				String sTotalPriceResult =  "(총 " + sTotalPrice + strCupnApplyDscAmtTxt + " 할인)";
				SpannableStringBuilder ssb = new SpannableStringBuilder(sTotalPriceResult);
				// 할인 금액 부분만 강조
				int idx = sTotalPriceResult.indexOf(sTotalPrice);
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#f43142")), idx, idx+sTotalPrice.length()+strCupnApplyDscAmtTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				coupnApplyDscAmtTxt.setVisibility(View.VISIBLE);
				coupnApplyDscAmtTxt.setText(ssb);
			}else{
				coupnApplyDscAmtTxt.setVisibility(View.GONE);
			}
		}

		if(!TextUtils.isEmpty(jsonCupnInfo.optString("cupnText"))){
			layoutCoupon.setVisibility(View.VISIBLE);
			btnCouponDownload.setVisibility(View.VISIBLE);
			String text = jsonCupnInfo.optString("cupnText");
			final String downloadUrl = strCupnDownloadUrl;
			// Only this one exact label keeps its text, with gray styling. Any other cupnText is
			// replaced by the fixed receive-coupon label and gets red styling.
			if("쿠폰보기".equals(text)){
				//쿠폰보기 버튼 일 경우
				btnCouponDownload.setTextColor(Color.parseColor("#111111"));
				btnCouponDownload.setBackgroundResource(R.drawable.bg_border_cccccc);
				btnCouponDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.coupon_chevron_right_gray) , null);
			}else{
				btnCouponDownload.setTextColor(Color.parseColor("#f43142"));
				btnCouponDownload.setBackgroundResource(R.drawable.bg_border_f43142);
				btnCouponDownload.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.coupon_chevron_right) , null);
				text = "쿠폰받기";
			}

			btnCouponDownload.setText(text);
			btnCouponDownload.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						// A logged-in user opens the coupon download URL directly. Anyone else is
						// sent to the login URL from the preloaded prefix area, with a different
						// mode number and the same product number.
						if(ShockingDealsApplication.isLogin){
							GlobalWebViewActivity.openWebView(getContext(), downloadUrl, 6, jpdd.getPrdNo(), "");
						}else{
							try{
								String URL_COUPON_DOWNLOAD = ShockingDealsApplication.getInstance().getPrefixArea().getLoginPrefix();
								LogUtil.logDebug(TAG, "LOGIN URL (from PRELOAD): " + URL_COUPON_DOWNLOAD);

								// The context is cast to Activity here, so a non-Activity context
								// throws, and the inner catch logs it.
								GlobalWebViewActivity.openWebView((Activity) getContext(), URL_COUPON_DOWNLOAD, 1, jpdd.getPrdNo(), "");
							}catch(Exception e){
								LogUtil.logException(TAG, e);
							}
						}
					}catch(Exception e){
						LogUtil.logException(TAG, e);
					}
				}
			});
		}
	}

	private void setTMembershipRate(String strRate) {

	}

	/**
	 * For each icon key from jpdd, looks up the label and color by exact match in the parallel
	 * arrays; an unknown key keeps black and an empty label. The choices of background and stroke
	 * below use substring matching on the key instead. Views are appended to mLlIcons, which
	 * initViews clears.
	 */
	public void setIcons() {
		try {
			JSONArray ics = jpdd.getIcons();
			int paddingHorizontal = DeviceUtil.dpToPx(mContext.getResources(), 3);
			int paddingVertical = DeviceUtil.dpToPx(mContext.getResources(), 2);
			int strokeWidth = DeviceUtil.dpToPx(mContext.getResources(), 1);
			int marginSize = DeviceUtil.dpToPx(mContext.getResources(), 4);
			int iconHeight = DeviceUtil.dpToPx(mContext.getResources(), 20);

			// A product with no icon array adds nothing. The pixel sizes above are computed before
			// this check but not used in that case.
			if (ics == null)
				return;

			for (int i = 0; i < ics.length(); i++) {
				String tmpColor = "#000000";
				String tmpText = "";

				String icon = ics.optString(i);
				// The loop does not break, so with duplicate keys the last match would win. The
				// keys are distinct, so each key maps to at most one entry.
				for (int j = 0; j < ICONS.length; j++) {
					if (ICONS[j].equals(icon)) {
						tmpText = ICONS_TEXT[j];
						tmpColor = ICONS_COLOR[j];
					}
				}

				// For time-deal products only keys containing 11pay produce a view, shown as an
				// image; every other key is skipped. Other products get a text badge for every
				// key, including unknown keys with empty text.
				if("Y".equals(jpdd.getTimeDealProductYn())){
					if(icon.contains("11pay")){
						//11pay 로고만 노출
						ImageView icon11pay = new ImageView(mContext);
						LinearLayout.LayoutParams icon11payParams =
								new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
						icon11payParams.gravity = Gravity.BOTTOM;
						icon11payParams.setMargins(0, 0, marginSize, 0);
						icon11pay.setLayoutParams(icon11payParams);
						icon11pay.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
						icon11pay.setBackgroundResource(R.drawable.img_11pay_only);
						mLlIcons.addView(icon11pay);
					}
				}else{
					TextView tv = new TextView(mContext);
					LinearLayout.LayoutParams lp =
							new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									iconHeight);

					lp.gravity = Gravity.BOTTOM;
					lp.setMargins(0, 0, marginSize, 0);
					tv.setLayoutParams(lp);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
					tv.setTextColor(Color.parseColor(tmpColor));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

					// The lucky-coupon badge gets a solid background. All other badges get an
					// outline, and the my-way badge also has the rate from jpdd appended to its
					// label.
					if (icon.contains("luckyCoupon")) {
						tv.setBackgroundColor(Color.parseColor("#ff3c0d"));
					} else {
						if (icon.contains("myWay")) {
							tmpText += jpdd.getMyWayRt();
						}
						GradientDrawable shapeDrawable = new GradientDrawable();
						// The three delivery-type keys get a gray outline; everything else gets
						// the light red one.
						if (icon.contains("01") || icon.contains("freeDiv") || icon.contains("freeDlv")) {
							shapeDrawable.setStroke(strokeWidth, Color.parseColor("#d6d6d9"));
						} else {
							shapeDrawable.setStroke(strokeWidth, Color.parseColor("#ffaa9e"));
						}
						tv.setBackgroundDrawable(shapeDrawable);
					}
					tv.setText(tmpText);
					mLlIcons.addView(tv);
				}
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Shows pricePart2 only for logged-in users with the optimum-price setting on, on
	 * shocking-deal products whose myprice flag is not N. The price is fetched with a GET request,
	 * and the part is shown or hidden when the response arrives. Until then it keeps its current
	 * visibility.
	 */
	public void setMyPrice(){
		try{
			View pricePart2 = findViewById(R.id.pricePart2);
			if(ShockingDealsApplication.isLogin && ShockingDealsApplication.getInstance().isOptimumPriceOn() && jpdd.isShockingDealPrd() && !"N".equals(jpdd.getMypriceFlag()) ){
				final TextView tvMyprice = pricePart2.findViewById(R.id.myPrice);
				final View tvMypriceWon = findViewById(R.id.myPriceWon);
				String apiUrl = HURLManager.MY_PRICE+jpdd.getPrdNo()+ApiController.getInstance().getQueryParams();

				// Both prices must be plain integer strings. A formatted or null value throws
				// here, and the outer catch logs it without changing the part's visibility.
				int selPrc =  Integer.parseInt(jpdd.getSellPrice());
				int finalPrc = Integer.parseInt(jpdd.getFinalPrice());
				// The discount sent as cupnPrc is the sell price minus the final price. For
				// example, sell 30000 and final 25000 send cupnPrc=5000, totalStockAmt=30000 and
				// totalDscAmt=25000.
				int strDscPrc = selPrc-finalPrc;

				apiUrl += "&channel=DETAIL";
				apiUrl += "&selPrc="+jpdd.getSellPrice();
				apiUrl += "&cupnPrc="+strDscPrc;
				apiUrl += "&pluYn="+jpdd.getPluYn();
				// The stock fields describe a single unit: quantity 1, stock number -1 and amounts
				// equal to the sell price.
				apiUrl += "&totalStockQty="+1;
				apiUrl += "&totalStockAmt="+selPrc;
				apiUrl += "&totalDscAmt="+finalPrc;
				apiUrl += "&stockNos="+"-1";
				apiUrl += "&stockAmts="+selPrc;
				apiUrl += "&stockQtys="+"1";
				apiUrl += "&addCompPrc="+0;

				// Empty when setMypriceExtraParams was never called.
				apiUrl += "&extraParams=" + StringUtil.trimOrEmpty(mypriceExtraParams);

				// The request uses GET, EUC-KR encoding and cookies. The callbacks capture
				// pricePart2 and the two price views found above.
				new RequestUtil()
						.setUsePost(false)
						.setCharset("euc-kr")
						.setCookieEnabled(true)
						.getString2(apiUrl, new RequestUtil.StringCallback() {
							@Override
							public void onError(String err) {
								LogUtil.logInfo(TAG, err);
							}

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonRet = new JSONObject(response);
									// The part is shown only when resultCode is 200 and
									// JProductPurchaseOptionView.hasPriceDown accepts the
									// response; any other result hides it.
									if (jsonRet.optInt("resultCode") == 200 && JProductPurchaseOptionView.hasPriceDown(jsonRet)) {
										tvMypriceWon.setVisibility(VISIBLE);
										//추천 가격
										JSONArray arrMyPriceData = jsonRet.optJSONArray("MyPrice").optJSONObject(0).optJSONArray("contents");
										for (int i = 0; i < arrMyPriceData.length(); i++) {
											JSONObject jsonBenefitData = arrMyPriceData.optJSONObject(i);
											if (jsonBenefitData.has("benefitBarTotal")) {
												JSONObject jsonBenefitBarTotal = jsonBenefitData.optJSONObject("benefitBarTotal");
												String value = jsonBenefitBarTotal.optString("value");
												tvMyprice.setText(DeviceUtil.formatPrice(value));
												break;
											}
										}

										//리스트 뷰로 전달할 정보
										GsonBuilder gsonBuilder = new GsonBuilder();
										// Registers ModelElementAdapter so that fields typed as
										// BaseCellModel in MyPriceListData are built by that
										// adapter while the full response is parsed.
										gsonBuilder.registerTypeAdapter(BaseCellModel.class, new ModelElementAdapter());
										Gson gson = gsonBuilder.create();
										myPriceListData = gson.fromJson(response, MyPriceListData.class);

										View tmp = findViewById(R.id.pricePart2);
										// Attaches the parsed list to the pricePart2 view as its
										// tag, besides keeping it in myPriceListData. The
										// pricePart2 click goes through mCallback with that view.
										tmp.setTag(myPriceListData);

										pricePart2.setVisibility(View.VISIBLE);
									} else {
										pricePart2.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									LogUtil.logException(TAG, e);
								}
							}
						});
			}else{
				pricePart2.setVisibility(View.GONE);
			}
		}catch(Exception e){
			LogUtil.logException(TAG, e);
		}
	}


	/**
	 * The main entry point. It stores the data and the header URL list, then fills every section
	 * in turn. All work runs in one try, so an exception, such as a ClassCastException from a
	 * non-String value in getProductBasic, stops the remaining sections and is only logged.
	 */
	public void setProductDetailBasic(JProductDetailData jPdd) {

		try {
			
			// Stored before anything else so that the click guards, getHeaderImgUrl and the
			// setters called below see this product.
			this.jpdd = jPdd;

			mImgHeaderUrl = jPdd.getHeaderImgUrl();

			// For these two status codes only the data and the header list are stored, and the
			// views are left untouched.
			if(jPdd.getStatusCode() == 786 || jPdd.getStatusCode() == 787 ){
				return;
			}
			
			TextView tvWon = findViewById(R.id.txt_won);
			tvWon.setVisibility(View.VISIBLE);
			
			TextView tvTiltPrice = (TextView)findViewById(R.id.tv_price_tilt);
			tvTiltPrice.setVisibility(View.VISIBLE);
			
			//이미지 연결
			ViewPager pager = (ViewPager) findViewById(R.id.vp_product_img);
			// The adapter's count is cached in pageCount and refreshed only by
			// notifyDataSetChanged. The call before setAdapter loads the size, so the pager does
			// not start with zero pages; the call after it notifies the attached pager.
			HeaderImagePagerAdapter headerImgAdapter = new HeaderImagePagerAdapter();
			headerImgAdapter.notifyDataSetChanged();
			pager.setAdapter(headerImgAdapter);
			headerImgAdapter.notifyDataSetChanged();

			int pageCount = headerImgAdapter.getCount();
			final LinearLayout zoomPageIndicator = (LinearLayout) findViewById(R.id.ll_zoom_img_page);

			// Page dots appear only for two or more pages, with the first one on, matching
			// mPrevSel's starting value.
			if (pageCount > 1) {
				for (int i = 0; i < pageCount; i++) {
					ImageView iv = new ImageView(mContext);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(getResources(), 8), DeviceUtil.dpToPx(getResources(), 8));
					layoutParams.setMargins(DeviceUtil.dpToPx(getResources(), 2), 0, DeviceUtil.dpToPx(getResources(), 2), 0);
					iv.setLayoutParams(layoutParams);

					if (i == 0) {
						iv.setBackgroundResource(R.drawable.detail_indicator_on);
					} else {
						iv.setBackgroundResource(R.drawable.detail_indicator_off);
					}
					zoomPageIndicator.addView(iv);
				}
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int state) { }
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
					public void onPageSelected(int position) { 
						// Turns the new dot on and the previous one off, then records the position
						// for the next change.
						zoomPageIndicator.getChildAt(position).setBackgroundResource(R.drawable.detail_indicator_on);
						zoomPageIndicator.getChildAt(mPrevSel).setBackgroundResource(R.drawable.detail_indicator_off);
						mPrevSel = position;
						// The active movie view resumes only while the first page is showing and
						// pauses on any other page.
						if(position == 0) {
							TextureMovieView.resumeActiveView();
						}
						else {
							TextureMovieView.pauseActiveView();
						}
					}
				});
			} else {
				zoomPageIndicator.setVisibility(View.GONE);
			}

			// Order matters only in that each setter reads jpdd, which is set above.
			// setSpecialBenefit and setMyPrice also depend on the views cached in initViews.
			setIcons();
			setBenefit();
			
			setSpecialBenefit();
			setMyPrice();

            JSONObject jsonCupnInfo = jPdd.getCouponDownloadInfoJson();
			setCouponDownload(jsonCupnInfo);

            // getProductBasic values are cast straight to CharSequence or String throughout this
            // method, so the server must send them as strings.
            mTvProductName.setText( (CharSequence)jPdd.getProductBasic().get("productName") );

            final String saleCaption = jPdd.getSaleCaption();
            // A non-empty caption shows the sale info row with its arrow at 116dp. The discount
            // branches below can move the arrow to 38dp, so they must run after this.
            if(saleCaption != null && saleCaption.length() >= 1) {
            	mRlSaleInfoRoot.setVisibility(View.VISIBLE);
            	mTvSaleInfoTxt.setText(saleCaption);
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvSaleInfoArrow.getLayoutParams();
				lp.setMargins(DeviceUtil.dpToPx(getResources(), 116), 0, 0, 0);
            } else {
            	mRlSaleInfoRoot.setVisibility(View.GONE);
            }
            String strDiscountText = StringUtil.trimOrEmpty((String)jPdd.getProductBasic().get("discountText"));
            String strDiscountRate = StringUtil.trimOrEmpty((String)jPdd.getProductBasic().get("discountRate"));

            findViewById(R.id.price_margin).setVisibility(View.VISIBLE);
            // Picks the discount display. Non-blank discountText replaces the rate and hides the
            // sell price. A blank rate hides all rate views and the margin. A numeric rate of 0
            // hides them too, while any other numeric rate shows as a percent. A non-numeric rate
            // is shown as text, like discountText.
            if(StringUtil.isNotBlank(strDiscountText)){
            	findViewById(R.id.txt_dc_rate).setVisibility(View.INVISIBLE);
            	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.INVISIBLE);
            	TextView tvDiscountText = (TextView)findViewById(R.id.txt_dc_rate_text);
            	tvDiscountText.setText(strDiscountText);
            	mTvSellPrice.setVisibility(View.INVISIBLE);
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvSaleInfoArrow.getLayoutParams();
				lp.setMargins(DeviceUtil.dpToPx(getResources(), 38), 0, 0, 0);
            }else if(StringUtil.isBlank(strDiscountRate)){
            	findViewById(R.id.txt_dc_rate).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_text).setVisibility(View.GONE);
            	findViewById(R.id.price_margin).setVisibility(View.GONE);
            }else if(StringUtil.isBlank(strDiscountRate)){
            	findViewById(R.id.txt_dc_rate).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_text).setVisibility(View.GONE);
            	findViewById(R.id.price_margin).setVisibility(View.GONE);
            }else if( DeviceUtil.isNumeric(strDiscountRate) ){
                if( Integer.parseInt(strDiscountRate) == 0) {
                	findViewById(R.id.txt_dc_rate).setVisibility(View.GONE);
                	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.GONE);
                	findViewById(R.id.txt_dc_rate_text).setVisibility(View.GONE);

                	findViewById(R.id.price_margin).setVisibility(View.GONE);

                }else{
                	TextView tvDcRate = (TextView)findViewById(R.id.txt_dc_rate);
                	// A rate of 15 is shown as 15%.
                	tvDcRate.setText(strDiscountRate+"%");
                	findViewById(R.id.txt_dc_rate_text).setVisibility(View.GONE);
                }
            }else{
            	findViewById(R.id.txt_dc_rate).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.GONE);
            	TextView tvDiscountText = (TextView)findViewById(R.id.txt_dc_rate_text);
            	tvDiscountText.setText(strDiscountRate);
            	mTvSellPrice.setVisibility(View.INVISIBLE);
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvSaleInfoArrow.getLayoutParams();
				lp.setMargins(DeviceUtil.dpToPx(getResources(), 38), 0, 0, 0);
            }
            

			// The crossed-out sell price appears only when sellPrice exists and differs from
			// finalPrice. For example, both being 30000 hides the sell price and the rate views,
			// even if the branches above showed the rate.
			if( jPdd.getProductBasic().get("sellPrice")!=null &&  !((String)jPdd.getProductBasic().get("sellPrice")).equals(jPdd.getProductBasic().get("finalPrice"))){
				mTvSellPrice.setText(
						DeviceUtil.formatPrice((String)jPdd.getProductBasic().get("sellPrice"))
						+ "원");
			}else{
				mTvSellPrice.setVisibility(View.INVISIBLE);
				findViewById(R.id.txt_dc_rate).setVisibility(View.GONE);
            	findViewById(R.id.txt_dc_rate_percent).setVisibility(View.GONE);
			}

			// The final price is always set, formatted by DeviceUtil.formatPrice.
			mTvFinalPrice.setText(DeviceUtil.formatPrice((String)jPdd.getProductBasic().get("finalPrice")));
			// ________________________________________________________________________
			// 판매수량 (타임딜, 일반구분)
			if(!jPdd.isShockingDealPrd()) {
				// Products that are not shocking deals get a fixed quantity label and no countdown
				// row, and no timer is started for them.
				mTvSellQuantity.setText(getResources().getString(R.string.txt_sell_1));
				findViewById(R.id.txt_time_left).setVisibility(View.GONE);
				findViewById(R.id.txt_time_left_line).setVisibility(View.GONE);
			} else {
				// The timer starts before the quantity text is set, so a deal that has already
				// ended reaches endSale on the first tick.
				setTimer();

				// Time-deal products show the remaining stock. For example, a limit of 100 with 95
				// sold shows 5 remaining in pink, because 95 is more than 90% of 100; with 50 sold
				// it shows 50 in blue. Rental products show the sold count with the rental suffix
				// instead.
				if("Y".equals(jPdd.getTimeDealProductYn())) {
					int sellQty = 0;
					int limitQty = 0;
					if (jPdd.getProductBasic().get("timeDealSellQuantity") == null){
						mTvSellQuantity.setText(getResources().getString(R.string.txt_sell_0));
					}else {
						if( jPdd.getRentalPrdYn()){
							mTvSellQuantity.setText(DeviceUtil.formatPrice((String) jPdd.getProductBasic().get("sellQuantity"))
									+ getResources().getString(R.string.txt_sell_rental_qty));
						}else{
							// Both quantities must be integer strings; limitQuantity missing
							// throws here and stops the rest of the method.
							sellQty = Integer.parseInt((String) jPdd.getProductBasic().get("timeDealSellQuantity"));
							limitQty = Integer.parseInt((String) jPdd.getProductBasic().get("limitQuantity"));
							mTvSellQuantity.setText(DeviceUtil.formatPrice(Integer.toString((limitQty - sellQty))) + getResources().getString(R.string.txt_remain_qty));

							if (sellQty>(0.9*limitQty))
								mTvSellQuantity.setTextColor(Color.parseColor("#fc63a2"));
							else
								mTvSellQuantity.setTextColor(Color.parseColor("#6072ff"));
						}
					}

				} else {
                    // A null, empty or 0 sellQuantity shows the zero-sales text.
                    if (jPdd.getProductBasic().get("sellQuantity") == null || ((String)jPdd.getProductBasic().get("sellQuantity")).length() == 0 ||  "0".equals(jPdd.getProductBasic().get("sellQuantity"))) {
                        mTvSellQuantity.setText(getResources().getString(R.string.txt_sell_0));
                    } else {
						if( jPdd.getRentalPrdYn()){
							mTvSellQuantity.setText(DeviceUtil.formatPrice((String)jPdd.getProductBasic().get("sellQuantity"))
									+ getResources().getString(R.string.txt_sell_rental_qty));
						}else{
							mTvSellQuantity.setText(DeviceUtil.formatPrice((String)jPdd.getProductBasic().get("sellQuantity"))
								+ getResources().getString(R.string.txt_sell_qty));
						}
                    }
				}
			}

			// Without a banner URL both the image and its box are hidden.
			if (jPdd.getBannerImgUrl() == null || jPdd.getBannerImgUrl().length() == 0) {
				mIvBanner.setVisibility(View.GONE);
				findViewById(R.id.box_banner).setVisibility(View.GONE);
			} else {
				ImageRequest request = new ImageRequest(mIvBanner.getContext(), jPdd.getBannerImgUrl(), mIvBanner);
				BranchImageLoader.getInstance().loadImage(request);
				// mCallback is read now, so a listener set after this call does not reach the
				// banner.
				mIvBanner.setOnClickListener(mCallback);
			}

			// 상품정보 무비뷰
			final TextureMovieView tmv = (TextureMovieView) findViewById(R.id.tmv);
			if (jPdd.getMovie() != null) {
				tmv.setVisibility(View.VISIBLE);
				FrameLayout rl = new FrameLayout(mContext);
				int padding_in_dp = 10;
				int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_in_dp, mContext.getResources().getDisplayMetrics());
				// The width is the screen minus 10dp on each side, and the height is 3/4 of it
				// using integer division. For example, a 1080 px screen at density 3 has 30 px
				// padding, giving a width of 1020 and a height of 1020/4*3 = 765.
				int movieViewWidth = mScreenWidth - 2 * padding_in_px;
				int movieViewHeight = movieViewWidth/4*3;
				rl.setLayoutParams(new RelativeLayout.LayoutParams(movieViewWidth, movieViewHeight));
				MovieComponent movie = jPdd.getMovie();
				
				tmv.getLayoutParams().width = movieViewWidth;
				tmv.getLayoutParams().height = movieViewHeight;

				tmv.showThumbnail(movie.getMovieImgUrl());
				tmv.setPlayTotalTime(movie.getMovieRunningTime());
				tmv.setViewCount(movie.getMoviePlayCnt());
				tmv.setMovieComponent(movie);
				// Play, pause and popup behavior live in MovieClickListener, which keeps this
				// view, the data and the movie view.
				tmv.setOnClickListener(new MovieClickListener(this, jPdd, tmv));
			}
			else {
				tmv.setVisibility(View.GONE);
			}

			setTMembershipRate(jPdd.gettMemDiscountRate());

			// The upcoming time-deal link appears only for time-deal products with a non-empty
			// upcoming page URL.
			if ("Y".equals(jPdd.getTimeDealProductYn()) && jPdd.getUpcomingTimeDealPageUrl() != null && !("").equals(jPdd.getUpcomingTimeDealPageUrl())){
				findViewById(R.id.ll_timedeal).setVisibility(VISIBLE);
				mTvNextDealUrl.setText(Html.fromHtml("<u>다음 예정된 타임딜 더보기</u>"));
				mTvNextDealUrl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// URLs that AppSchemeUtil accepts are opened as in-app schemes;
							// anything else opens in the web view with mode 2.
							if (AppSchemeUtil.isAppSchemeValid(jPdd.getUpcomingTimeDealPageUrl())) {
								AppSchemeUtil.startAppScheme(mContext, jPdd.getUpcomingTimeDealPageUrl());
							} else {
								GlobalWebViewActivity.openWebView(mContext, jPdd.getUpcomingTimeDealPageUrl(), 2, null, null);
							}

						} catch (Exception e) {
							LogUtil.logException(TAG, e);
						}
					}
				});
			}else{
				findViewById(R.id.ll_timedeal).setVisibility(View.GONE);
			}

			// The unit and option-price labels keep their layout text unless the server sends
			// non-blank values.
			if(StringUtil.isNotBlank((String)jPdd.getProductBasic().get("unitTxt"))) {
				tvWon.setText((jPdd.getProductBasic().get("unitTxt") == null ? "" : (CharSequence) jPdd.getProductBasic().get("unitTxt")));
			}
			if(StringUtil.isNotBlank((String)jPdd.getProductBasic().get("optPrcText"))) {
				tvTiltPrice.setText((jPdd.getProductBasic().get("optPrcText") == null ? "" : (CharSequence) jPdd.getProductBasic().get("optPrcText")));
			}

			// 렌탈 기간 표시
			TextView rentalPeriodView = (TextView) findViewById(R.id.tv_txt_rental_period);
			// The rental period line is visible only for rental products, and a missing periodTxt
			// shows as empty.
			if(jPdd.getRentalPrdYn()){
				rentalPeriodView.setVisibility(VISIBLE);
				rentalPeriodView.setText( (jPdd.getProductBasic().get("periodTxt") == null ? "" : (CharSequence)jPdd.getProductBasic().get("periodTxt") ) );
			}else{
				rentalPeriodView.setVisibility(GONE);
			}

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Shows the sold-out overlay over the header, notifies mCallback with the overlay view so the
	 * listener can react by its id, and hides the page dots, top benefit area and name. When the
	 * overlay view is absent, no callback is made.
	 */
	public void setSoldOutImg() {
		final RelativeLayout rlSoldout = (RelativeLayout) findViewById(R.id.rl_header_soldout);
		if (rlSoldout != null) {
			rlSoldout.setVisibility(View.VISIBLE);
			mCallback.onClick(rlSoldout);
		}

		// These lookups are not null-checked, so the layout must contain all three ids.
		findViewById(R.id.ll_zoom_img_page).setVisibility(View.GONE);
		findViewById(R.id.ll_detail_top_benefit).setVisibility(View.GONE);
		findViewById(R.id.txt_product_name).setVisibility(View.GONE);
	}
	
	/**
	 * Fills the three rental-only sections. Non-rental products hide all three, and any exception
	 * hides them through the catch. The rental divider is only ever made visible here, never
	 * hidden.
	 */
	public void setSpecialBenefit(){
		try{
			if( jpdd!=null && jpdd.getRentalPrdYn() ){
				if(mRentalTopDivider != null) {
					mRentalTopDivider.setVisibility(VISIBLE);
				}

				// Rental products must carry RentalDetailData; a null value throws and lands in
				// the catch that hides the sections.
				RentalDetailData.SpecialBenefitInfoArea specialBenefitInfoArea = jpdd.getRentalDetailData().getSpecialBenefitInfoArea();
	
					if(specialBenefitInfoArea != null && specialBenefitInfoArea.getItems().isEmpty() == false) {
						mSpecitalBenefitBox.setVisibility(VISIBLE);
	
						TextView tvSpecComponentCount = (TextView) mSpecitalBenefitBox.findViewById(R.id.tv_detail_spc_benefit_title);
						tvSpecComponentCount.setText(specialBenefitInfoArea.getText());

						LinearLayout llSpecComponentContainer = (LinearLayout) mSpecitalBenefitBox.findViewById(R.id.ll_detail_spc_benefit_container);
	
						// Old item views are removed first, so calling this again does not stack
						// duplicates.
						if (llSpecComponentContainer.getChildCount() > 0) {
							llSpecComponentContainer.removeAllViews();
						}
	
						for (int i = 0; i < specialBenefitInfoArea.getItems().size(); i++) {
							RentalDetailData.BenefitItem item = (RentalDetailData.BenefitItem) specialBenefitInfoArea.getItems().get(i);

							if(item != null) {
								// Inflated with a null root, so the item's XML layout params are
								// dropped and addView gives it the container's defaults.
								LinearLayout llSpecComponent = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_rental_benefit_item, null);
								TextView tvLabel = (TextView) llSpecComponent.findViewById(R.id.benefit_key);
								tvLabel.setText(item.getText());
								TextView tvBenefit = (TextView) llSpecComponent.findViewById(R.id.benefit_value);
								tvBenefit.setText(item.getBenefitTxt());
								final TextView icon_label = (TextView) llSpecComponent.findViewById(R.id.spc_benefit_text);
								final ImageView icon_image = (ImageView) llSpecComponent.findViewById(R.id.spc_benefit_icon);

								// Non-blank icon text wins and hides the image. Otherwise the
								// image is shown only when getIconYn is true.
								if (StringUtil.isNotBlank(item.iconText)) {
									icon_label.setVisibility(VISIBLE);
									icon_image.setVisibility(GONE);
									icon_label.setText(item.iconText);
								} else {
									icon_label.setVisibility(GONE);

									if (item.getIconYn()) {
										icon_image.setVisibility(VISIBLE);
									} else {
										icon_image.setVisibility(GONE);
									}
								}

								llSpecComponentContainer.addView(llSpecComponent);
							}
						}
					} else {
						mSpecitalBenefitBox.setVisibility(GONE);
					}

					// The guide area shows whenever the object exists, even with empty text.
					RentalDetailData.RentalGuideArea rentalGuideArea = jpdd.getRentalDetailData().getRentalGuideArea();
					if(rentalGuideArea != null) {
						mRentalGuideArea.setVisibility(VISIBLE);
						TextView tvGuideTitle = (TextView) mRentalGuideArea.findViewById(R.id.rental_guide_title);
						tvGuideTitle.setText(rentalGuideArea.text);
					} else {
						mRentalGuideArea.setVisibility(GONE);
					}

					RentalDetailData.RentalInfoArea rentalInfoArea = jpdd.getRentalDetailData().getRentalInfoArea();
					// The info area needs both the title and the description to be non-blank.
					if(rentalInfoArea != null && StringUtil.isNotBlank(rentalInfoArea.text) && StringUtil.isNotBlank(rentalInfoArea.description)) {
						mRentalInfoArea.setVisibility(VISIBLE);
						TextView tvInfoTitle = (TextView) mRentalInfoArea.findViewById(R.id.rental_info_title);
						tvInfoTitle.setText(rentalInfoArea.text);
						TextView tvInfoDesc = (TextView) mRentalInfoArea.findViewById(R.id.rental_info_description);
						tvInfoDesc.setText(rentalInfoArea.description);
					} else {
						mRentalInfoArea.setVisibility(GONE);
					}
			}else{
				// The divider is not touched here, so it keeps whatever state an earlier rental
				// call or the layout gave it.
				mSpecitalBenefitBox.setVisibility(GONE);
				mRentalGuideArea.setVisibility(GONE);
				mRentalInfoArea.setVisibility(GONE);
			}
		}catch(Exception e){
			// Any failure hides all three sections. Each one is null-checked because initViews may
			// not have run.
			LogUtil.logException(TAG, e);
			if( mSpecitalBenefitBox!=null)
			mSpecitalBenefitBox.setVisibility(GONE);
			if( mRentalGuideArea!=null)
			mRentalGuideArea.setVisibility(GONE);
			if( mRentalInfoArea !=null)
			mRentalInfoArea.setVisibility(GONE);
		}
	}
	
	/**
	 * Restarts the countdown for jpdd. It chooses the end time, builds a Calendar from it, and
	 * schedules a one-second TimerTask that starts immediately. Once the time-deal flag is set,
	 * later calls keep using the time-deal end time until the dialog confirm clears the flag.
	 */
	public void setTimer() {
		try {
			// Cancels any running timer first, so repeated calls leave only one schedule.
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			if (jpdd == null) {
				// 파라미터가 잘못 들어올경우
				return;
			}
			final Calendar calendar = Calendar.getInstance();
			String sellEndTime = "";
			// The Y flag from the data switches the countdown to the time-deal end time; otherwise
			// the product's sellEndTime is used.
			if (mIsTimedealFlag) {
				sellEndTime = jpdd.getTimeDealProductEndTime();
			} else if("Y".equals(jpdd.getTimeDealProductYn()) && (jpdd.getTimeDealProductYn() != null)) {
				sellEndTime = jpdd.getTimeDealProductEndTime();
				mIsTimedealFlag = true;

			} else {
				sellEndTime = (String) jpdd.getProductBasic().get("sellEndTime");
				mIsTimedealFlag = false;
			}

			if (sellEndTime == null || sellEndTime.length() == 0)
				sellEndTime = "00000000000000";

			// Calendar.MONTH is zero-based, so the parsed month is reduced by one; for example, a
			// month field of 3 becomes 2.
			calendar.set(DeviceUtil.parseDateField(sellEndTime, Calendar.YEAR),
					DeviceUtil.parseDateField(sellEndTime, Calendar.MONTH) - 1,
					DeviceUtil.parseDateField(sellEndTime, Calendar.DATE),
					DeviceUtil.parseDateField(sellEndTime, Calendar.HOUR_OF_DAY),
					DeviceUtil.parseDateField(sellEndTime, Calendar.MINUTE),
					DeviceUtil.parseDateField(sellEndTime, Calendar.SECOND));

			// Runs on the Timer's own thread, so it only updates mLeftTime and leaves all view
			// work to the runnables posted by updateTimer and endSale.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					try {
						Calendar now = Calendar.getInstance();
						// Whole seconds left, truncated: 1999 ms gives 1, and any time at or past
						// the end gives 0 or less.
						mLeftTime = ((calendar.getTimeInMillis() - now.getTimeInMillis()) / 1000);

						// At zero or below, the timer stops itself before calling endSale, so
						// there are no further ticks.
						if (mLeftTime > 0) {
							updateTimer();
						} else {
							// lefttime 0
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
							endSale();
						}
					} catch (Exception e) {
						LogUtil.logException(TAG, e);
					}
				}
			};
			mTimer = new Timer();
			// A delay of 0 makes the first tick run immediately, so the display fills without
			// waiting one second.
			mTimer.schedule(task, 0, 1000);

		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Posts a runnable that splits mLeftTime into days, hours, minutes and seconds and writes the
	 * countdown text. It reads mLeftTime when it runs, so it shows the latest tick.
	 */
	public void updateTimer() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// For example, 90061 seconds gives 1 day and leaves 3661, which is 1 hour, 1
					// minute and 1 second.
					int ldays = ( int ) ( mLeftTime / ( 60 * 60 * 24 ) );
					int lhours = ( int ) mLeftTime % ( 60 * 60 * 24 ) / 3600;
					int lminutes = ( ( int ) mLeftTime % ( 60 * 60 * 24 ) % 3600 ) / 60;
					int lseconds = ( ( int ) mLeftTime % ( 60 * 60 * 24 ) % 3600 ) % 60;

					TextView tv = findViewById(R.id.txt_time_left);
					// Time-deal products show days and hours above one day; otherwise they show a
					// bold zero-padded HH:MM:SS, so 3661 seconds becomes 01:01:01.
					if("Y".equals(jpdd.getTimeDealProductYn())) {
						if (mLeftTime > (24 * 3600)) {
							tv.setText(Integer.toString(ldays) + "일 " + Integer.toString(lhours) + "시간 남음");
						} else {
							tv.setText(Html.fromHtml("<b>" + String.format("%02d", lhours) + ":" + String.format("%02d", lminutes) + ":" + String.format("%02d", lseconds) + "</b> 남음"));
						}
					}else{

						// Other products show days and hours above one day, hours only above one
						// hour, and otherwise unpadded minutes and seconds, so 125 seconds becomes
						// 2 : 5.
						if (mLeftTime > (24 * 3600)) {
							tv.setText(Integer.toString(ldays) + "일 " + Integer.toString(lhours) + "시간 남음");
						} else if (mLeftTime > 3600) {
							tv.setText(Integer.toString(lhours) + "시간 남음");
						} else {
							tv.setText(Integer.toString(lminutes) + " : " + Integer.toString(lseconds));
						}
					}
				} catch (Exception e) {
					LogUtil.logException(TAG, e);
				}
			}
		};
		mHandler.post(runnable);
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
	}

	/**
	 * Supplies one square ImageView per header URL, loaded through BranchImageLoader. The page
	 * count is a cached copy of the list size, so notifyDataSetChanged must be called after
	 * mImgHeaderUrl changes.
	 */
	private class HeaderImagePagerAdapter extends PagerAdapter {

		/**
		 * getCount returns this, not the live list size.
		 */
		private int pageCount = 0;
		private RelativeLayout.LayoutParams imageLayoutParams = null;

		public HeaderImagePagerAdapter() {
			// Every page is a square with the side equal to the screen width.
			imageLayoutParams = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth);
		}

		/**
		 * Refreshes pageCount from the list before notifying. If the list is null, the old count
		 * is kept.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (mImgHeaderUrl != null) {
				pageCount = mImgHeaderUrl.size();
			}
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, because that view is also the
			// page's key.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageTmp = new ImageView(mContext);
			imageTmp.setScaleType(ImageView.ScaleType.FIT_XY);
			// A position outside the list returns an empty ImageView that is not added to the
			// container.
			if (mImgHeaderUrl != null && mImgHeaderUrl.size() > position) {
				imageTmp.setLayoutParams(imageLayoutParams);

				ImageRequest request = new ImageRequest(imageTmp.getContext(), getHeaderImgUrl(mImgHeaderUrl.get(position)), imageTmp);
				// Pages after the first show a loading placeholder, and once such a page lays out,
				// the separate thumbnail view is hidden two seconds later.
				if(position != 0) {
					request.setResId(R.drawable.thum_loading_1);
					imageTmp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Removes the listener after the first layout, so the hide is
							// scheduled only once per page.
							JProductDetailBasic.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							ivThumbNail.postDelayed(new Runnable() {
								@Override
								public void run() {
									//썸네일 지우기
									ivThumbNail.setVisibility(View.INVISIBLE);
								}
							}, 2000);
						}
					});
				}
				BranchImageLoader.getInstance().loadImage(request);
				container.addView(imageTmp);
			}
			// The view itself is the key that isViewFromObject compares.
			return imageTmp;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// True only for the exact view instance returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	/**
	 * Stores the listener instead of passing it to super, so the container itself gets no click
	 * handler. The child listeners, the banner and setSoldOutImg forward to it.
	 */
	@Override
	public void setOnClickListener(OnClickListener callback) {
		mCallback = callback;
	}

	/**
	 * Must be called before setProductDetailBasic runs setMyPrice, since the value is read only
	 * when the request URL is built.
	 */
	public void setMypriceExtraParams(String mypriceExtraParams) {
		this.mypriceExtraParams = mypriceExtraParams;
	}

}
