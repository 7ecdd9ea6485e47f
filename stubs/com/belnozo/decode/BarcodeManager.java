// Stand-in for the handheld scanner SDK's com.belnozo.decode.BarcodeManager (vendor SDK not served).
// The device has one scanner, so the listeners of every manager are kept together. A test or a try
// "pulls the trigger" with BarcodeManager.simulateScan(code) (or simulateTimeout()): the listeners
// the screens registered get the scan as they would from the hardware, on the main thread.
// simulateAbsent(true) stands for a device without the scanner: the constructor throws.
package com.belnozo.decode;

import android.os.Handler;
import android.os.Looper;

import com.belnozo.device.ErrorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarcodeManager {
    private static final List<ReadListener> readListeners = new CopyOnWriteArrayList<>();
    private static final List<StartListener> startListeners = new CopyOnWriteArrayList<>();
    private static final List<StopListener> stopListeners = new CopyOnWriteArrayList<>();
    private static final List<TimeoutListener> timeoutListeners = new CopyOnWriteArrayList<>();

    private static volatile boolean absent;

    public BarcodeManager() {
        if (absent) {
            throw new IllegalStateException("no scanner on this device");
        }
    }

    /** Stand-in only: a device without the scanner; while on, a new manager cannot be created. */
    public static void simulateAbsent(boolean on) {
        absent = on;
    }

    public void addReadListener(ReadListener listener) throws DecodeException {
        add(readListeners, listener);
    }

    public void removeReadListener(ReadListener listener) throws DecodeException {
        remove(readListeners, listener);
    }

    public void addStartListener(StartListener listener) throws DecodeException {
        add(startListeners, listener);
    }

    public void removeStartListener(StartListener listener) throws DecodeException {
        remove(startListeners, listener);
    }

    public void addStopListener(StopListener listener) throws DecodeException {
        add(stopListeners, listener);
    }

    public void removeStopListener(StopListener listener) throws DecodeException {
        remove(stopListeners, listener);
    }

    public void addTimeoutListener(TimeoutListener listener) throws DecodeException {
        add(timeoutListeners, listener);
    }

    public void removeTimeoutListener(TimeoutListener listener) throws DecodeException {
        remove(timeoutListeners, listener);
    }

    private static <T> void add(List<T> list, T listener) throws DecodeException {
        if (listener == null) {
            fail("listener is null");
            return;
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    private static <T> void remove(List<T> list, T listener) throws DecodeException {
        if (!list.remove(listener)) {
            fail("listener was not registered");
        }
    }

    private static void fail(String message) throws DecodeException {
        if (ErrorManager.areExceptionsEnabled()) {
            throw new DecodeException(message);
        }
    }

    /** Stand-in only: a scan that reads code; start, read and stop listeners are told in turn. */
    public static void simulateScan(final String code) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (StartListener l : startListeners) l.onScanStarted();
                DecodeResult result = new DecodeResult(code);
                for (ReadListener l : readListeners) l.onRead(result);
                for (StopListener l : stopListeners) l.onScanStopped();
            }
        });
    }

    /** Stand-in only: a scan that reads nothing and times out. */
    public static void simulateTimeout() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                for (StartListener l : startListeners) l.onScanStarted();
                for (TimeoutListener l : timeoutListeners) l.onScanTimeout();
                for (StopListener l : stopListeners) l.onScanStopped();
            }
        });
    }

    /** Stand-in only: how many read listeners are registered now. */
    public static int getReadListenerCount() {
        return readListeners.size();
    }

    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
