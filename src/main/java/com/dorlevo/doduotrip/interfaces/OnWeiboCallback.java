/*
 * Callback that delivers a single token string to its implementer.
 */
package com.dorlevo.doduotrip.interfaces;

public interface OnWeiboCallback {
    void onWeiboResult(String token);
}
