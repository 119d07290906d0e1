package android.databinding;

/**
 * Holds the binding adapters of a layout; the checkout form uses none. In place of the interface
 * the data binding compiler generates.
 */
public interface DataBindingComponent {
}
