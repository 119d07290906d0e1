/*
 * Selects a layout generation; Screen.getScreenClass accepts one and returns the same class for
 * either.
 */
package print.io.piopublic;

/**
 * Layout generation of the product details and checkout screens.
 */
public enum ScreenVersion {
	V_1, V_2
}
