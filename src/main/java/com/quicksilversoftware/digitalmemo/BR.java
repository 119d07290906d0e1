/*
 * Integer ids for bindable properties and layout variables. FragmentGenericBinding shifts 1L by
 * each id into a 64-bit dirty mask, so every id must be unique and lie between 0 and 63, with 0
 * marking all fields at once.
 */
package com.quicksilversoftware.digitalmemo;

/**
 * Ids of the bindable properties and layout variables, in place of the class the data binding
 * compiler generates.
 */
public class BR {
    public static final int _all = 0;
    public static final int address = 1;
    public static final int city = 2;
    public static final int country = 3;
    public static final int firstName = 4;
    public static final int handlers = 5;
    public static final int lastName = 6;
    public static final int postalCode = 7;
    public static final int state = 8;
    public static final int user = 9;
}
