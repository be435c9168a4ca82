/*
 * Static helpers for display: byte counts in decimal units, seconds as hh:mm:ss, and shrinking a
 * TextView's font until its text fits.
 */
package com.dorletro.prowifi.core;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class Functions {

	public static String getHumanReadableSize(long size) {
		if (size == 0)
			return "0 Byte";

		int base = 1000;
		String[] sizeList = new String[] { "Bytes", "KB", "MB", "GB", "TB" };
		// The unit index is the floor of log base 1000. For 1500 the log is about 1.06, so i is 1
		// and the result is "1.5 KB"; sizes below 1000 give index 0, "Bytes".
		int i = (int) Math.floor(Math.log(size) / Math.log(base));
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(size / Math.pow(base, i)) + " " + sizeList[i];
	}

	public static String getFormattedTime(long seconds) {
		// For 3725 seconds: hours 1, minutes 62 - 60 = 2, seconds 3725 - 62*60 = 5, giving
		// "01:02:05"; hours above 99 print with more digits.
		String hms = String.format("%02d:%02d:%02d",
			TimeUnit.SECONDS.toHours(seconds),
			TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.SECONDS.toHours(seconds) * 60,
			seconds - TimeUnit.SECONDS.toMinutes(seconds) * 60);

		return hms;
	}

	public static void setFitFontSize(Context context, TextView txtView) {
		if (txtView == null)
			return;

		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());

		Paint paint = new Paint();
		paint.setTypeface(txtView.getTypeface());

		float textSize = txtView.getTextSize();
		String text = txtView.getText().toString();
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);

		if (textWidth <= txtView.getWidth()) {
			// it fits
		} else {
			// it wont fit

			// make the textSize smaller
			do {
				paint.setTextSize(textSize);

				// recalculate the width
				textWidth = paint.measureText(text);
				// Shrinks in 1 sp steps until the text fits inside the width less a 4 sp margin;
				// if no size above zero fits, the loop ends and the font is left as it was.
				if (textWidth <= (txtView.getWidth() - 4 * px)) {
					// it should fit
					txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					txtView.invalidate();
					txtView.requestLayout();
					break;
				}
				textSize -= px;
			} while (textSize > 0); // while the textSize is > zero
		}
	}

}
