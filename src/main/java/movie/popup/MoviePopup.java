/*
 * Shows a product video in a popup and separately gates an action behind a carrier check.
 * showPopup picks one of two paths. On a FragmentActivity it fills a MoviePopup dialog fragment
 * through setPopupData and lets onCreateView build the view. Any other activity gets a full-screen
 * Dialog built at once. Both paths inflate the same layout through createPopupView, record a view
 * through VideoViewCounter, and start playback shortly after the view is built. checkCarrierAndRun
 * runs a callback either at once or after a network request, and remembers in the static cpChecked
 * that a response arrived.
 */
package movie.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.NumberFormatUtil;
import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.MovieUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.braterex.video11st.lite.view.TextureMovieView;

import org.json.JSONObject;

import app.video.VideoViewCounter;
import app.web.ScreenSize;
import com.renvadex.deals.v3.util.NetworkUtil;
import app.dialog.BaseDialogFragment;

public class MoviePopup extends BaseDialogFragment {
	/**
	 * Shared by every caller in the process; once set to true, checkCarrierAndRun runs its
	 * listener at once without a new request.
	 */
	public static boolean cpChecked;
	
	/**
	 * Filled by setPopupData and read by onCreateView; they keep their defaults (null, 0, false)
	 * until setPopupData is called, so it must run before the fragment's view is created.
	 */
	String productNo;
	String movieImageUrl;
	String smallImageUrl;
	String productName;
	String finalPrice;
	String sellPrice;
	String movieCaption;
	String saleCount;
	String playCount;
	int runningTime;
	boolean soldOut;
	/**
	 * Used only by the fragment path: when false, onCreateView passes a null detail listener, so
	 * tapping the click area does nothing.
	 */
	boolean openDetailOnClick = true;
	
	private MovieComponent movieComponent;
	
