/*
 * Extends the platform Spinner with a hint row: unless firstItemIsNull is set, every adapter
 * passed in is wrapped so position 0 shows a hint view and each real item moves one position down.
 * The hint text, layout, color and the firstItemIsNull flag come from the HintSpinner XML
 * attributes in the constructor. They are kept in a shared HintHolder that the wrapper reads on
 * each call. The selection listener wrapper undoes the shift, so callers see the wrapped adapter's
 * positions and get onNothingSelected for the hint row. From API M a themed wrapper also forwards
 * the drop-down theme.
 */
package com.welrovel.helper.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ThemedSpinnerAdapter;

import com.welrovel.pakitulu.R;

import config.CSHelperConfig;

public class Spinner extends android.widget.Spinner {

  /**
   * Styleable ids are looked up once and shared by all instances; if the R class cannot be loaded,
   * the error is only logged and the fields keep their defaults.
   */
  public static int[] styleableAttrs;
  public static int hintTextAttr;
  public static int hintViewAttr;
  public static int firstItemIsNullAttr;

  public HintHolder hintHolder = new HintHolder();
  public LayoutInflater inflater;
  public View emptyDropDownView;

  public boolean firstItemIsNull = false;
  public int hintTextColor = 0;

  public Spinner(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (styleableAttrs == null) {
      try {
        styleableAttrs = R.styleable.HintSpinner;
        hintTextAttr = R.styleable.HintSpinner_spinnerHintText;
        hintViewAttr = R.styleable.HintSpinner_spinnerHintView;
        firstItemIsNullAttr = R.styleable.HintSpinner_spinnerFirstItemIsNull;
      }
      catch (NoClassDefFoundError ex) {
        Log.e("Spinner", "must call init()");
      }
    }
    // A missing hint layout attribute yields -1, which setHintView replaces with
    // simple_spinner_item.
    TypedArray a = context.obtainStyledAttributes(attrs, styleableAttrs);
    inflater = LayoutInflater.from(getContext());
    setHintText(a.getString(hintTextAttr));
    setHintView(a.getResourceId(hintViewAttr, -1));
    // A color of 0 means no override; getView sets the hint text color only when this is non-zero.
    hintTextColor = a.getColor(R.styleable.HintSpinner_spinnerHintTextColor, 0);
    firstItemIsNull = a.getBoolean(firstItemIsNullAttr, false);
    a.recycle();
  }

  public String getHintText() {
    return hintHolder.text;
  }

  public SpinnerAdapter getOriginalAdapter() {
    WrapperAdapter wrapper = getHintAdapter();
    return wrapper == null ? null : wrapper.wrappedAdapter;
  }

  /** set the hint text shown with spinner's default hint view,
      has no effect if a custom hint view is set with setHintView **/
  public void setHintText(int resId) {
    hintHolder.text = getContext().getString(resId);
  }

  /** set the layout to be used for the hint view,
   *  or invalid int to use simple_spinner_item **/
  public void setHintView(int layoutId) {
    if (layoutId <= 0)
      layoutId = android.R.layout.simple_spinner_item;
    // Clearing the cached view makes the next hint row inflate the new layout; textViewId -1 means
    // the hint view itself must be a TextView for the text to be applied.
    hintHolder.textViewId = -1;
    hintHolder.view = null;
    hintHolder.layoutId = layoutId;
  }

  public void setHintText(String text) {
    hintHolder.text = text;
  }

  public WrapperAdapter getHintAdapter() {
    SpinnerAdapter adapter = super.getAdapter();
    return adapter instanceof WrapperAdapter ? (WrapperAdapter)adapter : null;
  }

