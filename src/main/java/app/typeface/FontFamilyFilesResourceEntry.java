package app.typeface;

/** A font-family resource entry: its font files. */
public final class FontFamilyFilesResourceEntry {
    public final FontFileResourceEntry[] entries;

    public FontFamilyFilesResourceEntry(FontFileResourceEntry[] entries) {
        this.entries = entries;
    }
}
