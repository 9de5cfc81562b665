/*
 * Relays call-state changes from the TelephonyManager to one listener on the main thread. The
 * system calls the inner PhoneStateListener only between registPhoneStateListener and
 * unRegistPhoneStateListener. Each callback posts a runnable to the main-looper handler, which
 * reads the listener at run time and calls the matching method.
 */
package com.selbelor.video.aliyun.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the listener, on the main thread, when the phone line goes idle, rings or is in a call.
 */
public class PhoneStateManger {
    private final TelephonyManager mTelephonyManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPhoneStateChangeListener mListener;
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(final int state, String phoneNumber) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the post runs, not when the state changed, so a
                    // listener set to null in between gets nothing. State values other than the
                    // three below are not reported.
                    OnPhoneStateChangeListener listener = mListener;
                    if (listener == null) {
                        return;
                    }
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        listener.stateIdel();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        listener.stateOff();
                    } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                        listener.stateRinging();
                    }
                }
            });
        }
    };

    public PhoneStateManger(Context context) {
        // The service comes from the application context, so the manager holds no reference to the
        // context passed in.
        mTelephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void registPhoneStateListener() {
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void unRegistPhoneStateListener() {
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Drops runnables that are posted but not yet run, so no state arrives after
        // unregistering.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnPhoneStateChangeListener(OnPhoneStateChangeListener listener) {
        mListener = listener;
    }

    public interface OnPhoneStateChangeListener {
        void stateIdel();

        void stateOff();

        void stateRinging();
    }
}
