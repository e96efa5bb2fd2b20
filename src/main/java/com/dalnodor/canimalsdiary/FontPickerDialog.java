/*
 * Lets the user choose a font file, a text size and a color on three wheels, and previews the
 * choice on a sample text view. The font paths and names come from FontManager.enumerateFonts, and
 * the colors come from the font_color_list array resource. Each list is index-aligned with its
 * wheel. Every wheel change rebuilds the preview and broadcasts the chosen path, size and color.
 * setValue turns the wheels back to a stored choice.
 */
package com.dalnodor.canimalsdiary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class FontPickerDialog
  extends Dialog
{
  /**
   * Index i here and in m_fontNames is the font at index i of the name wheel.
   */
  private List<String> m_fontPaths = new ArrayList<>();
  private List<String> m_fontNames = new ArrayList<>();
  private List<Integer> mColorList = new ArrayList<>();
  private WheelView mFontNameWheel;
  private WheelView mFontSizeWheel;
  private WheelView mFontColorWheel;
  private TextView mSampleTextView;
  /**
   * The size wheel covers 10 to 30 inclusive (21 entries), so index = size - FontSizeStart.
   */
  private final int FontSizeStart = 10;
  private final int FontSizeEnd = 30;
  HashMap<String, String> mFontInfo;
  
  public FontPickerDialog(Context context)
  {
    super(context);
    this.mContext = context;
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    setContentView(R.layout.font_picker_dialog);
    
    this.mFontNameWheel = findViewById(R.id.fontname);
    this.mFontSizeWheel = findViewById(R.id.fontsize);
    this.mFontColorWheel = findViewById(R.id.fontcolor);
    this.mSampleTextView = findViewById(R.id.sampletext);
    
    // Updates the sample text and broadcasts the selected font settings
    OnWheelChangedListener listener = new OnWheelChangedListener()
    {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue)
      {
        // The typeface is loaded again from the font file on each change to any wheel.
        Typeface tface = Typeface.createFromFile(FontPickerDialog.this.m_fontPaths.get(FontPickerDialog.this.mFontNameWheel.getCurrentItem()));
        FontPickerDialog.this.mSampleTextView.setTypeface(tface);
        FontPickerDialog.this.mSampleTextView.setTextColor(FontPickerDialog.this.mColorList.get(FontPickerDialog.this.mFontColorWheel.getCurrentItem()));
        
        // Size index 6, for example, gives 16, applied in scaled pixels.
        FontPickerDialog.this.mSampleTextView.setTextSize(FontPickerDialog.this.mFontSizeWheel.getCurrentItem() + FontSizeStart);
        
        Intent it = new Intent(Intent.ACTION_SEND);
        // setAction replaces ACTION_SEND, so receivers have to listen for the package name
        // followed by ".FONT_CHANGED".
        it.setAction(FontPickerDialog.this.mContext.getPackageName() + ".FONT_CHANGED");
        it.putExtra("FONT_NAME", FontPickerDialog.this.m_fontPaths.get(FontPickerDialog.this.mFontNameWheel.getCurrentItem()));
        it.putExtra("FONT_SIZE", FontPickerDialog.this.mFontSizeWheel.getCurrentItem() + FontSizeStart);
        it.putExtra("FONT_COLOR", FontPickerDialog.this.mColorList.get(FontPickerDialog.this.mFontColorWheel.getCurrentItem()));
        FontPickerDialog.this.mContext.sendBroadcast(it);
      }
    };
    this.mFontInfo = FontManager.enumerateFonts();
    // An unchanged HashMap iterates keySet and values in the same order, so the names given to the
    // wheel below line up with m_fontPaths.
    for (String path : this.mFontInfo.keySet())
    {
      this.m_fontPaths.add(path);
      this.m_fontNames.add(this.mFontInfo.get(path));
    }
    this.mFontNameWheel.setViewAdapter(new FontNameAdapter(this.mContext, this.mFontInfo.values().toArray(new String[0]), 0));
    
    this.mFontNameWheel.setCurrentItem(0);
    this.mFontNameWheel.addChangingListener(listener);
    
    this.mFontSizeWheel.setViewAdapter(new NumericWheelAdapter(this.mContext, FontSizeStart, FontSizeEnd));
    this.mFontSizeWheel.setCurrentItem(0);
    this.mFontSizeWheel.addChangingListener(listener);
    
    // One color is read per array entry; an entry that is not a color falls back to 0.
    TypedArray ta = context.getResources().obtainTypedArray(R.array.font_color_list);
    ArrayList<String> colorbox = new ArrayList<>();
    for (int i = 0; i < ta.length(); i++)
    {
      this.mColorList.add(ta.getColor(i, 0));
      // Each wheel row is the same square glyph, which FontColorAdapter draws in its own color.
      colorbox.add("■");
    }
    // The TypedArray is released only after the loop has read every color from it.
    ta.recycle();
    this.mFontColorWheel.setViewAdapter(new FontColorAdapter(this.mContext, colorbox.toArray(new String[0]), 0));
    
    this.mFontColorWheel.setCurrentItem(0);
    this.mFontColorWheel.addChangingListener(listener);
  }
  
  private Context mContext;
  /**
   * Draws each font-wheel row in the typeface of the font it names.
   */
  private class FontNameAdapter
    extends ArrayWheelAdapter<String>
  {
    int currentItem;
    
    public FontNameAdapter(Context context, String[] items, int current)
    {
      super(context, items);
      setTextSize(16);
    }
    
    @Override
    protected void configureTextView(TextView view)
    {
      super.configureTextView(view);
      view.setLines(1);
      Typeface tface = Typeface.createFromFile(FontPickerDialog.this.m_fontPaths.get(this.currentItem));
      view.setTypeface(tface);
      // Rows are 40 scaled pixels tall, e.g. 80 px at a scaledDensity of 2.0.
      view.setHeight((int)(40.0F * FontPickerDialog.this.mContext.getResources().getDisplayMetrics().scaledDensity));
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
      // configureTextView takes no index, so the row index is stored here before super.getItem
      // configures the row view.
      this.currentItem = index;
      return super.getItem(index, cachedView, parent);
    }
  }
  
  private class FontColorAdapter
    extends ArrayWheelAdapter<String>
  {
    int currentItem;
    
    public FontColorAdapter(Context context, String[] items, int current)
    {
      super(context, items);
      setTextSize(24);
    }
    
    @Override
    protected void configureTextView(TextView view)
    {
      super.configureTextView(view);
      view.setLines(1);
      // Colors the square glyph with the list color at the same index, so each row shows its
      // color.
      view.setTextColor(FontPickerDialog.this.mColorList.get(this.currentItem));
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent)
    {
      this.currentItem = index;
      return super.getItem(index, cachedView, parent);
    }
  }
  
  /**
   * Turns the wheels to a stored font path, size and color and updates the sample to match. A
   * value that finds no match, or a size outside the wheel range, leaves that wheel where it was.
   */
  public void setValue(String fontName, int fontSize, int fontColorValue)
  {
    int i;
    for (i = 0; i < this.m_fontPaths.size(); i++) {
      // The stored font name has to equal a full font path exactly.
      if (this.m_fontPaths.get(i).compareTo(fontName) == 0)
      {
        this.mFontNameWheel.setCurrentItem(i);
        
        Typeface tface = Typeface.createFromFile(this.m_fontPaths.get(i));
        this.mSampleTextView.setTypeface(tface);
        
        break;
      }
    }
    // Sizes outside 10 to 30 are ignored.
    if ((FontSizeStart <= fontSize) && (fontSize <= FontSizeEnd))
    {
      this.mFontSizeWheel.setCurrentItem(fontSize - FontSizeStart);
      this.mSampleTextView.setTextSize(fontSize);
    }
    for (i = 0; i < this.mColorList.size(); i++)
    {
      // Only the RGB bytes of the list color are compared, and its alpha is ignored. For example,
      // list color 0xFF336699 matches fontColorValue 862362111 (0x336699FF). If red is 128 or
      // more, the int sum wraps to the same negative bit pattern.
      int color = this.mColorList.get(i);
      
      int r = color >> 16 & 0xFF;
      int g = color >> 8 & 0xFF;
      int b = color >> 0 & 0xFF;
      // fontColorValue is packed as RGBA with full alpha
      if (fontColorValue == 255 + b * 256 + g * 65536 + r * 16777216)
      {
        this.mFontColorWheel.setCurrentItem(i);
        this.mSampleTextView.setTextColor(color);
        break;
      }
    }
    // The sample is set to one centered line whether or not any value matched.
    this.mSampleTextView.setGravity(Gravity.CENTER);
    this.mSampleTextView.setLines(1);
  }
}
