/*
 * Fetches the 12-lead ECG for one print parameter by posting its id as a form field to a server
 * path under NetConfig's base path, then parses the JSON body into an EcgPacket with the shared
 * Gson. The call blocks the calling thread, and any failure yields null instead of an exception.
 */
package com.galsadex.mworkstation.print;

import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.EcgPacket;
import com.galsadex.mworkstation.entity.PrintParameter;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 准备打印数据：按打印参数的 id 从服务器取 12 导联心电数据（EcgPacket 的 json），在调用线程上同步执行；
 * 请求或解析失败时返回 null。
 */
public class PrepareData {
    private static final String GET_ECG_DATA = "AppService/BQMedical/WebServiceForMonitorData.asmx/GetEcgData";

    public Float[][] getPrintData(PrintParameter printParameter) {
        try {
            Request request = new Request.Builder().url(NetConfig.getBasePath() + GET_ECG_DATA)
                    .post(new FormEncodingBuilder().add("id", printParameter.getId()).build()).build();
            // execute() is synchronous, so on Android the caller must be off the main thread.
            Response response = new OkHttpClient().newCall(request).execute();
            if (!response.isSuccessful()) {
                // Closing the unread body releases the connection before giving up.
                response.body().close();
                return null;
            }
            EcgPacket ecg = GSONUtil.gson().fromJson(response.body().string(), EcgPacket.class);
            // Row k of the result holds lead k+1's samples, from ecgData1 at index 0 through
            // ecgData12 at index 11.
            return new Float[][]{ecg.getEcgData1(), ecg.getEcgData2(), ecg.getEcgData3(), ecg.getEcgData4(),
                    ecg.getEcgData5(), ecg.getEcgData6(), ecg.getEcgData7(), ecg.getEcgData8(),
                    ecg.getEcgData9(), ecg.getEcgData10(), ecg.getEcgData11(), ecg.getEcgData12()};
        } catch (Exception e) {
            // Network, HTTP-body and JSON errors all end here, as does a null response body.
            return null;
        }
    }
}
