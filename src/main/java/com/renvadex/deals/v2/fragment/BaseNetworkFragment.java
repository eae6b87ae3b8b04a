/*
 * Base for fragments that request models through the ApiController singleton and receive the
 * results through an observer registered in onCreate and removed in onDestroy. Each BaseModel the
 * observer gets is either an ErrorMessageData, which hides the progress HUD, starts a server
 * status request and then calls onFailedData, or a regular model, passed to onChangedData only
 * while updates are enabled and the fragment is added and visible. A server status of "N" shows a
 * blocking dialog that finishes the host activity; any other outcome of the status check calls
 * onNoServerError.
 */
package com.renvadex.deals.v2.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import com.renvadex.deals.R;
import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.data.ServerStatusInfo;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.util.RequestUtil;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseNetworkFragment extends BaseFragment {
	private String TAG = "BaseNetworkFragment";
	/**
	 * True from construction and after each onResume, false after onDestroy; onPause does not
	 * clear it, so a paused but visible fragment still gets onChangedData.
	 */
	private boolean mUpateFlag = true;
	/**
	 * Holds at most one model per model class; onStart passes each to onChangedData and removes
	 * it, and onDestroy empties it.
	 */
	private ConcurrentHashMap<Class<? extends BaseModel>, BaseModel> mUpdateModels = new ConcurrentHashMap<Class<? extends BaseModel>, BaseModel>();
	
	protected String currentFragmentName = "";
	
	public BaseNetworkFragment()
	{
		mUpateFlag = true;
	}
	
	protected Observer mDataChangedObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			if(data instanceof BaseModel) {
				final BaseModel baseModel = (BaseModel)data;
				
				// isFailApiCall is not a pure test: for an error model it has already run
				// onFailApiCall before onFailedData is reached.
				if (isFailApiCall(baseModel)) {
					onFailedData(baseModel);
				} else {
					// Successful models that arrive while the fragment is hidden, detached or
					// destroyed are dropped here, not queued.
					if (mUpateFlag && !isHidden() && isAdded()) {
						onChangedData(baseModel);
						hideProgress();
					}
				}
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Registration here pairs with removal in onDestroy, so the observer stays registered
		// while the fragment is stopped or its view is destroyed.
		initDataChangedCallback();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    public void initDataChangedCallback() {
		ApiController apiController = ApiController.getInstance();
		if(apiController != null) {
			apiController.addObserver(mDataChangedObserver);
		}
	}
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared before the observer is removed, so a successful model notified during teardown
		// is not handed to onChangedData.
		mUpateFlag = false;
		mUpdateModels.clear();
		ApiController.getInstance().removeObserver(mDataChangedObserver);
	}

    //네트워크 요청 후 업데이트와 해당 데이터 change가 일어나는 모델에 대해서 리스너 처리
	protected abstract void onChangedData(BaseModel model);
	
	protected void onFailedData(BaseModel model) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		mUpateFlag = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the HUD even if a request started by getData is still in flight; its later
		// result still goes through the observer and its checks.
		hideProgress();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

		if(mUpdateModels.size() > 0) {
			// ConcurrentHashMap iterators tolerate removal during iteration, so removing each key
			// inside the loop does not throw ConcurrentModificationException.
			for(Class<? extends BaseModel> key : mUpdateModels.keySet()) {
				onChangedData(mUpdateModels.get(key));
				mUpdateModels.remove(key);
			}
		}
	}

	/**
	 * 모든 공통 Network Api 호출에서 ProgressHud Display 처리
	 */
	protected void showProgress() {        
        try {
        	MainV3Activity.showProgressHud();            
        } catch (Exception e) {
        	LogUtil.logException(TAG, e);
        }
	}

	/**
	 * 모든 공통 Network Api 호출에서 ProgressHud 화면에서 없애기
	 */
	protected void hideProgress() {
		try {
			MainV3Activity.dismissProgressHud();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}
	
	/**
	 * API 호출 
	 * ApiController 에서는 해당 호출 후 Model을 전달하게 됨(데이터 모델은 com.renvadex.deals.v2.model에 있음)
	 * com.renvadex.deals.v2.model.BaseModel을 상속받는 구현체는 해당 BaseModel이 ApiController를 singleton으로 관리하는 ObserverList에서 Notify되어 전달됨
	 * @param url
	 * @param clazz
	 */
	protected void getData(String url, Class<? extends BaseModel> clazz) {
        // The HUD shown here is dismissed by the observer after onChangedData on success, or by
        // onFailApiCall when an error model arrives.
        showProgress();
        ApiController.getInstance().requestPlain(url, clazz);
	}

	/**
	 * API 호출
	 * progress 바 없는 버전
	 * @param url
	 * @param clazz
	 */
	public void getDataNotProgress(String url, Class<? extends BaseModel> clazz) {
        ApiController.getInstance().requestPlain(url, clazz);
	}

	/**
	 * Api 요청을 실패했을 때 처리
	 * @param data
	 * @param requestApiUrl
	 */
	protected void onFailApiCall(ErrorMessageData data, String requestApiUrl) {
		hideProgress();
		try {
			// A failure while setting up the status request is logged here rather than propagated
			// to the observer.
			checkServerStatus(data);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * 서버 오류 처리
	 * @param errorData
	 */
	protected void onNoServerError(ErrorMessageData errorData) {
	}

	/**
	 * Api 요청 후 반환된 모델이 서버 오류인 경우 처리
	 * @param model
	 * @return
	 */
	private boolean isFailApiCall(BaseModel model) {
		boolean isFail = false;
		// Only an ErrorMessageData counts as a failure; a null model returns false.
		if (model != null && model instanceof ErrorMessageData) {
			ErrorMessageData data = (ErrorMessageData) model;
			onFailApiCall(data, data.getRequestApiUrl());
			isFail = true;
		}
		return isFail;
	}

	/**
	 * 서버 상태 체크 API를 따로 제공하고 있으므로 해당 API 호출
	 * @param errorData
	 */
	protected void checkServerStatus(final ErrorMessageData errorData) {
		try {
			RequestUtil requestUtil = new RequestUtil();
			// Plain GET with euc-kr decoding and cookies enabled; the outcome is handled in one of
			// the two callbacks below.
			requestUtil.setUsePost(false).setCharset("euc-kr")
					.setCookieEnabled(true)
					.getString2(HURLManager.GET_SERVER_STATUS_INFO, new RequestUtil.StringCallback() {
						@Override
						public void onResponse(String response) {
							try {
								// A null or empty body means no status could be read, so it is
								// handled as no outage.
								if(response == null || response.length() < 1) {
									onNoServerError(errorData);
									return;
								}

								Gson mapper = new Gson();
								ServerStatusInfo statusInfo = mapper.fromJson(response, ServerStatusInfo.class);
								if(statusInfo == null) {
									onNoServerError(errorData);
									return;
								}

								// Only the exact value "N" triggers the outage dialog; any other
								// value, including a missing serverStatus, falls through to
								// onNoServerError.
								if("N".equals(statusInfo.getServerStatus())) {
									android.app.AlertDialog.Builder altDialog = new android.app.AlertDialog.Builder(BaseNetworkFragment.this.getActivity());
									altDialog.setIcon(R.drawable.ic_launcher);
									altDialog.setTitle(R.string.message_info);
									altDialog.setMessage(statusInfo.getContent());
									// Not cancelable, so the dialog can only be closed with the
									// confirm button, which finishes the host activity.
									altDialog.setCancelable(false);
									altDialog.setPositiveButton(ShockingDealsApplication.getInstance().getApplicationContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											getActivity().finish();
										}
									});

									altDialog.show();
								} else {
									onNoServerError(errorData);
								}
							} catch (Exception e) {
								// Parsing or dialog errors are logged, reported as an analytics
								// event carrying the raw response, and then handled as no outage.
								LogUtil.logException(TAG, e);
								GoogleAnalyticsTracker.getInstance().trackEvent("LOG","%Android","checkServerStatus " + "서버점검 " + HURLManager.GET_SERVER_STATUS_INFO + " response " + response);
								onNoServerError(errorData);
							}
						}

						@Override
						public void onError(String error) {
							// A failed status request is also handled as no outage.
							onNoServerError(errorData);
						}
					});
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * API 호출
	 * @param url
	 * @param clazz
	 */
	protected void getData(String url, Class<? extends BaseModel> clazz, boolean isShowError) {
        // Same flow as getData(url, clazz), but through requestEucKr with isShowError passed on to
        // the controller.
        showProgress();
        ApiController.getInstance().requestEucKr(url, clazz, isShowError);
	}

	/**
	 * API 호출
	 * @param url
	 * @param clazz
	 * @param isShowError
	 */
	protected void getDataNotProgress(String url, Class<? extends BaseModel> clazz, boolean isShowError) {
		ApiController.getInstance().requestEucKr(url, clazz, isShowError);
	}
}
