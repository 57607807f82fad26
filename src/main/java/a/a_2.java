package a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.InputStream;

import u.f_2;
import z.h_2;

/** Builds typefaces from font resources, font files and streams. */
public abstract class a_2 {
    public abstract Typeface k(Context context, f_2 fontInfoSet, Resources resources, int style);

    public abstract Typeface l(Context context, h_2[] sources, int style);

    public abstract Typeface m(Context context, InputStream stream);

    public abstract Typeface n(Context context, Resources resources, int id, String path, int cookie);

    public abstract h_2 q(int style, h_2[] sources);
}
