/*
 * Abstract base fragment with helpers that build one FragmentTransaction per call to add, replace,
 * hide or show fragments, using either getFragmentManager() or a manager the caller passes in.
 * Every helper commits with commitAllowingStateLoss, so it may run after state has been saved, at
 * the cost of the change being lost if the activity is later restored. Several overloads that take
 * a manager also call executePendingTransactions so the change is applied before they return.
 * onAttach caches the host activity and application, which the toast and the finishing checks
 * depend on. It also provides double-press exit timing and forwards analytics calls.
 */
package com.renvadex.deals.v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.ViewUtils;

public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
    /**
     * Set in onAttach and null before it; hideFragment and showFragment with a manager skip their
     * work while it is null or finishing.
     */
    protected FragmentActivity mActivity;
    /**
     * Time of the previous finishActivity call in epoch milliseconds; starting at 0 makes the
     * first interval huge, so the first call returns false.
     */
    private long mLastBackPressTime = 0;

	/**
	 * Not assigned in this class; onDestroyView hands it to ViewUtils.unbindView.
	 */
	protected View			mRootView;
    protected ShockingDealsApplication mApplication;

    public BaseFragment() {
    }

    /**
     * Adds fragment to containerId through this fragment's own manager; a hidden fragment is still
     * added, only its view is invisible. Any exception, including one from a missing manager, is
     * logged and swallowed, so the caller gets no signal that the add failed.
     */
    public void addFragment(BaseFragment fragment, int containerId, boolean isShow, boolean addToStack) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(containerId, fragment);
            if (isShow) {
            	fragmentTransaction.show(fragment);
			} else {
				fragmentTransaction.hide(fragment);
			}
            // A null name is passed to addToBackStack() whenever addToStack is true.
            if (addToStack) {
				fragmentTransaction.addToBackStack(null);
			}
            // The commit is scheduled on the main thread, not applied here, so the fragment is not
            // yet in the container when this method returns.
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        	LogUtil.logException(TAG, e);
        }
    }

    /**
     * Same as the previous overload, but registers tag so the fragment can later be found with
     * findFragmentByTag.
     */
    public void addFragment(BaseFragment fragment, int containerId, boolean isShow, boolean addToStack, String tag) {
        try {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(containerId, fragment, tag);
            if (isShow) {
            	fragmentTransaction.show(fragment);
			} else {
				fragmentTransaction.hide(fragment);
			}
            if (addToStack) {
				fragmentTransaction.addToBackStack(null);
			}
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
        	LogUtil.logException(TAG, e);
        }
    }

    /**
     * Unlike the overloads above, there is no try/catch, so exceptions from the given manager
     * reach the caller; executePendingTransactions() always follows commitAllowingStateLoss() on that same manager.
     */
    public void addFragment(BaseFragment fragment, int containerId, boolean isShow, FragmentManager fragmentmanager) {
    	FragmentManager homeFragmentManager = fragmentmanager;
        FragmentTransaction fragmentTransaction = homeFragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        if (isShow) {
        	fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
        fragmentTransaction.commitAllowingStateLoss();
        homeFragmentManager.executePendingTransactions();
    }
    
    /**
     * Same as the previous overload, except that executePendingTransactions() runs only when isCommitNow is true.
     */
    public void addFragment(BaseFragment fragment, int containerId, boolean isShow, FragmentManager fragmentmanager, boolean isCommitNow) {
    	FragmentManager homeFragmentManager = fragmentmanager;
        FragmentTransaction fragmentTransaction = homeFragmentManager.beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        if (isShow) {
        	fragmentTransaction.show(fragment);
		} else {
			fragmentTransaction.hide(fragment);
		}
        fragmentTransaction.commitAllowingStateLoss();
        if (isCommitNow) {
			homeFragmentManager.executePendingTransactions();
		}
    }

    /**
     * Always goes through addToBackStack(null), unlike the hide/show overloads below.
     */
    protected void moveFragment(BaseFragment fragment, int containerId) {
        // replace() removes every fragment currently in containerId before adding the new one;
        // because the change is on the back stack, a back press reverses it and restores them.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
	}

    /**
     * Swaps visibility in one transaction: both fragments stay added and nothing goes on the back
     * stack, so a back press does not undo the swap. A null fragment or a missing manager makes it
     * return silently.
     */
    protected void moveFragment(BaseFragment hideFragment, BaseFragment showFragment, int containerId) {
    	if (hideFragment == null || showFragment == null) {
            return;
        }
    	
        FragmentManager fragmentManager = getFragmentManager();

        if(fragmentManager == null) {
        	return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(hideFragment);
        fragmentTransaction.show(showFragment);
        fragmentTransaction.commitAllowingStateLoss();
	}

    /**
     * Same as moveFragment(fragment, containerId), but on the given manager; the commit is not
     * executed immediately.
     */
    protected void moveFragment(BaseFragment fragment, int containerId, FragmentManager fragmentmanager) {
    	FragmentManager homeFragmentManager = fragmentmanager;
        FragmentTransaction fragmentTransaction = homeFragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
	}
    
    /**
     * setCustomAnimations applies only to operations added after it, so it has to come before hide()
     * and show().
     */
    protected void moveFragment(BaseFragment hideFragment, BaseFragment showFragment, int enterAnim, int exitAnim) {
    	// Null fragments or a missing manager end the call silently, as in the overload above.
    	if (hideFragment == null || showFragment == null) {
            return;
        }
    	
        FragmentManager fragmentManager = getFragmentManager();

        if(fragmentManager == null) {
        	return;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(enterAnim, exitAnim);
        fragmentTransaction.hide(hideFragment);
        fragmentTransaction.show(showFragment);
        fragmentTransaction.commitAllowingStateLoss();
	}
    
    /**
     * Hide/show swap on the given manager, executed at once so both visibility changes are in
     * effect on return.
     */
    protected void moveFragment(BaseFragment hideFragment, BaseFragment showFragment, int containerId, FragmentManager ft) {
    	if (hideFragment == null || showFragment == null) {
            return;
        }
    	
        FragmentTransaction fragmentTransaction = ft.beginTransaction();
        fragmentTransaction.hide(hideFragment);
        fragmentTransaction.show(showFragment);
        fragmentTransaction.commitAllowingStateLoss();
        ft.executePendingTransactions();
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires a FragmentActivity host and throws ClassCastException otherwise;
        // likewise the application must be a ShockingDealsApplication.
        mActivity = (FragmentActivity) activity;
        
    	LogUtil.logDebug(TAG, "onAttach");
        mApplication = (ShockingDealsApplication) activity.getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtil.logDebug(TAG, "onCreate");
    }

	public int onBackPressed() {
		return 0;
	}

	/**
	 * Hides fragment on the given manager, skipping if the fragment or host activity is null or
	 * the activity is finishing. The hide is put on the back stack, so a back press makes the
	 * fragment visible again, and pending transactions run so the hide is in effect on return.
	 */
	protected void hideFragment(BaseFragment fragment, int containerId, FragmentManager ft) {
		if (fragment == null) {
			return;
		}

		if (mActivity == null) {
			return;
		}
		
		if(mActivity.isFinishing()) {
			return;
		}
		
		FragmentTransaction fragmentTransaction = ft.beginTransaction();
		fragmentTransaction.hide(fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();
		ft.executePendingTransactions();
	}

	/**
	 * Plain hide on this fragment's own manager: no back stack entry and no immediate execution.
	 */
	protected void hideFragment(BaseFragment fragment, int containerId) {
		if (fragment == null) {
			return;
		}

		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	protected void showFragment(BaseFragment fragment, int containerId) {
		if (fragment == null) {
			return;
		}

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.show(fragment);
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		fragmentTransaction.commitAllowingStateLoss();
	}

	protected void showFragment(BaseFragment fragment, int containerId, FragmentManager ft) {
		if (fragment == null) {
			return;
		}

		FragmentTransaction fragmentTransaction = ft.beginTransaction();
		fragmentTransaction.show(fragment);
		// Commit only while the host activity is still alive
		if (mActivity != null && !mActivity.isFinishing()) {
			// When the activity is missing or finishing, the transaction is dropped without a
			// commit and the fragment keeps its current visibility.
			fragmentTransaction.commitAllowingStateLoss();
			ft.executePendingTransactions();
		}
	}

	/**
	 * Double-press exit check: returns true only when called again less than 1500 ms after the
	 * previous call. Example: calls at 10000, 11000 and 13000 ms give intervals of 1000 then 2000,
	 * returning true then false. Every call records the new time and shows the exit toast,
	 * including the call that returns true.
	 */
	protected boolean finishActivity() {
		boolean isFinish = false;
		
		long currentTime = System.currentTimeMillis();
    	long intervalTime = currentTime - mLastBackPressTime;

    	if(intervalTime < 1500) {
    		isFinish = true;
    	} else {                                                                                                                        
    		isFinish = false;
    	}
    	
    	mLastBackPressTime = currentTime;
    	
    	showToast(this.getString(R.string.message_exit_check));
    	
    	return isFinish;	
	}
	
	protected void showToast(String pMessage){
		Toast.makeText(mActivity, pMessage, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ViewUtils.unbindView(mRootView);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void startActivity() {
	}

    public void release() {

	}

    /**
     * Forwards the screen name to the shared GoogleAnalyticsTracker instance.
     */
    protected void sendGoogleAnalyticsViewLog(String screenName) {
    	GoogleAnalyticsTracker.getInstance().sendScreenName(screenName);
    }

    public void sendEvent(String category, String action, String label) {
    	GoogleAnalyticsTracker.getInstance().trackEvent(category, action, label);
    }
	
	/**
	 * Same as the three-argument sendEvent, with a numeric value attached to the event.
	 */
	public void sendEvent(String category, String action, String label, int value) {
    	GoogleAnalyticsTracker.getInstance().trackEventWithValue(category, action, label, value);
    }
}
