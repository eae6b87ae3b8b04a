/*
 * Holds one review as shown in a list: author, date, subject, score, like and dislike counts with
 * their URLs, and two child lists of star rows and image rows. Scalar fields are stored and read
 * as given. The two lists are created empty and handed out directly, and no setter for them exists
 * here, so callers fill them through the getters. destroy empties both lists in place.
 */
package com.renvadex.deals.detail.data;

import java.util.ArrayList;
import java.util.List;

public class JReviewItem {
    private String mAddMemInfo;
    private String mCheckLike;
    private String mContDclObjClfCd;
    private String mContDclObjContCd;
    private long mContMapNo;
    private String mContNo;
    private String mCreateDt;
    private int mDisLikeCnt;
    private String mDisLikeUrl;
    private boolean mDisableReviewEval;
    private int mEvlPnt;
    /**
     * Created once and never reassigned, so getEvlStarList and getReviewImageItem return a
     * non-null list that callers add to in place.
     */
    private List<JReviewStarItem> mEvlStarList = new ArrayList();
    private List<JReviewImageItem> mEvlImageList = new ArrayList();
    private boolean mIsRemoveTopLine;
    private String mLaidOutYn;
    private int mLikeCnt;
    private String mLikeUrl;
    private String mMemGrade;
    private String mMemId;
    private String mOptionNm;
    private String mSubject;

    /**
     * Clears both child lists in place, so any caller still holding a list from the getters sees
     * it empty afterwards. Scalar fields are left as they were, and a second call changes nothing.
     * The isEmpty checks only skip clearing a list that is already empty.
     */
    public void destroy() {
        if (!this.mEvlStarList.isEmpty()) {
            this.mEvlStarList.clear();
        }
        if (!this.mEvlImageList.isEmpty()) {
            this.mEvlImageList.clear();
        }
    }

    public String getAddMemInfo() {
        return this.mAddMemInfo;
    }

    public String getCheckLike() {
        return this.mCheckLike;
    }

    public String getContDclObjClfCd() {
        return this.mContDclObjClfCd;
    }

    public String getContDclObjContCd() {
        return this.mContDclObjContCd;
    }

    public long getContMapNo() {
        return this.mContMapNo;
    }

    public String getContNo() {
        return this.mContNo;
    }

    public String getCreateDt() {
        return this.mCreateDt;
    }

    public int getDisLikeCnt() {
        return this.mDisLikeCnt;
    }

    public String getDisLikeUrl() {
        return this.mDisLikeUrl;
    }

    public boolean getDisableReviewEval() {
        return this.mDisableReviewEval;
    }

    public int getEvlPnt() {
        return this.mEvlPnt;
    }

    public List<JReviewStarItem> getEvlStarList() {
        return this.mEvlStarList;
    }

    public boolean getIsRemoveTopLine() {
        return this.mIsRemoveTopLine;
    }

    public String getLaidOutYn() {
        return this.mLaidOutYn;
    }

    public int getLikeCnt() {
        return this.mLikeCnt;
    }

    public String getLikeUrl() {
        return this.mLikeUrl;
    }

    public String getMemGrade() {
        return this.mMemGrade;
    }

    public String getMemId() {
        return this.mMemId;
    }

    public String getOptionNm() {
        return this.mOptionNm;
    }

    /**
     * Despite the singular name, returns the whole image list, the same object that destroy
     * clears.
     */
    public List<JReviewImageItem> getReviewImageItem() {
        return this.mEvlImageList;
    }

    public String getSubject() {
        return this.mSubject;
    }

    public void setAddMemInfo(String addMemInfo) {
        this.mAddMemInfo = addMemInfo;
    }

    public void setCheckLike(String checkLike) {
        this.mCheckLike = checkLike;
    }

    public void setContDclObjClfCd(String contDclObjClfCd) {
        this.mContDclObjClfCd = contDclObjClfCd;
    }

    public void setContDclObjContCd(String contDclObjContCd) {
        this.mContDclObjContCd = contDclObjContCd;
    }

    public void setContMapNo(long contMapNo) {
        this.mContMapNo = contMapNo;
    }

    public void setContNo(String contNo) {
        this.mContNo = contNo;
    }

    public void setCreateDt(String createDt) {
        this.mCreateDt = createDt;
    }

    public void setDisLikeCnt(int disLikeCnt) {
        this.mDisLikeCnt = disLikeCnt;
    }

    public void setDisLikeUrl(String disLikeUrl) {
        this.mDisLikeUrl = disLikeUrl;
    }

    public void setDisableReviewEval(boolean disableReviewEval) {
        this.mDisableReviewEval = disableReviewEval;
    }

    public void setEvlPnt(int evlPnt) {
        this.mEvlPnt = evlPnt;
    }

    public void setIsRemoveTopLine(boolean isRemoveTopLine) {
        this.mIsRemoveTopLine = isRemoveTopLine;
    }

    public void setLaidOutYn(String laidOutYn) {
        this.mLaidOutYn = laidOutYn;
    }

    public void setLikeCnt(int likeCnt) {
        this.mLikeCnt = likeCnt;
    }

    public void setLikeUrl(String likeUrl) {
        this.mLikeUrl = likeUrl;
    }

    public void setMemGrade(String memGrade) {
        this.mMemGrade = memGrade;
    }

    public void setMemId(String memId) {
        this.mMemId = memId;
    }

    public void setOptionNm(String optionNm) {
        this.mOptionNm = optionNm;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }
}
