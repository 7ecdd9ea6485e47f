// Stand-in for simplecropview's com.isseiaoki.simplecropview.callback.SaveCallback
// (com.isseiaoki:simplecropview is not served). The app only holds one; nothing saves through it.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError(Throwable e);
}
