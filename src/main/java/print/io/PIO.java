package print.io;

import android.content.Context;

import print.io.piopublic.PIOConfig;

/**
 * Entry point of the SDK's shared state.
 */
public class PIO {

	/**
	 * The current config as stored on the device, so it survives the process being restarted.
	 */
	public static PIOConfig getRestoredPIOConfig(Context context) {
		return PIOConfigUtils.readConfig(context, false);
	}
}
