/*
 * Turns a JSON cell object into the matching BaseCellModel subclass for display, choosing the
 * class from the object's groupName value. Gson calls deserialize for every value typed
 * BaseCellModel, and deserialize forwards to parseModel. parseModel asks resolveCellType for a
 * class and the element to parse, which come back packed in CellTypeInfo, then parses with the
 * static gson built by the constructor. Some groups are parsed from the whole object, others from
 * the child stored under the groupName key. Parsed models go through ProductUtil.formatProduct and
 * take the outer groupName when they carry none.
 */
package app.deals.cell;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.v3.model.cell.AdFocusClick;
import com.renvadex.deals.v3.model.cell.BaseCellModel;
import com.renvadex.deals.v3.model.cell.BenefitBar;
import com.renvadex.deals.v3.model.cell.BenefitBarList;
import com.renvadex.deals.v3.model.cell.BenefitBarSub;
import com.renvadex.deals.v3.model.cell.BenefitBarTotal;
import com.renvadex.deals.v3.model.cell.CategoryAreaData;
import com.renvadex.deals.v3.model.cell.CategoryBestScrollList;
import com.renvadex.deals.v3.model.cell.CategoryNavigator;
import com.renvadex.deals.v3.model.cell.CommonProductFilter;
import com.renvadex.deals.v3.model.cell.CommonTitleLine;
import com.renvadex.deals.v3.model.cell.CouponDownloadBanner;
import com.renvadex.deals.v3.model.cell.CouponInfoBar;
import com.renvadex.deals.v3.model.cell.CouponInfoData;
import com.renvadex.deals.v3.model.cell.CouponInfoSub;
import com.renvadex.deals.v3.model.cell.DynamicCtgrList;
import com.renvadex.deals.v3.model.cell.ElevenProductListData;
import com.renvadex.deals.v3.model.cell.FlatButtonCenter;
import com.renvadex.deals.v3.model.cell.FooterMenuArea;
import com.renvadex.deals.v3.model.cell.HeaderTitleData;
import com.renvadex.deals.v3.model.cell.PickCtgrScrollList;
import com.renvadex.deals.v3.model.cell.RelationTextListData;
import com.renvadex.deals.v3.model.cell.SearchResultNoData;
import com.renvadex.deals.v3.model.cell.SelectCategoryData;
import com.renvadex.deals.v3.model.cell.ServiceAreaData;
import com.renvadex.deals.v3.model.cell.SimpleProductData;
import com.renvadex.deals.v3.model.cell.SubTabMenuData;
import com.renvadex.deals.v3.model.cell.SwipeBannerProduct;
import com.renvadex.deals.v3.model.cell.SwipeBnrSellerList;
import com.renvadex.deals.v3.model.cell.SwipeProduct;
import com.renvadex.deals.v3.model.cell.TextLine;
import com.renvadex.deals.v3.model.cell.ThemeBannerData;
import com.renvadex.deals.v3.model.cell.TitleBar;
import com.renvadex.deals.v3.model.cell.banner.BillboardBanner;
import com.renvadex.deals.v3.model.cell.banner.CategoryBillBanner;
import com.renvadex.deals.v3.model.cell.banner.Curation;
import com.renvadex.deals.v3.model.cell.banner.DynamicBanner;
import com.renvadex.deals.v3.model.cell.banner.EventBanner;
import com.renvadex.deals.v3.model.cell.banner.LineBanner;
import com.renvadex.deals.v3.model.cell.banner.PlanBanner;
import com.renvadex.deals.v3.model.cell.banner.StyleBanner;
import com.renvadex.deals.v3.model.cell.banner.TalkBanner;
import com.renvadex.deals.v3.model.cell.product.BannerProduct;
import com.renvadex.deals.v3.model.cell.product.CommonProduct;
import com.renvadex.deals.v3.model.cell.product.ElevenProduct;
import com.renvadex.deals.v3.model.cell.product.PowerLink;
import com.renvadex.deals.v3.model.cell.product.ProductVideo;
import com.renvadex.deals.v3.model.cell.product.RecommendAsync;
import com.renvadex.deals.v3.model.cell.product.RelationProduct;
import com.renvadex.deals.v3.model.cell.product.TimeDealProduct;
import com.renvadex.deals.v3.util.ProductUtil;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 표시되는 cell item을 구성하는 model instance 생성 하는 adapter
 * Cell items created by group json string
 */
public class ModelElementAdapter implements JsonDeserializer<BaseCellModel>  {

    /**
     * Shared by all instances and reassigned by every constructor call; parseModel reads it, so an
     * adapter has to be constructed before any parse reaches it.
     */
    private static Gson gson;

