/*
 * Starts MdidSdkHelper with itself as the listener and hands the OAID to an AppIdsUpdater once the
 * support callback arrives. getDeviceIds only logs the init return code, and the id itself always
 * comes back through OnSupport.
 */
package com.lanrenia.welfareh5sdk.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        int nres = CallFromReflect(cxt);
        // Every branch logs the same message, so the numeric result is visible only in the log
        // after the chain. 1008614 means the result arrives later through OnSupport.
        if (nres == 1008612) {//不支持的设备
            Log.d("1", "getDeviceIds() called with: cxt = [" + cxt + "]");
        } else if (nres == 1008613) {//加载配置文件出错
            Log.d("1", "getDeviceIds() called with: cxt = [" + cxt + "]");
        } else if (nres == 1008611) {//不支持的设备厂商
            Log.d("1", "getDeviceIds() called with: cxt = [" + cxt + "]");
        } else if (nres == 1008614) {//获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
            Log.d("1", "getDeviceIds() called with: cxt = [" + cxt + "]");
        } else if (nres == 1008615) {//反射调用出错
            Log.d("1", "getDeviceIds() called with: cxt = [" + cxt + "]");
        }

        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(nres));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With a null supplier the updater is never called, so AndroidOAIDAPI caches nothing from
        // this attempt.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        // When the device is not supported, "" is forwarded instead of the supplier's value.
        String idstext = (isSupport ? oaid : "");
        if (_listener != null)
            _listener.OnIdsAvalid(idstext);
    }
}
