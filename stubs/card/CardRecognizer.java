package card;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.renvadex.payment.cardocr.CardOcrActivity;

import model.CardResult;

/**
 * Stand-in for the payment SDK's card recognizer entry: it opens the app's own scanner screen
 * (CardOcrActivity) and turns that screen's result extras into the JSON the payment page reads.
 */
public class CardRecognizer {

    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CardOcrActivity.class), requestCode);
    }

    public static String parseResult(Activity activity, int resultCode, Intent data) {
        CardResult result;
        if (resultCode == Activity.RESULT_OK && data != null) {
            result = new CardResult(data.getStringExtra("DATA_RECOGNIZED_CARD_NUMBER"),
                    data.getStringExtra("DATA_RECOGNIZED_CARD_EXPIRY_MONTH"),
                    data.getStringExtra("DATA_RECOGNIZED_CARD_EXPIRY_YEAR"),
                    data.getStringExtra("DATA_RECOGNIZED_CARD_IMAGE_BASE64"),
                    data.getBooleanExtra("ValidationCheck", false), null, resultCode);
        } else {
            Integer reason = data == null ? null : data.getIntExtra("CANCEL_REASON", 0);
            result = new CardResult(null, null, null, null, null, reason, resultCode);
        }
        return new Gson().toJson(result);
    }
}
