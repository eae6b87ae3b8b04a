/*
 * Base class for fragments that load data through the shared ApiController and show a progress
 * overlay while a request runs. Each request helper saves the URL in requestUrl, may call
 * showProgress, and returns the controller's result. Replies arrive through dataObserver, which
 * onCreate registers with the controller and onDestroy removes. The observer sends
 * ErrorMessageData to onFailedData on the notifying thread and any other BaseModel to
 * onChangedData on the UI thread. onStart delivers models held in pendingModels and removes each
 * one after delivery.
 */
package com.renvadex.deals.v3.fragment;

import android.os.Bundle;
import android.view.View;

import com.renvadex.deals.activity.MainV3Activity;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v2.model.ErrorMessageData;
import com.renvadex.deals.v3.controller.ApiController;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.Gson;

public abstract class BaseNetworkFragment extends BaseFragment {
	private boolean active = true;
	
	/**
	 * Holds the URL of the most recent request; every request helper overwrites it.
	 */
	protected String requestUrl;
	protected String requestTag = "";
	
	/**
	 * Keeps at most one model per model class. A concurrent map lets onStart remove entries while
	 * it iterates over the key set.
	 */
	private ConcurrentHashMap<Class<? extends BaseModel>, BaseModel> pendingModels = new ConcurrentHashMap<Class<? extends BaseModel>, BaseModel>();
	
	/**
	 * Only ErrorMessageData counts as a failure; null and any other model return false. It hides
	 * progress itself because the caller returns early and skips the hideProgress at the end of
	 * update.
	 */
	private boolean isFailApiCall(BaseModel model){
		boolean isFailRequest = false;
		if(model != null){
			if(model instanceof ErrorMessageData){
				isFailRequest = true;
				hideProgress();
			}
		}
		return isFailRequest;
	}
	
	protected Observer dataObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			try{
				// Notifications that are not a BaseModel skip the callbacks and only reach
				// hideProgress.
				if (data instanceof BaseModel) {
					final BaseModel model = (BaseModel) data;
					boolean isFailRequest = isFailApiCall(model);
					if(isFailRequest == true) {
						onFailedData(model);
						return;
					}
					// A detached fragment has no activity, so the model is not delivered and is
					// not added to pendingModels either.
					if(BaseNetworkFragment.this.getActivity() != null) {
						BaseNetworkFragment.this.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								onChangedData(model);
							}
						});
					}
				} 
			} catch(Exception e) {
				LogUtil.logException("BaseNetworkFragment", e);
			}
			
			// Runs right after the post, so the overlay can close before onChangedData executes on
			// the UI thread.
			hideProgress();
		}
	};

	protected String requestData(String url, Class<? extends BaseModel> model) {
		requestUrl = url;
		showProgress();
		return ApiController.getInstance().requestPlain(url, model);
	}
	
	protected String requestDataWithCallback(String url, Class<? extends BaseModel> model, ApiController.ApiListener listener) {
		requestUrl = url;
		showProgress();
		// The third and fourth arguments are always false and null in these helpers.
		return ApiController.getInstance().requestApi(url, model, false, null, listener);
	}
	
	/**
	 * Works like requestDataWithCallback but never touches the progress overlay.
	 */
	protected String requestDataWithCallbackNoProgress(String url, Class<? extends BaseModel> model, ApiController.ApiListener listener) {
		requestUrl = url;
		
		return ApiController.getInstance().requestApi(url, model, false, null, listener);
	}
	
	/**
	 * Failures of the static activity call are only logged, so calling this repeatedly or with no
	 * overlay is harmless.
	 */
	protected void hideProgress() {
		try{
			MainV3Activity.dismissProgressHud();
		} catch(Exception e){
			LogUtil.logException("BaseNetworkFragment", e);
		}
	}
	
	public void initDataChangedCallback() {
		ApiController controller = ApiController.getInstance();
		if(controller != null){
			controller.addObserver(dataObserver);
		}
	}
	
	protected String requestDataNoProgress(String url, Class<? extends BaseModel> model, boolean encodingKeyword) {
		requestUrl = url;
		return ApiController.getInstance().requestEucKr(url, model, encodingKeyword);
	}
	
	
	protected String requestDataWithProgress(String url, Class<? extends BaseModel> model, boolean keywordEncode) {
		requestUrl = url;
		showProgress();
		return ApiController.getInstance().requestEucKr(url, model, keywordEncode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Registering in onCreate means replies can arrive while the fragment is stopped, until
	    // onDestroy unregisters it.
	    initDataChangedCallback();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		active = false;
		pendingModels.clear();
		
		ApiController.getInstance().removeObserver(dataObserver);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume both hide progress, so an overlay from an unfinished request does
		// not stay on screen.
		hideProgress();
	}
	@Override
	public void onResume() {
		super.onResume();
		active = true;
		hideProgress();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try{
			// Each entry is delivered once and then removed, so a later onStart does not replay
			// it.
			if(pendingModels.size() > 0){
				Set<Class<? extends BaseModel>> keyList = pendingModels.keySet();
				for(Class<? extends BaseModel> c : keyList){
					onChangedData(pendingModels.get(c));
					pendingModels.remove(c);
				}
			}
		}catch(Exception e){
			LogUtil.logException("BaseNetworkFragment", e);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onViewCreated(View view,  Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	protected abstract void onChangedData(BaseModel data);
	protected abstract void onFailedData(BaseModel data);

	protected void showProgress() {
		try{
			MainV3Activity.showProgressHud();
		} catch(Exception e){
			LogUtil.logException("BaseNetworkFragment", e);
		}
	}

	protected Gson getApiClient(){
		return ApiController.getInstance().getDataParser();
	}
	
}
