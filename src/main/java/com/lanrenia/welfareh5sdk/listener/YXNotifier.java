/*
 * Holds the game's result callbacks for the whole process. The game stores one listener of each
 * kind through the setters, and SDK screens read the current one when the event happens. For
 * example, CreateOrderFragment reads the PayNotifier to report a cancel or a failed order. Each
 * slot holds at most one listener, and setting it again replaces the old one. A getter returns
 * null until its slot is set, so callers check for null before calling.
 */
package com.lanrenia.welfareh5sdk.listener;

/**
 * 保存游戏设置的各类回调，SDK在对应事件发生时取出调用
 */
public class YXNotifier {

    /**
     * It is volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile YXNotifier instance;

    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private ExitNotifier exitNotifier;
    private PayNotifier payNotifier;
    private PolicyListener policyListener;

    private YXNotifier() {
    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static YXNotifier getInstance() {
        if (instance == null) {
            synchronized (YXNotifier.class) {
                if (instance == null) {
                    instance = new YXNotifier();
                }
            }
        }
        return instance;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    /**
     * 协议页、红包页同意后回调
     */
    public PolicyListener getPolicyListener() {
        return policyListener;
    }

    public void setPolicyListener(PolicyListener policyListener) {
        this.policyListener = policyListener;
    }
}
