/*
 * An ArrayAdapter whose filter never narrows its items, so an autocomplete view shows whatever
 * list was last put into the adapter. Every constructor ends in the four-argument one: those
 * without items start with an empty ArrayList, and those given an array wrap it with
 * Arrays.asList. getFilter lazily creates a single NoFilter, which reports all current items and
 * publishes nothing.
 */
package com.calmenia.checkoutsdk.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filterless implementation of {@link ArrayAdapter}.
 */
public class ArrayAdapterNonFiltering<T> extends ArrayAdapter<T> {

  /**
   * A textViewResourceId of 0 tells ArrayAdapter that the whole layout is the TextView.
   */
  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource) {
    this(context, resource, 0, new ArrayList<T>());
  }

  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource, @IdRes int textViewResourceId) {
    this(context, resource, textViewResourceId, new ArrayList<T>());
  }

  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource, @NonNull T[] objects) {
    // Arrays.asList gives a fixed-size list backed by the array, so add or remove on this adapter
    // throws UnsupportedOperationException.
    this(context, resource, 0, Arrays.asList(objects));
  }

  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull T[] objects) {
    this(context, resource, textViewResourceId, Arrays.asList(objects));
  }

  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource, @NonNull List<T> objects) {
    this(context, resource, 0, objects);
  }

  public ArrayAdapterNonFiltering(Context context, @LayoutRes int resource, @IdRes int textViewResourceId, @NonNull List<T> objects) {
    super(context, resource, textViewResourceId, objects);
  }

  @Override
  public Filter getFilter() {
    // Created on the first call and reused afterwards, so every caller gets the same filter
    // instance.
    if (noFilter == null) {
      noFilter = new NoFilter();
    }

    return noFilter;
  }

  private NoFilter noFilter;

  private class NoFilter extends Filter {

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults filterResults = new FilterResults();

      // Keep all items
      filterResults.count = getCount();
      // Copies the items into a new list, so the results hold a snapshot of the adapter at
      // filtering time.
      List<T> allItems = new ArrayList<>();

      for(int i = 0; i < filterResults.count; i++){
        allItems.add(getItem(i));
      }

      filterResults.values = allItems;

      return filterResults;
    }

    /**
     * Left empty, so filtering never changes the adapter's contents or triggers a data-set
     * notification.
     */
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // No implementation
    }

  }

}
