/*
 * Two public, mutable spelling strings that start empty rather than null, so callers can append or
 * compare without null checks.
 */
package com.galsadex.mworkstation.entity;

/**
 * 汉字的简拼和全拼，用于搜索
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
