/*
 * Builds and posts two kinds of JSON log events to one remote log endpoint. The first is a
 * deal-view event carrying a single item with up to three options, and the second is a search
 * event carrying a URL-encoded keyword. Both methods build a DornevanRequest and add a
 * DornevanUser only when the application's login flag is set. They then serialize it with Gson and
 * send it as a POST JSON body through RequestUtil, catching and logging any exception so callers
 * never see one. A lazily created shared instance also holds a source and type pair that callers
 * set and read back.
 */
package dornevan;

import android.content.Context;

import com.renvadex.deals.ShockingDealsApplication;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.util.DeviceUtil;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.data.CustomizedDataManager;
import com.renvadex.deals.util.Md5Util;
import com.renvadex.deals.v3.util.RequestUtil;

import com.google.gson.Gson;

import dornevan.DornevanRequest.DornevanItem;
import dornevan.DornevanRequest.DornevanUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class DornevanManager {

    /**
     * Held only for callers to read back through the getters; neither log method reads source or
     * type.
     */
    private String source;
    private String type;

    private static DornevanManager instance;

    public DornevanManager()
    {
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * public constructor still lets other code make separate instances.
     */
    public static DornevanManager getInstance()
    {
        if (instance == null)
            instance = new DornevanManager();
        return instance;
    }


    public void sendDornevanLog(Context context, String sDealId, String referer, ArrayList<String> optionList, String searchType)
    {
        try {
            ArrayList<DornevanItem> items = new ArrayList<DornevanItem>();
            // With a null option list no item is added, so the request goes out with an empty
            // items list rather than a null one.
            if (optionList != null)
            {
                String option1 = null;
                String option2 = null;
                String option3 = null;

                // Only the first three entries are kept, by position: a list of [red, L] gives
                // option1=red, option2=L, option3=null, and any entry past index 2 is ignored.
                for (int i = 0 ;i < optionList.size(); i++)
                {
                    if (i == 0)
                        option1 = optionList.get(i);
                    else if (i == 1)
                        option2 = optionList.get(i);
                    else if (i == 2)
                        option3 = optionList.get(i);
                }
                DornevanItem item = new DornevanItem(sDealId, option1, option2, option3);
                items.add(item);
            }
            DornevanUser user = null;
            if (ShockingDealsApplication.isLogin)
            {
                // The user key is the MD5 digest of the stored id, not the id itself; when logged
                // out, user stays null and Gson leaves it out of the JSON by default.
                user = new DornevanUser(CustomizedDataManager.getInstance().getGender(), CustomizedDataManager.getInstance().getmBirthYear(), Md5Util.md5(ShockingDealsApplication.sId));
            }
            DornevanRequest lRequest = new DornevanRequest(items, searchType, user,"deal.app.market.example", DeviceUtil.getDeviceId(context), "http://app.market.example/?deal=" + sDealId, referer);

            Gson jsonMapper = new Gson();
            String requestData = jsonMapper.toJson(lRequest);
            // Re-parsing the Gson output into a JSONObject means malformed output throws here, is
            // caught below, and no request is sent.
            JSONObject postData = new JSONObject(requestData);

            String url = "https://api.dornevan.com/1/ajax/log";

            RequestUtil requestUtil = new RequestUtil().setUsePost(true).setJsonBody(true);
            requestUtil.requestString(url, postData.toString(), null);

            // The static saved URL is cleared only when the request call returns without throwing;
            // an exception anywhere above skips this reset.
            ProductDetailActivity.savedUrl = "";
        } catch (Exception e) {
            LogUtil.logException("Dornevan", e);
        }
    }


    public void sendSearchLog(Context context, String sKeyword) {
        try {
            String deviceKey = DeviceUtil.getDeviceId(context);

            // Starts as the raw keyword so that, if UTF-8 encoding throws, the unencoded keyword
            // is still sent instead of aborting the log.
            String encodedKeyword = sKeyword;
            try {
                encodedKeyword = URLEncoder.encode(sKeyword, "utf-8");
            }catch(UnsupportedEncodingException e) {
                LogUtil.logException("Dornevan", e);
            }

            DornevanUser user = null;
            if (ShockingDealsApplication.isLogin)
            {
                user = new DornevanUser(CustomizedDataManager.getInstance().getGender(), CustomizedDataManager.getInstance().getmBirthYear(), Md5Util.md5(ShockingDealsApplication.sId));
            }

            // Search events pass null items and a null deal URL, and carry the encoded keyword
            // twice: inside the referer and in the separate keyword field.
            DornevanRequest lRequest = new DornevanRequest(null, "search", user,
                    "deal.app.market.example", deviceKey,
                    null, "http://app.market.example/?deal=" + encodedKeyword);
            lRequest.setKeyword(encodedKeyword);
            Gson jsonMapper = new Gson();
            String requestData = jsonMapper.toJson(lRequest);
            LogUtil.logInfo("DornevanRequestData", requestData);
            
            JSONObject postData = new JSONObject(requestData);

            String url = "https://api.dornevan.com/1/ajax/log";

            RequestUtil requestUtil = new RequestUtil().setUsePost(true).setJsonBody(true);
            requestUtil.requestString(url, postData.toString(), null);
        } catch (Exception e) {
            LogUtil.logException("Dornevan", e);
        }
    }

    public void setSourceAndType(String source, String type)
    {
        this.source = source;
        // Only a type of exactly home is stored as recommend; every other value, including null,
        // is stored unchanged.
        if ("home".equals(type))
        {
            this.type = "recommend";
        }
        else
        {
            this.type = type;
        }
    }

    public String getSource()
    {
        return this.source;
    }

    public String getType()
    {
        return this.type;
    }


}
