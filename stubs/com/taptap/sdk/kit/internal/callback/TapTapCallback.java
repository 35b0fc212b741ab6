package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

/**
 * Stand-in for the TapTap SDK: how a login answers.
 */
public interface TapTapCallback {
    void onSuccess(Object data);

    void onFail(TapTapException exception);

    void onCancel();
}
