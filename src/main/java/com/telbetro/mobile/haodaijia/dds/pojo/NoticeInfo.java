package com.telbetro.mobile.haodaijia.dds.pojo;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.io.Serializable;

/**
 * Serializable with a fixed version id, so renaming or retyping fields breaks reading instances
 * that were serialized earlier.
 */
public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 公司ID
	 */
	private String companyId;

	/**
	 * 公司名称
	 */
	private String companyName;

	/**
	 * 消息内容
	 */
	private String noticeContent;

	/**
	 * 消息ID
	 */
	private String noticeId;

	/**
	 * 消息标题
	 */
	private String noticeTitle;

	/**
	 * 消息类型ID
	 */
	private String noticeTypeId;

	/**
	 * 消息类型名称
	 */
	private String noticeTypeName;

	/**
	 * 消息发布时间
	 */
	private String publicTime;

	/**
	 * 消息阅读状态
	 */
	private int readStatus;
	/**
	 * 接收人数
	 */
	private int receiverNumber;
	/**
	 * 接收及阅读人数
	 */
	private int receiverReadNumber;
	/**
	 * 接受类型
	 */
	private int receiverType;

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getNoticeContent() {
		// Each call rewrites the stored field, not just the returned copy. After the first call,
		// spaces have become &nbsp; and line breaks have become <br/>, and the next call has
		// nothing left to convert. Real CR LF pairs and the literal four-character text \r\n both
		// become <br/>. Null or empty content is returned unchanged.
		if (!DataUtils.isEmpty(noticeContent)) {
			noticeContent = noticeContent.replaceAll("\\r\\n", "<br/>").replaceAll("\\\\r\\\\n", "<br/>").replaceAll(" ", "&nbsp;");
		}
		return noticeContent;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public String getNoticeTypeId() {
		return noticeTypeId;
	}

	public String getNoticeTypeName() {
		return noticeTypeName;
	}

	public String getPublicTime() {
		return publicTime;
	}

	public int getReadStatus() {
		return readStatus;
	}

	public int getReceiverNumber() {
		return receiverNumber;
	}

	public int getReceiverReadNumber() {
		return receiverReadNumber;
	}

	public int getReceiverType() {
		return receiverType;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public void setNoticeTypeId(String noticeTypeId) {
		this.noticeTypeId = noticeTypeId;
	}

	public void setNoticeTypeName(String noticeTypeName) {
		this.noticeTypeName = noticeTypeName;
	}

	public void setPublicTime(String publicTime) {
		this.publicTime = publicTime;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public void setReceiverNumber(int receiverNumber) {
		this.receiverNumber = receiverNumber;
	}

	public void setReceiverReadNumber(int receiverReadNumber) {
		this.receiverReadNumber = receiverReadNumber;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

}
