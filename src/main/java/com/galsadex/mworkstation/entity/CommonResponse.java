package com.galsadex.mworkstation.entity;

/**
 * The same errorCode/errorMsg reply as BaseResponse, under the name the newer services' entities use.
 */
public class CommonResponse extends BaseResponse {
}
