/*
 * Broadcast receiver whose onReceive is empty, so every broadcast it gets is ignored.
 */
package com.dorlevo.doduotrip.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LowNotifyIdReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
