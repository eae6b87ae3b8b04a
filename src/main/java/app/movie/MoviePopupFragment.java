/*
 * Shows a product's video in a popup with its thumbnail, name, prices, sold-out mark and purchase
 * count. createPopupView builds and wires that view for two hosts. One is a dialog fragment that
 * keeps the product data in fields filled by setMovieInfo and saved across re-creation. The other
 * is a plain full-screen Dialog, used when the context is not a FragmentActivity.
 * showProductMoviePopup picks the host, copies data out of the product, records a view count and
 * shows the popup; playback then starts 300 ms after the view is built.
 */
package app.movie;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.model.type.common.MovieComponent;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.BaseProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.MovieUtil;
import com.braterex.video11st.lite.view.TextureMovieView;

import app.dialog.BaseDialogFragment;
import app.video.VideoViewCounter;
import app.web.ScreenSize;

/**
 * The fields mirror the arguments of createPopupView: setMovieInfo fills them, onSaveInstanceState
 * and onCreate carry them across re-creation, and onCreateView reads them.
 */
public class MoviePopupFragment  extends BaseDialogFragment {
	String prdNo;
	String movieImgUrl;
	String thumbnailUrl;
	String productName;
	String finalPrice;
	String salePrice;
	String viewCount;
	String soldQty;
	String playCount;
	int runningTime;
	boolean soldout;
	/**
	 * Read in onCreateView to decide whether the click area opens product detail; it stays true
	 * unless setDetailEnabled turns it off.
	 */
	boolean detailEnabled = true;
    private MovieComponent movieComponent;
	boolean specialsDiscount = false;

	public MoviePopupFragment(){
	}
	
