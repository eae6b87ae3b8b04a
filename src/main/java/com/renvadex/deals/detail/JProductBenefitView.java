/*
 * Renders a product's benefit panel from a list of string maps, one map per row, keyed by "type".
 * setMode picks the panel title and which rows qualify. setBenefitData then stores the list and
 * calls drawSubBenefit to rebuild the main list. Modes 4, 6 and 7 read help text from the object
 * passed to setjProductDetailData, so that object must be set first. Two overlays, credit-card
 * installment details and a card-after layer, open from icons on the rows and close from their own
 * buttons; onClick routes these taps, and two flags hold the open state.
 */
package com.renvadex.deals.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvadex.deals.R;
import com.renvadex.deals.data.SelQtyInfo;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JProductBenefitView extends RelativeLayout implements View.OnClickListener {
	
	private static final String TAG = "JProductBenefitView";
	/**
	 * Null until setBenefitData runs. Every drawing method iterates it, so none of them may be
	 * called before that.
	 */
	private List<HashMap<String, String>> mSubItemList = null;
	private boolean mCreditViewOpen = false;
	private boolean mCardAfterViewOpen = false;
	/**
	 * Set on the first drawCreditSub call. That method appends rows without clearing its
	 * containers, so showCreditCardSubView checks this flag to add the credit rows only once.
	 */
	private boolean mIsCreditDrawn = false; 
	private Context mContext;
	/**
	 * Selects the title and the row filter. It defaults to 1 and must be set through setMode
	 * before setBenefitData, because drawSubBenefit reads it while drawing.
	 */
	private int mode = 1;
	
	/**
	 * Stored separately from the row list; only modes 4, 6 and 7 read it, in setMode and
	 * drawSubBenefit.
	 */
	private JProductDetailData jProductDetailData;
		
	public JProductBenefitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public JProductBenefitView(Context context) {
		super(context);
		init(context);
	}
	
	public boolean isOpenCreditSubView() {
		return mCreditViewOpen;
	}
	
	public boolean isOpenCardAfterSubView() {
		return mCardAfterViewOpen;
	}
	
	public void init(Context context) {
		this.mContext = context;
	}
	
	public static void showBenefitActivity(Context context) {
		Intent intent = new Intent(context, JProductBenefitView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	} 
	
	/*
	 * Fills the benefit list from mSubItemList; modes 4, 6 and 7 only show a help text.
	 */
	public void drawSubBenefit() {
		ImageButton ibtnCloseCredit = (ImageButton) findViewById(R.id.btn_close_benefit);
		// The close button is wired to the hosting context rather than to this view, so the
		// context must implement View.OnClickListener or the cast throws ClassCastException.
		ibtnCloseCredit.setOnClickListener((View.OnClickListener) mContext);
		
		LinearLayout llSub = (LinearLayout) findViewById(R.id.ll_benefit_subitem);
		// Cleared first so that calling this again, for example after a new setBenefitData,
		// replaces the rows instead of appending to them.
		llSub.removeAllViews();
		
		TextView tvTitle = (TextView) findViewById(R.id.tv_my_way_title);
		if(tvTitle != null) {
			if (mode == 3 || mode == 4 || mode == 5 || mode == 6 || mode ==7) {
				String title = getContext().getString(R.string.txt_benefit_my_way_title);
				tvTitle.setText(title);
				tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
		}
		// Modes 4, 6 and 7 put a single help text in the title view and return before any row is
		// built. A failure while reading the data is only logged.
		if(mode == 4) {
			try {
				String title = jProductDetailData.getSelQtyInfo().getHelpText();
				tvTitle.setText(title);
			} catch(Exception e) {
				LogUtil.logException(TAG, e);
			}
			return;
		}
		
		if(mode == 6) {
			try {
				JSONObject retailDlvInfoArea = jProductDetailData.getRetailDlvInfoArea();
				tvTitle.setText(retailDlvInfoArea.optString("helpText"));
			} catch(Exception e) {
				LogUtil.logException(TAG, e);
			}
			return;
		}
		
		if(mode == 7) {
			try {
				JSONObject specifiedDateDlvArea = jProductDetailData.getSpecifiedDateDlvArea();
				tvTitle.setText(specifiedDateDlvArea.optString("helpText"));
			} catch(Exception e) {
				LogUtil.logException(TAG, e);
			}
			return;
		}

		for(HashMap<String, String> node : mSubItemList) {
			String type = node.get("type");
			
			// Divider and credit-card installment entries get no row here. The installment entries
			// are drawn into the credit overlay by drawCreditSub instead.
			if(type.equals("line")) {
				
			} else if(type.equals("credit_card_no_int")) {
				
			} else if(type.equals("credit_card_part_int")) {
				
			} else {
				// mode 1: only items with a plain price
				if(1 == mode && (node.get("price") == null || node.get("mywayPrice") != null || node.get("emergencyPrice") != null)) {
					continue;	
				}
				// mode 2: only items without any price
				if(2 == mode && (node.get("price") != null || node.get("mywayPrice") != null || node.get("emergencyPrice") != null)) {
					continue;	
				}
				// mode 3: only items with a myway price
				if(3 == mode && (node.get("price") != null || node.get("mywayPrice") == null || node.get("emergencyPrice") != null)) {
					continue;	
				}
			
				// Rows that reach this point passed the filter above. Modes 5 and any value other
				// than 1 to 3 keep every row, so emergency-priced rows appear only in those modes.
				LinearLayout llSubItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_benefit_subitem,  null);
				TextView txtName = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_name);
				TextView txtAmount = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_amount);
				TextView txtRate = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_rate);
				
				if(type.equals("benefit")) {				
					txtName.setText(node.get("label"));
					
					String price = null;
					
					// Price precedence is emergencyPrice, then mywayPrice, then price, tested by
					// key presence. A node with mywayPrice "900" and price "1000" shows 900. A key
					// mapped to null leaves the layout's default amount text.
					if (node.containsKey("emergencyPrice")) {
						price = node.get("emergencyPrice");
					} else if (node.containsKey("mywayPrice")) {
						price = node.get("mywayPrice");
					} else if (node.containsKey("price")) {
						price = node.get("price");
					}
					
					if(price != null)
					txtAmount.setText(price);

					txtRate.setText(" ("+node.get("benefit")+")");
					
					LogUtil.logDebug(TAG, "subtype = "+node.get("subtype"));
					// Only the "alert" subtype gets the info icon; tapping it shows the
					// customer-coupon alert through onClick.
					if(node.get("subtype") != null && ("alert").equals(node.get("subtype"))) {
						ImageView ivAdditionalPopup = (ImageView) llSubItem.findViewById(R.id.iv_additional_popup);
						ivAdditionalPopup.setVisibility(View.VISIBLE);
						ivAdditionalPopup.setOnClickListener(this);
					}
					
				} else if(type.equals("point")) {
					// In mode 5, point rows keep the inflated layout's default texts and only hide
					// the rate, but the row is still added.
					if (mode != 5) {
						txtName.setText(node.get("text"));
						txtAmount.setText(node.get("point"));
						txtAmount.setTextColor(Color.parseColor("#666666"));
					}
					txtRate.setVisibility(View.INVISIBLE);
				} else if(type.equals("credit_card")) {
					txtName.setText(node.get("text"));
					txtAmount.setText(node.get("benefit"));
					txtAmount.setTextColor(Color.parseColor("#666666"));
					txtRate.setVisibility(View.INVISIBLE);
					
					// A "layer" subtype shows the icon that opens the credit-card overlay through
					// onClick.
					if(node.get("subtype") != null && ("layer").equals(node.get("subtype"))) {
						ImageView ivCreditcardLayer = (ImageView) llSubItem.findViewById(R.id.iv_creditcard_layer);
						ivCreditcardLayer.setVisibility(View.VISIBLE);
						ivCreditcardLayer.setOnClickListener(this);
					}
					
				} else if(type.equals("card_after")) {
					txtName.setText(node.get("text"));
					txtAmount.setText(node.get("benefit"));
					txtAmount.setTextColor(Color.parseColor("#666666"));
					txtRate.setVisibility(View.INVISIBLE);
					// The icon appears only when both layer texts exist, because
					// showCardAfterSubView fills the overlay from those two keys.
					if ((node.get("layer_label") != null && node.get("layer_text") != null)) {
						ImageView ivCardafterLayer = (ImageView) llSubItem.findViewById(R.id.iv_cardafter_layer);
						ivCardafterLayer.setVisibility(View.VISIBLE);
						ivCardafterLayer.setOnClickListener(this);
					}
				} else if(type.equals("monthly_installment")) {//월부피 할인 리스트영역에 display
					if (mode != 5) {
						txtName.setText(node.get("text"));
						txtAmount.setText(node.get("benefit"));
						txtAmount.setTextColor(Color.parseColor("#666666"));
					}
					txtRate.setVisibility(View.INVISIBLE);					
				}
				

				// Each row spans the full width, with 15dp side margins and 9dp vertical margins
				// converted to pixels for the device density.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 9), DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 9));
				llSubItem.setLayoutParams(layoutParams);
				
				llSub.addView(llSubItem);
			}
		}
	}
	
	
	/*
	 * 무이자혜택
	*/
	public void drawCreditSub() {
		mIsCreditDrawn = true;
		ImageButton ibtnCloseCredit = (ImageButton) findViewById(R.id.btn_close_credit);
		ibtnCloseCredit.setOnClickListener(this);
		
		// Rows are sorted by type into the no-interest and partial-interest containers; other
		// types are ignored here.
		for(HashMap<String, String> node : mSubItemList) {
			String type = node.get("type");
			
			LogUtil.logDebug(TAG, "type = "+type);
			
			if(type.equals("credit_card_no_int")) {
				ViewGroup llSubItem = (ViewGroup) findViewById(R.id.ll_credit_subitem_no_int);
				addCardText(node, llSubItem);
			} else if(type.equals("credit_card_part_int")) {
				ViewGroup llSubItem = (ViewGroup) findViewById(R.id.ll_credit_subitem_part_int);
				addCardText(node, llSubItem);
			} 
		}
	}		
	
	/**
	 * Builds a row with the label in the name column and the value in the rate column. The amount
	 * column is INVISIBLE, so it still takes up its space in the row.
	 */
	public void addCardText(HashMap<String, String> node, ViewGroup llSub) {
		LinearLayout llSubItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_benefit_subitem,  null);
		TextView txtName = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_name);
		TextView txtAmount = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_amount);
		TextView txtRate = (TextView) llSubItem.findViewById(R.id.txt_benefit_sub_rate);
		
		txtAmount.setVisibility(View.INVISIBLE);
		txtName.setText(node.get("label"));
		txtRate.setText(node.get("value"));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 8), DeviceUtil.dpToPx(getResources(), 15), DeviceUtil.dpToPx(getResources(), 8));
		llSubItem.setLayoutParams(layoutParams);

		llSub.addView(llSubItem);
	}
	
	/**
	 * Appends a 1dp grey divider with 5dp top and bottom margins to the given container.
	 */
	public void addLine(LinearLayout llSub) {
		View view = new View(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(getResources(), 1));
		layoutParams.setMargins(0, DeviceUtil.dpToPx(getResources(), 5), 0, DeviceUtil.dpToPx(getResources(), 5));
		view.setLayoutParams(layoutParams);
		view.setBackgroundColor(Color.parseColor("#e3e3e4"));
		llSub.addView(view);
	}
	
	public void showCardAfterSubView() {
		mCardAfterViewOpen = true;
		LinearLayout llSubItem = (LinearLayout) findViewById(R.id.ll_benefit_cardafter);
		llSubItem.setVisibility(View.VISIBLE);
		TextView title = (TextView) llSubItem.findViewById(R.id.txt_cardafter_title);
		TextView content = (TextView) llSubItem.findViewById(R.id.txt_benefit_cardafter);
		
		ImageButton ibtnCloseAfter = (ImageButton) findViewById(R.id.btn_close_cardafter);
		ibtnCloseAfter.setOnClickListener(this);

		// The overlay texts come from the card_after nodes. If there are several, the last one in
		// the list wins, since each overwrites the previous.
		for(HashMap<String, String> node : mSubItemList) {
			String type = node.get("type");
			LogUtil.logDebug(TAG, "type = "+type);
			if(type.equals("card_after")) {
				title.setText(node.get("layer_label"));
				content.setText(node.get("layer_text"));
			}
		}
		
	}
	
	public void hideCardAfterSubView() {
		mCardAfterViewOpen = false;
		LinearLayout llSubItem = (LinearLayout) findViewById(R.id.ll_benefit_cardafter);
		llSubItem.setVisibility(View.GONE);		
	}
	
	/**
	 * Makes the credit overlay visible and draws its rows on the first open. Hiding only changes
	 * visibility, so later opens reuse the rows already drawn.
	 */
	public void showCreditCardSubView() {
		mCreditViewOpen = true;
		LinearLayout llSubBenefit = (LinearLayout) findViewById(R.id.ll_benefit_credit);
		llSubBenefit.setVisibility(View.VISIBLE);
		if(!mIsCreditDrawn) {
			drawCreditSub();
		}
	}
	
	public void hideCreditCardSubView() {
		mCreditViewOpen = false;
		LinearLayout llSubBenefit = (LinearLayout) findViewById(R.id.ll_benefit_credit);
		llSubBenefit.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		LogUtil.logDebug(TAG, "v.getId = "+v.getId());
		// Handles clicks from the overlay close buttons and the row icons this view registered
		// for. The main close button reports to the context instead, and other ids have no effect.
		switch(v.getId()) {
		case R.id.btn_close_credit:
			hideCreditCardSubView();
			break;
		case R.id.btn_close_cardafter:
			hideCardAfterSubView();
			break;
		case R.id.iv_cardafter_layer:
			showCardAfterSubView();
			break;
		case R.id.iv_creditcard_layer:
			showCreditCardSubView();
			break;
		case R.id.iv_additional_popup:
			showAlert(mContext.getString(R.string.alert_customer_coupon));
			break;
		}
	}

	/**
	 * Only the sub-item list is taken from the argument. The object itself is not stored, so modes
	 * 4, 6 and 7 still need setjProductDetailData.
	 */
	public void setBenefitData(JProductDetailData jProductDetailData) {		
		mSubItemList = jProductDetailData.getBenefitSubItemList();
		drawSubBenefit();
	}

	/**
	 * Mode 2 and any unlisted value fall through to the default title. In modes 4, 6 and 7 a
	 * missing data section leaves the title unchanged. Any exception, such as one from having no
	 * detail object set yet, is logged rather than thrown.
	 */
	public void setMode(int mode) {
		try {
			this.mode = mode;
			
			TextView txtTitle = (TextView) this.findViewById(R.id.txt_benefit_title);
			if(mode == 1) {
				txtTitle.setText(getContext().getString(R.string.txt_benefit_title));
			} else if(mode == 4) {
				SelQtyInfo selQtyInfo = jProductDetailData.getSelQtyInfo();
				if(selQtyInfo != null)
				txtTitle.setText(selQtyInfo.getHelpTitle());
			} else if(mode == 3) {
				txtTitle.setText(getContext().getString(R.string.txt_benefit_title3));
			} else if(mode == 5) {
				txtTitle.setText(getContext().getString(R.string.txt_more_benefit4));
			} else if(mode == 6) {
				JSONObject retailDlvInfoArea = jProductDetailData.getRetailDlvInfoArea();
				if(retailDlvInfoArea != null)
				txtTitle.setText(retailDlvInfoArea.optString("helpTitle"));
			} else if(mode == 7) {
				JSONObject specifiedDateDlvArea = jProductDetailData.getSpecifiedDateDlvArea();
				if(specifiedDateDlvArea != null)
				txtTitle.setText(specifiedDateDlvArea.optString("helpTitle"));
			} else { 
				txtTitle.setText(getContext().getString(R.string.txt_benefit_title2));
			}
		} catch(Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	public void showAlert(String message) {
		// The dialog is skipped when the activity is finishing or lacks window focus. A
		// non-Activity context goes straight to the builder, and a BadTokenException from a window
		// that is gone is logged.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (activity.isFinishing() || !activity.hasWindowFocus()) {
				return;
			}
		}
		try {
			new AlertDialog.Builder(mContext).setIcon(R.drawable.ic_launcher).setTitle(R.string.message_info).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} catch (WindowManager.BadTokenException e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	public JProductDetailData getjProductDetailData() {
		return jProductDetailData;
	}

	public void setjProductDetailData(JProductDetailData jProductDetailData) {
		this.jProductDetailData = jProductDetailData;
	}
}
