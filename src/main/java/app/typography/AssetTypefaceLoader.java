/*
 * Loads a Typeface from the app assets and turns any failure of createFromAsset into an
 * IOException.
 */
package app.typography;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;

public class AssetTypefaceLoader implements TypefaceLoader {
    private final AssetManager assets;

    public AssetTypefaceLoader(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public Typeface loadTypeface(String pathAndFile) throws IOException {
        try {
            return Typeface.createFromAsset(assets, pathAndFile);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
