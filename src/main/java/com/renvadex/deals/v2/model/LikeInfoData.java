/*
 * Like state for an item: a Y/N flag and a count string, each with a derived boolean. The getters
 * recompute the booleans from the strings whenever those strings are non-null, so setLike and
 * setLikeCount only take effect while the matching string is null.
 */
package com.renvadex.deals.v2.model;

import java.io.Serializable;

public class LikeInfoData extends BaseModel implements Serializable
{
    public static final String LIKE_Y = "Y";
    public static final String LIKE_N = "N";
    /**
     * A count string equal to this marker, or an empty one, means no count is shown.
     */
    public static final String LIKE_COUNT_EMPTY = "찜";

    private String likeYn;
    private String likeCntStr;

    private boolean isLike = false;
    private boolean isLikeCount = false;

    /**
     * Only LIKE_Y sets isLike; "N", other text or null leave it false. Example: ("Y", "12") makes
     * like and count true; ("N", LIKE_COUNT_EMPTY) leaves both false.
     */
    public LikeInfoData(String isLikeYn, String likeCnt)
    {
        if (isLikeYn != null)
        {
            if (isLikeYn.equals(LIKE_Y))isLike = true;
        }


        this.likeYn = isLikeYn;
        this.likeCntStr = likeCnt;

        if (likeCnt != null)
        {
            if (likeCnt.length() > 0)
            {
                if (!likeCnt.equals(LIKE_COUNT_EMPTY))
                {
                    setLikeCount(true);
                }
            }
        }
    }

    public boolean isLike()
    {

        if (likeYn != null)
        {
            if (likeYn.equals(LIKE_Y))
            {
                isLike = true;
            }
            else
            {
                isLike = false;
            }
        }

        return isLike;
    }

    /**
     * Example: "3" gives true, "" gives false, and null returns whatever flag was last stored.
     */
    public boolean isLikeCount()
    {

        if (likeCntStr != null)
        {
            if (likeCntStr.length() > 0)
            {
                if (!likeCntStr.equals(LIKE_COUNT_EMPTY))
                {
                    isLikeCount = true;
                }
                else isLikeCount = false;
            }
            else isLikeCount = false;
        }

        return isLikeCount;
    }

    /**
     * The comparison is case-sensitive, so "y" counts as not liked.
     */
    public void setLikeYn(String likeYn)
    {

        if (likeYn != null)
        {
            if (likeYn.equals(LIKE_Y))
            {
                isLike = true;
            }
            else
            {
                isLike = false;
            }
        }

        this.likeYn = likeYn;
    }

    /**
     * A null argument clears the string but keeps the previous count flag.
     */
    public void setlikeCntStr(String likeCntStr)
    {
        this.likeCntStr = likeCntStr;

        if (likeCntStr != null)
        {
            if (likeCntStr.length() > 0)
            {
                if (!this.likeCntStr.equals(LIKE_COUNT_EMPTY))
                {
                    setLikeCount(true);
                }
                else setLikeCount(false);
            }
            else setLikeCount(false);
        }
    }


    public String getLikeYn()
    {
        return likeYn;
    }

    public String getLikeCntStr()
    {
        return likeCntStr;
    }

    public void setLike(boolean like)
    {
        isLike = like;
    }

    public void setLikeCount(boolean likeCount)
    {
        isLikeCount = likeCount;
    }

    @Override
    protected void clean() {

    }
}
