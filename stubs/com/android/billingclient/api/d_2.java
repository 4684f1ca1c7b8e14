// Store stand-in (billing library under the code's names): a result; b() is its response code,
// 0 meaning OK.
package com.android.billingclient.api;

public class d_2 {
    private final int code;

    public d_2(int code) {
        this.code = code;
    }

    public int b() {
        return code;
    }
}
