/*
 * Stores the SDK config with Java serialization in two files under the app's files directory, one
 * for the initial config and one for the current one. readConfig falls back to a new default
 * PIOConfig on any problem. saveConfig writes the initial file and then the current one when asked
 * for the initial config. serialize gives a JSON form instead, which these files don't use.
 */
package print.io;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import print.io.piopublic.PIOConfig;

/**
 * Keeps two copies of the config on the device: the initial one the host app started the SDK with,
 * and the current one, which the SDK changes (for example when the country changes).
 */
public class PIOConfigUtils {
	private static final Logger logger = new Logger(PIOConfigUtils.class);

	private static File file(Context context, boolean initial) {
		return new File(context.getFilesDir(), initial ? "pio_config_initial.ser" : "pio_config.ser");
	}

	/**
	 * A config that was never saved, or can't be read, is the default config.
	 */
	public static PIOConfig readConfig(Context context, boolean initial) {
		File file = file(context, initial);
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				return (PIOConfig) in.readObject();
			} catch (Exception e) {
				logger.error("Failed to read the config", e);
			}
		}
		return new PIOConfig();
	}

	/**
	 * Saving the initial config also makes it the current one.
	 */
	public static void saveConfig(Context context, PIOConfig config, boolean initial) {
		// The array picks the files: initial true writes both, false writes only the current one;
		// a failed write is logged and the loop goes on.
		for (boolean which : initial ? new boolean[] {true, false} : new boolean[] {false}) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, which)))) {
				out.writeObject(config);
			} catch (Exception e) {
				logger.error("Failed to save the config", e);
			}
		}
	}

	public static String serialize(PIOConfig config) {
		return new Gson().toJson(config);
	}
}
