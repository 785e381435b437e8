/*
 * Shows a loading dialog with a caller-given message and a frame animation. The constructor only
 * stores the context and text. onCreate runs when the dialog is first shown: it inflates the
 * layout, looks up its views, writes the text and starts the animation.
 */
package com.dorlevo.doduotrip.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

public class LoadingProgressDialog extends ProgressDialog {  
    private ImageView imageView;
    private TextView messageView;

   
    private String message="正在加载...";
    private RelativeLayout loadingLayout;
    private Context context;

    public LoadingProgressDialog(Context context,String message) {  
        super(context, R.style.loadingProgressDialog);
      this.context = context;
	  this.message = message;
    }   
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
           
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.loading_progress_dialog); 
        // Touches outside the dialog don't dismiss it; the back key is not blocked here.
        setCanceledOnTouchOutside(false);  

        imageView = (ImageView) findViewById(R.id.loading_image);  
        messageView = (TextView) findViewById(R.id.loading_message); 
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout); 
        messageView.setText(message);
        imageView.setBackgroundResource(R.drawable.travel_progress_loading); 
        // The cast assumes travel_progress_loading is an animation-list drawable. start has to
        // follow setBackgroundResource, because the AnimationDrawable is the background object
        // that call just created.
        AnimationDrawable animationDrawable = (AnimationDrawable)  imageView.getBackground(); 
        animationDrawable.start();  
       
    }  
}
