package app.typeface;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/** Builds typefaces through the hidden android.graphics.FontFamily class. */
public abstract class i_2 {
    public final Class k;
    public final Method q;

    public i_2() {
        Class fontFamilyClass = null;
        Method method = null;
        try {
            fontFamilyClass = Class.forName("android.graphics.FontFamily");
            method = f0(fontFamilyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Without the hidden API both stay null.
        }
        this.k = fontFamilyClass;
        this.q = method;
    }

    public abstract Typeface a0(Object family);

    public abstract Method f0(Class fontFamilyClass) throws NoSuchMethodException;
}
