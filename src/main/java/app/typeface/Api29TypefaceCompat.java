/*
 * Builds Typefaces on API 29 and later from resource font entries, from content-provider font
 * files, or from a single resource font, using the public Font, FontFamily and
 * Typeface.CustomFallbackBuilder APIs. Each builder puts every font it can load into one family
 * and returns null if none loads or anything else throws. The two multi-font builders use
 * pickBestFont to choose the style the typeface reports for the requested style flags.
 */
package app.typeface;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/** API-29 compat. */
public final class Api29TypefaceCompat extends TypefaceCompatBaseImpl {

    @Override
    public final Typeface createFromFontFamilyFilesResourceEntry(
            Context context,
            FontFamilyFilesResourceEntry fontInfoSet,
            Resources resources,
            int style
    ){
        try{
            FontFamily.Builder family = null;
            // Entries are tried in order, so the first font that loads heads the family and is
            // font 0, which wins ties in pickBestFont.
            final FontFileResourceEntry[] entries = fontInfoSet.entries;
            final int count = entries.length;

            for(int i = 0; i < count; ++i) {
                final FontFileResourceEntry font = entries[i];

                // An IOException from one entry skips only that font; any other exception falls to
                // the outer catch and returns null for the whole family.
                try {
                    // Builder(Resources, int) reads resourceId as a resource id; weight, italic,
                    // ttcIndex (the collection index) and variationSettings set the rest.
                    final Font f = (new Font.Builder(resources, font.resourceId)).setWeight(font.weight).setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT).setTtcIndex(font.ttcIndex).setFontVariationSettings(font.variationSettings).build();
                    if (family == null) {
                        family = new FontFamily.Builder(f);
                    } else {
                        family.addFont(f);
                    }
                } catch (IOException ignored) {
                }
            }

            // No entries, or none that could be read, leaves the builder null.
            if (family == null) {
                return null;
            }

            FontFamily fontFamily = family.build();
            // The reported style is that of the family font closest to the request, not the raw
            // request; for example, BOLD with only 400 and 700 upright fonts gives weight 700.
            return (new Typeface.CustomFallbackBuilder(fontFamily)).setStyle(pickBestFont(fontFamily, style).getStyle()).build();
        }catch (Exception ignored){
            return null;
        }
    }

    /**
     * 逐条用 ContentResolver 以只读方式打开字体文件描述符，构造 {@link Font}
     * 并聚合成 FontFamily，再用 {@link Typeface.CustomFallbackBuilder} 构造 Typeface。
     *
     * <p>单条打开失败时跳过；全部失败或出现其他异常时返回 null。
     */
    @Override
    public final Typeface createFromFontInfo(Context context, FontInfo[] sources, int style) {
        final ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder familyBuilder = null;
            for (final FontInfo source : sources) {
                // Try-with-resources closes each descriptor when its iteration ends, including on
                // continue.
                try (ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(
                        source.uri, "r", null )) {
                    // A null descriptor skips the source just like a failed open.
                    if (pfd == null) continue;
                    // Only weight, slant and collection index are copied from the source; no
                    // variation settings are set on this path.
                    final Font font = new Font.Builder(pfd)
                            .setWeight(source.weight)
                            .setSlant(source.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(source.ttcIndex)
                            .build();
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException ignored) {
                    // 单条 URI 失败：跳过，不中断聚合
                }
            }
            if (familyBuilder == null) return null;
            FontFamily family = familyBuilder.build();
            return (new Typeface.CustomFallbackBuilder(family))
                    .setStyle(pickBestFont(family, style).getStyle())
                    .build();
        } catch (Exception ignored) {
            return null;
        }
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream stream) {
        // createFromInputStream and findBestInfo always throw here; on this API level only the
        // other three build typefaces.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromResourcesFontFile(
            Context context, Resources resources,
            int id, String path, int cookie
    ){
        try{
            // The one font makes up the whole family and also supplies the typeface's style, so no
            // matching against a requested style takes place.
            final Font font = (new Font.Builder(resources, id)).build();
            final FontFamily family = (new FontFamily.Builder(font)).build();
            return (new Typeface.CustomFallbackBuilder(family)).setStyle(font.getStyle()).build();
        }catch (Exception ignored){
            return null;
        }
    }

    @Override
    public final FontInfo findBestInfo(int style, FontInfo[] sources) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    /**
     * 选出与目标粗细、斜体最接近的字体。
     */
    public static Font pickBestFont(FontFamily family, int style) {
        // BOLD maps to weight 700 and anything else to 400; ITALIC selects the italic slant,
        // otherwise upright.
        final FontStyle targetStyle = new FontStyle(
                (style & Typeface.BOLD) != 0 ? FontStyle.FONT_WEIGHT_BOLD : FontStyle.FONT_WEIGHT_NORMAL,
                (style & Typeface.ITALIC) != 0 ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        // Expects a non-empty family; the three builders only pass families built from at least one font.
        // A later font replaces the best only with a strictly lower score, so ties keep the
        // earlier font.
        Font best = family.getFont(0);
        int bestScore = styleDistance(targetStyle, best.getStyle());
        for (int i = 1; i < family.getSize(); i++) {
            final Font candidate = family.getFont(i);
            final int score = styleDistance(targetStyle, candidate.getStyle());
            if (score < bestScore) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Each full 100 weight units of difference count 1 and a slant mismatch counts 2. For example,
     * a target of 700 italic scores 3 + 2 = 5 against 400 upright and 2 against 700 upright.
     * Integer division drops remainders, so weights 450 and 400 score 0.
     */
    public static int styleDistance(FontStyle a, FontStyle b) {
        return Math.abs(a.getWeight() - b.getWeight()) / 100
                + (a.getSlant() == b.getSlant() ? 0 : 2);
    }

}
