/*
 * Wraps a platform Dialog with a title, a message and two text buttons inflated from one layout.
 * The constructor builds the dialog and a default click listener; setYesButton and setCancelButton
 * attach either the caller's listener or that default, which just dismisses. Buttons have no
 * listener until one of those two is called, and show and dismiss pass straight to the dialog.
 */
package com.evvenix.videoLive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvenix.videoLive.LiveResources;

/**
 * 直播自定义Dialog
 */
public class VideoLiveDialog {

    private Context context;
    
    private Dialog dialog;
    
    private TextView titleView, messageView, yesView, cancelView;

    private android.view.View.OnClickListener clickListener;
    
    public VideoLiveDialog(Context context) {
        this.context = context;
        initViews();
        initListener();
    }
    
    
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(LiveResources.layout.video_live_dialog, null);
        titleView = (TextView)view.findViewById(LiveResources.id.video_live_dialog_title);
        messageView = (TextView)view.findViewById(LiveResources.id.video_live_dialog_message);
        yesView = (TextView)view.findViewById(LiveResources.id.video_live_dialog_yes);
        cancelView = (TextView)view.findViewById(LiveResources.id.video_live_dialog_cancel);

        dialog = new Dialog(context, LiveResources.style.custom_dialog);
        // Touches outside are ignored, while the back key can still cancel because of
        // setCancelable(true).
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.setCancelable(true);
    }
    
    private void initListener() {
        // Both buttons get the same default action, dismissing the dialog; the id check only tells
        // them apart.
        clickListener = new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               if(v.getId() == LiveResources.id.video_live_dialog_yes) {
                   dialog.dismiss();
               }else if(v.getId() == LiveResources.id.video_live_dialog_cancel) {
                   dialog.dismiss();
               }
            }
        };
    }
    
    /**
     * Also makes the title visible, so a title shown once stays shown.
     */
    public void setTitle(String str){
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(str);
    }
    
    public void setMessage(String str){
        messageView.setText(str);
    }
    
    public void setYesButton(String str,android.view.View.OnClickListener listener){
        yesView.setText(str);
        // A null listener means the button just closes the dialog; a caller's listener replaces
        // that, so it must call dismiss itself for the dialog to close.
        if (listener == null) {
            yesView.setOnClickListener(clickListener);
        }else {
            yesView.setOnClickListener(listener);
        }
    }
    
    public void setCancelButton(String str,android.view.View.OnClickListener listener){
        cancelView.setText(str);
        if (listener == null) {
          cancelView.setOnClickListener(clickListener);  
        }else {
            cancelView.setOnClickListener(listener);  
        }
    }
    
    public void show(){
        dialog.show();
    }
    
    public void dismiss(){
        dialog.dismiss();
    }
    
}
