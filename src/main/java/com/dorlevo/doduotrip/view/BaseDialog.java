package com.dorlevo.doduotrip.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Base of the app's dialogs: no title, and a dimmed topLayout over the whole window that holds the
 * subclass's views; a tap on topLayout beside them cancels the dialog.
 */
public abstract class BaseDialog extends Dialog {

    protected LinearLayout topLayout;

    public BaseDialog(Context context) {
        super(context);
        // Must run before any content is set, which is why it sits in the constructor ahead of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        // Only taps that reach topLayout itself cancel; child views that handle their own clicks
        // keep them.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(topLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Without the transparent background and full-size layout, the default dialog frame and
        // width would show around topLayout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Dismisses at once, without the subclass's dismiss animation.
     */
    public void superDismiss() {
        super.dismiss();
    }
}
