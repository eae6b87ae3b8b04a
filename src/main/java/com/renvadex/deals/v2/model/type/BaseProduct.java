/*
 * Base for clickable list items: the constructor maps the type string to an integer id kept in
 * type, and each subclass defines what a click does.
 */
package com.renvadex.deals.v2.model.type;

import android.app.Activity;

import java.util.Map;

public abstract class BaseProduct {
	private String strType = "";
	protected int type;
	private String tabLinkNM;
    protected Map deptIconType;
    private Map iconType;
	private boolean topPrdYn;


	public BaseProduct(String strType)
	{
		type = getIdFromType(strType);
		this.strType = strType;
	}


	public abstract void clickProduct(Activity activity);



    /**
     * null, product, planningDetailTop and immaterial all give 0, and any unrecognized string
     * gives -1; for example dynamicBanner gives 7 and videoSortBar 14.
     */
    private int getIdFromType(String strType)
    {
    	if(strType == null)
    		return 0;
    	else if(strType.equals("planBanner"))
    		return 1;
    	else if(strType.equals("bannerPrd"))
    		return 2;
    	else if(strType.equals("product"))
    		return 0;
    	else if(strType.equals("promotionBanner"))
    		return 3;
    	else if(strType.equals("applyBanner"))
    		return 4;
    	else if(strType.equals("categoryNavigation"))
    		return 6;
    	else if(strType.equals("dynamicBanner"))
    		return 7;
        else if (strType.equals("planningDetailTop"))
            return 0;
        else if (strType.equals("themeNavigation"))
            return 9;
        else if (strType.equals("immaterial"))
            return 0;
        else if (strType.equals("videoSortBar"))
            return 14;
    	else
    		return -1;

    }



	public int getType() {
		return type;
	}
    /**
     * Overwrites the id derived in the constructor; strType keeps the original string.
     */
    public void setType(int type) {
        this.type = type;
    }
	public String getTabLinkNM() {
		return tabLinkNM;
	}
	public void setTabLinkNM(String tabLinkNM) {
		this.tabLinkNM = tabLinkNM;
	}

}