	/**
	 * Callers supply the close and detail listeners, so the same view serves both the dialog
	 * fragment and the plain Dialog. The detail listener may be null, and it is attached only when
	 * the product is not sold out.
	 */
	public static View createPopupView(final Activity activity, LayoutInflater li, String productNo, String movieImageUrl, String smallImageUrl, String productName, String finalPrice, String sellPrice, String movieCaption, String saleCount, String playCount, int runningTime, OnClickListener closeClickListener, OnClickListener detailClickListener, boolean soldOut, MovieComponent movieComponent) {
		Context appContext = activity.getApplicationContext();
		View view = li.inflate(R.layout.layout_movie_popup, null);

		try {
			final TextureMovieView tmv = (TextureMovieView)view.findViewById(R.id.tmv);
			TextView tvTitle = (TextView)view.findViewById(R.id.title);
			TextView tvPrice = (TextView)view.findViewById(R.id.price);
			TextView tvOriPrice = (TextView)view.findViewById(R.id.original_price);
			TextView tvSoldCount = (TextView)view.findViewById(R.id.sold_count);

			// Converts the 11dp side margin to pixels and truncates; at a density of 3.0 this
			// gives 33px.
			int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11f, appContext.getResources().getDisplayMetrics());
			int screenWidth = ScreenSize.getInstance().getWidth();
			View movieContainer = tmv;
			// Sizes the player to a 4:3 box spanning the screen width minus both margins: with a
			// 1080px screen and 33px margins, (1080 - 66) * 0.75 = 760.5, truncated to 760px. Only
			// the height is set; the width is left to the layout.
			movieContainer.getLayoutParams().height = (int)((screenWidth - (marginPx*2)) * 0.75f);


			tmv.setViewCount(playCount);
			tmv.setPlayTotalTime(runningTime);
			tmv.setMovieComponent(movieComponent);

			ImageView imgSmall = (ImageView)view.findViewById(R.id.img_small);
			BranchImageLoader.ImageRequest request = new BranchImageLoader.ImageRequest(imgSmall.getContext(), smallImageUrl, imgSmall);
			request.setResId(R.drawable.thum_loading_4);
			BranchImageLoader.getInstance().loadImage(request);

			tvTitle.setText(productName);
			tvPrice.setText(DeviceUtil.formatPrice(finalPrice));
			tvOriPrice.setText(DeviceUtil.formatPrice(sellPrice) + "원");
			View soldOutView = view.findViewById(R.id.sold_out);
			if (soldOut){
				soldOutView.setVisibility(View.VISIBLE);
			}else{
				soldOutView.setVisibility(View.GONE);
			}
			
			// A null, empty or "0" count clears the text instead of showing a zero count; any
			// other value, even a non-numeric one, goes through addCommas with the suffix
			// appended.
			if (saleCount != null && !"".equals(saleCount) && !"0".equals(saleCount)){
				tvSoldCount.setText(NumberFormatUtil.addCommas(saleCount) + "개 구매");
			}else{
				tvSoldCount.setText("");
			}

			// Shows the still image first; playback itself starts from the delayed task below or
			// from a tap.
			tmv.showThumbnail(movieImageUrl);
			
			// Each tap advances playback according to the player's current status code.
			tmv.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					TextureMovieView tmv = (TextureMovieView)v;					
					// A status other than the five handled here leaves the tap without effect.
					if( tmv.getStatus() == 5) {
						tmv.updateUIForStatus(9, tmv.getUserInteractionStatus());
					}else if(tmv.getStatus() == 9) {
						tmv.pauseMovie();
					}else if(tmv.getStatus() == 1) {
						tmv.resumeMovie();
					}else if(tmv.getStatus() == 2) {
						tmv.showMovie(movieComponent);
					}else if(tmv.getStatus() == 8) {
						tmv.clickFullSizeVideo();
					}
				}
			});
			
			view.findViewById(R.id.close).setOnClickListener(closeClickListener);

			// Starts playback 300 ms after posting, so the user does not have to tap; the task
			// uses the movieComponent passed into this call.
			tmv.postDelayed(new Runnable(){
				@Override
				public void run() {
					tmv.showMovie(movieComponent);
				}
			}, 300);

			// Sold-out products get no detail listener at all, whatever the caller passed.
			if(!soldOut) {
				view.findViewById(R.id.clickArea).setOnClickListener(detailClickListener);
			}
		} catch (Exception e) {
			// A failure while filling the view is only logged; the partly filled view is still
			// returned, so the popup opens anyway.
			LogUtil.logException("MoviePopup", e);
		}

		return view;
	}

	/**
	 * The fragment path requires a FragmentActivity because the popup is attached through its
	 * support fragment manager. That path counts the view before showing, while the Dialog path
	 * counts it after show returns.
	 */
	public static void showPopup(final Activity activity, BaseProduct product, boolean openDetailOnClick) {
		if ((activity instanceof FragmentActivity)){
			try {
				MoviePopup popup = new MoviePopup();
				// Makes the fragment display its view inside a dialog rather than in a container.
				popup.setShowsDialog(true);
				popup.setOpenDetailOnClick(openDetailOnClick);
				if (product.getType() == 0) {
					Product itemProduct = (Product)product;
					MovieComponent mc = itemProduct.getMovieComponent();
					popup.setPopupData(itemProduct.getPrdNo(),
							itemProduct.getMovieComponent().getMovieImgUrl(),
							itemProduct.getImgUrl(),
							itemProduct.getPrdNm(),
							itemProduct.getFinalDscPrc(),
							itemProduct.getSelPrc(),
							MovieUtil.getMovieUrl(itemProduct.getMovieComponent()),
							itemProduct.getSelQty(),
							mc != null? mc.getMoviePlayCnt() : "0",
							mc != null? mc.getMovieRunningTime() : 0,
							itemProduct.getSoldout(),
							mc
					);
					VideoViewCounter.getInstance().updateViewCount(activity, itemProduct.getMovieComponent().getMovieNo());
				}

				// The fragment manager later calls onCreateView, which reads the data stored by
				// setPopupData above.
				popup.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
			} catch (Exception e) {
				LogUtil.logException("MoviePopup", e);
			}
		} else {
			// Without fragment support only type 0 products open anything; other types return
			// without showing a popup.
			if (product.getType() == 0) {
				try {
					final Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					
					// Android requires window features to be requested before setContentView,
					// which is why this comes first.
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					Product itemProduct = (Product)product;
					MovieComponent mc = itemProduct.getMovieComponent();

					LayoutInflater li = LayoutInflater.from(activity);
					String productNo = itemProduct.getPrdNo();
					String movieImageUrl = itemProduct.getMovieComponent().getMovieImgUrl();
					// This path uses getImgUrlSmall, while the fragment path passes getImgUrl.
					String smallImageUrl = itemProduct.getImgUrlSmall();
					String productName = itemProduct.getPrdNm();
					String finalPrice = itemProduct.getFinalDscPrc();
					String sellPrice = itemProduct.getSelPrc();
					String movieCaption = MovieUtil.getMovieUrl(itemProduct.getMovieComponent());
					String saleCount = itemProduct.getSelQty();
					String playCount = mc != null? mc.getMoviePlayCnt() : "0";
					int runningTime = mc != null? mc.getMovieRunningTime() : 0;
					// Closing dismisses the Dialog captured here, since this path has no fragment
					// to dismiss.
					View.OnClickListener closeClickListener = new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							d.dismiss();						
						}
					};
					// With a null detail listener, tapping the product area does nothing in this
					// path, whatever the sold-out state.
					View.OnClickListener detailClickListener = null;
					boolean soldOut = itemProduct.getSoldout();
					View dialogView = createPopupView(activity, li, productNo, movieImageUrl, smallImageUrl, productName, finalPrice, sellPrice, movieCaption, saleCount, playCount, runningTime, closeClickListener, detailClickListener, soldOut, mc);
					d.setContentView(dialogView);
					d.show();
					// Reached only after show returns, so an exception while building or showing
					// skips the count.
					VideoViewCounter.getInstance().updateViewCount(activity, itemProduct.getMovieComponent().getMovieNo());
				} catch (Exception e) {
					LogUtil.logException("MoviePopup", e);
				}
			}
		}
	}
	
	/**
	 * Callback that checkCarrierAndRun invokes when the caller may proceed.
	 */
	public static interface OnCompleteListener2 {
		public void onComplete();
	}
	
	/**
	 * The request is made only when cpChecked is false and isConnected returns true. In
	 * every other case the listener runs at once.
	 */
	public static void checkCarrierAndRun(final Activity activity, final OnCompleteListener2 listener) {
		try {
			if(!cpChecked && NetworkUtil.isConnected(activity)) { // check carrier
				// A GET request decoded as EUC-KR with cookies enabled; the response is expected
				// to be a JSON object.
				RequestUtil ru = new RequestUtil().setUsePost(false).setCharset("euc-kr").setCookieEnabled(true);
				ru.getString2("http://m.shop.example/MW/Home/getCpIpAjax.tmall", new RequestUtil.StringCallback() {
					@Override
					public void onResponse(String responseStr) {
						try {
							// Set before parsing, so even a malformed response marks the check as
							// done and later calls skip the request.
							cpChecked = true;
							JSONObject json = new JSONObject(responseStr);
							// Only when the flag is false and the device is on a mobile
							// network is the listener delayed until the alert's OK button is
							// pressed.
							if(!json.optBoolean("isSktMem")) {
								if(NetworkUtil.isMobileNetwork(activity)) {									
									AlertBuilder builder = new AlertBuilder(activity, "3G/LTE 등으로 접속 시 데이터 통화료가 발생할 수 있습니다.");
									builder.setPositiveButtonRes(R.string.photoreview_message_ok, new DialogInterface.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog, int which) {
											listener.onComplete();
										}										
									});
									builder.show();
								}else{
									listener.onComplete();					
								}
							}else {
								listener.onComplete();
							}
						} catch (Exception e) {
							LogUtil.logException("MoviePopup", e);
							Toast.makeText(activity, "일시적인 네트워크 오류가 발생했습니다.", Toast.LENGTH_LONG).show();
						}
					}
					
					// As on a parse failure, the listener is not called and the toast appears.
					// cpChecked stays false, so the next call requests again.
					@Override
					public void onError(String errorStr) {
						Toast.makeText(activity, "일시적인 네트워크 오류가 발생했습니다.", Toast.LENGTH_LONG).show();
					}
				});
			}else{
				listener.onComplete();
			}
		}catch(Exception e) {
			// An exception while starting the request is logged and the listener is not called.
			LogUtil.logException("MoviePopup", e);
		}		
	}
	
	/**
	 * onCreateView reads these fields once to build the view, so this must be called before the
	 * fragment is shown; showPopup calls it only for type 0 products.
	 */
	public void setPopupData(String productNo, String movieImageUrl, String smallImageUrl, String productName, String finalPrice, String sellPrice, String movieCaption, String saleCount, String playCount, int runningTime, boolean soldOut, MovieComponent movieComponent) {
		this.productNo = productNo;
		this.movieImageUrl = movieImageUrl;
		this.smallImageUrl = smallImageUrl;
		this.productName = productName;
		this.finalPrice = finalPrice;
		this.sellPrice = sellPrice;
		this.movieCaption = movieCaption;
		this.saleCount = saleCount;
		this.playCount = playCount;
		this.runningTime = runningTime;		
		this.soldOut = soldOut;
		this.movieComponent = movieComponent;
	}
	
	/**
	 * Builds the fragment's listeners and leaves view construction to createPopupView: close
	 * dismisses this fragment, and the detail listener, created only when openDetailOnClick is
	 * true, opens the product detail screen for productNo.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		OnClickListener closeClickListener  = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoviePopup.this.dismiss();
			}
		};
		
		OnClickListener detailClickListener = null;
		if (openDetailOnClick) {
			detailClickListener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ProductDetailActivity.startDetailSimple(MoviePopup.this.activity, MoviePopup.this.productNo);
				}
			};
		}
	    
		return createPopupView(getActivity(), inflater, productNo, movieImageUrl, smallImageUrl, productName, finalPrice, sellPrice, movieCaption, saleCount, playCount, runningTime, closeClickListener, detailClickListener, soldOut, movieComponent);
	}

	/**
	 * Shortcut for showPopup with the detail link enabled.
	 */
	public static void showWithDetailLink(Activity activity, BaseProduct product) {
		showPopup(activity, product, true);
	}

	/**
	 * Takes effect only if set before onCreateView runs, as showPopup does.
	 */
	public void setOpenDetailOnClick(boolean openDetailOnClick) {
		this.openDetailOnClick = openDetailOnClick;
	}
}
