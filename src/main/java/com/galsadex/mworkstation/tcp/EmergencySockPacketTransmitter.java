/*
 * Carries byte packets over one TCP socket to the host and port read from NetConfig. Sends run on
 * a HandlerThread that initsendTask must create before sendPacket is used. Receives run on a
 * single reader thread that splits the byte stream into frames. Both paths connect lazily through
 * socketInit, share the socket and its streams under this object's monitor, and call reset on an
 * I/O failure so the next call reconnects. Results and received frames go to the registered
 * EmergencyPacketRequester with PACKET_TRANSMIT_SUCCESS or one of the negative codes below.
 */
package com.galsadex.mworkstation.tcp;

import android.os.Handler;
import android.os.HandlerThread;

import com.galsadex.mworkstation.config.NetConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;

public class EmergencySockPacketTransmitter implements EmergencyPacketTransmitter {
	private InputStream mInputStream;
	private OutputStream mOutputStream;
	/**
	 * Only one requester is kept; each registerRequester call replaces it. Register it before
	 * sending or receiving, because most outcomes are reported only through it.
	 */
	public EmergencyPacketRequester mRequester; // 回调函数
	private Socket mSocket;
	private static final String TAG = "EmergencySockPacketTransmitter";
	/**
	 * Negative error codes passed to onPacketSent and onPacketReceived. Success is
	 * EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS, which is 0.
	 */
	public static final int STREAM_CORRUPTED_EXCEPTION = -5;
	public static final int FAIL_TO_CONNECT_SERVER_EXCEPTION = -6;
	private static final int PACKET_NULL_EXCEPTION = -9;
	private static final int SOCKET_TIMEOUT_EXCEPTION = -1;
	private static final int UNKNOWN_HOST_NAME_EXCEPTION = -7;
	private static final int QUIT_PROCESS_EXCEPTION = -10;
	/**
	 * At most one reader runs at a time. The reader clears this field when it exits, and
	 * resetThread clears it as well.
	 */
	private Thread readThread;
	private Handler sendService;

	@Override
	public void registerRequester(EmergencyPacketRequester req) {
		mRequester = req;
	}

	public void initsendTask() {
		// 开启发送数据线程
		HandlerThread sendThread = new HandlerThread(
				"EmergencySockPacketTransmitter" + "sendThread");
		sendThread.start();
		sendService = new Handler(sendThread.getLooper());
	}

	@Override
	public void sendPacket(byte[] packet) {
		// The packet is copied, so the caller may reuse its array as soon as this returns.
		byte[] mPacket = new byte[packet.length];
		System.arraycopy(packet, 0, mPacket, 0, packet.length);
		SendTask task = new SendTask(mPacket);
		sendService.post(task);
	}

	@Override
	public void receivePacket(int timeout, boolean isHitReturn) {
		// If a reader is already running, the call is ignored, including its timeout and flag.
		if (readThread == null) {
			readThread = new Thread(new ReceiveTask(timeout, isHitReturn));
			readThread.setName("readThread");
			readThread.start();
		}
	}

