/*
 * Plain data record for one contact channel, produced by the dao and shown in one grid slot.
 */
package com.calbevex.easytouch.communication;

/** 联系人沟通方式表 */
public final class CommunicationItem {
	
	/** 联系人id */
	public int contactId;

	public String channelId;

	public String address;// 地址

	public int order;

	public boolean enabled;

}
