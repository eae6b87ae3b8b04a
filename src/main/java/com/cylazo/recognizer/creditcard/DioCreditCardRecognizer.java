/*
 * Wraps a card OCR engine behind one shared instance and turns its text output into
 * DioCreditCardInfo objects. initialize must run first: it installs a license file and the data
 * assets, checks the license, and starts the system layer and its authorization. It then starts
 * the OCR engine and a session. recognize feeds a bitmap to that session and keeps the raw result,
 * getResult parses the latest result, and finalizeEngine stops the session and releases both
 * layers. recognize and finalizeEngine share one lock; initialize and getResult do not take it.
 */
package com.cylazo.recognizer.creditcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cylazo.recognizer.creditcard.util.Utils;
import com.selvasai.LicenseChecker;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.api.ocr.HciCloudOcr;
import com.sinovoice.hcicloudsdk.common.AuthExpireTime;
import com.sinovoice.hcicloudsdk.common.InitParam;
import com.sinovoice.hcicloudsdk.common.ParamProcessor;
import com.sinovoice.hcicloudsdk.common.Session;
import com.sinovoice.hcicloudsdk.common.ocr.OcrConfig;
import com.sinovoice.hcicloudsdk.common.ocr.OcrInitParam;
import com.sinovoice.hcicloudsdk.common.ocr.OcrRecogResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DioCreditCardRecognizer {
    /**
     * 초기화 성공
     */
	public static final int ERROR_CODE_SUCCESS = 0;
	/**
	 * 초기화 실패
	 */
	public static final int ERROR_CODE_FAIL = 1;
	/**
	 * 파일 복사(셋업) 실패
	 */
	public static final int ERROR_CODE_FILE_NOT_FOUND = 2;
	/**
     *  라이센스 에러
     */
	public static final int ERROR_CODE_LICENSE_CHECK_FAILED = 3;
    /**
     * 초기화되지 않음(내부 에러)
     */
	public static final int ERROR_CODE_NOT_INITIALIZED = 4;


	public static final boolean DEBUG = false;

	/**
	 * All of these files must be listed, case-insensitively, in the assets data folder before
	 * anything is copied; once they are, every file in that folder is copied, not only these.
	 */
	private final static String[] dataFileNames = { 
			"bc.dgt.dct", "bc.inf.dct", "bc.nad.dct", "bc.sys.dct", 
			"Default.conf", "result_json.tpl"
	};

	/**
	 * Filled by hciOcrSessionStart in initialize and null until that point is reached; recognize
	 * and finalizeEngine pass it to the engine.
	 */
	private Session session = null;

	/**
	 * Replaced by each recognize call that gets past image setup, even when recognition then
	 * fails; it is null until then, which makes getResult return null.
	 */
	private OcrRecogResult recogResult;
	private AccountInfo accountInfo;
	
	/**
	 * Serializes recognize and finalizeEngine so a session is not stopped while it is recognizing.
	 */
	private final Object lock = new Object();
	
	private static DioCreditCardRecognizer instance = null;
	private DioCreditCardRecognizer() {
	}
    
    public synchronized static DioCreditCardRecognizer getInstance(){
    	if(instance == null){
    		instance = new DioCreditCardRecognizer();
    	}
    	
    	return instance;
    }
    /**
     * 
     * @param context : android context
     * @return 초기화 성공 시 ERROR_CODE_SUCCESS(0)
     *          실패 시 ERROR_CODE_FILE_NOT_FOUND(2), ERROR_CODE_LICENSE_CHECK_FAILED(3),
     *          ERROR_CODE_NOT_INITIALIZED(4)  
     */
    public int initialize(Context context){
    	// 현재 라이센스 확인하여 commercial 인 경우 true 반환
    	// trial or invalid 인 경우 false 반환됨
		boolean hasCommercialLicense = LicenseChecker.haveCommercialLicense(context);
    	
		// Loaded first because its cloud URL, keys and cap key feed the init parameters below.
		accountInfo = AccountInfo.getInstance();
		accountInfo.init(context);

		// 파일 복사
		if (hasCommercialLicense) {
			// Override is true, so License.data is rewritten on every initialize.
			copyAssetFile(context,
					"License.data",
					"License.data",
					true);
		} else {
			copyAssetFile(context,
					"TestLicense.data",
					"License.data",
					true);
			Log.e("CardRecognizerLog", "Set test License");			
		}
		
		// assets의 모든 파일 복사 (필수 데이터 파일이 모두 있을 때만)
		boolean fileCopy = false;
		
		// found ends as the result for the last name checked, and the loop stops at the first
		// missing name, so found is true only when every required name is present. An empty
		// listing leaves it false. Data files are copied without override, so existing files of
		// equal size are kept.
		try {
			String dataFiles[] = context.getAssets().list("data");
			boolean found = false;
			for (String name: dataFileNames) {
				found = false;
				for (String copiedFile: dataFiles) {
					if (name.equalsIgnoreCase(copiedFile)) {
						found = true;
						break;
					}
				}

				if (!found) {
					break;
				}
			}
			fileCopy = found;
			if (fileCopy) {
				for(String dataFile: dataFiles) {
					copyAsset(context, "data/"+dataFile, dataFile);
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			fileCopy = false;
		}
		if (!fileCopy) {
			return ERROR_CODE_FILE_NOT_FOUND;
		}
		
		
		
		// hciInit 할 설정 및 호출
		String authPath = context.getFilesDir().getAbsolutePath();
		File licenseFile = new File(context.getFilesDir(), "License.data");
		
		// If the check fails with the test license already in place, initialize ends here. A
		// failed commercial license is replaced by the test license and checked once more.
		int checkLicenseCode = checkLicense(context, licenseFile);
		if (checkLicenseCode != ERROR_CODE_SUCCESS) {
			if (!hasCommercialLicense) {
				Log.e("CardRecognizerLog", "license check failed");
				return ERROR_CODE_LICENSE_CHECK_FAILED;
			} else {
				copyAssetFile(context,
						"TestLicense.data",
						"License.data",
						true);
				Log.e("CardRecognizerLog", "Set test License 2nd");	
				
				checkLicenseCode = checkLicense(context, licenseFile);
				if (checkLicenseCode != ERROR_CODE_SUCCESS) {
					Log.e("CardRecognizerLog", "license check failed");
					return ERROR_CODE_LICENSE_CHECK_FAILED;
				}				
			}
		}
		
		authPath = context.getFilesDir().getAbsolutePath();
		
		ParamProcessor mInitProc = new InitParam();
		mInitProc.addParam("authPath", authPath);
		
		mInitProc.addParam("autoCloudAuth", "no");
		mInitProc.addParam("cloudUrl", AccountInfo.getInstance().getCloudUrl());
		mInitProc.addParam("developerKey", AccountInfo.getInstance().getDeveloperKey());
		mInitProc.addParam("appKey", AccountInfo.getInstance().getAppKey());
		
		int initResult = HciCloudSys.hciInit(mInitProc.getStringConfig(), context);
		// Codes other than 0 and 101 are only logged; the outcome is decided by the authorization
		// steps that follow.
		if (initResult != 0 && initResult != 101) {
			Log.e("CardRecognizerLog", "Init error 1: " + initResult);
		}

		AuthExpireTime expireTime = new AuthExpireTime();
		initResult = HciCloudSys.hciGetAuthExpireTime(expireTime);
		if (initResult == 0) {
			// The expiry is in seconds, hence the factor 1000 before comparing with
			// System.currentTimeMillis. An unexpired authorization leaves initResult at 0, while
			// an expired one takes the result of hciCheckAuth.
			long expTime = expireTime.getExpireTime();

			Date date = new Date(expTime * 1000);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);

			// 만료된 경우 인증 재확인
			if (expireTime.getExpireTime() * 1000 < System.currentTimeMillis()) {
				initResult = HciCloudSys.hciCheckAuth();
				if (initResult == 0) {
				} else {
					Log.e("CardRecognizerLog", "checkAuth failed: " + initResult);
				}
			}
		} else if (initResult == 111) {
			initResult = HciCloudSys.hciCheckAuth();
			if (initResult == 0) {
			} else {
				Log.e("CardRecognizerLog", "checkAuth failed: " + initResult);
			}
		} else {
			Log.e("CardRecognizerLog", "getAuthExpireTime Error:" + initResult);
		}

		// authResult is the last code from the branch above; any nonzero value releases the system
		// layer before the license error is returned.
		int authResult = initResult;
		
		if (authResult != 0) {
			Log.e("CardRecognizerLog", "auth error: " + authResult);
			HciCloudSys.hciRelease();
			return ERROR_CODE_LICENSE_CHECK_FAILED;

		}
		
        // 初始化OCR引擎
        OcrInitParam ocrInitProc = new OcrInitParam();
        // The data path, cap keys and file flag are added only for a cap key containing "local";
        // other cap keys start the engine with no added parameters.
        if (accountInfo.getCapKey().contains("local"))
        {
            ocrInitProc.addParam("dataPath", authPath);
            ocrInitProc.addParam("initCapKeys", accountInfo.getCapKey());
            ocrInitProc.addParam("fileFlag", "none");
        }
        
        
        initResult = HciCloudOcr.hciOcrInit(ocrInitProc.getStringConfig());
        if (initResult != 0)
        {
            Log.e("CardRecognizerLog", "OcrInit failed : " + initResult);
            return ERROR_CODE_NOT_INITIALIZED;
            
        }
        
        ParamProcessor ocrConfigProc = new OcrConfig();
        ocrConfigProc.addParam("capKey", accountInfo.getCapKey());
        
        session = new Session();
        int sessionResult = HciCloudOcr.hciOcrSessionStart(ocrConfigProc.getStringConfig(), session);
        if (sessionResult != 0)
        {
            Log.e("CardRecognizerLog", "OcrSessionStart Fail.config:" + sessionResult + " > " + HciCloudSys.hciGetErrorInfo(sessionResult));
            return ERROR_CODE_NOT_INITIALIZED;
        }
        
        return ERROR_CODE_SUCCESS;
	}
	/**
	 * 
	 * @param image : android.graphics.Bitmap
	 * @return 인식 성공 시 ERROR_CODE_SUCCESS(0), 실패 시 ERROR_CODE_FAIL(1)
	 */
	public int recognize(Bitmap image) {
		long lStartTime = System.currentTimeMillis();

		synchronized (lock) {
			int errorCode = -1;
			
			// If the image cannot be set, ERROR_CODE_FAIL is returned and the session is kept for
			// the next image.
			errorCode = HciCloudOcr.hciOcrSetImageByAndroidBitmap(session, image);
			if (errorCode != 0) {
				Log.e("CardRecognizerLog", "OcrSetImageBuffer failed " + errorCode);
				return ERROR_CODE_FAIL;
			}
			

			// A fresh result object is made on each call, so getResult never sees text from an
			// earlier image once this point is passed.
			recogResult = new OcrRecogResult();
			OcrConfig configProcessor = new OcrConfig();
			int runResult;
			runResult = HciCloudOcr.hciOcrRecog(session, configProcessor.getStringConfig(), null, recogResult);
			int recogCode = runResult;
			if (recogCode != 0) {
				Log.e("CardRecognizerLog", "Recog failed: " + recogCode);
				recogCode = ERROR_CODE_FAIL;
			}
			
			if (errorCode != 0) {
				Log.e("CardRecognizerLog", "OcrSessionStop errorCode = " + errorCode);
				errorCode = ERROR_CODE_FAIL;
			}			
			
			
			// errorCode is 0 here, so the return is recogCode: 0 on success and ERROR_CODE_FAIL
			// otherwise.
			return errorCode | recogCode;
		}
	}
	/**
	 * 
	 * @return 카드 인식 결과(DioCreditCardInfo 타입)
	 */
	public DioCreditCardInfo getResult() {
    	// Each call parses the stored result into a new DioCreditCardInfo; with no result text,
    	// the object keeps its not-recognized defaults.
    	if (recogResult == null) {
    		return null;
    	}
    	DioCreditCardInfo ccInfo = new DioCreditCardInfo();
    	final String resultText = recogResult.getResultText();
		if (resultText != null) {
			Utils.parsingResult(resultText, ccInfo);
		}
		return ccInfo;
	}
	/**
	 * 
	 * @return DioCreditCardRecognizer 버전 정보
	 */
	public String getVersion() {
		return "8.0.0.7577";
	}
	/**
	 * 
	 * @return 引擎释放 성공 시 ERROR_CODE_SUCCESS(0), 실패 시 ERROR_CODE_FAIL(1)
	 */
	public int finalizeEngine() {
		synchronized (lock) {
			int releaseResult;
			int releaseCode;
			int errCode = 0;
			// Stopping is retried every 100 ms, up to 50 more times, about five seconds. An
			// interrupted sleep skips both the countdown and the retry for that pass, so the loop
			// goes on.
			if (session != null) {
				releaseCode = HciCloudOcr.hciOcrSessionStop(session);
				int remain = 50;
				while (releaseCode != 0 && remain > 0) {
					try {
						Thread.sleep(100);
						remain --;
						releaseCode = HciCloudOcr.hciOcrSessionStop(session);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The engine and the system layer are released whether or not the session stopped, and
			// any nonzero release code makes the method return ERROR_CODE_FAIL.
			releaseResult = HciCloudOcr.hciOcrRelease();
			releaseCode = releaseResult;
			if (releaseCode != 0) {
				errCode = ERROR_CODE_FAIL; 
				Log.e("CardRecognizerLog", "OcrRelease return " + releaseCode);
				releaseCode = ERROR_CODE_FAIL;
			}
			
			releaseResult = HciCloudSys.hciRelease();
			releaseCode = releaseCode | releaseResult;
			if (releaseCode != 0) {
				errCode = ERROR_CODE_FAIL; 
				Log.e("CardRecognizerLog", "Release return " + releaseCode);
			}
			
			return errCode;
		}
	}
	
	private void copyAsset(Context context, String source, String dest) {
		copyAssetFile(context, source, dest, false);
	}
	
	/**
	 * When override is false and the destination exists with the same length as the stream's
	 * available() count, the file is kept. Otherwise it is deleted and rewritten in 1 KB chunks.
	 * Exceptions are only printed, so callers get no signal, and the destination may be left
	 * deleted or partly written.
	 */
	private static void copyAssetFile(Context context, String source, String dest, boolean override) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		File destFile = new File(context.getFilesDir(), dest);
		try {
			byte[] buffer = new byte[1024];
			int length = -1;
			inputStream = context.getAssets().open(source);

			// skip only when an existing file of the same size may be kept
			boolean isChange = true;
			if (destFile.exists()
					&& !override
					&& destFile.length() == inputStream.available()) {
				isChange = false;
			}
			if (isChange) {
				destFile.delete();
			} else {
				return;
			}
			outputStream = new FileOutputStream(destFile);
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (outputStream != null) {
					outputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A missing file fails with ERROR_CODE_LICENSE_CHECK_FAILED without asking LicenseChecker;
	 * otherwise the checker's code is returned, and the caller treats only 0 as success.
	 */
	private static int checkLicense(Context context, File destFile) {
		if (destFile.exists()) {
			return LicenseChecker.checkLicense(context, destFile.getAbsolutePath());
		}
		return ERROR_CODE_LICENSE_CHECK_FAILED;
	}
}
