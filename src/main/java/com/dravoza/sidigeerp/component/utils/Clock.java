/*
 * Reposts one Runnable on a main-looper Handler, and aligns every post after the first to the next
 * whole second of wall-clock time. Listeners are called in the order they were added, and each
 * receives the same Time object.
 */
package com.dravoza.sidigeerp.component.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * A clock that ticks on the main thread at each full second, starting delayMs after it is made, and
 * tells its listeners the current time: OnSecondTick every second, OnMinuteTick when a minute starts.
 * It stops when its context is an Activity that is finishing.
 */
public class Clock {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnClockTickListner> mListeners = new ArrayList<>();

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain for good; a context that is not an
            // Activity never stops it.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) return;

            Time time = new Time();
            time.setToNow();
            for (OnClockTickListner listener : mListeners) {
                listener.OnSecondTick(time);
                // A minute tick is given only on the tick whose second is 0, right after that
                // listener's second tick.
                if (time.second == 0) listener.OnMinuteTick(time);
            }
            // Delay to the next whole second: at 12:00:05.300 it is 1000 - 300 = 700 ms, so
            // lateness in one run does not add up over later ticks.
            mHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
        }
    };

    public Clock(Context context, int delayMs) {
        this.mContext = context;
        // The first tick comes after delayMs, not on a second boundary.
        mHandler.postDelayed(mTick, delayMs);
    }

    public void AddClockTickListner(OnClockTickListner listener) {
        mListeners.add(listener);
    }
}
