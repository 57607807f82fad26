/*
 * Immutable values for one font file of a family entry: weight, italic flag, variation settings,
 * ttcIndex and resource id. The constructor stores them without checks.
 */
package app.typeface;

/** One font file of a font-family resource entry. */
public final class FontFileResourceEntry {
    public final int weight;
    public final boolean italic;
    public final String variationSettings;
    public final int ttcIndex;
    public final int resourceId;

    public FontFileResourceEntry(int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
        this.weight = weight;
        this.italic = italic;
        this.variationSettings = variationSettings;
        this.ttcIndex = ttcIndex;
        this.resourceId = resourceId;
    }
}
