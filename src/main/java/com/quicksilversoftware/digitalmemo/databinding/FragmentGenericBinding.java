/*
 * Keeps the checkout form's views in step with a User and a FragmentGeneric handler. setUser,
 * setHandlers and the user's own property notices each set bits in a 64-bit dirty mask, one bit
 * per BR id, and request a rebind from the base class. executeBindings later takes the mask,
 * resets it to zero and writes only the views whose bits were set. The constructor looks the views
 * up once and marks everything dirty, so the first pass fills the whole form.
 */
package com.quicksilversoftware.digitalmemo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmenia.checkoutsdk.model.User;
import com.calmenia.checkoutsdk.ui.generic.FragmentGeneric;
import com.quicksilversoftware.digitalmemo.BR;
import com.quicksilversoftware.digitalmemo.R;

/**
 * Binding of layout fragment_generic, in place of the class the data binding compiler generates:
 * the user's fields show in the form, and the checkout button calls the handlers' onClickCheckout.
 * Only the fields the user reports as changed are written again.
 */
public class FragmentGenericBinding extends ViewDataBinding {
    /**
     * Every bit is set, so a full invalidation covers all fields and the handlers at once.
     */
    private static final long ALL_DIRTY = -1L;

    public final TextView firstName;
    public final TextView lastName;
    public final TextView address;
    public final TextView city;
    public final TextView state;
    public final TextView postalCode;
    public final TextView country;
    public final View checkout;

    private User mUser;
    private FragmentGeneric mHandlers;
    private long mDirtyFlags = ALL_DIRTY;

    public FragmentGenericBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects: the user, kept in local slot 0.
        super(bindingComponent, root, 1);
        firstName = (TextView) root.findViewById(R.id.edittext_first_name);
        lastName = (TextView) root.findViewById(R.id.edittext_last_name);
        address = (TextView) root.findViewById(R.id.autocomplete_textview_address);
        city = (TextView) root.findViewById(R.id.edittext_city);
        state = (TextView) root.findViewById(R.id.edittext_state);
        postalCode = (TextView) root.findViewById(R.id.edittext_postal_code);
        country = (TextView) root.findViewById(R.id.edittext_country);
        checkout = root.findViewById(R.id.button_checkout);
        setRootTag(root);
        invalidateAll();
    }

    public void setUser(User user) {
        // Moves the property listener from the old user to the new one in slot 0, so the new
        // user's setters reach onFieldChange.
        updateRegistration(0, user);
        mUser = user;
        markDirty(BR._all);
        notifyPropertyChanged(BR.user);
        requestRebind();
    }

    public void setHandlers(FragmentGeneric handlers) {
        mHandlers = handlers;
        markDirty(BR.handlers);
        notifyPropertyChanged(BR.handlers);
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.user) {
            setUser((User) variable);
        } else if (variableId == BR.handlers) {
            setHandlers((FragmentGeneric) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId is the BR id the user sent: setCity sends 2, which sets bit 1L<<2, that is 4.
        // Returning true makes the base class schedule a rebind.
        markDirty(fieldId);
        return true;
    }

    @Override
    public void invalidateAll() {
        markDirty(BR._all);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    private void markDirty(int fieldId) {
        synchronized (this) {
            mDirtyFlags |= fieldId == BR._all ? ALL_DIRTY : 1L << fieldId;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The mask is swapped out under the lock, so a change marked while views are being written
        // sets fresh bits for the next pass instead of being cleared unseen.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User user = mUser;
        boolean hasUser = user != null;
        bindText(dirtyFlags, BR.firstName, firstName, hasUser ? user.getFirstName() : null);
        bindText(dirtyFlags, BR.lastName, lastName, hasUser ? user.getLastName() : null);
        bindText(dirtyFlags, BR.address, address, hasUser ? user.getAddress() : null);
        bindText(dirtyFlags, BR.city, city, hasUser ? user.getCity() : null);
        bindText(dirtyFlags, BR.state, state, hasUser ? user.getState() : null);
        bindText(dirtyFlags, BR.postalCode, postalCode, hasUser ? user.getPostalCode() : null);
        bindText(dirtyFlags, BR.country, country, hasUser ? user.getCountry() : null);
        // The new listener captures this pass's handlers; a null handler removes the click
        // listener.
        if ((dirtyFlags & (1L << BR.handlers)) != 0) {
            final FragmentGeneric handlers = mHandlers;
            checkout.setOnClickListener(handlers == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlers.onClickCheckout(view);
                }
            });
        }
    }

    private static void bindText(long dirtyFlags, int fieldId, TextView view, String value) {
        // A view that already shows the value, with null counted as empty, is left alone, so an
        // EditText being typed in keeps its text and cursor.
        if ((dirtyFlags & (1L << fieldId)) != 0 && !TextUtils.equals(view.getText(), value == null ? "" : value)) {
            view.setText(value);
        }
    }
}
