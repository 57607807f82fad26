package app.typeface;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射调用隐藏的 {@code Typeface.createFromFamiliesWithDefault} 创建字体。
 */
public final class ReflectiveTypefaceCompat extends FontFamilyTypefaceCompat {

    /**
     * Builds a Typeface from one family by calling the hidden static method fetched in
     * obtainCreateFromFamiliesWithDefaultMethod.
     */
    @Override
    public final Typeface createFromFamiliesWithDefault(Object family) {
        // The hidden method takes an array of families, so the single family is wrapped in a
        // one-element array of fontFamilyClass.
        final Object familyArray = Array.newInstance(fontFamilyClass, 1);
        Array.set(familyArray, 0, family);
        try {
            // The method is static, so the receiver is null. The fallback family is sans-serif.
            return (Typeface) createFromFamiliesWithDefaultMethod.invoke(null, familyArray, "sans-serif",
                    -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method obtainCreateFromFamiliesWithDefaultMethod(Class fontFamilyClass) throws NoSuchMethodException {
        final Object familyArray = Array.newInstance(fontFamilyClass, 1);
        // The lookup matches parameter types exactly, so the first type must be the array class of
        // fontFamilyClass.
        final Method createFromFamiliesMethod = Typeface.class.getDeclaredMethod(
                "createFromFamiliesWithDefault",
                familyArray.getClass(),
                String.class,
                int.class,
                int.class);
        createFromFamiliesMethod.setAccessible(true);
        return createFromFamiliesMethod;
    }
}
