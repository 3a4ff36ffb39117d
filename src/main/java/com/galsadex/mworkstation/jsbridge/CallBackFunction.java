/*
 * Callback that receives a single string result as its data.
 */
package com.galsadex.mworkstation.jsbridge;

public interface CallBackFunction {

	void onCallBack(String data);

}
