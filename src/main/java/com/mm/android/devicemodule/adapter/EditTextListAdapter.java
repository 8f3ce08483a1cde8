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

/**
 * Rows of a fixed label plus an editable value. Both lists are copied at construction, so later
 * changes to the caller's lists do not reach the adapter.
 */
public class EditTextListAdapter
  extends BaseAdapter
{
  /**
   * -1 means no field has been touched yet, so no text change is stored until the user touches a
   * row.
   */
  private int focusedPosition = -1;
  private Context context;
  private List<String> items;
  private EditTextListAdapter.OnListChangedListener listener;
  private List<String> values;
  
  public EditTextListAdapter(Context paramContext, List<String> paramList1, List<String> paramList2)
  {
    this.context = paramContext;
    this.items = new ArrayList<>();
    this.values = new ArrayList<>();
    this.items.addAll(paramList1);
    this.values.addAll(paramList2);
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.items.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    EditTextListAdapter.ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new EditTextListAdapter.ViewHolder();
      paramView = LayoutInflater.from(this.context).inflate(LayoutRes.item_edit_text, null);
      localViewHolder.label = ((TextView)paramView.findViewById(IdRes.tv_label));
      localViewHolder.input = ((ClearEditText)paramView.findViewById(IdRes.et_value));
      localViewHolder.input.setOnTouchListener(new View.OnTouchListener()
      {
        @Override
        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
        {
          // Remember the row being edited; only its text changes are stored
          EditTextListAdapter.this.focusedPosition = ((Integer)paramAnonymousView.getTag()).intValue();
          // Returning false lets the touch still reach the EditText for focus and cursor
          // placement.
          return false;
        }
      });
      localViewHolder.watcher = new EditTextListAdapter.ItemTextWatcher();
      localViewHolder.input.setFilters(new InputFilter[] { new RegexInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]") });
      localViewHolder.input.setTextWathcher(localViewHolder.watcher);
      localViewHolder.input.setVisiableClearIcon(false);
      // The watcher belongs to the view, not the row, so its position must be rebound on every
      // getView for edits to land in the row now shown.
      localViewHolder.bindPosition(paramInt);
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (EditTextListAdapter.ViewHolder)paramView.getTag();
      // A reused view is rebound to the row it now displays.
      localViewHolder.bindPosition(paramInt);
    }
    if (paramInt < this.items.size()) {
      localViewHolder.label.setText((CharSequence)this.items.get(paramInt));
    }
    // When values is shorter than items, the extra rows get no setText.
    if (paramInt < this.values.size()) {
      // setText fires the watcher. The focusedPosition check in onTextChanged keeps these fills of
      // untouched rows from being written back.
      localViewHolder.input.setText((CharSequence)this.values.get(paramInt));
    }
    // The tag carries the row position that the touch listener reads.
    localViewHolder.input.setTag(Integer.valueOf(paramInt));
    // Keeps the cursor at the end of the edited row's text after it is rebound.
    if (this.focusedPosition == paramInt)
    {
      ClearEditText localClearEditText = localViewHolder.input;
      localClearEditText.setSelection(localClearEditText.getText().length());
    }
    return paramView;
  }
  
  public List<String> getValues()
  {
    // Returns the adapter's live list, so edits appear in it and caller changes affect the
    // adapter.
    return this.values;
  }
  
  public void setListChangedListener(EditTextListAdapter.OnListChangedListener paramOnListChangedListener)
  {
    this.listener = paramOnListChangedListener;
  }
  
  /**
   * Does not redraw the rows. Callers must call notifyDataSetChanged.
   */
  public void setValues(List<String> paramList)
  {
    this.values.clear();
    this.values.addAll(paramList);
  }
  
  class ItemTextWatcher
    implements TextWatcher
  {
    private int position;
    
    ItemTextWatcher() {}
    
    @Override
    public void afterTextChanged(Editable paramEditable) {}
    
    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
    
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    {
      // Stores text only for the touched row and only within range. The listener receives the live
      // list after every keystroke.
      if ((this.position < EditTextListAdapter.this.values.size()) && (this.position == EditTextListAdapter.this.focusedPosition)) {
        EditTextListAdapter.this.values.set(this.position, paramCharSequence.toString());
        if (EditTextListAdapter.this.listener != null) {
          EditTextListAdapter.this.listener.onListChanged(EditTextListAdapter.this.values);
        }
      }
    }
    
    public void setPosition(int paramInt)
    {
      this.position = paramInt;
    }
  }
  
  public static abstract interface OnListChangedListener
  {
    public abstract void onListChanged(List<String> paramList);
  }
  
  private class ViewHolder
  {
    ClearEditText input;
    TextView label;
    EditTextListAdapter.ItemTextWatcher watcher;
    
    ViewHolder() {}
    
    public void bindPosition(int paramInt)
    {
      this.watcher.setPosition(paramInt);
    }
  }
}
