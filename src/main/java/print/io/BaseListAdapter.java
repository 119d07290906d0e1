/*
 * Base for list adapters whose subclasses supply a row view and a ViewHolder: getView inflates a
 * row only when no recycled view is given, keeps its holder in the view's tag, and asks the holder
 * to bind every time the row is shown.
 */
package print.io;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that inflates each row once and binds it through the ViewHolder kept in its tag.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected final Activity activity;
	protected List<T> items;

	public interface ViewHolder {
		/**
		 * Gets only the position, so a holder reads its item through getItemAt.
		 */
		void bind(int position);
	}

	public BaseListAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
	}

	protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

	protected abstract ViewHolder createViewHolder(View view);

	public T getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createView(activity.getLayoutInflater(), parent);
			view.setTag(createViewHolder(view));
		}
		((ViewHolder) view.getTag()).bind(position);
		return view;
	}
}
