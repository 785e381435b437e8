/*
 * Callback with the same parameters as AdapterView's item-click listener.
 */
package com.dorlevo.doduotrip.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onItemClick(AdapterView<?> parent, View v, int position, long id);
}
