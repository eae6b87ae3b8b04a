/*
 * Holds one Q&A entry for display: subject, question and answer text, a combined
 * date/purchase/author line, content and member ids, a type code and four flags. Each flag setter
 * takes a string and stores true only for exactly "Y", so null and "N" both give false.
 */
package com.renvadex.deals.detail.data;

/**
 * 상품 Q&A DTO
 */

public class JQnAItem {
	//SUBJECT
	private String mSubject;
	//QCONTENT
	private String mQContent;
	private String mAContent;
	//날짜 / 구매여부 / 작성자
	private String mDateWho;
	
	/** 컨텐츠 번호 */
	private String mBrdInfoNo;
	
	/** 회원 아이디 */
	private String mMemId;
	
	private String mType;
	
	private boolean mIsDisplay;		// 답변된질문
	
	private boolean mIsMine;		// 본인글
	private boolean mIsAnswered;	// 답변상태
	private boolean mIsSecret;		// 비밀글
	
	public void setDateWho(String date, String isAnswered, String who) {
		// The isAnswered argument chooses the purchase label, not the answer state. For example,
		// ("D", "Y", "W") gives "D / 구매 / W", while ("D", "N", "W") gives "D / 미구매 / W". A null
		// date or author appears as the text "null".
		mDateWho = "Y".equals(isAnswered) ? (date + " / 구매 / " + who) : (date + " / 미구매 / " + who);
		return ;
	}
	
	public void setIsDisplay(String isDisplay) {
		mIsDisplay = "Y".equals(isDisplay);
	}
	
	public void setIsMine(String isMine) {
		mIsMine = "Y".equals(isMine);
	}
	
	public void setIsSecret(String isSecret) {
		mIsSecret = "Y".equals(isSecret);
	}
	
	public void setStatus(String status) {
		// The answered flag comes only from here, not from the isAnswered argument of setDateWho.
		mIsAnswered = "Y".equals(status);
	}
	
	public String getAContent() {
		return mAContent;
	}
	
	public String getBrdInfoNo() {
		return mBrdInfoNo;
	}
	
	public String getDateWho() {
		return mDateWho;
	}
	
	public boolean getIsAnswered() {
		return mIsAnswered;
	}
	
	public boolean getIsDisplay() {
		return mIsDisplay;
	}
	
	public boolean getIsMine() {
		return mIsMine;
	}
	
	public boolean getIsSecret() {
		return mIsSecret;
	}

	public String getMemId() {
		return mMemId;
	}
	
	public String getQContent() {
		return mQContent;
	}
	
	public String getSubject() {
		return mSubject;
	}
	
	public String getType() {
		return mType;
	}
	
	public void setAContent(String answer) {
		mAContent = answer;
	}

	public void setBrdInfoNo(String brdInfoNo) {
		mBrdInfoNo = brdInfoNo;
	}

	public void setMemId(String memId) {
		mMemId = memId;
	}
	
	public void setQContent(String question) {
		mQContent = question;
	}
	
	public void setSubject(String subject) {
		mSubject = subject;
	}
	
	/**
	 * The channel code passed in is stored unchanged as the type.
	 */
	public void setType(String chnCode) {
		mType = chnCode;
	}
}
