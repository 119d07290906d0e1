package print.io;

/**
 * The shared helpers of Utils, under the name its callers use.
 */
public class UiUtils extends Utils {
}
