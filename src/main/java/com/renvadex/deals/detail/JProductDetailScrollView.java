/*
 * Couples an outer parallax scroll view with one partner, either a ListView or a
 * ScrollCustomWebView, so that the two act as one continuous scroll. The outer view scrolls until
 * its position reaches CUTLINE, and onScrollChanged pins it there. Past that point, onTouchEvent
 * turns finger movement into absolute partner offsets through exactScrollTo. getExactScrollY and
 * exactScrollTo convert between list positions and pixel offsets using row heights that
 * cacheHeight records. On release, a self-reposting runnable slows a fling over the combined
 * offset and splits that offset between the outer view and the partner.
 */
package com.renvadex.deals.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renvadex.deals.R;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.custom.view.CustomParallaxScrollView;
import com.renvadex.deals.v3.custom.view.ScrollCustomWebView;

import java.util.HashMap;
import java.util.Map;

public class JProductDetailScrollView extends CustomParallaxScrollView {
	public static final String TAG = "SScrollView";
	ListView lv; //이 리스트뷰에만 스크롤이 일어난다
	View[] headerViews;
	View[] footerViews;
	ScrollCustomWebView webView; 
	int lvCount; //이 리스트뷰의 항목 수
	private ViewGroup mTopContainer;
	private int mGnbHeight = 0;
	
	ScrollUpOverCutlineListener scrollUpOverCutlineListener;
	/**
	 * Static, so every instance shares it; onInterceptTouchEvent overwrites it with the Y of
	 * rl_product_detail_tv on each intercepted event.
	 */
	public static int CUTLINE = 2643;
	
	public interface ScrollUpOverCutlineListener{
		public void onCutlineReached();
		public void onScrollBelowCutline();
	}

	/**
	 * True while moves go to the partner; the start fields store the touch Y and partner offset at
	 * that moment, so each move maps to an absolute target.
	 */
	boolean touchDispatching = false;
	int previousTouchY;
	int dispatchingTouchStartY;
	int dispatchingListViewStartY;
	
	private int contentHeight = 100;
	
	boolean isTouchingUp =false;
	VelocityTracker vt = null;
	// flinging!
	static float FLING_ACCEL = 0f;
	boolean isFling = false;
	float flingVelocityY;
	long lastFlingTime;
	int lastFlingY;
	/**
	 * Reposts itself every 10 ms for as long as the fling lasts.
	 */
	Runnable flingRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(!isFling){
				
				return;
			}
			long time = System.currentTimeMillis();
			long duration = time - lastFlingTime;
			lastFlingTime = time;
			// Advances the combined offset by velocity times elapsed time; 2000 px/s over 10 ms
			// adds 20 px.
			lastFlingY = lastFlingY + (int)(flingVelocityY * duration / 1000.f);
			
