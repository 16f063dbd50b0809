// Stand-in for the analytics SDK's ConfigNotifier: told when AnalyAgent.startWithConfigure has finished.
package com.lanrenia.sdk.analy.api;

public interface ConfigNotifier {
    void onFinish(int status, String msg);
}
