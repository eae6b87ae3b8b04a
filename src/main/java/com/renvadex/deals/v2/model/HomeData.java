/*
 * Home screen model holding a planning-detail prefix string and an array of display categories,
 * each with a number, a name and an integer key.
 */
package com.renvadex.deals.v2.model;

public class HomeData extends BaseModel
{
    protected String planningDetailPrefix;
    protected CategoryClass[] category;

    public CategoryClass[] getCategory()
    {
        return category;
    }

    public String getPlanningDetailPrefix() {
        return planningDetailPrefix;
    }

    public void setCategory(CategoryClass[] category)
    {
        this.category = category;
    }

    /**
     * Package-private inner class: code outside this package can get the array from getCategory
     * but cannot name the element type. key stays 0 until set.
     */
    class CategoryClass
    {
        String dispCtgrNm;
        String dispCtgrNo;

        int key;

        public String getDispCtgrNm()
        {
            return dispCtgrNm;
        }

        public String getDispCtgrNo()
        {
            return dispCtgrNo;
        }

        public int getKey()
        {
            return key;
        }

        public void setDispCtgrNo(String dispCtgrNo)
        {
            this.dispCtgrNo = dispCtgrNo;
        }

        public void setKey(int key)
        {
            this.key = key;
        }
    }

    @Override
    protected void clean() {

    }
}
