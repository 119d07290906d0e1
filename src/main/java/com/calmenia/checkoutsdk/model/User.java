/*
 * Observable buyer record for data binding. Each @Bindable getter exposes one field to a bound
 * layout. Each setter stores the new value and then calls notifyPropertyChanged with that field's
 * BR id, so a listening binding such as FragmentGenericBinding rewrites just that view. Setters
 * accept null, and they notify even when the value did not change.
 */
package com.calmenia.checkoutsdk.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.quicksilversoftware.digitalmemo.BR;

/**
 * The buyer shown in the checkout form; each setter tells the bound form which field changed.
 */
public class User extends BaseObservable {
    /**
     * Every field starts null, which the checkout binding shows as an empty view.
     */
    private String firstName;
    private String lastName;
    private String address;
    private String city;
    private String state;
    private String postalCode;
    private String country;

    @Bindable
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
        // The BR id must match this getter's property; a wrong id would refresh another view and
        // leave this one stale.
        notifyPropertyChanged(BR.firstName);
    }

    @Bindable
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
        notifyPropertyChanged(BR.lastName);
    }

    @Bindable
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
        notifyPropertyChanged(BR.address);
    }

    @Bindable
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        notifyPropertyChanged(BR.city);
    }

    @Bindable
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        notifyPropertyChanged(BR.state);
    }

    @Bindable
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
        notifyPropertyChanged(BR.postalCode);
    }

    @Bindable
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
        notifyPropertyChanged(BR.country);
    }
}
