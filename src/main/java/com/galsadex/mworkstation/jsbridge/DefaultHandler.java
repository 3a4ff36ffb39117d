package com.galsadex.mworkstation.jsbridge;

/**
 * Takes the page's messages that name no handler and answers them empty.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("");
    }
}