  @Override
  @SuppressLint("NewApi")
  public void setAdapter(SpinnerAdapter adapter) {
    if (adapter != null) {
      // Every non-null adapter is wrapped, so super.getAdapter returns the wrapper and
      // getOriginalAdapter gives back the caller's adapter; null passes through unchanged.
      adapter = CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.M)
                ? new ThemedWrapperAdapter(adapter)
                : new WrapperAdapter(adapter);
    }
    super.setAdapter(adapter);
  }

  public void setFirstItemIsNull(boolean enable) {
    firstItemIsNull = enable;
  }

  @Override /** translate the "empty" first item **/
  public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
    super.setOnItemSelectedListener(listener == null
                     ? null
                     : new OnItemSelectedListener() {
      @Override public void onItemSelected (AdapterView< ? > parent, View view, int position, long id) {
        // With a hint row, positions shift back by one: selecting row 3 reports position 2, and
        // row 0 reports onNothingSelected. The id is passed unchanged because the wrapper's
        // getItemId already reads from the shifted position.
        if (firstItemIsNull)
          listener.onItemSelected(parent, view, position, id);
        else if (position == 0)
          listener.onNothingSelected(parent);
        else
          listener.onItemSelected(parent, view, position - 1, id);
      }
      @Override public void onNothingSelected (AdapterView< ? > parent) {
        listener.onNothingSelected(parent);
      }
    });
  }

  /**
   * Shared between the spinner and its wrapper: the hint text, the inflated hint view reused for
   * every position-0 request, and the layout and child id it comes from.
   */
  public class HintHolder {
    public String text;
    public int textViewId = -1;
    public View view = null;
    public int layoutId = android.R.layout.simple_spinner_item;
  }

  public class WrapperAdapter implements SpinnerAdapter {
    public SpinnerAdapter wrappedAdapter;

    public WrapperAdapter(SpinnerAdapter adapter) {
      wrappedAdapter = adapter;
    }

    @Override public int getCount() {
      int count = wrappedAdapter.getCount();
      // An empty adapter stays empty, so no lone hint row appears; with 3 items the count is 4.
      if (!firstItemIsNull)
        count = count == 0 ? 0 : count + 1;
      return count;
    }

    @Override public Object getItem(int position) {
      if (firstItemIsNull) {
        return wrappedAdapter.getItem(position);
      }
      else {
        return position <= 0 ? null : wrappedAdapter.getItem(position-1);
      }
    }

    @Override public long getItemId(int position) {
      if (firstItemIsNull) {
        return wrappedAdapter.getItemId(position);
      }
      else {
        // The hint row's id comes out as 0 - 1 = -1; other rows use the wrapped id of position -
        // 1.
        return position < 1 ? position - 1 : wrappedAdapter.getItemId(position-1);
      }
    }

    @Override public boolean hasStableIds() {
      return wrappedAdapter.hasStableIds();
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
      if (!firstItemIsNull && position == 0) {
        // The cached hint view is never reused as a real row's convertView, and a recycled real
        // row is not reused as the hint.
        convertView = convertView == hintHolder.view ? null : convertView;
        View hintView = convertView != null
                        ? hintHolder.view : convertView;
        if (hintView == null) {
          if (hintHolder.view == null)
            hintHolder.view = inflater.inflate(hintHolder.layoutId, null, false);
          hintView = hintHolder.view;
        }
        if (hintHolder.text != null) {
          // With no child id set and a TextView hint view, the text goes on the view itself;
          // otherwise the TextView is looked up by textViewId inside the cached hint view.
          TextView textView = hintHolder.textViewId == -1 && hintView instanceof TextView
                        ? (TextView)hintView : (TextView)hintHolder.view.findViewById(hintHolder.textViewId);
          if (textView != null) {
            textView.setText(hintHolder.text);
            if (hintTextColor != 0)
              textView.setTextColor(hintTextColor);
          }
        }
        return hintView;
      }
      else {
        // The hint view is never handed to the wrapped adapter for rebinding; position 1 maps to
        // its item 0.
        if (convertView == hintHolder.view)
          convertView = null;
        if (!firstItemIsNull)
          --position;
        return wrappedAdapter.getView(position, convertView, parent);
      }
    }

    /**
     * A single view type is reported, so the list may offer any row as convertView; getView and
     * getDropDownView filter out the hint and blank views for that reason.
     */
    @Override public int getItemViewType(int position) {
      return 0;
    }

    @Override public int getViewTypeCount() {
      return 1;
    }

    @Override public boolean isEmpty() {
      return firstItemIsNull
             ? wrappedAdapter.getCount() <= 1
             : wrappedAdapter.isEmpty();
    }

    /**
     * Observers register directly on the wrapped adapter, so its data changes reach the spinner
     * without the wrapper relaying them.
     */
    @Override public void registerDataSetObserver(DataSetObserver observer) {
      wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
      wrappedAdapter.unregisterDataSetObserver(observer);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
      if (firstItemIsNull) {
        return wrappedAdapter.getDropDownView(position, convertView, parent);
      }
      else {
        // In the drop-down, the hint row is a blank full-size view, created once per spinner and
        // reused.
        if (position == 0) {
          if (emptyDropDownView == null) {
            emptyDropDownView = new View(getContext());
            emptyDropDownView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
          }
          return convertView != emptyDropDownView ? emptyDropDownView : convertView;
        }
        else {
          // The blank view is never passed to the wrapped adapter, and position 1 maps to its item
          // 0.
          if (convertView == emptyDropDownView)
            convertView = null;
          return wrappedAdapter.getDropDownView(position-1, convertView, parent);
        }
      }
    }
  }

  /**
   * Forwards the drop-down theme to the wrapped adapter when it is a ThemedSpinnerAdapter;
   * otherwise getDropDownViewTheme returns null and setDropDownViewTheme does nothing.
   */
  public class ThemedWrapperAdapter extends WrapperAdapter implements ThemedSpinnerAdapter {
    public ThemedWrapperAdapter(SpinnerAdapter adapter) {
      super(adapter);
    }

    @Override public Resources.Theme getDropDownViewTheme() {
      SpinnerAdapter adapter = wrappedAdapter;
      return adapter instanceof ThemedSpinnerAdapter
             ?((ThemedSpinnerAdapter)adapter).getDropDownViewTheme()
             : null;
    }

    @Override public void setDropDownViewTheme(Resources.Theme theme) {
      SpinnerAdapter adapter = wrappedAdapter;
      if (adapter instanceof ThemedSpinnerAdapter)
        ((ThemedSpinnerAdapter)adapter).setDropDownViewTheme(theme);
    }
  }
}
