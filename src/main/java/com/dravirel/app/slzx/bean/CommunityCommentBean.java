/*
 * Holds one community comment or reply as Gson reads it from server JSON, with each field bound by
 * @SerializedName to the server's key. Replies nest: ucomList fills commentBeans with more
 * instances of this same class, so a comment and its second-level replies form a tree built in one
 * parse. Beside the wire data it carries two values set by code after parsing, a
 * CommunityTwoTwoAdapter and the isDevelop flag. getSendTime turns the server's /Date(...)/ string
 * into formatted text on each call and leaves the stored value untouched.
 */
package com.dravirel.app.slzx.bean;

import com.google.gson.annotations.SerializedName;
import com.dravirel.app.slzx.adapter.CommunityTwoTwoAdapter;
import com.dravirel.app.slzx.common.AppManager;

import java.io.Serializable;
import java.util.ArrayList;

public class CommunityCommentBean implements Serializable{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Defaults to an empty string, so getResultName returns "" rather than null when the key is
	 * absent and Gson builds the object through the no-arg constructor.
	 */
	@SerializedName("MenName")
	String							resultName			= "";							// 回复人
	@SerializedName("Remark")
	String							resultContent;											// 回复内容
	@SerializedName("id")
	String							id;														// ID
	/**
	 * The server key "Tilte" fills title, while the lowercase key "title" further down fills
	 * content, so keep each annotation on its own field.
	 */
	@SerializedName("Tilte")
	String							title;													// 标题
	@SerializedName("Menid")
	String							memid;													// 作者iD
	@SerializedName("AddTime")
	String							sendTime;												// 时间
	@SerializedName("ComCount")
	String							commentNum;												// 评论
	@SerializedName("ReadCount")
	String							readCount;												// 阅读
	@SerializedName("ShareCount")
	String							shareCount;												// 分享
	@SerializedName("CollenCount")
	String							collenCount;
	@SerializedName("Status")
	String							status;													// 状态
	@SerializedName("PhoneUrl")
	String							contentPics;											// 图片
	@SerializedName("pid")
	String							pid;
	@SerializedName("gvalue")
	String							gvalue;
	@SerializedName("Issid")
	String							issid;
	@SerializedName("title")
	String							content;												// 内容
	
	/**
	 * Starts as an empty list, so a comment with no ucomList key still gives a non-null list; each
	 * element is another CommunityCommentBean whose own ucomList can nest further.
	 */
	@SerializedName("ucomList")
	ArrayList<CommunityCommentBean>	commentBeans			= new ArrayList<CommunityCommentBean>();// 二级回复
	@SerializedName("Phone")
	String							HeadUrl;												// 头像
	
	/**
	 * Only set from code: transient, so neither Gson nor Java serialization of this bean takes the adapter in.
	 */
	private transient CommunityTwoTwoAdapter	twoTwoAdapter;
	
	/**
	 * Defaults to an empty string, like resultName, so the getter is non-null when the key is
	 * missing.
	 */
	@SerializedName("upMemName")
	String							upMemName				= "";
	
	boolean							isDevelop				= false;										// 是否需要显示下面的内容
	
	public String getResultName() {
		return resultName;
	}
	
	public void setResultName(String resultName) {
		this.resultName = resultName;
	}
	
	public String getResultContent() {
		return resultContent;
	}
	
	public void setResultContent(String resultContent) {
		this.resultContent = resultContent;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMemid() {
		return memid;
	}
	
	public void setMemid(String memid) {
		this.memid = memid;
	}
	
	/**
	 * Cuts six characters off the front and two off the end, then passes the remaining digits to
	 * AppManager.formatDate with a date-time pattern. For "/Date(1477890278153)/" (21 characters),
	 * substring(6, 19) yields "1477890278153". Null is returned as is, and a non-null value
	 * shorter than eight characters makes substring throw.
	 */
	public String getSendTime() {
		//          /Date (1477890278153)/
		if (sendTime != null) {
			return AppManager.formatDate(sendTime.substring(6, sendTime.length() - 2), "yyyy-MM-dd HH:mm:ss");
		}
		return sendTime;
	}
	
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	
	public String getCommentNum() {
		return commentNum;
	}
	
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	
	public String getReadCount() {
		return readCount;
	}
	
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	
	public String getShareCount() {
		return shareCount;
	}
	
	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}
	
	public String getCollenCount() {
		return collenCount;
	}
	
	public void setCollenCount(String collenCount) {
		this.collenCount = collenCount;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getContentPics() {
		return contentPics;
	}
	
	public void setContentPics(String contentPics) {
		this.contentPics = contentPics;
	}
	
	public String getPid() {
		return pid;
	}
	
	public void setPid(String pid) {
		this.pid = pid;
	}
	
	public String getGvalue() {
		return gvalue;
	}
	
	public void setGvalue(String gvalue) {
		this.gvalue = gvalue;
	}
	
	public String getIssid() {
		return issid;
	}
	
	public void setIssid(String issid) {
		this.issid = issid;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public ArrayList<CommunityCommentBean> getCommentBeans() {
		return commentBeans;
	}
	
	public void setCommentBeans(ArrayList<CommunityCommentBean> commentBeans) {
		this.commentBeans = commentBeans;
	}
	
	public String getHeadUrl() {
		return HeadUrl;
	}
	
	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}
	
	/**
	 * Null after Gson or Java deserialization, because the field is transient, so it has to be set
	 * again before a caller relies on it.
	 */
	public CommunityTwoTwoAdapter getTwoTwoAdapter() {
		return twoTwoAdapter;
	}
	
	public void setTwoTwoAdapter(CommunityTwoTwoAdapter twoTwoAdapter) {
		this.twoTwoAdapter = twoTwoAdapter;
	}
	
	public String getUpMemName() {
		return upMemName;
	}
	
	public void setUpMemName(String upMemName) {
		this.upMemName = upMemName;
	}
	
	public boolean isDevelop() {
		return isDevelop;
	}
	
	public void setDevelop(boolean develop) {
		isDevelop = develop;
	}
}
