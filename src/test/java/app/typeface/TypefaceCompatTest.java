/*
 * Robolectric tests, run with native graphics, that exercise the typeface builders on real font
 * resources. Api29TypefaceCompat is checked for picking the closest weight and slant among a
 * family's loadable fonts, for skipping fonts that fail to load, and for refusing streams and
 * findBestInfo. ReflectiveTypefaceCompat is checked for finding the hidden FontFamily class and
 * building a typeface from a family filled by reflection.
 */
package app.typeface;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.net.Uri;

import com.dordeto.app.R;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceCompatTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();
    private final Api29TypefaceCompat compat = new Api29TypefaceCompat();
    // A resource that is no font: it fails to load as one.
    private final FontFileResourceEntry broken = new FontFileResourceEntry(400, false, "", 0, R.xml.accessibility_service_config);

    @Test
    public void fontFamilyEntrySkipsBrokenFontsAndTakesClosestStyle() {
        // The broken file sits between the two loadable fonts, so the 400 font is found only if
        // loading carries on past the failure.
        final FontFamilyFilesResourceEntry entry = new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{new FontFileResourceEntry(700, false, "", 0, R.font.dejavu_sans_bold), broken,
                new FontFileResourceEntry(400, false, "", 0, R.font.dejavu_sans)});
        // NORMAL asks for weight 400, which the regular file matches exactly; BOLD_ITALIC asks for
        // 700, so the bold file wins even though neither file is italic.
        assertEquals(400, compat.createFromFontFamilyFilesResourceEntry(context, entry, resources, Typeface.NORMAL).getWeight());
        assertEquals(700, compat.createFromFontFamilyFilesResourceEntry(context, entry, resources, Typeface.BOLD_ITALIC).getWeight());
        // A family whose only file fails to load yields null rather than a fallback typeface.
        assertNull(compat.createFromFontFamilyFilesResourceEntry(context, new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{broken}), resources, Typeface.NORMAL));
    }

    /**
     * Every test font comes from the same regular file and differs only in declared weight and
     * slant, so selection can rest only on those declared values.
     */
    private Font font(int weight, int slant) throws Exception {
        return new Font.Builder(resources, R.font.dejavu_sans).setWeight(weight).setSlant(slant).build();
    }

    private int bestWeight(Font first, Font second) {
        // Each family has two fonts and is asked for NORMAL, weight 400 upright, so the returned
        // weight shows which of the pair scored closer.
        return Api29TypefaceCompat.pickBestFont(new FontFamily.Builder(first).addFont(second).build(), Typeface.NORMAL)
                .getStyle().getWeight();
    }

    @Test
    public void closestFontCountsWeightStepsAndSlantAndKeepsTheEarlierOnTies() throws Exception {
        final int upright = FontStyle.FONT_SLANT_UPRIGHT;
        final int italic = FontStyle.FONT_SLANT_ITALIC;
        // 500 and 300 are each one 100-step from 400, and the tie keeps the earlier font, 500.
        assertEquals(500, bestWeight(font(500, upright), font(300, upright)));
        // 600 upright is two steps off, while 400 italic matches the weight but not the slant.
        // Since ties keep the earlier font, 600 winning shows the slant mismatch costs at least
        // two steps.
        assertEquals(600, bestWeight(font(600, upright), font(400, italic)));
        // 700 upright is three steps off, so 400 italic now wins: the slant mismatch costs less
        // than three steps.
        assertEquals(400, bestWeight(font(700, upright), font(400, italic)));
    }

    @Test
    public void fontFilesFromTheContentResolverSkipThoseThatCannotOpen() {
        // The first Uri names a file that does not exist; it must be skipped rather than fail the
        // whole call.
        final FontInfo[] sources = {new FontInfo(Uri.fromFile(new File("target/missing.ttf")), 0, 700, false),
                new FontInfo(Uri.fromFile(new File("target/font-res/font/dejavu_sans.ttf")), 0, 400, true)};
        // ITALIC asks for weight 400 italic, which only the second, loadable source offers.
        final Typeface typeface = compat.createFromFontInfo(context, sources, Typeface.ITALIC);
        assertEquals(400, typeface.getWeight());
        assertTrue(typeface.isItalic());
    }

    @Test
    public void fontResourceBuildsAndStreamsAreRefused() {
        // The resource id alone must yield the bold font's weight of 700, whatever path string and
        // cookie are passed.
        assertEquals(700, compat.createFromResourcesFontFile(context, resources, R.font.dejavu_sans_bold, "ignored", 0).getWeight());
        // An empty stream and an empty source array must both throw RuntimeException rather than
        // return null.
        assertThrows(RuntimeException.class, () -> compat.createFromInputStream(context, InputStream.nullInputStream()));
        assertThrows(RuntimeException.class, () -> compat.findBestInfo(Typeface.NORMAL, new FontInfo[0]));
    }

    @Test
    public void reflectiveCompatBuildsFromHiddenFontFamily() throws Exception {
        final ReflectiveTypefaceCompat reflective = new ReflectiveTypefaceCompat();
        // Both reflective lookups must have succeeded here; a null field would fail these name
        // checks with a NullPointerException.
        assertEquals("android.graphics.FontFamily", reflective.fontFamilyClass.getName());
        assertEquals("createFromFamiliesWithDefault", reflective.createFromFamiliesWithDefaultMethod.getName());
        final byte[] bytes;
        // Reads the whole bold font; try-with-resources closes the stream even if reading throws.
        try (InputStream in = resources.openRawResource(R.font.dejavu_sans_bold)) {
            bytes = in.readAllBytes();
        }
        final ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).put(bytes);
        final Object family = reflective.fontFamilyClass.getConstructor().newInstance();
        // The method is found by its exact parameter types, so the FontVariationAxis array class
        // is named in JVM array notation; null is passed for that array.
        reflective.fontFamilyClass.getMethod("addFontFromBuffer", ByteBuffer.class, int.class,
                Class.forName("[Landroid.graphics.fonts.FontVariationAxis;"), int.class, int.class)
                .invoke(family, buffer, 0, null, 700, 0);
        reflective.fontFamilyClass.getMethod("freeze").invoke(family);
        // The typeface must report the 700 weight the font was added with.
        assertEquals(700, reflective.createFromFamiliesWithDefault(family).getWeight());
    }
}
