/*
 * Sends string data, optionally with a callback for the reply.
 */
package com.galsadex.mworkstation.jsbridge;

/**
 * 实现双向调用
 * 
 */
public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);

}
