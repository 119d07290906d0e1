/*
 * A dialog fragment that shows two lists of items as two vertical columns. It builds each row
 * through a ViewFactory and reports taps and cancellation to a SelectionListener. populateColumns
 * runs from both setItems and onCreateView, so items can be given before or after the view exists.
 * If given before, it returns early because the columns are still null, and onCreateView fills
 * them later. The instance is retained across configuration changes, so the lists, factory and
 * listener survive while the column views are rebuilt.
 */
package print.io;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public class TwoColumnsChoiceDialog<T> extends BaseDialogFragment implements View.OnClickListener
{
    private List<T> leftItems;
    private List<T> rightItems;
    private ViewFactory<T> viewFactory;
    private SelectionListener<T> selectionListener;
    private LayoutInflater inflater;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    /**
     * If the view already exists, the columns are rebuilt at once. Otherwise the lists are only
     * stored.
     */
    public void setItems(List<T> leftItems, List<T> rightItems)
    {
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        populateColumns();
    }

    /**
     * Must be set before any non-empty list is populated, because populateColumns calls it for
     * each item with no null check.
     */
    public void setViewFactory(ViewFactory<T> viewFactory)
    {
        this.viewFactory = viewFactory;
    }

    public void setSelectionListener(SelectionListener<T> listener)
    {
        this.selectionListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // The listener hears of the cancel after the base class has handled it.
        if (this.selectionListener != null)
            this.selectionListener.onDialogCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_FRAME, R.style.ThemePrintIODialogTwoColumns);
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        final View rootView = inflater.inflate(R.layout.dialog_single_choice_two_columns, container);
        this.leftColumn = (LinearLayout) rootView.findViewById(R.id.layout_content_items_left);
        this.rightColumn = (LinearLayout) rootView.findViewById(R.id.layout_content_items_right);

        this.populateColumns();

        return rootView;
    }

    private void populateColumns()
    {
        if (this.leftColumn != null && this.inflater != null)
        {
            // Cleared first, so repeated calls from setItems and onCreateView never duplicate
            // rows.
            this.leftColumn.removeAllViews();

            if (this.leftItems != null)
            {
                for (int i = 0; i < this.leftItems.size(); i++)
                {
                    final T item = this.leftItems.get(i);
                    final View itemView = this.viewFactory.createItemView(this.inflater, this.leftColumn, item);

                    // A null item view is skipped together with the placeholder after it. The loop
                    // index still counts it, so the positions reported stay equal to indexes in
                    // the list.
                    if (itemView != null)
                    {
                        final int index = i;
                        itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // left column items are reported with negative positions (-1, -2, ...)
                                if (TwoColumnsChoiceDialog.this.selectionListener != null)
                                    TwoColumnsChoiceDialog.this.selectionListener.onItemSelected(TwoColumnsChoiceDialog.this, -index - 1, item);
                            }
                        });

                        this.leftColumn.addView(itemView);

                        // A placeholder follows every item except the last. Three items give item,
                        // placeholder, item, placeholder, item.
                        if (i < this.leftItems.size() - 1)
                        {
                            final View placeholderView = this.viewFactory.createPlaceholderView(this.inflater, this.leftColumn);

                            if (placeholderView != null)
                                this.leftColumn.addView(placeholderView);
                        }
                    }
                }
            }
        }

        if (this.rightColumn != null && this.inflater != null)
        {
            this.rightColumn.removeAllViews();

            if (this.rightItems != null)
            {
                for (int i = 0; i < this.rightItems.size(); i++)
                {
                    final T item = this.rightItems.get(i);
                    final View itemView = this.viewFactory.createItemView(this.inflater, this.rightColumn, item);

                    if (itemView != null)
                    {
                        // Right-column positions are plain list indexes, so the third item reports
                        // 2, while the third left item reports -3. The sign tells the columns
                        // apart.
                        final int index = i;
                        itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                if (TwoColumnsChoiceDialog.this.selectionListener != null)
                                    TwoColumnsChoiceDialog.this.selectionListener.onItemSelected(TwoColumnsChoiceDialog.this, index, item);
                            }
                        });

                        this.rightColumn.addView(itemView);

                        if (i < this.rightItems.size() - 1)
                        {
                            final View placeholderView = this.viewFactory.createPlaceholderView(this.inflater, this.rightColumn);

                            if (placeholderView != null)
                                this.rightColumn.addView(placeholderView);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {

    }

    public interface SelectionListener<T>
    {
        public void onItemSelected(BaseDialogFragment dialog, int position, T item);
        public void onDialogCancelled(BaseDialogFragment dialog);
    }

    public interface ViewFactory<T>
    {
        public View createItemView(LayoutInflater inflater, ViewGroup parent, T item);
        // view placed between two consecutive items of a column
        public View createPlaceholderView(LayoutInflater inflater, ViewGroup parent);
    }
}
