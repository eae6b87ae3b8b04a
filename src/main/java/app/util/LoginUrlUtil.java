package app.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * 로그인URL 이지로그인 관련 처리
 *
 * String url = "URL_담긴_변수";
 * url = LoginUrlUtil.appendTudParam(url, Activity);
 *
 */
public class LoginUrlUtil {


    /**
     * 로그인 페이지 URL 몇 가지 종류에 tud= 값이 없으면 tud= 추가 시킴.
     */
    public static String appendTudParam(String url, Context activity){
        // Any exception returns the url unchanged.
        try {
            Uri uri = Uri.parse(url);
            // Substring match, so any scheme or host prefix around these paths matches.
            if(url.contains("m.shop.example/MW/Login/login.tmall") || url.contains("m.shop.example/MW/App/appLogin.tmall") || url.contains("m.shop.example/MW/Login/dealAuth.tmall")){
                if(uri.getQueryParameter("tud") == null) {
                    String uuid = DeviceIdHelper.getDeviceUuid(activity);
                    // Any "?" already present means parameters exist, so "&" is used.
                    String divider = url.contains("?") ? "&" : "?" ;
                    url = url + divider +"tud=" + uuid ;
                    Log.e("EasyLoginUtil", "" + uuid);
                }
            }
        }catch (Exception ex){

        }
        return url;
    }
}
