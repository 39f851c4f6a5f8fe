/*
 * Contract for resolving a font family name to a Typeface.
 */
package app.typography;

import android.graphics.Typeface;

public interface TypefaceProvider {
    Typeface getTypeface(String fontFamily);
}