	/**
	 * Returns "" when the host cannot be resolved.
	 */
	public String GetInetAddress(String host) {
		String IPAddress = "";

		InetAddress address = null;
		try {
			address = InetAddress.getByName(host);
			IPAddress = address.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return IPAddress;
	}

	/**
	 * Returns the first non-loopback IPv4 address across all interfaces, or "" when there is none
	 * or enumeration fails.
	 */
	public String getPhoneIp() {
		try {
			Enumeration eni = NetworkInterface.getNetworkInterfaces();
			while (eni.hasMoreElements()) {
				Enumeration enumIpAddr = ((NetworkInterface) eni.nextElement())
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
		}
		return "";
	}

	/**
	 * Returns 0 when a usable socket exists, whether it was already there or newly connected. The
	 * connect runs outside the lock so that other callers are not blocked during the up to 30000
	 * ms wait. The second checkSocket under the lock keeps whichever socket was published first
	 * and closes the extra one.
	 */
	private int socketInit() {
		Socket socket = null;
		synchronized (this) {
			socket = mSocket;
		}
		boolean isNeedSocket = checkSocket(socket);
		try {
			if (isNeedSocket) {
				// 获取IP域名
				String host = NetConfig.getBASEPATHIP();
				if ("".equals(host)) {
					return UNKNOWN_HOST_NAME_EXCEPTION;
				}
				GetInetAddress(host);
				// 获取端口
				int port = Integer.parseInt(NetConfig.getBASETCPPORT());
				Socket mysocket = null;
				// 初始化Socket
				mysocket = new Socket();
				InetSocketAddress soc_ad = new InetSocketAddress(host, port);
				mysocket.connect(soc_ad, 30000);
				// 输入流对象
				InputStream is = mysocket.getInputStream();
				OutputStream os = mysocket.getOutputStream();
				synchronized (this) {
					if (!checkSocket(mSocket)) {
						// Another caller connected meanwhile; its socket is kept.
						try {
							mysocket.close();
						} catch (IOException ignored) {
						}
						return 0;
					}
					mSocket = mysocket;
					mInputStream = is;
					mOutputStream = os;
				}
			}
			return 0;
		} catch (Exception e) {
			// reset also closes any half-open earlier socket, so the next call starts from
			// nothing.
			reset();
			return FAIL_TO_CONNECT_SERVER_EXCEPTION;
		}
	}

	/**
	 * True means a new socket is needed: there is none, it never connected, it is closed, or
	 * either direction is shut down.
	 */
	private boolean checkSocket(Socket socket) {
		return (socket == null || !socket.isConnected() || socket.isClosed() || socket
				.isOutputShutdown()) || socket.isInputShutdown();
	}

	/**
	 * Returns true both when no bytes are buffered and when the stream cannot be read.
	 */
	public boolean isAvailable(Socket s) {
		try {
			int ava = s.getInputStream().available();
			if (ava == 0) {
				return true;
			} else {
				return false;
			}

		} catch (IOException e) {
			return true;
		}
	}

	/**
	 * Each call reports exactly one onPacketSent when a requester is set: the socketInit code,
	 * stream missing, success, null packet, or SOCKET_TIMEOUT_EXCEPTION for any write IOException.
	 */
	private boolean sendDataToServer(byte[] packet) {
		// 判断是否初始化了Socket
		int initSocketState = socketInit();
		if (initSocketState != 0) {
			if (mRequester != null) {
				mRequester.onPacketSent(initSocketState);
			}
			return false;
		} else {
			// 获取输出流
			OutputStream os = null;
			synchronized (this) {
				os = mOutputStream;
			}
			if (os == null) {
				if (mRequester != null) {
					mRequester.onPacketSent(STREAM_CORRUPTED_EXCEPTION);
				}
				return false;
			}
			try {
				if (packet != null) {
					// 写入数据
					os.write(packet);
					// 把结果回调给mRequest
					if (mRequester != null) {
						mRequester.onPacketSent(EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS);
					}
					return true;
				} else {
					if (mRequester != null) {
						mRequester.onPacketSent(PACKET_NULL_EXCEPTION);
					}
					return false;
				}
			} catch (IOException e) {
				log2File(TAG, "Error :", e);
				// Closing the socket here also makes a read blocked in the reader thread fail, so
				// that thread reports an error and ends.
				reset();
				if (mRequester != null) {
					mRequester.onPacketSent(SOCKET_TIMEOUT_EXCEPTION);
				}
			}

		}
		return false;
	}

	/**
	 * Reads until end of stream or an exception (both reported as an error), splitting the byte stream into frames. A frame
	 * starts with two marker bytes, followed by a 4-byte little-endian length at offsets 2..5; a
	 * frame is length + 2 bytes long.
	 */
	private void receiveDataFromServer(int readTimeout, boolean isHitReturn) {
		int returnGetSocket = socketInit();
		if (returnGetSocket != 0 && mRequester != null) {
			mRequester.onPacketReceived(returnGetSocket, null);
			return;
		}
		// 设置最大等待时间
		try {
			synchronized (this) {
				// A read that waits longer than readTimeout throws. The catch below reports it as
				// STREAM_CORRUPTED_EXCEPTION and resets, so a silent connection ends the reader
				// after the timeout.
				mSocket.setSoTimeout(readTimeout);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		InputStream reader = null;
		// Read buffer of 5120 bytes; a frame longer than the bytes left in one read is kept in
		// pendingFrame and finished by later reads.
		byte[] byteArray = new byte[10 * 512];
		int len = -1;
		Socket socket = null;
		synchronized (this) {
			reader = mInputStream;
			socket = mSocket;
		}
		if ((reader == null || socket == null || socket.isInputShutdown()) && mRequester != null) {
			mRequester.onPacketReceived(STREAM_CORRUPTED_EXCEPTION, null);
			return;
		}
		// These three values carry one partial frame from one read into the next.
		boolean hasAdditionalData = false;
		byte[] pendingFrame = null;
		int needExternalLen = -1;
		try {
			while ((len = reader.read(byteArray, 0, byteArray.length)) > -1) {

				if (len > 0) {
					int start = 0;
					// 拼接上次未收完的包
					if (hasAdditionalData) {
						int headerLen = pendingFrame.length;
						pendingFrame = expand(pendingFrame, headerLen + len);
						System.arraycopy(byteArray, 0, pendingFrame, headerLen,
								len);
						// The length field becomes readable once the partial frame holds 6 bytes
						// (two marker bytes and four length bytes). Until then needExternalLen
						// stays -1 and the loop waits for more data.
						if (pendingFrame.length >= 6) {
							needExternalLen = getlength(pendingFrame, 0);
							checkLength(needExternalLen);
						}
						if (needExternalLen != -1
								&& pendingFrame.length >= needExternalLen + 2) {
							mRequester
									.onPacketReceived(
											EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS,
											Arrays.copyOf(pendingFrame, needExternalLen + 2));
						} else {
							continue;
						}
						hasAdditionalData = false;
						if (pendingFrame.length != needExternalLen + 2) {
							// Example: 4 bytes pending and 100 bytes read, with a length field of
							// 20. The frame is 22 bytes, 18 of which came from this read, so
							// scanning resumes at index 18 of byteArray.
							start = needExternalLen + 2 - headerLen;
							pendingFrame = null;
							needExternalLen = -1;
						} else {
							pendingFrame = null;
							needExternalLen = -1;
							// The frame ended exactly at the end of this read, so nothing remains
							// to scan.
							continue;
						}
					}
					int i = start;
					while (i < len) {
						// A first marker byte that ends the read is kept too: the second comes with the next read.
						if (checkHead(byteArray, i) || (i == len - 1 && byteArray[i] == -89)) {
							int length = -1;
							// The length is read only when all 6 header bytes lie inside this
							// read. Otherwise length stays -1 and the tail is saved as pending.
							if (i + 6 <= len) {
								length = getlength(byteArray, i);
								checkLength(length);
							}
							// An incomplete frame takes the rest of the read, from i to len, into
							// pendingFrame.
							if (length == -1 || (length + 2 > len - i)) {
								pendingFrame = new byte[len - i];
								System.arraycopy(byteArray, i, pendingFrame, 0,
										pendingFrame.length);
								hasAdditionalData = true;
								break;
							} else {
								byte[] frame = new byte[length + 2];
								System.arraycopy(byteArray, i, frame, 0,
										frame.length);
								mRequester
										.onPacketReceived(
												EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS,
												frame);
								// Together with the i++ below, this moves i to the first byte
								// after the frame (length + 2 further on). Bytes outside a frame
								// are skipped one at a time.
								i = i + length + 1;
							}
						}
						i++;
					}
				}
			}
			// the server closed the connection: reported like a read error
			throw new java.io.EOFException();
		} catch (Exception e) {
			/** 调用回调函数 */
			if (mRequester != null) {
				mRequester.onPacketReceived(STREAM_CORRUPTED_EXCEPTION,
						null);
			}

			// reset closes the socket and clears readThread, so a later receivePacket can start a
			// new reader.
			reset();
		}
	}

	/**
	 * 释放Socket、输入流、输出流
	 */
	@Override
	synchronized public void reset() {
		// Each of the three blocks has its own try, so a failure in one still lets the later ones
		// run. Input is shut down before its stream is closed.
		if (mInputStream != null) {
			try {
				resetThread();
				if(mSocket != null) {
					mSocket.shutdownInput();
				}
				mInputStream.close();
				mInputStream = null;
			} catch (Exception e) {
			}
		}
		if (mOutputStream != null) {
			try {
				if(mSocket != null) {
					mSocket.shutdownOutput();
				}
				mOutputStream.close();
				mOutputStream = null;
			} catch (Exception e) {
			}
		}
		if (mSocket != null) {
			try {
				mSocket.close();
				mSocket = null;
			} catch (Exception e) {
			}
		}
	}

	public void resetThread() {
		if(readThread != null) {
			readThread.interrupt();
			readThread = null;
		}
	}

	private boolean checkHead(byte[] byteArray, int i) {
		// i + 1 is checked against the array size, not against the bytes read.
		return i + 1 < byteArray.length && byteArray[i] == -89
				&& byteArray[i + 1] == 122;
	}

	private void checkLength(int length) throws IOException {
		// Rejects a negative length, which a high bit in the last length byte produces, and any
		// length where adding 2 would overflow an int.
		if (length < 0 || length > Integer.MAX_VALUE - 2) {
			throw new IOException("Invalid packet length: " + length);
		}
	}

	/**
	 * Does nothing in this class. It is protected and can be overridden.
	 */
	protected void log2File(String Tag, String content, Exception e) {
	}

	/**
	 * Writes directly on the caller's thread, bypassing the send queue and the requester. Returns
	 * false without reconnecting when checkSocket says the socket is unusable, and resets on a
	 * write failure.
	 */
	public boolean socketSurvival(byte[] packet) {
		boolean succ = true;
		try {
			if (checkSocket(mSocket)) {
				succ = false;
			} else {
				mOutputStream.write(packet);
			}
		} catch (Exception e) {
			log2File(TAG + Thread.currentThread().getName(), "Error :", e);
			reset();
			succ = false;
		}
		return succ;
	}

	class ReceiveTask implements Runnable {
		private int timeOut = DEFAULT_READ_TIMEOUT;
		private boolean hitReturn = false;

		public ReceiveTask() {
			super();
		}
		public ReceiveTask(int timeOut) {
			this.timeOut = timeOut;
		}

		public ReceiveTask(int timeOut, boolean hitReturn) {
			this.timeOut = timeOut;
			this.hitReturn = hitReturn;
		}

		public void setTimeOut(int timeOut){
			this.timeOut = timeOut;
		}

		@Override
		public void run() {
			receiveDataFromServer(timeOut, hitReturn);
			synchronized (EmergencySockPacketTransmitter.this) {
				// A reader started after a reset is not cleared by an older thread that finishes
				// later.
				if (readThread == Thread.currentThread()) {
					readThread = null;
				}
			}
		}

		public void setisHitReturn(boolean isHitReturn) {
			this.hitReturn = isHitReturn;
		}
	}

	public class SendTask implements Runnable {
		private byte[] sendData = null;

		public SendTask(byte[] data) {
			sendData = data;
		}

		@Override
		public void run() {
			sendDataToServer(sendData);
		}
	}

	/**
	 * The result is never shorter than header. Bytes past header.length are zero until the caller
	 * fills them.
	 */
	private byte[] expand(byte[] header, int length) {
		byte[] temp = new byte[Math.max(header.length, length)];
		System.arraycopy(header, 0, temp, 0, header.length);
		return temp;
	}

	/**
	 * Reads four bytes at offsets i+2 to i+5, least significant first. Example: bytes 0x10, 0x02,
	 * 0, 0 give 16 + (2 << 8) = 528, so the whole frame is 530 bytes.
	 */
	public int getlength(byte[] byteArray, int i) {
		byte[] temp = new byte[4];
		System.arraycopy(byteArray, i + 2, temp, 0, temp.length);
		int value = 0;
		byte byteLoop;
		for (int j = 0; j < temp.length; j++) {
			// 向左移8n位
			byteLoop = temp[j];
			value += (byteLoop & 0xFF) << (8 * j);
		}
		return value;
	}
}
