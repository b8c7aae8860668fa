/*
 * Tracks network connectivity in static state and passes each change on to listeners. register
 * puts one shared receiver on the application context for both the system connectivity broadcast
 * and a custom app action, and sendStatusBroadcast fires that custom action to force a recheck.
 * Each matching broadcast reruns NetworkUtils.isNetworkConnected, updates the static connected
 * flag (and netInfo when connected), then calls every registered NetStateListener. isConnected and
 * getNetInfo only reflect the last broadcast handled, so they read false and null until one
 * arrives after register.
 */
package com.miritor.passionet.commonsdk.netListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.ArrayList;

public class NetStateReceiver extends BroadcastReceiver {

    public static final String APP_CONNECTIVITY_ACTION = "com.zhanyun.api.netstatus.CONNECTIVITY_CHANGE";
    private static final String CONNECTIVITY_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
    private static final String TAG = NetStateReceiver.class.getSimpleName();
    private static boolean connected = false;
    /**
     * Refreshed only on connect; after a disconnect it keeps the last connected value.
     */
    private static NetworkUtils.NetInfo netInfo;
    /**
     * Static list shared by every receiver instance. Listeners stay in it until removeListener is
     * called for them.
     */
    private static ArrayList<NetStateListener> listeners = new ArrayList<>();
    /**
     * The receiver that register and unregister hand to the context. onReceive overwrites it with
     * whichever instance received a broadcast.
     */
    private static BroadcastReceiver instance;


    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(APP_CONNECTIVITY_ACTION);
        intentFilter.addAction(CONNECTIVITY_ACTION);
        // Registering on the application context ties the receiver to the process rather than to
        // the caller's Activity.
        context.getApplicationContext().registerReceiver(getInstance(), intentFilter);
    }

    public static void sendStatusBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(APP_CONNECTIVITY_ACTION);
        // This only reaches the receiver if register has already been called.
        context.sendBroadcast(intent);
    }

    public static void unregister(Context context) {
        if (instance != null) {
            try {
                // Any exception, such as unregistering a receiver that is not registered, is
                // swallowed. instance is not cleared, so a later register reuses the same object.
                context.getApplicationContext().unregisterReceiver(instance);
            } catch (Exception e) {
            }
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static NetworkUtils.NetInfo getNetInfo() {
        return netInfo;
    }

    /**
     * 对外提供单例接口
     */
    private static BroadcastReceiver getInstance() {
        // Creates the shared receiver lazily on first use; the class lock keeps two threads from
        // both creating one at the same moment.
        if (null == instance) {
            synchronized (NetStateReceiver.class) {
                if (null == instance) {
                    instance = new NetStateReceiver();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Records the instance the system delivered to, so that unregister removes that one.
        instance = this;
        // 系统网络变化广播与应用自定义的网络状态广播都会触发网络检测

        if (intent.getAction().equalsIgnoreCase(CONNECTIVITY_ACTION) ||
                intent.getAction().equalsIgnoreCase(APP_CONNECTIVITY_ACTION)) {
            if (!NetworkUtils.isNetworkConnected(context)) {//发现没有网络
                Log.e(getClass().getName(), "<--- network disconnected --->");
                connected = false;
            } else {
                Log.e(getClass().getName(), "<--- network connected --->");
                connected = true;
                netInfo = NetworkUtils.getNetworkInfo(context);
            }

            // Runs on every matching broadcast, even when the state has not changed, so listeners
            // may see repeated onConnected calls.
            notifyListeners();
        }
    }

    private void notifyListeners() {
        if (!listeners.isEmpty()) {
            // Iterates over a copy, so a listener may add or remove listeners during its callback
            // without a ConcurrentModificationException.
            ArrayList<NetStateListener> snapshot = new ArrayList<>(listeners);
            int size = snapshot.size();
            for (int i = 0; i < size; i++) {
                NetStateListener listener = snapshot.get(i);
                // Skips null entries, which addListener accepts without complaint.
                if (listener != null) {
                    if (isConnected()) {
                        listener.onConnected(netInfo);
                    } else {
                        listener.onDisconnected();
                    }
                }
            }
        }
    }

    public static void addListener(NetStateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered. A listener added twice fires twice per broadcast, and each
        // removeListener call drops one copy.
        listeners.add(listener);
    }

    public static void removeListener(NetStateListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
