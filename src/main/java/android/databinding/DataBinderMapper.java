/*
 * Maps a layout resource id to a new binding over its inflated root view. Only fragment_generic
 * gets a binding; any other id returns null, so the runtime finds no binding for that layout.
 */
package android.databinding;

import android.view.View;

import com.quicksilversoftware.digitalmemo.R;
import com.quicksilversoftware.digitalmemo.databinding.FragmentGenericBinding;

/**
 * Tells the data binding runtime which binding class belongs to an inflated layout, in place of
 * the class the data binding compiler generates. fragment_generic is the only bound layout.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return layoutId == R.layout.fragment_generic ? new FragmentGenericBinding(bindingComponent, view) : null;
    }
}
