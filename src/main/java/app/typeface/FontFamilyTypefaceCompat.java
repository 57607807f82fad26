/*
 * Looks up the hidden android.graphics.FontFamily class by reflection once, at construction. It
 * then asks the subclass to find the method that builds a typeface from families. If either lookup
 * fails, both end as null, so subclasses must check them before use.
 */
package app.typeface;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/** Builds typefaces through the hidden android.graphics.FontFamily class. */
public abstract class FontFamilyTypefaceCompat {
    public final Class fontFamilyClass;
    public final Method createFromFamiliesWithDefaultMethod;

    public FontFamilyTypefaceCompat() {
        Class fontFamily = null;
        Method method = null;
        try {
            fontFamily = Class.forName("android.graphics.FontFamily");
            method = obtainCreateFromFamiliesWithDefaultMethod(fontFamily);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Without the hidden API both stay null.
        }
        // Assigned after the try, so each final field is set exactly once even when a lookup
        // fails.
        this.fontFamilyClass = fontFamily;
        this.createFromFamiliesWithDefaultMethod = method;
    }

    public abstract Typeface createFromFamiliesWithDefault(Object family);

    public abstract Method obtainCreateFromFamiliesWithDefaultMethod(Class fontFamilyClass) throws NoSuchMethodException;
}
