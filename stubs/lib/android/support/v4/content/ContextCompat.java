/*
 * Stand-in for the support library's android.support.v4.content.ContextCompat, which the served
 * support-v4 r7 does not have: the drawable of a resource id, for the context's theme.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id, context.getTheme());
	}
}
