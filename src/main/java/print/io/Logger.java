/*
 * Creates a PIOLogger, passing the given class for both arguments.
 */
package print.io;

/**
 * A PIOLogger tagged with the class that declares it.
 */
public class Logger extends PIOLogger {

	public Logger(Class<?> cls) {
		super(cls, cls);
	}
}
