/*
 * Shows one labelled text field per row and keeps its own copies of the labels and of the values
 * typed. Touching a field records its row as focused; that row's ItemTextWatcher then writes each
 * text change into values at the row and passes the whole list to the OnListChangedListener.
 * Because rows are recycled, getView rebinds the watcher's position and the field's tag on every
 * call. getValues exposes the values list, and setValues replaces its contents in place.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextListAdapter
  extends BaseAdapter
{
  /**
   * -1 means no row has been touched yet, so no watcher stores anything until a field is touched.
   */
  private int focusedPosition = -1;
  private Context context;
  private List<String> items;
  private EditTextListAdapter.OnListChangedListener listener;
  private List<String> values;
  
  public EditTextListAdapter(Context context, List<String> items, List<String> values)
  {
    this.context = context;
    // addAll copies the elements, so later changes to the caller's lists do not reach the rows,
    // and edits made here do not reach the caller's lists.
    this.items = new ArrayList<>();
    this.values = new ArrayList<>();
    this.items.addAll(items);
    this.values.addAll(values);
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return this.items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    EditTextListAdapter.ViewHolder holder;
    if (convertView == null)
    {
      holder = new EditTextListAdapter.ViewHolder();
      convertView = LayoutInflater.from(this.context).inflate(LayoutRes.item_edit_text, null);
      holder.label = convertView.findViewById(IdRes.tv_label);
      holder.input = convertView.findViewById(IdRes.et_value);
      // Touch is tracked here rather than focus; returning false lets the field still handle the
      // touch as usual.
      holder.input.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
          // Remember the row being edited; only its text changes are stored
          EditTextListAdapter.this.focusedPosition = ((Integer)view.getTag()).intValue();
          return false;
        }
      });
      // Each inflated view gets one watcher that is retargeted through bindPosition, never added
      // again, so a recycled field does not carry two watchers.
      holder.watcher = new EditTextListAdapter.ItemTextWatcher();
      holder.input.setFilters(new InputFilter[] { new RegexInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]") });
      holder.input.setTextWathcher(holder.watcher);
      holder.input.setVisiableClearIcon(false);
      holder.bindPosition(position);
      convertView.setTag(holder);
    }
    else
    {
      holder = (EditTextListAdapter.ViewHolder)convertView.getTag();
      holder.bindPosition(position);
    }
    // The bounds checks allow values to be shorter than items; such a row keeps whatever text its
    // field already had.
    if (position < this.items.size()) {
      holder.label.setText(this.items.get(position));
    }
    if (position < this.values.size()) {
      // setText also fires the watcher, which stores the text only for the focused row, so
      // rebinding other rows does not overwrite their values.
      holder.input.setText(this.values.get(position));
    }
    // The tag carries the position that the touch listener reads.
    holder.input.setTag(Integer.valueOf(position));
    if (this.focusedPosition == position)
    {
      // Moves the cursor to the end of the refreshed text for the row being edited.
      holder.input.setSelection(holder.input.getText().length());
    }
    return convertView;
  }
  
  /**
   * Returns the live list; the listener receives this same object.
   */
  public List<String> getValues()
  {
    return this.values;
  }
  
  public void setListChangedListener(EditTextListAdapter.OnListChangedListener listener)
  {
    this.listener = listener;
  }
  
  public void setValues(List<String> values)
  {
    // Clears and refills in place, so a list obtained earlier from getValues sees the new
    // contents. No refresh of the rows is requested here.
    this.values.clear();
    this.values.addAll(values);
  }
  
  class ItemTextWatcher
    implements TextWatcher
  {
    private int position;
    
    ItemTextWatcher() {}
    
    @Override
    public void afterTextChanged(Editable s) {}
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // Stores only within the bounds of values and only for the touched row; set replaces an
      // element, so values never grows.
      if ((this.position < EditTextListAdapter.this.values.size()) && (this.position == EditTextListAdapter.this.focusedPosition)) {
        EditTextListAdapter.this.values.set(this.position, s.toString());
        if (EditTextListAdapter.this.listener != null) {
          EditTextListAdapter.this.listener.onListChanged(EditTextListAdapter.this.values);
        }
      }
    }
    
    public void setPosition(int position)
    {
      this.position = position;
    }
  }
  
  public static abstract interface OnListChangedListener
  {
    public abstract void onListChanged(List<String> values);
  }
  
  private class ViewHolder
  {
    ClearEditText input;
    TextView label;
    EditTextListAdapter.ItemTextWatcher watcher;
    
    ViewHolder() {}
    
    public void bindPosition(int position)
    {
      this.watcher.setPosition(position);
    }
  }
}
