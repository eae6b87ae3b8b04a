/*
 * Collects a six-digit PIN on a secure keypad, sends it to the auth service, then finishes the
 * host activity with a result intent carrying req_type, code and msg extras. On start,
 * onActivityCreated binds the views, reads the token, payment method id and request type from the
 * arguments, builds the FIDO client when that feature flag is on, and then fetches keypad data to
 * show the keypad. When input completes, verifyPin is called with resultCallback, which branches
 * on requestType; some types chain a payment request or a key-pair registration before finishing.
 * The inProgress flag is set while verification runs, and while it is set the back controls ignore
 * presses.
 */
package pay.auth.pin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.iam.FidoRpClient;
import com.skplanet.iam.fido.data.GuideMetadata;
import com.skplanet.iam.oidc.IamClient;
import com.skplanet.securekeypad.SKeypad;
import com.skplanet.securekeypad.data.SKeypadInitData;

import api.ApiCallback;

import apiconfig.AuthParams;

import config.AccountStore;
import config.FeatureFlags;

import dialog.DialogBuilder;

import com.google.gson.Gson;

import keystore.KeyStoreHelper;

import model.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

import res.AnimIds;
import res.LayoutIds;
import res.ResDrawable;
import res.ResId;

import service.AuthServiceClient;

import util.AppLog;
import util.AuthSeedProvider;

public class PinAuthFragment extends BaseAuthFragment {

    private LinearLayout keypadContainer;
    private SKeypad keypad;
    private FrameLayout loadingOverlay;
    private ImageView loadingImage;
    private FidoRpClient fidoClient;
    private IamClient iamClient;
    private AuthServiceClient authService;

    private LinearLayout keypadParent;

    /**
     * Six dot views that mirror how many digits have been entered; they are filled in
     * onActivityCreated and repainted by resetPinDots and the keypad's input callback.
     */
    private View[] pinDots;
    /**
     * Token from the arguments, passed on to verifyPin, requestPayment and registerDevice.
     */
    private String token;
    private String paymentMethodId;

    /**
     * Request type from the arguments, or -1 if absent; it chooses the title text and the branch
     * in handleResponse, and it is echoed back as req_type in every result intent.
     */
    private int requestType;

    /**
     * True from PIN submission until a failure response or a completed registration; while it is
     * true, neither the back press nor the back button finishes the activity.
     */
    private boolean inProgress;

