/*
 * Holds message failure codes; RESOLVE_FAILED (-1) marks a format error.
 */
package com.galsadex.mworkstation.message;

/**
 * 消息失败的分类
 */
public class MessageState {

    public final static int RESOLVE_FAILED = -1;// 格式错误
}
