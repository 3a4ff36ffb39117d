/*
 * Handles string data and replies through the given callback function.
 */
package com.galsadex.mworkstation.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
	
}
