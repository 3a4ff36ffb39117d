/*
 * Holds the server address as mutable static state shared across the app. updateBasePath() reads
 * the IP, HTTP port and TCP port from the SharedPreferencesHelper singleton and rebuilds basePath.
 * It must run before getBasePath() or the version paths are used; otherwise they see the
 * empty-string defaults. The update server host is fixed in UPDATE_HOST, and only the version
 * paths combine it with the current IP.
 */
package com.galsadex.mworkstation.config;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class NetConfig {

    public static final String DEFAULT_IP = "server.example";
    public static final String DEFAULT_PORT = "80";
    public static final String DEFAULT_TCP_PORT = "8298";

    public static String DEFAULT_PRINTER_IP = "192.168.43.239";
    public static String DEFAULT_PRINTER_PORT = "9100";

    /** The version and update server; a test or run on one machine points it there. */
    public static String UPDATE_HOST = "http://dist.example:8666";

    private static SharedPreferencesHelper spHelper;


    public static String getBasePath() {
        return basePath;
    }

    public static void setBasePath(String basePath) {
        NetConfig.basePath = basePath;
    }

    public static String getBaseTcpPort() {
        return baseTcpPort;
    }

    public static void setBaseTcpPort(String baseTcpPort) {
        NetConfig.baseTcpPort = baseTcpPort;
    }

    public static String BASEPATHIP="";

    public static String BASEPORT="";

    private static String basePath = "";

    private static String baseTcpPort = "";



    public static String getBASEPATHIP() {
        return BASEPATHIP;
    }



    /**
     * Returns baseTcpPort, the stored TCP port, not BASEPORT, which holds the HTTP port.
     */
    public static String getBASETCPPORT() {
        return baseTcpPort;
    }

    public static void updateBasePath(){
        spHelper = SharedPreferencesHelper.getInstance();
        BASEPATHIP= spHelper.getIp();
        BASEPORT= spHelper.getPort();
        baseTcpPort=spHelper.getTcpPort();
        basePath="http://"+BASEPATHIP+":"+BASEPORT+"/";

    }

    //更新地址
    public static String getUpdatePath(){
        return UPDATE_HOST;
    }

    public static  String getVersionPath(){
        // BASEPATHIP is appended as is as the host query value; before updateBasePath() runs it is
        // empty, giving "host=".
        return  UPDATE_HOST + "/VersionService.asmx/GetDownloadPath?host=" + BASEPATHIP;
    }

    public static  String getVersionPathEx(){
        return  UPDATE_HOST + "/VersionService.asmx/GetDownloadPathEx?host=" + BASEPATHIP+"&type=3&param=";
    }
}
