/*
 * Read-only holder for a server address, two ports and an account with password; it has no
 * setters, so each field stays null unless written from outside the class, and the ports are kept
 * as strings rather than numbers.
 */
package com.galsadex.mworkstation.entity;

/**
 * 扫码登录二维码中的 JSON：服务器地址、端口和账号密码
 */
public class ScanLoginEntity {
    private String ip;
    private String port;
    private String tcpport;
    private String account;
    private String pwd;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getTcpport() {
        return tcpport;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
