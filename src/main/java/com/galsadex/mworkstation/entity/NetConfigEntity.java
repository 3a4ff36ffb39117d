/*
 * Holds one network setting as four strings: header, IP, port and TCP, with no parsing of the IP
 * and no range check on the port. isServerAddress accepts the entry only when its Header matches a
 * fixed marker.
 */
package com.galsadex.mworkstation.entity;

import android.text.TextUtils;

public class NetConfigEntity {

    private String Header;
    private String IP;
    private String Port;
    private String TCP;

    private final String isServerAddressFlag = "BQFJYDXTGZZ";

    public NetConfigEntity() {

    }

    public NetConfigEntity(String IP, String port, String TCP) {
        this.IP = IP;
        this.Port = port;
        this.TCP = TCP;

    }

    public String getHeader() {
        return Header;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getTCP() {
        return TCP;
    }

    public void setTCP(String TCP) {
        this.TCP = TCP;
    }

    public boolean isServerAddress() {
        // Exact, case-sensitive match. A null or empty Header returns false, and so does any
        // object built with the three-argument constructor, because that constructor leaves Header
        // null.
        return !TextUtils.isEmpty(Header) && isServerAddressFlag.equals(Header);
    }

    @Override
    public String toString() {
        return "ServerAddressEntity{" +
                "Header='" + Header + '\'' +
                ", IP='" + IP + '\'' +
                ", Port='" + Port + '\'' +
                ", TCP='" + TCP + '\'' +
                '}';
    }
}
