/*
 * Each failed request first shows a toast through MessageDialog and then passes the error to the
 * subclass's onGsonError. Parse errors show their own message when they have one. Other errors are
 * split by whether a network response came back.
 */
package com.dorlevo.doduotrip.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class GsonErrorListener implements Response.ErrorListener {
    private boolean logEnabled =false;
    private Context context = null;
    private MessageDialog messageDialog = null;
    private String statusCode = "0";
    private String parseErrorText = "数据异常";

    public GsonErrorListener(Context context){
        super();
        this.context = context;
        this.messageDialog = new MessageDialog(this.context);
    }

    public abstract void onGsonError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        if(this.logEnabled)
            Log.e(GsonErrorListener.class.getSimpleName(), error.getMessage(), error);

        if(error instanceof GsonParseError) {
            if (error.getMessage() != null)
                this.messageDialog.showMessage(error.getMessage());
            else
                this.messageDialog.showMessageForCode(MessageDialog.MESSAGE_PARSERROR);
        }else {
            // MESSAGE_NOTNETWODE (1) has no case in showMessageForCode, so errors with a response
            // show its generic text. Errors without a response show the timeout text.
            if (error.networkResponse != null)
                this.messageDialog.showMessageForCode(MessageDialog.MESSAGE_NOTNETWODE);
            else
                this.messageDialog.showMessageForCode(MessageDialog.MESSAGE_CONNECTONTIMEOUT);
        }
        // Runs after the toast, for every error type.
        this.onGsonError(error);
    }
}
