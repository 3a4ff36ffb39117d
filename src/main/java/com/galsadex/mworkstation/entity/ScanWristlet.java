/*
 * Response model wrapping a single ScanWristletResult; toString prints that result, then the
 * parent's string.
 */
package com.galsadex.mworkstation.entity;

public class ScanWristlet extends BaseResponse {

    private ScanWristletResult result;

    public ScanWristletResult getResult() {
        return result;
    }

    public void setResult(ScanWristletResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ScanWristlet{" +
                "result=" + result +
                "} " + super.toString();
    }
}