	/**
	 * Inflates the popup layout with no parent, so the caller decides where it goes, as a
	 * fragment's view or a Dialog's content. closeClickListener goes to the close button, and
	 * detailClickListener is attached to the click area only when the product is not sold out.
	 */
	public static View createPopupView(final Context context, LayoutInflater inflater, 
			final String prdNo, 
			String movieImgUrl, 
			String thumbnailUrl, 
			String productName, 
			String finalPrice, 
			String salePrice, 
			String viewCount, 
			String soldQty, 
			String playCount,
			int runningTime,
			OnClickListener closeClickListener, 
			OnClickListener detailClickListener,
			boolean soldout, 
			boolean isSpecialsDiscountRate, 
			final MovieComponent movieComponent)
	{
		 View view = inflater.inflate(R.layout.layout_movie_popup, null, false);


		
		final TextureMovieView tmv = (TextureMovieView) view.findViewById(R.id.tmv);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		TextView tvPrice = (TextView) view.findViewById(R.id.price);
		TextView tvOriginalPrice = (TextView) view.findViewById(R.id.original_price);
		TextView tvSoldCount = (TextView) view.findViewById(R.id.sold_count);
		
		// Converts 11 dp of side padding to pixels, for example 33 px at a density of 3.
		int paddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
		// The player height is three quarters of the width left after both side paddings: a 1080
		// px screen with 33 px padding gives (1080 - 66) * 0.75 = 760.5, cut to 760.
		int h = (int) ((ScreenSize.getInstance().getWidth() - paddingLeft*2) * 0.75f);

		// Set before the view is laid out, so the player is measured at this height.
		tmv.getLayoutParams().height = h;
		tmv.setViewCount(playCount);
		tmv.setPlayTotalTime(runningTime);
		tmv.setMovieComponent(movieComponent);



        ImageView imgSmall = (ImageView) view.findViewById(R.id.img_small);
        // The loading drawable shows in the small image until the thumbnail URL loads.
        BranchImageLoader.ImageRequest imgReq = new BranchImageLoader.ImageRequest(imgSmall.getContext(), thumbnailUrl, imgSmall);
        imgReq.setResId(R.drawable.thum_loading_4);
        BranchImageLoader.getInstance().loadImage(imgReq);

		tvTitle.setText(productName);
		tvPrice.setText(finalPrice);
		tvOriginalPrice.setText(salePrice);
		
		View soldOutView = view.findViewById(R.id.sold_out);
		
		if(soldout) {
			soldOutView.setVisibility(View.VISIBLE);
		} else {
			soldOutView.setVisibility(View.GONE);
		}
		// A null, empty or "0" quantity shows no purchase count.
		if(TextUtils.isEmpty(soldQty) || "".equals(soldQty) || "0".equals(soldQty)) {
			tvSoldCount.setText("");
		} else {
			String purchased = "개 구매";
			
			// The quantity may arrive with or without the suffix held in purchased; stripping it
			// and appending it again gives exactly one suffix either way, so "12" shows as "12"
			// plus the suffix.
			String ssoldQty = soldQty.replace(purchased, "");
			// A leading zero after stripping, as in "0" plus the suffix, also hides the count.
			if(ssoldQty.startsWith("0")) {
				tvSoldCount.setText("");
			} else {
				tvSoldCount.setText(ssoldQty + purchased);
			}
		}
		
		// The still image shows until playback starts.
		tmv.showThumbnail(movieImgUrl);
		// Statuses 5, 9, 1, 2 and 8 each map to one player action, and a tap in any other status
		// does nothing.
		tmv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// React to a tap according to the player's current status
				TextureMovieView movie = (TextureMovieView)v;
				if(movie.getStatus() == 5) {
                    movie.updateUIForStatus(9, movie.getUserInteractionStatus());
				} else if(movie.getStatus() == 9) {
					movie.pauseMovie();
				} else if(movie.getStatus() == 1) {
					movie.resumeMovie();
				} else if(movie.getStatus() == 2) {
					movie.showMovie(movieComponent);
				}
				else if(movie.getStatus() == 8) {
					movie.clickFullSizeVideo();
				}
			}
		});
		
		OnClickListener onCloseClickListener =closeClickListener;
		view.findViewById(R.id.close).setOnClickListener(onCloseClickListener);
		
		// Starts the movie 300 ms after the view is built, without waiting for a tap; the runnable
		// captures tmv and movieComponent, which is why both are final.
		tmv.postDelayed(new Runnable() {
			@Override
			public void run() {
				tmv.showMovie(movieComponent);
			}
		}, 300);
		
		if(!soldout) {
			view.findViewById(R.id.clickArea).setOnClickListener(detailClickListener);
		}
		
		return view;
	}


	/**
	 * With a FragmentActivity the popup is a dialog fragment and detailEnabled is honoured; with
	 * any other context only a CommonProduct is handled, in a plain Dialog with no detail link.
	 */
	public static void showProductMoviePopup(Context context, BaseProduct bp, boolean detailEnabled){
		if(context instanceof FragmentActivity){
			MoviePopupFragment f = new MoviePopupFragment();
			f.setShowsDialog(true);
			f.setDetailEnabled(detailEnabled);

            // A product with no movie component returns before the fragment is shown, so no popup
            // appears and no view is counted.
            if(bp instanceof BannerProduct.BannerProductInfo)
			{
				BannerProduct.BannerProductInfo bpi = (BannerProduct.BannerProductInfo)bp;
				MovieComponent movieComponent = bpi.getMovieComponent();
				if(movieComponent == null)
				{
					return;
				}

				// Arguments follow setMovieInfo's order; the seventh, stored as viewCount, is the
				// movie URL built by MovieUtil.
				f.setMovieInfo(
						bpi.getPrdNo(),
						bpi.getMovieComponent().getMovieImgUrl(),
						bpi.getPrdImgUrl(),
						bpi.getPrdNm(),
						bpi.getFinalDscPrc(),
						bpi.getSelPrc(),
						MovieUtil.getMovieUrl(bpi.getMovieComponent()),
						bpi.getSelQty(),
						movieComponent.getMoviePlayCnt(),
						movieComponent.getMovieRunningTime(),

						bpi.isSoldout(),
						bpi.isSpecialsDiscountRate(),
						movieComponent);

				// The view is counted when the popup is requested, before it is shown.
				VideoViewCounter.getInstance().updateViewCount(context,
						bpi.getMovieComponent().getMovieNo());
			}

			if(bp instanceof CommonProduct)
			{
				CommonProduct cp = (CommonProduct)bp;
				MovieComponent movieComponent = cp.getMovieComponent();
				if(movieComponent == null)
				{
					return;
				}

				f.setMovieInfo(
						cp.getPrdNo(),
						cp.getMovieComponent().getMovieImgUrl(),
						cp.getPrdImgUrl(),
						cp.getPrdNm(),
						cp.getFinalDscPrc(),
						cp.getSelPrc(),
						MovieUtil.getMovieUrl(cp.getMovieComponent()),
						cp.getSelQty(),
						movieComponent.getMoviePlayCnt(),
						movieComponent.getMovieRunningTime(),

						cp.isSoldout(),
						cp.isSpecialsDiscountRate(),
						movieComponent);

				VideoViewCounter.getInstance().updateViewCount(context,
						cp.getMovieComponent().getMovieNo());
			}


			// From here the fragment manager owns the dialog and re-creates it through onCreate
			// after a configuration change.
			f.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog");
		} else if(bp instanceof CommonProduct)
		{
			CommonProduct cp = (CommonProduct)bp;

			try {
				// The translucent full-screen theme draws the popup over the current screen
				// without a title bar.
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


				MovieComponent movieComponent = cp.getMovieComponent();

				// Any exception while building or showing the dialog, for example from a product
				// whose movie component is null, is logged by the catch below, and then no dialog
				// is shown and no view is counted.
				View view = createPopupView(
						context,
						LayoutInflater.from(context),
						cp.getPrdNo(),
						cp.getMovieComponent().getMovieImgUrl(),
						cp.getPrdImgUrl(),
						cp.getPrdNm(),
						cp.getFinalDscPrc(),
						cp.getSelPrc(),
						MovieUtil.getMovieUrl(cp.getMovieComponent()),
						cp.getSelQty(),
						movieComponent == null ? "0" : movieComponent.getMoviePlayCnt(),
						movieComponent == null ? 0 : movieComponent.getMovieRunningTime(),
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						},
						null,
						cp.isSoldout(),
						cp.isSpecialsDiscountRate(),
						movieComponent);

				dialog.setContentView(view);
				dialog.show();

				// In this path the view is counted only after the dialog has been shown.
				VideoViewCounter.getInstance().updateViewCount(context,
						cp.getMovieComponent().getMovieNo());

			}catch(Exception e)
			{
				LogUtil.logException("MoviePopup", e);
			}

		}
	}
	/**
	 * Only stores values; nothing is drawn until onCreateView reads them. runningTime reaches the
	 * player as its total play time.
	 */
	public void setMovieInfo(
			String prdNo, 
			String movieImgUrl, 
			String thumbnailUrl, 
			String productName,
			String finalPrice,
			String salePrice,
			String viewCount,
			String soldQty, 
			String playCount,
			int runningTime,
			boolean soldout, 
			boolean isSpecialsDiscountRate, 
			MovieComponent movieComponent)
	{
		this.prdNo = prdNo;
		this.movieImgUrl = movieImgUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.productName = productName;
		this.finalPrice = finalPrice;
		this.salePrice = salePrice;
		this.viewCount = viewCount;
		this.soldQty = soldQty;
		this.playCount = playCount;
		this.runningTime = runningTime;
		this.soldout = soldout;
		this.movieComponent = movieComponent;
		this.specialsDiscount = isSpecialsDiscountRate;
	}

	/**
	 * A rotation or a restarted process rebuilds this fragment with the no-arg constructor, so the
	 * fields set by setMovieInfo are kept in the saved state and set again here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] info = savedInstanceState == null ? null : savedInstanceState.getStringArray("movieInfo");
		if (info != null) {
			// Indices 0 to 8 follow the array order written in onSaveInstanceState, so a change to
			// that order must be made in both places.
			setMovieInfo(info[0], info[1], info[2], info[3], info[4], info[5], info[6], info[7], info[8],
					savedInstanceState.getInt("runningTime"),
					savedInstanceState.getBoolean("soldout"),
					savedInstanceState.getBoolean("specialsDiscount"),
					(MovieComponent) savedInstanceState.getSerializable("movieComponent"));
			detailEnabled = savedInstanceState.getBoolean("detailEnabled");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray("movieInfo", new String[] {prdNo, movieImgUrl, thumbnailUrl, productName, finalPrice, salePrice, viewCount, soldQty, playCount});
		outState.putInt("runningTime", runningTime);
		outState.putBoolean("soldout", soldout);
		outState.putBoolean("specialsDiscount", specialsDiscount);
		// Saved as a Serializable, which is why onCreate casts it back to MovieComponent.
		outState.putSerializable("movieComponent", movieComponent);
		outState.putBoolean("detailEnabled", detailEnabled);
	}
	
	/**
	 * The view is built from the fields set by setMovieInfo, or restored by onCreate. They are not
	 * read from fragment arguments, so setMovieInfo must run before this fragment is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		OnClickListener detailClickListener = null;
		if(detailEnabled){
			// Built only when detail is enabled; otherwise createPopupView receives null as the
			// detail listener.
			detailClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the context field inherited from the base class, and reads prdNo at tap
					// time.
					ProductDetailActivity.startDetailSimple(MoviePopupFragment.this.context, prdNo);
				}
			};
		}
		
		return createPopupView(
				getActivity(), 
				inflater, 
				prdNo, 
				movieImgUrl, 
				thumbnailUrl, 
				productName, 
				finalPrice, 
				salePrice, 
				viewCount, 
				soldQty, 
				playCount,
				runningTime,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing through the fragment lets the fragment manager remove it,
						// whereas the Dialog path dismisses its Dialog directly.
						dismiss();
					}
				}, 
				detailClickListener, 
				soldout, 
				specialsDiscount, 
				movieComponent);
	}
	
	
	/**
	 * Always enables the detail link.
	 */
	public static void showMoviePopup(Context context, BaseProduct bp){
		showProductMoviePopup(context, bp, true);
	}
	
	/**
	 * Must be called before the fragment builds its view, because onCreateView reads detailEnabled
	 * at that point.
	 */
	public void setDetailEnabled(boolean detailEnabled){
		this.detailEnabled = detailEnabled;
	}
}
