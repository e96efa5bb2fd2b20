package com.dalnodor.canimalsdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets the user take a photo or pick an image. The context must be an Activity, because results
 * come back through its startActivityForResult.
 */
public class CameraOptionDialog
  extends Dialog
{
  private TextView mCameraText;
  private TextView mGalleryText;
  
  public CameraOptionDialog(Context context)
  {
    super(context);
    this.mContext = context;
    
    // Feature 1 is FEATURE_NO_TITLE. It must be requested before setContentView, or Android
    // throws.
    requestWindowFeature(1);
    
    setContentView(R.layout.camera_option_dialog);
    
    this.mCameraText = ((TextView)findViewById(R.id.camera_text));
    this.mGalleryText = ((TextView)findViewById(R.id.gallery_text));
    
    this.mCameraText.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == 0) {
          CameraOptionDialog.this.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        ((Activity)CameraOptionDialog.this.mContext).startActivityForResult(intent, 1001);
        
        // Returning false leaves the touch unconsumed, so the view still sees later events.
        return false;
      }
    });
    this.mGalleryText.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == 0) {
          CameraOptionDialog.this.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        ((Activity)CameraOptionDialog.this.mContext).startActivityForResult(intent, 1000);
        
        return false;
      }
    });
  }
  
  /**
   * The gallery intent is sent with 1000 and the camera intent with 1001, so the Activity's
   * results can be told apart.
   */
  public static final int REQ_IMAGE_SELECT = 1000;
  public static final int REQ_CAMERA_SELECT = 1001;
  private Context mContext;
  public void setText(String camera, String gallery)
  {
    this.mCameraText.setText(camera);
    this.mGalleryText.setText(gallery);
  }
}
