/*
 * Sets up app-wide services in onCreate and exposes shared state through static fields and
 * instance getters. onCreate runs its steps in order: crash reporting, cookie handling, the static
 * instance, analytics, version number, preferences, collections, ad id, user agent, server domain,
 * local DB, screen size, parsers and server config. Later steps rely on the context and
 * preferences set earlier. Other code reads lazily built objects from this instance, such as the
 * ApiController and the feature switches derived from preload data.
 */
package com.renvadex.deals;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.deals.cell.ModelElementAdapter;
import app.adid.AdIdManager;
import com.google.gson.GsonBuilder;
import config.ConfigInitializer;
import app.web.CookieReader;
import app.web.CookieReader.CookieData;
import crash.CrashReporter;
import config.ServerConfig;
import useragent.UserAgentHelper;

import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.data.SCategoryData;
import com.renvadex.deals.data.SJSONParser;
import com.renvadex.deals.detail.data.JProductDetailData;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.util.UtilSharedPreferences;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.AdsPopupDbHelper;
import com.renvadex.deals.v3.controller.GoogleAnalyticsTracker;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.v3.model.PreloadData;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.preload.PrefixArea;
import com.renvadex.deals.v3.util.BranchImageLoader;
import com.renvadex.deals.v3.util.MovieUtil;
import com.renvadex.deals.v3.util.ScreenUtil;
import com.renvadex.deals.v3.util.WebkitCookieManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <b>App</b> 에서 사용될 환경 정보를 담고 있다. 어플리케이션의 life cycle 과 동일하다.
 * 
 */
public class ShockingDealsApplication extends BaseToastApplication {
	private static ShockingDealsApplication mShockingDealsApplication = null;

	/**
	 * Before onCreate assigns the framework-created instance, this constructs a separate object
	 * with new; after onCreate it returns that registered instance.
	 */
	public static ShockingDealsApplication getInstance() {
		if (mShockingDealsApplication == null) {
			mShockingDealsApplication = new ShockingDealsApplication();
		}
		return mShockingDealsApplication;
	}

	private static final String TAG = "ShockingDealsApplication";

	public boolean bExitApplication = false;
	public static boolean isAutoLogin = false;
	public static boolean isSktMember = false;
	// log in
	public static boolean isLogin = false;
	public static boolean isAdultAuth = false;

	public static Context mContextApplicationGlobal = null;

	public HashMap<String, SCategoryData> mMapCategorys = null;
	public ArrayList<SCategoryData> mListLargeCtg = null;
	public List<JProductDetailData> mListProductDetailData = null;  // 상세 데이타 리스트

	public static int mProductViewType = 0;
	public static String sDefaultUserAgent = null;
	public static ShockingDealsDb mDB = null;
	
	public static final String SHOCKINGDEAL_NOTIFICATION_ID = "SHOCKINGDEAL_NOTIFICATION_ID";  
	public static final String SHOCKINGDEAL_NOTIFICATION_ID_V451 = "SHOCKINGDEAL_NOTIFICATION_ID_V451";
	
	public static String sId = ""; 
	public static String sMemName ="" ;
	
	public static String memNumber = ""; // 회원번호
	public static String sRegistrationId = null; // GCM 등록 ID
	public static String sAppVersionName;
	public static int iAppVersionName = 0;
	public static boolean isTablet = false;
	
	public static boolean isDetailRefresh = false;
	
