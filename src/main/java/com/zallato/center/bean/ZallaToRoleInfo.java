/*
 * Carries the role name, level, server and money that the game fills in; isEmpty decides from the
 * name and server alone.
 */
package com.zallato.center.bean;

import android.text.TextUtils;

/**
 * 游戏角色信息，由游戏填写后传给 ZallaToSDK.uploadPlayInfo
 */
public class ZallaToRoleInfo {
    private String roleName;
    private int roleLevel;
    private String roleServer;
    private int roleMoney;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public void setRoleServer(String roleServer) {
        this.roleServer = roleServer;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    public void setRoleMoney(int roleMoney) {
        this.roleMoney = roleMoney;
    }

    // 没有角色名或区服即视为没有角色信息
    public boolean isEmpty() {
        // TextUtils.isEmpty tests only for null or zero length, so a name of one space counts as
        // present; level and money play no part, so name knight with a null server is still empty.
        return TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleServer);
    }
}
