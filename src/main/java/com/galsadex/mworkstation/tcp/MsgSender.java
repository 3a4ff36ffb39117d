/*
 * Sends chat and SOS messages and passes login, logout and video-ring requests to the
 * application's TCP service. sendSosMsgData serializes the message to XML with XmlProxy on this
 * sender's own HandlerThread and hands the bytes to DataSendHelper. sendRecordMsg hands prepared
 * bytes over at once on the caller's thread.
 */
package com.galsadex.mworkstation.tcp;

import android.os.Handler;
import android.os.HandlerThread;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;

import org.xmlpull.v1.XmlSerializer;

public class MsgSender {
	private static final String TAG = MsgSender.class.getSimpleName();
	/**
	 * Runs queued SendTask objects in order on one background thread.
	 */
	private final Handler mHandler;
	private DataSendHelper dataSendHelper;
	private XmlSerializer serializer;
	private TCPCommunicationService mTcp;

	public MsgSender() {
		dataSendHelper = DataSendHelper.getInstance();
		// The TCP service may not exist yet; login, logout and sendVideoRingData fetch it again if it
		// is still null.
		mTcp = MyApplication.getInstance().getTcpService();
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	public void sendSosMsgData(SosMsg sosMsg) {
		mHandler.post(new SendTask(sosMsg));
	}

	public void sendRecordMsg(byte[] ritchText, SosMsg sosMsg) {
		// Both send paths call resetMsg on the shared DataSendHelper before each send.
		dataSendHelper.resetMsg();
		dataSendHelper.sendDataToServer(ritchText, sosMsg);
	}

	private String int2String(int i) {
		return String.valueOf(i);
	}

	public class SendTask implements Runnable {
		private volatile SosMsg mSosMsg;

		public SendTask(SosMsg sosMsg) {
			mSosMsg = sosMsg;
		}

		@Override
		public void run() {
			dataSendHelper.resetMsg();
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			String sendMsg = XmlProxy.getInstance().msgSerealizeXml(mSosMsg);
			dataSendHelper.sendDataToServer(sendMsg.getBytes(), mSosMsg);
		}
	}

	public void login() {
		if (mTcp == null) {
			mTcp = MyApplication.getInstance().getTcpService();
			mTcp.login();
		} else {
			mTcp.login();
		}
	}

	public void logout() {
		// Helper data is cleared before the service logs out.
		DataSendHelper.getInstance().resetData();
		if (mTcp == null) {
			mTcp = MyApplication.getInstance().getTcpService();
			mTcp.logout();
		} else {
			mTcp.logout();
		}
	}

	public void sendVideoRingData(byte[] data, int msgType) {
		if (mTcp == null) {
			mTcp = MyApplication.getInstance().getTcpService();
		}
		mTcp.sendRingData(data, msgType);
	}
}