    public ModelElementAdapter() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Registering this adapter for BaseCellModel routes any field or list element declared as
        // BaseCellModel inside a parsed cell back through parseModel, so nested cells also get
        // their class from their own groupName. Because registerTypeAdapter matches only the exact
        // BaseCellModel type, parsing into a concrete subclass uses Gson's reflective handling and
        // does not loop back here.
        gsonBuilder.registerTypeAdapter(BaseCellModel.class, this);
        gsonBuilder.setLenient();

        gson = gsonBuilder.create();
    }

    /**
     * Parser - json string을 target type을 가지도록 타입 결정후 parsing
     */
    public static BaseCellModel parseModel(JsonElement json, Type template, JsonDeserializationContext context) {
        // The input must be a JSON object holding a groupName value; these lookups run outside the
        // try block, so a non-object or a missing groupName raises to the caller instead of
        // yielding null.
        JsonObject jsonObject = json.getAsJsonObject();
        String groupName = jsonObject.get("groupName").getAsString();

        BaseCellModel cellModel = null;

        // An empty groupName skips type resolution and parsing entirely, so the method returns
        // null.
        if(groupName != null && groupName.length() > 0) {
            // Example: {"groupName":"titleBar","titleBar":{...}} resolves to TitleBar and the
            // inner object, while {"groupName":"billBannerList",...} resolves to BillboardBanner
            // and the whole object.
            CellTypeInfo cellTypeInfo = resolveCellType(groupName, jsonObject, json);
            Class cls = cellTypeInfo.getType();
            JsonElement targetJson = cellTypeInfo.getJson();
            try {
                // Exception handling, gson throw error by type
                cellModel = (BaseCellModel) gson.fromJson(targetJson, cls);
            } catch (Exception e) {
                // Any exception thrown while parsing is logged with the target class, which prints
                // as null for an unrecognized groupName, and cellModel stays null.
                LogUtil.logErrorWithException("ModelElementAdapter", "classType="+cls+" ", e);
            }
        }

        // A skipped or failed parse returns null without post-processing, so callers get null
        // cells in those cases.
        if(cellModel != null){
            ProductUtil.formatProduct(cellModel);
            // Wrapped groups parse only the inner object, which may lack its own groupName; the
            // outer value is copied in so the model still reports, for example, "titleBar".
            if(cellModel.getGroupName() == null) {
                cellModel.setGroupName(groupName);
            }
        }

        return cellModel;
    }

    /**
     * Pairs the chosen model class with the JSON element that should be parsed into it; both are
     * fixed at construction.
     */
    private static class CellTypeInfo {
        private Class<? extends BaseCellModel> type;
        private JsonElement json;

        public CellTypeInfo(Class<? extends BaseCellModel> _type, JsonElement _json) {
            type = _type;
            json = _json;
        }

        public Class<? extends BaseCellModel> getType() {
            return type;
        }

        public JsonElement getJson() {
            return json;
        }
    }

    /**
     * 분석 가능한 group Name에 따른 target cell type 구분
     * 일부 group은 groupName 키 아래의 하위 json을 parsing 대상으로 사용
     */
    private static CellTypeInfo resolveCellType(String groupName, JsonObject jsonObject, JsonElement json) {

        // Stays null when groupName matches none of the names below; the returned CellTypeInfo
        // then carries a null type.
        Class cls = null;

        // First lookup chain. Flat groups such as billBannerList keep json as the whole object, so
        // their fields sit beside groupName. Wrapped groups such as curation replace json with the
        // child stored under the groupName key. Matching uses exact, case-sensitive String
        // equality.
        if ("billBannerList".equals(groupName))     {
            cls = BillboardBanner.class;
        } else if ("bannerProduct".equals(groupName))        {
            cls = BannerProduct.class;
        } else if ("categoryAreaList".equals(groupName))     {
            cls = CategoryAreaData.class;
        } else if ("curation".equals(groupName))             {
            // If the object has no member named by groupName, JsonObject.get returns null and json
            // becomes null.
            json = jsonObject.get(groupName);
            cls = Curation.class;
        } else if ("serviceAreaList".equals(groupName))      {
            cls = ServiceAreaData.class;
        } else if ("simpleProductList".equals(groupName))    {
            cls = SimpleProductData.class;
        } else if ("lineBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = LineBanner.class;
        } else if ("titleBar".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = TitleBar.class;
        } else if ("commonProduct".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CommonProduct.class;
        } else if ("ctgrNavigatorList".equals(groupName)) {
            cls = CategoryNavigator.class;
        } else if ("styleBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = StyleBanner.class;
        } else if ("productVideo".equals(groupName)) {
            // productVideo also matches in the second chain below; that branch only sets the same
            // class again, so the nested json chosen here is kept.
            json = jsonObject.get(groupName);
            cls = ProductVideo.class;
        }

        // Checked on its own, outside both chains; ctgrBillBannerList matches no other branch, so
        // the flat object is parsed as CategoryBillBanner.
        if ("ctgrBillBannerList".equals(groupName)){
            cls = CategoryBillBanner.class;
        }
        // Second lookup chain, evaluated independently of the first; apart from productVideo no
        // name appears in both, so each groupName selects at most one class.
        if ("footerMenuList2".equals(groupName)) {
            cls = FooterMenuArea.class;
        } else if ("productVideo".equals(groupName)) {
            cls = ProductVideo.class;
        } else if ("talkBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = TalkBanner.class;
        } else if ("selectCtgrList".equals(groupName)) {
            cls = SelectCategoryData.class;
        } else if ("textLine".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = TextLine.class;
        } else if ("dynamicBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = DynamicBanner.class;
        } else if ("relationProduct".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = RelationProduct.class;
        } else if ("swipeProductList".equals(groupName)) {
            cls = SwipeProduct.class;
        } else if ("eventBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = EventBanner.class;
        } else if ("tabSubMenuList".equals(groupName)) {
            cls = SubTabMenuData.class;
        } else if ("planBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = PlanBanner.class;
        } else if ("noData".equals(groupName)) {
            cls = SearchResultNoData.class;
        } else if ("elevenProduct".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = ElevenProduct.class;
        } else if ("benefitBar".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = BenefitBar.class;
        } else if ("benefitBarList".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = BenefitBarList.class;
        } else if ("benefitBarSub".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = BenefitBarSub.class;
        } else if ("benefitBarTotal".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = BenefitBarTotal.class;
        } else if ("couponInfo".equals(groupName)) {
            cls = CouponInfoData.class;
        } else if ("couponInfoBar".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CouponInfoBar.class;
        } else if ("couponInfoSub".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CouponInfoSub.class;
        } else if ("simpleProduct".equals(groupName)) {
            json = jsonObject.get(groupName);
            // simpleProduct, a single wrapped item, maps to the nested
            // SwipeProduct.SimpleProductInfo class, unlike the flat simpleProductList group, which
            // maps to SimpleProductData.
            cls = SwipeProduct.SimpleProductInfo.class;
        } else if ("commonTitleLine".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CommonTitleLine.class;
        } else if ("swipeBannerProduct".equals(groupName)) {
            cls = SwipeBannerProduct.class;
        } else if ("pickCategoryScrollList".equals(groupName)) {
            //상품리스트 중간에 카테고리가 달린 컴포넌트
            cls = PickCtgrScrollList.class;
        } else if ("themeBanner".equals(groupName)) {
            //테마배너 (Theme Banner)
            json = jsonObject.get(groupName);
            cls = ThemeBannerData.class;
        } else if ("dynamicCtgrList".equals(groupName)) {
            //custom 카테고리 리스트
            cls = DynamicCtgrList.class;
        } else if ("swipeBannerSellerList".equals(groupName)) {
            cls = SwipeBnrSellerList.class;
        }  else if ("headerTitle".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = HeaderTitleData.class;
        } else if ("relationTextList".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = RelationTextListData.class;
        } else if ("elevenProductList".equals(groupName)) {
            cls = ElevenProductListData.class;
        } else if ("commonProductFilter".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CommonProductFilter.class;
        } else if ("tagProduct".equals(groupName)) {
            json = jsonObject.get(groupName);
            // tagProduct shares the RelationProduct model with relationProduct; both read the
            // child stored under their own key.
            cls = RelationProduct.class;
        } else if ("powerLink".equals(groupName)) {
            // 파워링크
            cls = PowerLink.class;
        } else if ("recommendAsync".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = RecommendAsync.class;
        } else if ("swipeTimeDealBannerProduct".equals(groupName)) {
            cls = TimeDealProduct.class;
        } else if("categoryBestScrollList".equals(groupName)) {
            //category best  scroll list
            cls = CategoryBestScrollList.class;
        } else if("couponDownloadBanner".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = CouponDownloadBanner.class;
        } else if("FlatButton_Center".equals(groupName)) {
            json = jsonObject.get(groupName);
            // The key here is capitalized with an underscore; because matching is exact, a payload
            // using another spelling falls through with a null class.
            cls = FlatButtonCenter.class;
        } else if("adFocusClick".equals(groupName)) {
            json = jsonObject.get(groupName);
            cls = AdFocusClick.class;
        }

        // json is either the untouched input element or the child selected above, and the class
        // may be null.
        return new CellTypeInfo(cls, json);
    }

    @Override
    public BaseCellModel deserialize(JsonElement json, Type template, JsonDeserializationContext context) throws JsonParseException {

        // Gson invokes this for every value declared as BaseCellModel, top-level or nested, so all
        // cell parsing funnels into parseModel.
        return parseModel(json, template, context);
    }
}
