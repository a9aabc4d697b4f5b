/*
 * Plain holder for one entry's address and its two strings, macNmae and macNmaes, which
 * BluetoothListAdapter shows in a row. Getters and setters do no checking.
 */
package com.pritaza.jganzhiyun.module.app.entity;

public class MacInfo {
    private String macAdress;
    private String macNmae;
    private String macNmaes;

    public String getMacNmaes() {
        return macNmaes;
    }

    public void setMacNmaes(String macNmaes) {
        this.macNmaes = macNmaes;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getMacNmae() {
        return macNmae;
    }

    public void setMacNmae(String macNmae) {
        this.macNmae = macNmae;
    }

}
