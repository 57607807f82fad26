/*
 * Immutable value that pairs a content Uri with its ttcIndex, weight and italic flag. The
 * constructor stores each argument unchecked.
 */
package app.typeface;

import android.net.Uri;

/** A font file to open through the ContentResolver. */
public final class FontInfo {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;

    public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
    }
}
