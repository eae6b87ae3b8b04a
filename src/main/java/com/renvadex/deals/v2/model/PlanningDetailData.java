/*
 * Planning detail model: mappingData takes the first response item as the top item and flattens
 * the themes of every later item into listRealItems, tagging each theme's products with its theme
 * name and a group id. It also turns a relative banner image path on the top item into a full
 * value using the link banner prefix from BaseModel. Callers should read topItem and listRealItems
 * only after mappingData has run.
 */
package com.renvadex.deals.v2.model;

import com.renvadex.deals.v2.model.type.BaseProduct;
import com.renvadex.deals.v2.model.type.Product;
import com.renvadex.deals.v3.util.ProductConverter;

import java.util.ArrayList;
import java.util.Random;

public class PlanningDetailData extends BaseModel
{
    private ArrayList<BaseProduct> listRealItems = new ArrayList<BaseProduct>();
    private ResponseClass response;

    private PlanningItem topItem;

    public ArrayList<BaseProduct> getListRealItems()
    {
        return listRealItems;
    }

    public ResponseClass getResponse()
    {
        return response;
    }

    public PlanningItem getTopItem()
    {
        return topItem;
    }

    private String likedExhibitionListUrl;

    public String getLikedExhibitionListUrl()
    {
        return likedExhibitionListUrl;
    }

    /**
     * Each element must be a Product, as the casts require; every product of one theme gets the
     * same location and id.
     */
    private void setGroupType(String location, long planningID, ArrayList<BaseProduct> listItems)
    {
        for (int k = 0; k < listItems.size(); k++)
        {
            ((Product) listItems.get(k)).setGroup(location);
            ((Product) listItems.get(k)).setlGroupId(planningID);
        }
    }

    /**
     * Needs response and its items set. listRealItems is not cleared here, so each call appends
     * again. Example: items [top, A], where A holds themes with 3 and 2 products, gives 5 entries:
     * the first 3 under theme one's name and one id, the last 2 under theme two's name and another
     * id.
     */
    public void mappingData()
    {
        ArrayList<PlanningItem> items = response.getItems();

        if (!items.isEmpty())
        {
            topItem = items.get(0);

            if (items.size() > 1)
            {
                for (int i = 1; i < items.size(); i++)
                {
                    PlanningItem item = items.get(i);
                    for (int j = 0; j < item.getSubItems().size(); j++)
                    {
                        String location = "";
                        long planningID;
                        PlanningItem.SubItemClass data = item.getSubItems().get(j);
                        location = data.getPlnThemeNm();
                        // A fresh random long per theme only has to tell groups apart; it differs
                        // on every call and is not tied to the planning number.
                        Random random = new Random();
                        planningID = random.nextLong();

                        // 리스트 변환
                        ArrayList<BaseProduct> listResItems = ProductConverter.buildProducts(this, data.getProductList(), "product", "ProductList");

                        // 그룹화
                        setGroupType(location, planningID, listResItems);
                        listRealItems.addAll(listResItems);
                    }
                }

            }

            // Paths that already start with http or https are left as they are.
            if (topItem.getPlanDispBannerMImageUrl() != null && !topItem.getPlanDispBannerMImageUrl().startsWith("http://") && !topItem.getPlanDispBannerMImageUrl().startsWith("https://"))
            {
                String prefix = getLnkBnnrImgUrlPrefix();

                // Without the placeholder the relative path stays unchanged. With it, a path such
                // as banner/a.jpg replaces the placeholder inside the prefix, and the whole filled
                // prefix becomes the new value.
                if (prefix.contains("{{lnkBnnrImgUrl}}"))
                {
                    prefix = prefix.replace("{{lnkBnnrImgUrl}}", topItem.getPlanDispBannerMImageUrl());
                    topItem.setPlanDispBannerMImageUrl(prefix);
                }
            }
        }
    }

    @Override
    protected void clean() {

    }

    public void setLikedExhibitionListUrl(String likedExhibitionListUrl)
    {
        this.likedExhibitionListUrl = likedExhibitionListUrl;
    }

    public void setListRealItems(ArrayList<BaseProduct> listRealItems)
    {
        this.listRealItems = listRealItems;
    }

    public void setResponse(ResponseClass response)
    {
        this.response = response;
    }

    public void setTopItem(PlanningItem topItem)
    {
        this.topItem = topItem;
    }

    public class ResponseClass
    {
        int dispState;
        String label;
        String type;
        ArrayList<PlanningItem> items;

        public int getDispState()
        {
            return dispState;
        }

        public ArrayList<PlanningItem> getItems()
        {
            return items;
        }

        public String getLabel()
        {
            return label;
        }

        public String getType()
        {
            return type;
        }

        public void setDispState(int dispState)
        {
            this.dispState = dispState;
        }

        public void setItems(ArrayList<PlanningItem> items)
        {
            this.items = items;
        }

        public void setLabel(String label)
        {
            this.label = label;
        }

        public void setType(String type)
        {
            this.type = type;
        }
    }
}
