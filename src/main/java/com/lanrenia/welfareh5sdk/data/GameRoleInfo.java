/*
 * A serializable holder for the game role details that a game reports, with plain getters and
 * setters and a toString that prints every field. Values are stored exactly as given, with no
 * validation or conversion. Most text fields start as an empty string, reportLevel starts as "0",
 * and balance, party name, server start time and power start as null. Every field is a String or
 * an int, which keeps the whole object serializable.
 */
package com.lanrenia.welfareh5sdk.data;

import java.io.Serializable;

/**
 * @Description 游戏内上报角色信息结构
 */
public class GameRoleInfo implements Serializable {
    /**
     * Constant codes 1, 2 and 3. Nothing in this class ties them to currentFlag, which accepts any
     * int.
     */
    public static final int CREATE = 1; // 创建角色
    public static final int UPGRADE = 2; // 角色升级
    public static final int START = 3;// 进游戏

    /**
     * These start as an empty string, so their getters return "" rather than null until set;
     * passing null to a setter does make them return null.
     */
    private String serverID = "";// 区服ID
    private String serverName = "";// 区服名称
    private String gameRoleName = "";// 角色名
    private String gameRoleID = "";// 角色ID
    private String createRoleTime = ""; // 角色创建时间 1492588286 时间戳秒数
    private String roleCumulativeLoginDays = "";// 角色累计登录天数
    private String roleLastLoginTime = "";// 角色最后登录时间
    private String roleAccumulatesRecharge = "";// 角色累计充值金额
    private String roleRechargeDay = "";// 角色今日充值金额
    /**
     * Stays 0 until set. This int and the string reportLevel are stored separately, so setting one
     * leaves the other unchanged.
     */
    private int gameRoleLevel;// 角色等级
    /**
     * Starts as "0", unlike the other text fields, which start empty.
     */
    private String reportLevel = "0";// 角色等级
    private int vipLevel;// vip等级
    /**
     * No initialiser, so this and the later String fields read as null until set.
     */
    private String gameBalance;// 角色余额
    private String partyName;// 用户所属帮派名称
    /**
     * Defaults to 0, which matches none of CREATE, UPGRADE or START.
     */
    private int currentFlag;// 当前上报标记
    private String serverStartTime;// 开区时间时间戳 1450494129
    private String gameRolePower;// 角色战力

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getRoleCumulativeLoginDays() {
        return roleCumulativeLoginDays;
    }

    public void setRoleCumulativeLoginDays(String roleCumulativeLoginDays) {
        this.roleCumulativeLoginDays = roleCumulativeLoginDays;
    }

    public String getRoleLastLoginTime() {
        return roleLastLoginTime;
    }

    public void setRoleLastLoginTime(String roleLastLoginTime) {
        this.roleLastLoginTime = roleLastLoginTime;
    }

    public String getRoleAccumulatesRecharge() {
        return roleAccumulatesRecharge;
    }

    public void setRoleAccumulatesRecharge(String roleAccumulatesRecharge) {
        this.roleAccumulatesRecharge = roleAccumulatesRecharge;
    }

    public String getRoleRechargeDay() {
        return roleRechargeDay;
    }

    public void setRoleRechargeDay(String roleRechargeDay) {
        this.roleRechargeDay = roleRechargeDay;
    }

    public String getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(String reportLevel) {
        this.reportLevel = reportLevel;
    }

    @Override
    public String toString() {
        // Lists all 17 fields in an order that differs from declaration order. Text values are in
        // single quotes and ints are bare, so an unset String shows as 'null' while an unset int
        // shows as 0.
        return "GameRoleInfo{" +
                "currentFlag=" + currentFlag +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", serverStartTime='" + serverStartTime + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleID='" + gameRoleID + '\'' +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", gameRolePower='" + gameRolePower + '\'' +
                ", roleCumulativeLoginDays='" + roleCumulativeLoginDays + '\'' +
                ", roleLastLoginTime='" + roleLastLoginTime + '\'' +
                ", roleAccumulatesRecharge='" + roleAccumulatesRecharge + '\'' +
                ", roleRechargeDay='" + roleRechargeDay + '\'' +
                ", gameRoleLevel=" + gameRoleLevel +
                ", reportLevel='" + reportLevel + '\'' +
                ", vipLevel=" + vipLevel +
                ", gameBalance='" + gameBalance + '\'' +
                ", partyName='" + partyName + '\'' +
                '}';
    }
}
