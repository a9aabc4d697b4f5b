/*
 * Plain holder with no checks of its own. AccountDao fills all four fields from one table row and
 * writes them back, and ip and name together identify a record.
 */
package com.pritaza.jganzhiyun.module.app.entity;

/**
 * 保存过的登录记录：服务器("ip:port")、用户名、密码和服务器名称
 */
public class SaveLoginInfo {
    private String ip;
    private String name;
    /**
     * Held and stored as given, with no encoding here.
     */
    private String password;
    private String serverName;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
