/*
 * Contract for loading a Typeface from a path that includes the file name.
 */
package app.typography;

import android.graphics.Typeface;

import java.io.IOException;

public interface TypefaceLoader {
    Typeface loadTypeface(String pathAndFile) throws IOException;
}
