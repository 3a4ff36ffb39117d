package com.galsadex.mworkstation.tcp;

import java.io.IOException;

/**
 * Packet transport contract; results come back through the registered requester rather than return
 * values.
 */
public interface EmergencyPacketTransmitter {
	/** 接收数据超时时间 */
	public static final int DEFAULT_READ_TIMEOUT = 30000;

	/**
	 * 注册Requestor
	 * 
	 * @param req
	 *            注册的Requestor
	 */
	public void registerRequester(EmergencyPacketRequester req);

	/**
	 * 发送包
	 * 
	 * @param packet
	 *            待发送包数据
	 */
	public void sendPacket(byte[] packet);

	/**
	 * 接收包
	 * 
	 * @param readTimeout
	 *            接收数据超时时间
	 */
	public void receivePacket(int readTimeout, boolean isRead);

	/**
	 * 复位设备
	 * 
	 * @throws IOException
	 */
	public void reset() throws IOException;

}
