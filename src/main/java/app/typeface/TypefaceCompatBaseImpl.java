/*
 * Declares the five operations a typeface builder supplies. It builds a typeface from a family
 * resource entry, from FontInfo sources, from a stream or from one resource font file, and it
 * picks the best FontInfo for a style. It holds no state.
 */
package app.typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.InputStream;

/** Builds typefaces from font resources, font files and streams. */
public abstract class TypefaceCompatBaseImpl {
    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context, FontFamilyFilesResourceEntry fontInfoSet, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, FontInfo[] sources, int style);

    public abstract Typeface createFromInputStream(Context context, InputStream stream);

    public abstract Typeface createFromResourcesFontFile(Context context, Resources resources, int id, String path, int cookie);

    public abstract FontInfo findBestInfo(int style, FontInfo[] sources);
}
