/*
 * Shows short toast messages through SystemController, either a given text or a fixed text chosen
 * by an int code.
 */
package com.dorlevo.doduotrip.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorlevo.doduotrip.utils.SystemController;

public class MessageDialog {
    private Handler handler = null;
    private Context context;

    public MessageDialog(Context context) {
        super();
        this.initHandler();
        this.context = context;
    }
    void initHandler(){
        handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what){
                    case MESSAGE_CONNECTONTIMEOUT:
                        SystemController.showToast(context, "网络异常,请检查网络连接");
                        break;
                    case MESSAGE_PARSERROR:
                        SystemController.showToast(context, "数据异常");
                        break;
                    case MESSAGE_COMMON:
                        SystemController.showToast(context, msg.obj.toString());
                        break;
                    default:
                        SystemController.showToast(context, "请求数据异常!");
                }

            }
        };
    }
    /**
     * Only MESSAGE_CONNECTONTIMEOUT (2) and MESSAGE_PARSERROR (3) have their own text. Every other
     * code, including MESSAGE_NOTNETWODE (1) and MESSAGE_COMMON (10), gets the generic
     * request-error text.
     */
    public void showMessageForCode(int code) {

        switch (code){
            case MESSAGE_CONNECTONTIMEOUT:
                SystemController.showToast(context, "连接超时,请检查网络连接");
                break;
            case MESSAGE_PARSERROR:
                SystemController.showToast(context, "数据异常");
                break;
            default:
                SystemController.showToast(context, "请求数据异常!");
                break;
        }

    }
    /**
     * Shows the text as given, with no fallback; GsonErrorListener calls this only after checking
     * that the message is non-null.
     */
    public void showMessage(String message) {
        SystemController.showToast(context, message);
    }

    /**
     * Codes passed to showMessageForCode; they are only compared for equality.
     */
    public static final int MESSAGE_NOTNETWODE = 1;
    public static final int MESSAGE_CONNECTONTIMEOUT = 2;
    public static final int MESSAGE_PARSERROR = 3;

    public static final int MESSAGE_COMMON = 10;

}
