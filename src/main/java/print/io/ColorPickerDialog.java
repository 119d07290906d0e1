/*
 * Builds a preview strip over a Spectrum view whose touch listener maps each touch point to a
 * colour, shows it in the preview and reports it on release; the dialog itself does not close on a
 * pick.
 */
package print.io;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A colour picker: the user drags a finger over a spectrum (hue across, white to full colour
 * down), sees the colour under it, and picks it by lifting the finger. Any way the dialog closes,
 * the callback hears onCancel.
 */
public class ColorPickerDialog extends BaseDialogFragment {

	public interface Callback {
		void onCancel();

		void onColorPicked(int color);
	}

	private final Callback callback;
	private final int initialColor;

	public ColorPickerDialog(Callback callback, int initialColor) {
		this.callback = callback;
		this.initialColor = initialColor;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final View preview = new View(context);
		preview.setBackgroundColor(initialColor);
		layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 48));
		Spectrum spectrum = new Spectrum(context);
		spectrum.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Every down, move and up recolours the preview, so the user sees the colour
				// before letting go.
				int color = ((Spectrum) view).colorAt(event.getX(), event.getY());
				preview.setBackgroundColor(color);
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					callback.onColorPicked(color);
				}
				// Returning true claims the gesture; without it the view would get no moves or up
				// after the down.
				return true;
			}
		});
		layout.addView(spectrum, ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(context, 240));
		return layout;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		callback.onCancel();
	}

	static class Spectrum extends View {
		private final Paint paint = new Paint();

		Spectrum(Context context) {
			super(context);
		}

		int colorAt(float x, float y) {
			// On a 300px-wide view, x 150 gives hue 180; x and y past the edges are clamped, so a
			// drag off the view keeps the edge colour, and y runs from white at the top to full
			// colour at the bottom.
			float hue = 360f * Math.max(0f, Math.min(1f, x / getWidth()));
			float saturation = Math.max(0f, Math.min(1f, y / getHeight()));
			// The cap keeps the right edge, where hue reaches 360, inside the 0 to 360 range
			// HSVToColor takes.
			return Color.HSVToColor(new float[] {Math.min(hue, 359.9f), saturation, 1f});
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				// Steps of 60 degrees, with 360 folding back to 0, so the strip runs red, yellow,
				// green, cyan, blue, magenta and back to red.
				hues[i] = Color.HSVToColor(new float[] {60f * i % 360f, 1f, 1f});
			}
			paint.setShader(new LinearGradient(0, 0, getWidth(), 0, hues, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			// The second pass fades white at the top to nothing at the bottom over the hue strip,
			// matching the saturation colorAt reads from y.
			paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}
}
