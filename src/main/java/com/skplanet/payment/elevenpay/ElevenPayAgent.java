/*
 * Connects an outside launch to the payment screen. ElevenPayOp copies the token, request type,
 * server type and app id extras from its launching intent onto an intent for AgentActivity and
 * starts it with request code 1000. When that activity returns, its req_type, code and msg extras
 * go to the single ElevenPayAgent instance through onPayResult, and ElevenPayOp then finishes.
 */
package com.skplanet.payment.elevenpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.skplanet.payment.elevenpay.activity.AgentActivity;

public class ElevenPayAgent {
    private static ElevenPayAgent instance;
    private boolean enabled = false;
    private Context context;

    private ElevenPayAgent(Context context) {
        this.context = context;
    }

    private void onPayResult(int requestType, int code, String msg) {

    }

    /**
     * Lazy singleton: the context from the first call is the one kept, and contexts passed on
     * later calls are ignored.
     */
    public static ElevenPayAgent getInstance(Context context) {
        if (instance == null) {
            instance = new ElevenPayAgent(context);
        }

        return instance;
    }

    public enum ServerType {
        /**
         * 개발
         */
        DEVELOPMENT,

        /**
         * 검증
         */
        PRODUCTION_READY,

        /**
         * 상용
         */
        PRODUCTION
    }

    public static class ElevenPayOp extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only the result of the launch made in onCreate is handled. A null data intent, as
            // when AgentActivity closes by the default back action without setting a result, skips
            // onPayResult but still finishes.
            if (requestCode == 1000) {
                if (data != null) {
                    // -100 marks an extra that AgentActivity did not set.
                    int code = data.getIntExtra("code", -100);
                    String msg = data.getStringExtra("msg");
                    int requestType = data.getIntExtra("req_type", -100);
                    ElevenPayAgent.getInstance(this).onPayResult(requestType, code, msg);
                }
                finish();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            // requestWindowFeature must run before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(layout);

            Intent intentFromExternal = getIntent();
            String token = intentFromExternal.getStringExtra("token");
            int requestType = intentFromExternal.getIntExtra("req_type", -1);
            ServerType serverType = (ServerType) intentFromExternal.getSerializableExtra("SERVER_TYPE");
            String spassAppId = intentFromExternal.getStringExtra("SPASS_APP_ID");

            Intent intent = new Intent(this, AgentActivity.class);

            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("req_type", requestType);
            intent.putExtra("token", token);
            intent.putExtra("SERVER_TYPE", serverType);
            intent.putExtra("SPASS_APP_ID", spassAppId);

            // When the activity is recreated, the AgentActivity started earlier is still pending,
            // so launching again would stack a second payment screen.
            if (savedInstanceState == null) {
                startActivityForResult(intent, 1000);
            }
        }
    }
}
