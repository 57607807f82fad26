package app.typeface;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.typeface.i_2;

/**
 * 通过反射调用隐藏的 {@code Typeface.createFromFamiliesWithDefault} 创建字体。
 */
public final class ReflectiveTypefaceCompat extends i_2 {

    /**
     * Builds a Typeface from one family by calling the hidden static method fetched in f0.
     */
    @Override
    public final Typeface a0(Object family) {
        // The hidden method takes an array of families, so the single family is wrapped in a
        // one-element array of class k.
        final Object familyArray = Array.newInstance(k, 1);
        Array.set(familyArray, 0, family);
        try {
            // The method is static, so the receiver is null. The fallback family is sans-serif.
            return (Typeface) q.invoke(null, familyArray, "sans-serif",
                    -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method f0(Class fontFamilyClass_) throws NoSuchMethodException {
        final Object familyArray_ = Array.newInstance(fontFamilyClass_, 1);
        // The lookup matches parameter types exactly, so the first type must be the array class of
        // fontFamilyClass_.
        final Method createFromFamiliesMethod_ = Typeface.class.getDeclaredMethod(
                "createFromFamiliesWithDefault",
                familyArray_.getClass(),
                String.class,
                int.class,
                int.class);
        createFromFamiliesMethod_.setAccessible(true);
        return createFromFamiliesMethod_;
    }
}
