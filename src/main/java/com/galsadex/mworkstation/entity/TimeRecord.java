/*
 * Response model wrapping a single TimeRecordResult; toString prints the result, then the parent's
 * string.
 */
package com.galsadex.mworkstation.entity;

public class TimeRecord extends BaseResponse {

    private TimeRecordResult result;

    public TimeRecordResult getResult() {
        return result;
    }

    public void setResult(TimeRecordResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "TimeRecord{" +
                "result=" + result +
                "} " + super.toString();
    }
}
