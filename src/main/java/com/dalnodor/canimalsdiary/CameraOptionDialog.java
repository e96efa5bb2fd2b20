/*
 * Shows a dialog with no title and two text rows. Touching the first row starts an image-capture
 * intent. Touching the second starts a content picker limited to images. Each request goes through
 * the host Activity's startActivityForResult with its own request code, and setText relabels both
 * rows.
 */
package com.dalnodor.canimalsdiary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CameraOptionDialog
  extends Dialog
{
  private TextView mCameraText;
  private TextView mGalleryText;
  
  public CameraOptionDialog(Context context)
  {
    super(context);
    this.mContext = context;
    
    // It must be requested before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.camera_option_dialog);
    
    this.mCameraText = findViewById(R.id.camera_text);
    this.mGalleryText = findViewById(R.id.gallery_text);
    
    this.mCameraText.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // The dialog is dismissed when the finger goes down on the row.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          CameraOptionDialog.this.dismiss();
        }
        // The constructor's Context is cast to Activity here, so the dialog has to be built with
        // an Activity or the cast throws ClassCastException.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        ((Activity)CameraOptionDialog.this.mContext).startActivityForResult(intent, REQ_CAMERA_SELECT);
        
        // Returning false leaves the touch event unconsumed.
        return false;
      }
    });
    this.mGalleryText.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          CameraOptionDialog.this.dismiss();
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The MIME pattern limits the picker to image content.
        intent.setType("image/*");
        ((Activity)CameraOptionDialog.this.mContext).startActivityForResult(intent, REQ_IMAGE_SELECT);
        
        return false;
      }
    });
  }
  
  /**
   * These codes come back with the result so the Activity can tell a gallery pick (1000) from a
   * camera capture (1001).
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