			try{
				// Past CUTLINE the outer view stays pinned and the partner gets the excess: with
				// CUTLINE 2643 and lastFlingY 3000, the partner scrolls to 357.
				if(lastFlingY>CUTLINE){
					JProductDetailScrollView.this.scrollTo(0, CUTLINE);
					JProductDetailScrollView.this.exactScrollTo(0, lastFlingY - CUTLINE);
				}else{
					JProductDetailScrollView.this.scrollTo(0, lastFlingY);
					if(getExactScrollY() != 0){
						JProductDetailScrollView.this.exactScrollTo(0, 0);
					}
				}
				
				// Speed drops toward zero without changing sign; at 1300 px/s with FLING_ACCEL
				// 1690, a 10 ms step removes about 16.9.
				if(flingVelocityY>0){
					if(flingVelocityY - (FLING_ACCEL*duration/1000.f) > 0){
						flingVelocityY = flingVelocityY - (FLING_ACCEL*duration/1000.f);
					}else{
						flingVelocityY = 0;
					}
				}
				else{
					if(flingVelocityY + (FLING_ACCEL*duration/1000.f) < 0){
						flingVelocityY = flingVelocityY + (FLING_ACCEL*duration/1000.f);
					}else{
						flingVelocityY = 0;
					}
				}

				if(Math.abs(flingVelocityY) > 100) {
					JProductDetailScrollView.this.postDelayed(flingRunnable, 10);
				} else {
					isFling = false;
					flingVelocityY = 0;
				}
			}catch(Exception e){
				LogUtil.logException(TAG, e);
				isFling = false;
			}
		}
	};
	

	public JProductDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void customFling(float velocity){
		// Deceleration scales with the starting speed, so a fling would reach zero after about
		// 0.77 s whatever its speed.
		FLING_ACCEL = Math.abs(velocity) * 1.3f;
		
		lastFlingTime = System.currentTimeMillis();
		flingVelocityY = velocity;
		// Start from the combined coordinate, outer scroll plus partner offset, which the runnable
		// later splits back apart.
		lastFlingY = (int) (getScrollY() + getExactScrollY());
		// Drops any pending step so two chains never run at once.
		removeCallbacks(flingRunnable);
		isFling = true;
		post(flingRunnable);
	}
	
	public void customFlingStop(){
		removeCallbacks(flingRunnable);
		isFling = false;
	}


	/**
	 * A null list is ignored, and lvCount changes only when an adapter is set. Headers, footers
	 * and the web view are cleared.
	 */
	public void setPartnerListView(ListView lv) {
		if(lv==null)return;
		this.lv = lv;
		if(this.lv.getAdapter()!=null)
			lvCount = this.lv.getAdapter().getCount();
		
		this.headerViews = null;
		this.footerViews = null;
		this.webView = null;
	}
	/**
	 * Unlike the one-argument form, this needs lv and its adapter to be non-null.
	 */
	public void setPartnerListView(ListView lv, View[] headerViews, View[] footerViews) {
		this.lv = lv;
		lvCount = this.lv.getAdapter().getCount();
		
		this.headerViews = headerViews;
		this.footerViews = footerViews;
		this.webView = null;
		
	}
	/**
	 * The web view is checked before lv in getExactScrollY and exactScrollTo, so it wins even if
	 * lv were set.
	 */
	public void setPartnerWebView(ScrollCustomWebView wv) {
		this.webView = wv;
		
		// Lv를 초기화 해줘야 함.
		this.lv = null;
	}
	
	/**
	 * Joins the id digits and the position digits; id 12 and position 3 give "123".
	 */
	public String getKey(int listViewItemPosition){
		return String.valueOf(lv.getId()) + listViewItemPosition;
	}
	
	int headerViewHeightTotal = 0;
	int footerViewHeightTotal = 0;
	Map<String, Integer> listViewItemHeights = new HashMap<String, Integer>();//<lv.getId()+position,height>
	

	/**
	 * Returns -1 for a negative web view scroll, no partner, or an empty list. For a list, the
	 * result is minus the first child's top plus the heights of earlier rows, and an uncached row
	 * reuses the last cached height: cached 200 and 150 with row 2 missing give 500 before the top
	 * term.
	 */
	public int getExactScrollY(){
		if(webView != null){
			return webView.getScrollY() < 0? -1: webView.getScrollY();
		}else if(lv==null)return -1;
		
		int result = 0;
		int lastCachedHeight = 0;//마지막으로 측정한 height값을 기억해 둠. 
		View v = lv.getChildAt(0); 
		if(v==null)return -1;
		
		result = -v.getTop(); 
		cacheHeight();
		for(int i=0; i<lv.getChildCount(); i++) { 
			if(isHeaderView(lv.getChildAt(i))) continue;
			if(isFooterView(lv.getChildAt(i))) continue;
			
		} 
		
		for(int i=0; i<lv.getFirstVisiblePosition(); i++){
			String key = getKey(i);
			if(listViewItemHeights.get(key) != null){
				result += listViewItemHeights.get(key);
				lastCachedHeight = listViewItemHeights.get(key);
			}else{
				result += lastCachedHeight;
			}
		}
		
		return result;
	}
	
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept ) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
	
	/**
	 * Needs lv set. Totals reset on each call, while row heights build up across calls and
	 * overwrite by key. Rows are keyed by first visible position plus child index, minus the
	 * headers passed so far.
	 */
	public void cacheHeight(){
		this.headerViewHeightTotal = 0;
		this.footerViewHeightTotal = 0;
		int headerCount =0;
		for(int i=0; i<lv.getChildCount(); i++){
			View v = lv.getChildAt(i);
			if(isHeaderView(v)){
				headerCount++;
				headerViewHeightTotal += v.getHeight();
			}else if( isFooterView(v)){
				footerViewHeightTotal += v.getHeight(); 
			}else{
				String key = getKey(lv.getFirstVisiblePosition() + i - headerCount);
				this.listViewItemHeights.put(key, v.getHeight());
			}
		}
	}
	
	public void toTop(){
		if(webView != null)
			webView.scrollTo(0, 0);
		if(lv != null)
			lv.setSelectionFromTop(0, 0);
		
		this.smoothScrollTo(0, 0);
	}
	
	public void exactScrollTo(int x, int y){
		if(webView != null){
			
			LogUtil.logDebug(TAG, "DetailScroll - exactScrollTo toY="+y+", WebView MaxY="+webView.getScrollMaxY()+", ScrollY="+webView.getScrollY()+", MeasuredH="+webView.getMeasuredHeight());
			
			// Only targets below getScrollMaxY move the web view; any other target is ignored.
			if(y < webView.getScrollMaxY()) // 최대 Y보다 크면 Overscroll 발생...
				webView.scrollTo(x, y);
			return;
		}else if(lv==null){
			return;
		}
		
		// Refreshes heights from the visible rows before walking positions.
		cacheHeight();
		int sumY = 0;
		int sumHeight = 0;
		int lvPosition = 0;
		// items without a cached height reuse the last known height
		for(int i=0; i<lvCount; i++){
			String key = getKey(i); 
			if (this.listViewItemHeights.get(key) != null) {
				sumHeight = this.listViewItemHeights.get(key);
			}
			// Stops at the first row whose bottom passes y. With heights 200, 150, 150 and y=380,
			// sumY ends at 350 with lvPosition 2. A y past every row leaves lvPosition at lvCount.
			if(sumY + sumHeight > y) {
				break;
			}
			sumY += sumHeight;
			lvPosition++;
		}
		
       // SCROLL //
       int toFromTop = -(y - sumY);
       // A negative top hides y - sumY pixels of that row, -30 in the example.
       lv.setSelectionFromTop(lvPosition, toFromTop);
	}
	
	public void setTabContainer(ViewGroup tabContainer, boolean isMall) {
		this.mTopContainer = tabContainer;
		// isMall selects which GNB height dimension to use.
		mGnbHeight = (isMall) ? getResources().getDimensionPixelSize(R.dimen.product_detail_gnb_height) : getResources().getDimensionPixelSize(R.dimen.product_detail_gnb_height_no_category);
	}
	
	/**
	 * Compares by identity, not equals.
	 */
	public boolean isHeaderView(View view){
		if(this.headerViews == null) return false;
		for(int i=0; i< this.headerViews.length; i++){
			if(this.headerViews[i] == view) return true;
		}
		return false;
	}
	
	public boolean isFooterView(View view){
		if(this.footerViews == null) return false;
		for(int i=0; i< this.footerViews.length; i++){
			if(this.footerViews[i] == view) return true;
		}
		return false;
	}
	@Override
	public void scrollBy(int x, int y) {
		// Ignoring scrollBy means the outer view moves only through scrollTo, as the fling and the
		// clamp use.
		return;
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View view = this.findViewById(R.id.rl_product_detail_tv);
		// Needs rl_product_detail_tv in this hierarchy; getY is its position inside its parent,
		// translation included.
		this.CUTLINE = (int) view.getY();

		//touch down에서 fling을 멈춘다
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// A new touch halts any running fling.
			customFlingStop();
		}
		return super.onInterceptTouchEvent(ev);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int currentTouchY = (int) ev.getY();

		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(ev);

		// dispatch touch event to parent or child
		/*
		 * CASE 1. getScrollY >= CUTLINE ...if the scroll y position is
		 * beyond cutline, touch event will be dispatched to list adapter view.
		 * 
		 * CASE 2. getScrollY <= CUTLINE ...if the y position is below
		 * cutline, touch event will be dispatched to scrollview.
		 */
		int lvScrollY = getExactScrollY();
		
		// Forwarding starts at or past CUTLINE when the finger moves up or the partner is already
		// scrolled. isTouchingUp still holds the previous event's direction, since it is updated
		// below.
		if(getScrollY() >= CUTLINE 
				&& (isTouchingUp || (getScrollY() >= CUTLINE && lvScrollY>0) )) { // 화면 하단의 상태(최초 화면 진입시크롤불가 상태)에서 목록이 상단에 위치하고 Down 동작을 할 때는 touch가 block되면 안됨. 
			if(!touchDispatching){
				touchDispatching = true;
				this.dispatchingTouchStartY = (int)ev.getY();
				this.dispatchingListViewStartY = lvScrollY;
			}
		}else if(getScrollY() <= CUTLINE && !isTouchingUp && lvScrollY == 0){
			// The partner is back at its top while moving down, so control returns to the outer
			// view. A synthetic ACTION_DOWN makes it start a fresh drag from here. The real action
			// is then restored for the code below.
			if(touchDispatching) {
				int action = ev.getAction();
				ev.setAction(MotionEvent.ACTION_DOWN);
				super.onTouchEvent(ev);
				ev.setAction(action);
				
				
				touchDispatching = false;
			} 
		}
		
		if(currentTouchY < previousTouchY){ // 손가락을 올렸음.
			isTouchingUp = true;
		}else if(currentTouchY > previousTouchY){
			isTouchingUp = false;
		}

		//touch event is [move]
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			// /get velocty y value at this moment.
			vt.computeCurrentVelocity(1);

			// dispatch touch event to partner list view..
			if (touchDispatching) {
				int currentPointDY = (int)ev.getY() - dispatchingTouchStartY;
				
				
				// With the partner at 500 and the touch at 800 when forwarding began, a finger at
				// 740 gives a delta of -60 and a target of 560.
				int toLVY = dispatchingListViewStartY - currentPointDY;
				
				try{
					exactScrollTo(0, toLVY);
				}catch(Exception e){
					LogUtil.logException(TAG, e);
				}
				
				previousTouchY = currentTouchY;
				// Consumed so the outer view does not also scroll.
				return true;
			} else {
				previousTouchY = currentTouchY;
				return super.onTouchEvent(ev);
			}

		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// computeCurrentVelocity(1) gives px/ms as last computed on a MOVE. It is scaled by
			// 1800 and negated, so an upward swipe gives a positive, forward fling.
			customFling(-1*vt.getYVelocity() * 1800);
			touchDispatching = false;
			vt.recycle();
			vt = null;
			// Returns without calling super; the custom fling takes the place of the outer view's
			// own handling.
			return true;
		}
		previousTouchY = currentTouchY;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Clamps at CUTLINE. The listener hears about every scroll change, not only crossings.
		if(getScrollY()>=CUTLINE) {
			scrollTo(0, CUTLINE);
			if(scrollUpOverCutlineListener!=null){
				scrollUpOverCutlineListener.onCutlineReached();
			}
		} else {
			if(scrollUpOverCutlineListener!=null){
				scrollUpOverCutlineListener.onScrollBelowCutline();
			}
		}
	}
	
	public void setOnScrollUpOverCutlineListener(ScrollUpOverCutlineListener l){
		this.scrollUpOverCutlineListener = l;
	}
	
	
}
