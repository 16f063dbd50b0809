// Stand-in for the analytics SDK's RoleInfoBean: the role data sent with payment and role events.
package com.lanrenia.sdk.analy.api.data;

public class RoleInfoBean {

    private String createRoleTime;
    private String roleAccumulatesRecharge;
    private String roleCumulativeLoginDays;
    private String roleId;
    private String roleLastLoginTime;
    private String roleLevel;
    private String roleName;
    private String roleRechargeDay;
    private String sid;
    private String sName;
    private String sStartTime;
    private String uid;
    private String username;
    private String rolePower;

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public void setRoleAccumulatesRecharge(String roleAccumulatesRecharge) {
        this.roleAccumulatesRecharge = roleAccumulatesRecharge;
    }

    public void setRoleCumulativeLoginDays(String roleCumulativeLoginDays) {
        this.roleCumulativeLoginDays = roleCumulativeLoginDays;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLastLoginTime(String roleLastLoginTime) {
        this.roleLastLoginTime = roleLastLoginTime;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleRechargeDay(String roleRechargeDay) {
        this.roleRechargeDay = roleRechargeDay;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public void setsStartTime(String sStartTime) {
        this.sStartTime = sStartTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }
}