	/**
	 * Builds the controller once, on the first call. It is handed a Gson parser that decodes
	 * BaseCellModel through ModelElementAdapter and accepts lenient JSON, and then initObservable
	 * runs. Exceptions are logged, and whatever the field holds is returned, possibly null.
	 */
	public ApiController getApiController() {
		try {
			if (apiController == null) {
				apiController = new ApiController();
				// parser with the cell model type adapter
				GsonBuilder builder = new GsonBuilder();
				builder.registerTypeAdapter(BaseCellModel.class, new ModelElementAdapter());
				builder.setLenient();
				
				apiController.setDataParser(builder.create());
				apiController.initObservable();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return apiController;
	}

	/**
	 * Null until setPreloadData supplies data.
	 */
	public PrefixArea getPrefixArea() {
		if (preloadData != null) {
			return preloadData.getPrefixArea();
		}
		return null;
	}

	/**
	 * Both feature switches default to false when preload data or its switch feature is missing,
	 * or when reading throws.
	 */
	public boolean isPrdDtlDalriLinSwitch() {
		boolean isPrdDtlDalriLinSwitch = false;
		try {
			if (preloadData != null && preloadData.getSwitchFeature() != null) {
				isPrdDtlDalriLinSwitch = preloadData.getSwitchFeature().getPrdDtlDalriLinSwitch();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return isPrdDtlDalriLinSwitch;
	}

	public boolean isDeeplinkCrcCheckSwitch() {
		boolean isDeeplinkCrcCheckSwitch = false;
		try {
			if (preloadData != null && preloadData.getSwitchFeature() != null) {
				isDeeplinkCrcCheckSwitch = preloadData.getSwitchFeature().getDeeplinkCrcCheckSwitch();
			}
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		return isDeeplinkCrcCheckSwitch;
	}


	/**
	 * 최적가 On/Off 설정값을 저장한다.
	 */

	private boolean isOptimumPriceOn = true;
	public boolean isOptimumPriceOn(){
		return isOptimumPriceOn;
	}

	/**
	 * The in-memory flag and the stored preference change together; onCreate reads the same key
	 * back with a default of true.
	 */
	public void setOptimumPriceOn(boolean isOptimumPriceOn){
		this.isOptimumPriceOn = isOptimumPriceOn;
		UtilSharedPreferences.getInstance().putBoolean("BOOLEAN_SETTING_OPTIMUM_PRICE_ON_OFF", isOptimumPriceOn);
	}


	private static int[] screenDimention = new int[2];
	/**
	 * Returns the memberName of the cookie data returned by CookieReader, or an empty string if
	 * reading throws.
	 */
	public static String getMemberNo() {
		String strMemberNo = "";
		try {
			CookieData cookieData = new CookieData();
			cookieData = CookieReader.readCookie("http://m.shop.example/");
			strMemberNo = cookieData.memberName;
		} catch (Exception ex) {
			LogUtil.logException(TAG, ex);
		}
		return strMemberNo;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		// Crashlytics
		try {
			// Collection is turned on and the installed version name is attached as a custom key
			// so crash reports carry it. A failed package lookup only skips the key.
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
			PackageManager manager = this.getApplicationContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
			String version = info.versionName;
			// key "VERSION": 앱 버전명
			FirebaseCrashlytics.getInstance().setCustomKey("VERSION", version);
		} catch (Exception ex) {
			LogUtil.logException(TAG, ex);
		}

		BranchImageLoader.getInstance().setLowMemoryCategory(this);

		try{
			// CookieSyncManager must be created before its getInstance call, and cookie acceptance
			// is enabled before sync starts.
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().setAcceptCookie(true);
			CookieSyncManager.getInstance().startSync();
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
		
		try {
			// Webkit용 cookie 생성
			CookieHandler.setDefault(new WebkitCookieManager(null, CookiePolicy.ACCEPT_ALL));
			
			// Assigned here, before the remaining initialisers run, so getInstance returns the
			// framework-created application from this point on.
			mShockingDealsApplication = this;
			LogUtil.logDebug(TAG, "onCreate()");
			
			initGoogleAnalytics();
			
			bExitApplication = false;

			sAppVersionName = DeviceUtil.getVersionName(this);
			iAppVersionName = 0;
			// Dots are stripped and the digits parsed, so "4.5.1" becomes 451. A name that still
			// contains non-digits throws NumberFormatException, which lands in the outer catch and
			// skips every later step of this block.
			if (sAppVersionName != null) {
				String temp = sAppVersionName.replace(".", "");
				if (temp != null && temp.length() > 0) {
					iAppVersionName = Integer.valueOf(temp);
				}
			}
			LogUtil.logDebug(TAG, "sAppVersionName: " + sAppVersionName + ", iAppVersionName: " + iAppVersionName);
			
			ShockingDealsApplication.mContextApplicationGlobal = getApplicationContext();
			// Any earlier preferences instance is released before re-initialising with the
			// application context. Later steps, such as the optimum-price read, rely on this.
			if (UtilSharedPreferences.getInstance() != null) {
				UtilSharedPreferences.getInstance().release();
			}
			UtilSharedPreferences.init(mContextApplicationGlobal);

			// App 환경 초기화
			if (mListLargeCtg == null) {
				mListLargeCtg = new ArrayList<SCategoryData>();
			}
			if (mMapCategorys == null) {
				mMapCategorys = new HashMap<String, SCategoryData>();
			}
			
			if (mListProductDetailData == null) {
				mListProductDetailData = new ArrayList<JProductDetailData>();
			}

			// 광고 Id 읽기
			AdIdManager.getInstance().loadStoredAdId();
			
			// user-agent 조회
			UserAgentHelper.getInstance().init(this);

			HURLManager.setDomain(DevPreferences.getInstance().getDevPrefixUrl(getApplicationContext(), "http://m.shop.example/")); // 개발용 도메인 설정 (or 실서버 설정)
			
			// App 에서 사용될 local DB 생성, open
			mDB = null;
			mDB = ShockingDealsDb.getInstance(this);
			
			// Fills the static two-element screenDimention array with the screen's width and
			// height.
			DeviceUtil.getScreenSize((WindowManager) getSystemService(Context.WINDOW_SERVICE), screenDimention);
			LogUtil.logDebug(TAG, "screen resolution: " + screenDimention[0] + "*" + screenDimention[1]);

			SJSONParser.init();

			MovieUtil.init(this);

			CustomizedDataManager.getInstance().initCustomData(this);

			try{
				// A failed read falls back to true, matching the default.
				isOptimumPriceOn = UtilSharedPreferences.getInstance().getBooleanOrDefault("BOOLEAN_SETTING_OPTIMUM_PRICE_ON_OFF", true);
			} catch (Exception e) {
				LogUtil.logException(TAG, e);
				isOptimumPriceOn = true;
			}

			// ConfigInitializer runs before the shared ServerConfig gets its scheme, host and
			// port, so these explicit values are applied last.
			ConfigInitializer.initialize();
			ServerConfig config = ServerConfig.getInstance();
			config.setScheme("http");
			config.setHost(String.format("%s.%s.%s.%s", 203, 0, 113, 10));
			config.setPort(80);

			// The ad popup helper loads its stored URLs here, so getAdsPopupController returns
			// null if onCreate never reached this step.
			adsPopupController = new AdsPopupDbHelper(this);
			adsPopupController.loadShownUrls(this);

			isTablet = ScreenUtil.isLargeScreen(this);

			CrashReporter.init(this);
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		LogUtil.logInfo(TAG, "onLowMemory() **** must do some memory clean up, eg: release unnecessary Bitmap or other objects");
	}

	/**
	 * <b>App</b> 의 실행이 종료되었을 때 호출된다.
	 */
	@Override
	public void onTerminate() {
		// Clears the shared collections and marks the application as exiting. isEmpty needs the
		// collections created in onCreate; if they are missing, the resulting exception is logged.
		super.onTerminate();
		try {
			LogUtil.logDebug(TAG, "onTerminate()");
			// If any Resources or Variables
			// need to be made null when application is terminated then do it
			// here
			if (!mListLargeCtg.isEmpty()) {
				mListLargeCtg.clear();
			}
			if (!mMapCategorys.isEmpty()) {
				mMapCategorys.clear();
			}
			if (!mListProductDetailData.isEmpty()) {
				mListProductDetailData.clear();
			}
			mProductViewType = 0;
			bExitApplication = true;
		} catch (Exception e) {
			LogUtil.logException(TAG, e);
		}
	}

	/**
	 * Returns the shared array itself, so callers see the stored values and can change them.
	 */
	public static int[] getScreenDimention() {
		return screenDimention;
	}

	private void initGoogleAnalytics() {
		GoogleAnalyticsTracker.init(this);
	}

	private ApiController apiController;
	private PreloadData preloadData;
	private String splashUrl;
	private AdsPopupDbHelper adsPopupController;

	public AdsPopupDbHelper getAdsPopupController() {
		return adsPopupController;
	}

	public ArrayList<SCategoryData> getListLargeCtg() {
		return mListLargeCtg;
	}

	public PreloadData getPreloadData() {
		return preloadData;
	}

	public String getSplashUrl() {
		return splashUrl;
	}

	/**
	 * This value also feeds getPrefixArea and both feature switch getters.
	 */
	public void setPreloadData(PreloadData preloadData) {
		this.preloadData = preloadData;
	}

	public void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}
}
