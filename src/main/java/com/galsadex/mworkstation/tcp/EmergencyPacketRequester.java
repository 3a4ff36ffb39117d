package com.galsadex.mworkstation.tcp;

/**** 发送包和接收包回调函数 ****/
public interface EmergencyPacketRequester {
	/** 收发包成功 */
	public static final int PACKET_TRANSMIT_SUCCESS = 0;

	/**
	 * 发送包回调函数，在此函数内检查错误码（errorCode），如等于PACKET_TRANSMIT_SUCCESS
	 * 代表发送成功，否则代表出错 errorCode : 错误码
	 */
	public abstract void onPacketSent(int errorCode);

	/**
	 * 接收包回调函数 errorCode : 错误码，如等于PACKET_TRANSMIT_SUCCESS 代表接收成功，否则代表出错 packet
	 * : 接收到的包数据
	 */
	public abstract void onPacketReceived(int errorCode, byte[] packet);
}
