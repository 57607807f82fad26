package z;

import android.net.Uri;

/** A font file to open through the ContentResolver. */
public final class h_2 {
    public final Uri a;
    public final int b;
    public final int c;
    public final boolean d;

    /** The file's Uri, ttc index, weight and italic. */
    public h_2(Uri a, int b, int c, boolean d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