    /**
     * Receives the verifyPin outcome; onSuccess casts the result to String and dispatches it
     * through handleResponse.
     */
    ApiCallback.ResponseListener resultCallback = new ApiCallback.ResponseListener() {
        @Override
        public void onSuccess(int statusCode, Object result, Object param) {
            handleResponse(statusCode, (String) result, param);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage, Object param) {
            AppLog.debug("code : " + errorCode + " response : " + errorMessage);
            inProgress = false;
            hideLoading();
            // Error code 0 is treated as no network and finishes with code -5; 400 keeps the
            // screen open for another attempt; any other code finishes with code -1.
            if (errorCode == 0) {
                finishNoNetwork();
            } else if (errorCode == 400) {
                // Rejected input: clear the entered digits and let the user try again
                resetPinDots();
                shakeAndVibrate();
                new Gson().fromJson(errorMessage, ErrorResponse.class);
            } else {
                finishWithError();
            }
        }

        // Routes the verified response by requestType: 10 goes on to a payment request, 9 to
        // key-pair registration, and 13 does nothing further. Type 12 finishes with the
        // authorizationSeed field as msg once AuthSeedProvider calls back. Any other type finishes
        // at once with the raw response as msg. Each finishing branch uses result code 1.
        public void handleResponse(int statusCode, String response, Object param) {
            AppLog.debug("code : " + statusCode + " response : " + response);
            if (requestType == 10) {
                processPayment(response);
            } else if (requestType == 9) {
                processAuth(response);
            } else if (requestType == 13){
                // nothing to do here
            } else if (requestType == 12) {
                // Finishing is deferred until AuthSeedProvider calls back, and is then posted to
                // the UI thread through runOnUi.
                AuthSeedProvider.request(getActivity(), new AuthSeedProvider.Callback() {
                    @Override
                    public void onSeedReceived(final String seedKey) {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A response that is not JSON, or that lacks
                                    // authorizationSeed, throws JSONException and finishes with
                                    // code -1.
                                    String authSeedKey = new JSONObject(response).getString("authorizationSeed");
                                    Intent intent = buildResultIntent(requestType, 1, authSeedKey);
                                    getActivity().setResult(1, intent);
                                    getActivity().finish();
                                } catch (JSONException e) {
                                    AppLog.error(e.getMessage(), e);
                                    finishWithError();
                                }
                            }
                        });
                    }
                });
            } else {
                Intent intent = buildResultIntent(requestType, 1, response);
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Hides the overlay and stops its frame animation on the UI thread; the cast requires the
     * loading image's drawable to be an AnimationDrawable.
     */
    private void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loadingOverlay.setVisibility(View.GONE);
                ((AnimationDrawable)loadingImage.getDrawable()).stop();
            }
        });
    }

    /**
     * Finishes with result code -5 and msg "No network"; every listener here calls this for error
     * code 0.
     */
    private void finishNoNetwork() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = buildResultIntent(requestType, -5, "No network");
                getActivity().setResult(-5, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * The activity result is Activity.RESULT_OK, which Android defines as -1, the same value as
     * the code extra; success paths use result code 1 instead.
     */
    private void finishWithError() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = buildResultIntent(requestType, -1, "Error");
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Packs the request type, a numeric outcome code and a message under the extras req_type, code
     * and msg, which every exit of this fragment returns.
     */
    private Intent buildResultIntent(int requestType, int code, String message) {
        Intent intent = new Intent();
        intent.putExtra("req_type", requestType);
        intent.putExtra("code", code);
        intent.putExtra("msg", message);
        return intent;
    }

    /**
     * Posts the action to the UI thread, or drops it silently when getActivity returns null
     * because the fragment is detached, so late network callbacks routed through this helper never
     * touch a missing activity.
     */
    private void runOnUi(final Runnable action) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        });
    }

    /**
     * Pulls authorizationSeed from the verify response and submits the payment with the token,
     * that seed, and the offer_token and order_number arguments; a response that fails to parse
     * finishes with code -1 before any payment request is made.
     */
    private void processPayment(String response) {
        String authorizationSeed = null;
        try {
            authorizationSeed = new JSONObject(response).getString("authorizationSeed");
        } catch (JSONException e) {
            AppLog.error(e.getMessage(), e);
            finishWithError();
            return;
        }
        String offerToken = getArguments().getString("offer_token");
        String orderNumber = getArguments().getString("order_number");
        // The payment response itself becomes msg with result code 1; errors map 0 to -5 and
        // anything else to -1, as in the other listeners.
        authService.requestPayment(false, token, authorizationSeed,
                offerToken, orderNumber, new ApiCallback.ResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, Object result, Object param) {
                        handleResponse(statusCode, (String) result, param);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, Object param) {
                        AppLog.warn("code : " + errorCode + " response : " + errorMessage);
                        if (errorCode == 0) {
                            // network error
                            finishNoNetwork();
                        } else {
                            finishWithError();
                        }
                    }

                    public void handleResponse(int statusCode, String response, Object param) {
                        Intent intent = buildResultIntent(requestType, 1, response);
                        getActivity().setResult(1, intent);
                        getActivity().finish();
                    }
                });
    }

    /**
     * Sends the registration JSON built by processAuth; on success it stores the returned
     * authorizationSeed under paymentMethodId in AccountStore and finishes with code 1 and msg
     * "Success".
     */
    private void completeRegistration(String regData, String token) {
        AuthServiceClient.getInstance(getActivity()).registerDevice(token, regData, new ApiCallback.ResponseListener() {
            @Override
            public void onSuccess(int statusCode, Object result, Object param) {
                handleResponse(statusCode, (String) result, param);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, Object param) {
                // Same mapping as elsewhere: error code 0 means no network, and any other code
                // finishes with -1.
                if (errorCode == 0) {
                    // network error
                    finishNoNetwork();
                } else {
                    finishWithError();
                }
            }

            public void handleResponse(int statusCode, String response, Object param) {
                try {
                    String authSeed = new JSONObject(response).getString("authorizationSeed");
                    AccountStore accountStore = AccountStore.getInstance(getActivity());
                    // The seed is saved before finishing, so it is already stored by the time the
                    // caller receives the result.
                    accountStore.saveAuthSeed(paymentMethodId, authSeed);
                    Intent intent = buildResultIntent(requestType, 1, "Success");
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                    inProgress = false;
                } catch (JSONException e) {
                    AppLog.error(e.getMessage(), e);
                    finishWithError();
                }
            }
        });
    }

    /**
     * Clears the keypad's buffered input, if the keypad exists yet, and empties all six dot views;
     * called once at start and again after a 400 rejection.
     */
    private void resetPinDots() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (keypad != null) {
                    keypad.clear();
                }
                for (int i = 0; i < pinDots.length; i++) {
                    pinDots[i].setBackgroundResource(ResDrawable.pinDotEmpty);
                }
            }
        });
    }

    /**
     * Takes authorizationSeed from the verify response and replaces any existing key pair with a
     * fresh one. It then builds AuthParams from the seed, the new public key and the string
     * AuthSeedProvider supplies as userAgent. The Gson JSON of those params goes to
     * completeRegistration.
     */
    private void processAuth(String result) {
        String authorizationSeed;
        try {
            authorizationSeed = new JSONObject(result).getString("authorizationSeed");
        } catch (JSONException e) {
            AppLog.error(e.getMessage(), e);
            finishWithError();
            return;
        }
        // An existing pair is deleted before generation, so registration starts from a freshly
        // generated pair.
        if (KeyStoreHelper.hasKeyPair()) {
            KeyStoreHelper.deleteKeyPair();
        }
        // Copied to a final local so that the anonymous Runnable below can capture it.
        final String seed = authorizationSeed;
        KeyStoreHelper.generateKeyPair(new Runnable() {
            @Override
            public void run() {
                try {
                    String publicKey = KeyStoreHelper.getPublicKey();
                    final AuthParams param = new AuthParams();
                    param.authorizationSeed = seed;
                    param.publicKey = publicKey;
                    AuthSeedProvider.request(getActivity(), new AuthSeedProvider.Callback() {
                        @Override
                        public void onSeedReceived(String userAgent) {
                            param.userAgent = userAgent;
                            String data = new Gson().toJson(param);
                            completeRegistration(data, token);
                        }
                    });
                } catch (Exception e) {
                    AppLog.error(e.getMessage(), e);
                    finishWithError();
                }
            }
        });
    }

    private void initKeypad() {
        AppLog.debug("_func_");
        showKeypad();
    }

    /**
     * Vibrates for 300 ms and plays the shake animation on the dot row to signal a rejected PIN.
     */
    private void shakeAndVibrate() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(300);

                Animation shake = AnimationUtils.loadAnimation(getActivity(), AnimIds.shake);
                getView().findViewById(ResId.pinDotsContainer).startAnimation(shake);
            }
        });
    }
    /**
     * Fetches keypad init data from the auth service; the keypad is slid in and created only on
     * success, so no PIN can be entered until that data arrives.
     */
    private void showKeypad() {
        AppLog.debug("_func_");
        authService.requestKeypadData(new ApiCallback.ResponseListener<SKeypadInitData>() {
            @Override
            public void onFailure(int errorCode, String errorMessage, Object param) {
                if (errorCode == 0) {
                    // network error
                    finishNoNetwork();
                } else {
                    finishWithError();
                }
            }

            @Override
            public void onSuccess(int statusCode, final SKeypadInitData result, Object param) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        Animation animation = AnimationUtils.loadAnimation(keypadContainer.getContext(), AnimIds.keypadSlideIn);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }
                        });
                        keypadContainer.startAnimation(animation);
                        keypadContainer.setVisibility(View.VISIBLE);

                        keypad = SKeypad.newInstance(getActivity());
                        // Shows the secure keypad inside keypadParent with an input length of 6,
                        // matching the six dots; completion hands over an encrypted PIN string.
                        keypad.show(keypadParent, 6, result, true, new SKeypad.Callback() {
                            @Override
                            public void onInputChanged(int length) {
                                // Fills the first length dots and empties the rest; for example,
                                // length 2 gives two full dots followed by four empty ones.
                                for (int i = 0; i < pinDots.length; i++) {
                                    pinDots[i].setBackgroundResource(i < length ? ResDrawable.pinDotFull : ResDrawable.pinDotEmpty);
                                }
                            }

                            @Override
                            public void onInputCompleted(String encryptedPin) {
                                inProgress = true;
                                loadingOverlay.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) loadingImage.getDrawable()).start();
                                authService.verifyPin(token, encryptedPin, resultCallback);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Always returns true, reporting the press as consumed; outside a request it finishes with
     * RESULT_CANCELED, code 0 and msg "Cancel", and during a request the press is swallowed.
     */
    @Override
    public boolean onBackPressed() {
        if (!inProgress) {
            Intent intent = buildResultIntent(requestType, 0, "Cancel");
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
        return true;
    }

    /**
     * Wires the whole screen once the view exists; the order matters because pinDots and
     * authService must be set before resetPinDots and initKeypad run at the end.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inProgress = false;
        keypadContainer = (LinearLayout) getView().findViewById(ResId.keypadContainer);
        keypadParent = (LinearLayout) getView().findViewById(ResId.keypadParent);
        loadingOverlay = (FrameLayout) getView().findViewById(ResId.loadingOverlay);
        loadingImage = (ImageView) getView().findViewById(ResId.loadingImage);
        // Returning true consumes every touch on the overlay, so the keypad and buttons underneath
        // cannot be used while it is shown.
        loadingOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getView().findViewById(ResId.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!inProgress) {
                    // The on-screen back button reports code 100 with RESULT_CANCELED, unlike the
                    // system back press, which reports code 0.
                    Intent intent = buildResultIntent(requestType, 100, "Cancel");
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    getActivity().finish();
                }
            }
        });
        pinDots = new View[6];
        pinDots[0] = getView().findViewById(ResId.pinDot1);
        pinDots[1] = getView().findViewById(ResId.pinDot2);
        pinDots[2] = getView().findViewById(ResId.pinDot3);
        pinDots[3] = getView().findViewById(ResId.pinDot4);
        pinDots[4] = getView().findViewById(ResId.pinDot5);
        pinDots[5] = getView().findViewById(ResId.pinDot6);
        // The reset control asks for confirmation first; only the positive button finishes, with
        // activity result 3, code 100 and msg "Reset pin".
        getView().findViewById(ResId.resetPinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder.ConfirmDialogBuilder builder = new DialogBuilder.ConfirmDialogBuilder(getActivity());
                builder.setTitle("결제 비밀번호를 다시 등록하시겠어요?");
                builder.setMessage("설정에서 다시 등록 가능하며 등록 시 기존 결제수단/정보는 삭제됩니다.");
                builder.setNegativeButton("취소", null);
                builder.setPositiveButton("다시 등록", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = buildResultIntent(requestType, 100, "Reset pin");
                        getActivity().setResult(3, intent);
                        getActivity().finish();
                    }
                });
                builder.show();
            }
        });
        token = getArguments().getString("token");
        paymentMethodId = getArguments().getString("payment_method_id");
        // Defaults to -1 when absent, which falls into the generic branch of handleResponse.
        requestType = getArguments().getInt("req_type", -1);

        TextView titleText = (TextView) getView().findViewById(ResId.titleText);
        TextView desc = (TextView) getView().findViewById(ResId.descriptionText);
        // Request type 10 gets the payment title and prompt; every other type gets the
        // authentication wording.
        if (requestType == 10) {
            titleText.setText("11Pay 결제");
            desc.setText("안전한 결제를 위해\n비밀번호를 입력해주세요.");
        } else {
            titleText.setText("11Pay 인증");
            desc.setText("안전한 인증를 위해\n비밀번호를 입력해주세요.");
        }

        String spassAppId = getArguments().getString("SPASS_APP_ID");
        // Defaults to 1 when absent, which selects STAGING below; a value outside 0 to 3 leaves
        // serverType null when it is passed to newInstance.
        int serverTypeValue = getArguments().getInt("SERVER_TYPE", 1);

        if (FeatureFlags.isFidoEnabled()) {
            FidoRpClient.IamMode serverType = null;
            switch (serverTypeValue) {
                case 0:
                    serverType = FidoRpClient.IamMode.DEV;
                    break;

                case 1:
                    serverType = FidoRpClient.IamMode.STAGING;
                    break;

                case 2:
                    serverType = FidoRpClient.IamMode.PROD;
                    break;

                case 3:
                    serverType = FidoRpClient.IamMode.ALPHA;
                    break;
            }
            fidoClient = FidoRpClient.newInstance(getActivity(), null, spassAppId, serverType);
        }
        // Uses the fidoClient created in the block above under the same flag, attaching guide
        // texts and colours before wrapping it in an IamClient.
        if (FeatureFlags.isFidoEnabled()) {
            GuideMetadata guideMetadata = new GuideMetadata.Builder()
                    .setFptText("단말에 등록된 지문을 인식해주세요")
                    .setIrisText("단말에 등록된 홍채를 인식해주세요")
                    .setMultiModalText("단말에 등록된 지문 또는 홍채를 인식해주세요")
                    .setLogoImageUrl("https://pay-auth.example/pages/images/v2/bi_iam_11pay.png")
                    .setBackgroundColor("#ffffff")
                    .setTextColor("#2a282b")
                    .setButtonTextColor("#e9594b")
                    .setHelpBackgroundColor("#ffffff")
                    .build();
            fidoClient.setGuideMetadata(guideMetadata);
            iamClient = IamClient.newInstance(fidoClient);
        }
        // authService must be assigned here, before initKeypad, because showKeypad calls
        // requestKeypadData on it.
        authService = AuthServiceClient.getInstance(getActivity());
        resetPinDots();
        initKeypad();
    }

    /**
     * Forwards activity results to the FIDO client only when the feature is on and the client was
     * created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("_func_");
        super.onActivityResult(requestCode, resultCode, data);
        if (FeatureFlags.isFidoEnabled()) {
            if (fidoClient != null) {
                fidoClient.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the PIN layout without attaching it; onActivityCreated later finds every view
        // inside it.
        return inflater.inflate(LayoutIds.pinAuth, container, false);
    }

    /**
     * Pause and resume are passed on to the FIDO client under the same flag and null check as
     * activity results.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (FeatureFlags.isFidoEnabled()) {
            if (fidoClient != null) {
                fidoClient.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FeatureFlags.isFidoEnabled()) {
            if (fidoClient != null) {
                fidoClient.onResume();
            }
        }
    }
}
