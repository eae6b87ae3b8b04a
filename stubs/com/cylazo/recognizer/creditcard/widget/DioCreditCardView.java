package com.cylazo.recognizer.creditcard.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cylazo.recognizer.creditcard.DioCreditCardInfo;
import com.cylazo.recognizer.creditcard.DioCreditCardRecognizer;

/**
 * Stand-in for the OCR SDK's camera view. There is no camera preview; starting a capture
 * initializes the recognizer engine (which runs the licence check), and an engine that does not
 * start is reported as ENGINE_ERROR.
 */
public class DioCreditCardView extends FrameLayout {

    public enum ERROR_CODE { FAIL, INVALID_IMAGE, ENGINE_ERROR }

    public interface RecognitionListener {
        void onCreditCardDetected(Bitmap cardImage, DioCreditCardInfo info);

        void onError(ERROR_CODE errorCode);

        void onStartRecognition();
    }

    private RecognitionListener listener;
    private AbstractOverlayView overlayView;

    public DioCreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public void setCaptureMode(boolean manual) {
    }

    public void setRetryCount(int count) {
    }

    public void setOverlayView(AbstractOverlayView view) {
        if (overlayView != null) {
            removeView(overlayView);
        }
        overlayView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void captureImage() {
    }

    public void setFlash(boolean on) {
    }

    public void stopCapture() {
    }

    public void startCapture() {
        int result = DioCreditCardRecognizer.getInstance().initialize(getContext());
        if (listener == null) {
            return;
        }
        if (result != DioCreditCardRecognizer.ERROR_CODE_SUCCESS) {
            listener.onError(ERROR_CODE.ENGINE_ERROR);
        } else {
            listener.onStartRecognition();
        }
    }
}
