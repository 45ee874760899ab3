/*
 * Runs under Robolectric and checks the library pieces only through what they return: Kotlin-style
 * string helpers called with an explicit default mask, a sequence over one iterator, the default
 * Level, two activity result contracts, and caption styles with their JSON form. Each test builds
 * fresh objects. The one exception is setLevel, which writes the private level field of
 * QualityLevel by reflection so that every level can be reached.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Color;

import androidx.activity.result.ActivityResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import app.caption.style.CaptionStyle;
import app.caption.style.QualityLevel;
import app.contracts.RequestMultiplePermissions;
import app.contracts.StartActivityForResult;
import app.model.Level;
import app.random.ThreadLocalRandomProvider;
import app.sequence.SequencesKt;
import app.text.StringsKt;
import kotlin.sequences.Sequence;

/** The library pieces: string helpers, sequences, levels, result contracts and caption styles. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void parsesLongsAndGivesNullForBadText() {
        assertEquals(Long.valueOf(123), StringsKt.toLongOrNull("123"));
        assertEquals(Long.valueOf(5), StringsKt.toLongOrNull("+5"));
        assertEquals(Long.valueOf(Long.MIN_VALUE), StringsKt.toLongOrNull("-9223372036854775808"));
        // One past Long.MAX_VALUE must give null rather than wrap round. Long.MIN_VALUE on the
        // line before still parses, because its magnitude is one larger than the maximum.
        assertNull(StringsKt.toLongOrNull("9223372036854775808"));
        assertNull(StringsKt.toLongOrNull(""));
        assertNull(StringsKt.toLongOrNull("-"));
        assertNull(StringsKt.toLongOrNull("12a"));
        assertNull(StringsKt.toLongOrNull("*1"));
    }

    @Test
    public void stringHelpersApplyTheirDefaultMasks() {
        // The int before null is a mask of parameters to replace by their defaults. With 0 every
        // value passed is kept, so ignoreCase true lets "he" match "Hello".
        assertTrue(StringsKt.startsWith("Hello", "he", true, 0, null));
        // Mask 2 replaces ignoreCase with its default, so the match becomes case-sensitive and
        // fails.
        assertFalse(StringsKt.startsWith("Hello", "he", true, 2, null));

        // From index 3 the first 'c' in "abcabc" is at 5. With mask 2 on the next line the start
        // index falls back to its default, giving 2.
        assertEquals(5, StringsKt.indexOf("abcabc", 'c', 3, false, 0, null));
        assertEquals(2, StringsKt.indexOf("abcabc", 'c', 3, false, 2, null));
        // Mask 0 keeps ignoreCase true, so 'b' is found at 1 in "ABC". Mask 4 on the next line
        // makes the search case-sensitive, and it gives -1.
        assertEquals(1, StringsKt.indexOf("ABC", 'b', 0, true, 0, null));
        assertEquals(-1, StringsKt.indexOf("ABC", 'b', 0, true, 4, null));

        assertEquals("b=c", StringsKt.substringAfter("a=b=c", "=", "x", 0, null));
        // Without the delimiter the given missing value "x" comes back. Mask 2 on the next line
        // replaces that value by its default, the whole input.
        assertEquals("x", StringsKt.substringAfter("abc", "=", "x", 0, null));
        assertEquals("abc", StringsKt.substringAfter("abc", "=", "x", 2, null));
        assertEquals("c", StringsKt.substringAfterLast("a.b.c", '.', "x", 0, null));
        assertEquals("a", StringsKt.substringBefore("a.b.c", '.', "x", 0, null));
        assertEquals("a=b", StringsKt.substringBeforeLast("a=b=c", "=", "x", 0, null));
        assertEquals("abc", StringsKt.substringBeforeLast("abc", "=", "x", 2, null));
        assertEquals("hi", StringsKt.trim("  hi \n").toString());
    }

    @Test
    public void iteratorSequenceIsReadOnce() {
        // The sequence wraps a single iterator, so once toReadOnlyList has drained it, a second
        // call to iterator must throw IllegalStateException.
        Sequence<Integer> sequence = SequencesKt.asSequence(Arrays.asList(1, 2, 3).iterator());
        assertEquals(Arrays.asList(1, 2, 3), SequencesKt.toReadOnlyList(sequence));
        try {
            sequence.iterator();
            fail("a second read must fail");
        } catch (IllegalStateException expected) {
        }
        List<Object> empty = SequencesKt.toReadOnlyList(SequencesKt.asSequence(Collections.emptyIterator()));
        assertEquals(Collections.emptyList(), empty);
    }

    @Test
    public void defaultLevelDrawsFromTheThreadsRandom() {
        assertTrue(Level.getDefaultInstance() instanceof ThreadLocalRandomProvider);
        assertSame(ThreadLocalRandom.current(), new ThreadLocalRandomProvider().getRandom());
        // Random draws: two ints in a row are equal only once in 2^32 tries
        assertTrue(Level.Companion.getLevel() != Level.Companion.getLevel() || Level.Companion.getLevel() != Level.Companion.getLevel());
    }

    @Test
    public void contractsParseTheirResults() {
        // There are three permission names but only two grant results: 0 is
        // PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED. The test expects "c",
        // which has no result, to be left out of the map.
        Intent intent = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{"a", "b", "c"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});
        Map<String, Boolean> expected = new HashMap<>();
        expected.put("a", true);
        expected.put("b", false);
        RequestMultiplePermissions permissions = new RequestMultiplePermissions();
        // Result code -1 is Activity.RESULT_OK. With 0 (RESULT_CANCELED), a null intent, or an
        // intent without the extras, the map must be empty.
        assertEquals(expected, permissions.parseResult(-1, intent));
        assertTrue(permissions.parseResult(0, intent).isEmpty());
        assertTrue(permissions.parseResult(-1, null).isEmpty());
        assertTrue(permissions.parseResult(-1, new Intent()).isEmpty());

        // Any code, here 7, passes through unchanged, together with the same intent object.
        ActivityResult result = new StartActivityForResult().parseResult(7, intent);
        assertEquals(7, result.getResultCode());
        assertSame(intent, result.getData());
    }

    @Test
    public void qualityLevelLabelsAndApplyTo() throws Exception {
        QualityLevel quality = new QualityLevel();
        assertEquals("vlc", quality.getLabel());
        CaptionStyle caption = new CaptionStyle();
        quality.applyTo(caption);
        assertFalse(caption.getEnabled());
        assertEquals(15, caption.getEdgeWidth());

        // Labels by level index 0 to 5; levels outside 2 to 4 all read "vlc".
        String[] labels = {"vlc", "vlc", "p180", "p180p", "p360", "vlc"};
        for (int level = 0; level < labels.length; level++) {
            setLevel(quality, level);
            assertEquals(labels[level], quality.getLabel());
        }

        // Level 2: red with a narrow edge, no background
        setLevel(quality, 2);
        caption = new CaptionStyle();
        // The background opacity is set first, so the test can show that level 2 resets it to 0.
        caption.setBgOpacity(50);
        quality.applyTo(caption);
        assertEquals(8, caption.getEdgeWidth());
        assertArrayEquals(new int[]{255, 0, 0}, caption.getRgbChannels());
        assertEquals(0, new JSONObject(caption.toJson()).getInt("bgOpacity"));
        assertEquals(2, new JSONObject(caption.toJson()).getInt("mode"));

        // Level 1 keeps the colour and background, and raises a narrow edge to 5
        setLevel(quality, 1);
        caption = new CaptionStyle();
        caption.setBgOpacity(50);
        // An edge width of 2 is below the one level 1 enforces, so applyTo raises it to 5.
        caption.setEdgeWidth(2);
        quality.applyTo(caption);
        assertEquals(5, caption.getEdgeWidth());
        assertArrayEquals(new int[]{255, 255, 0}, caption.getRgbChannels());
        assertEquals(50, new JSONObject(caption.toJson()).getInt("bgOpacity"));

        // Past level 3 the colour ends yellow and the offset 0
        setLevel(quality, 5);
        caption = new CaptionStyle();
        caption.setOffsetY(7);
        quality.applyTo(caption);
        assertArrayEquals(new int[]{255, 255, 0}, caption.getRgbChannels());
        assertEquals(0, new JSONObject(caption.toJson()).getInt("offsetY"));
        assertFalse(caption.getEnabled());
    }

    @Test
    public void captionStyleJsonRoundTrip() throws Exception {
        CaptionStyle source = new CaptionStyle();
        // 0xFF008000 is opaque green 128, so the JSON must hold red 0, green 128 and blue 0. The
        // test expects a brightness of 50 for this colour and 0 for black at the end.
        source.setColor(0xFF008000);
        source.setEdgeWidth(9);
        JSONObject cached = new JSONObject(source.toJson());
        assertEquals("0 128 0 50", cached.getInt("red") + " " + cached.getInt("green") + " "
                + cached.getInt("blue") + " " + cached.getInt("brightness"));
        CaptionStyle target = new CaptionStyle();
        // The target starts disabled so the load can be shown to keep its own enabled value.
        target.setEnabled(false);
        assertTrue(target.loadJson(source.toJson()));
        assertEquals(9, target.getEdgeWidth());
        assertArrayEquals(new int[]{0, 128, 0}, target.getRgbChannels());
        assertEquals(50, target.computeBrightness());
        // enabled is not carried over
        assertFalse(target.getEnabled());

        // Text that isn't JSON makes loadJson return false and leaves the values loaded before,
        // such as edge width 9, unchanged.
        assertFalse(target.loadJson("not json"));
        assertEquals(9, target.getEdgeWidth());
        source.setColor(Color.BLACK);
        assertEquals(0, source.computeBrightness());
    }

    /**
     * setAccessible is needed because the level field isn't public.
     */
    private static void setLevel(QualityLevel quality, int level) throws Exception {
        Field field = QualityLevel.class.getDeclaredField("level");
        field.setAccessible(true);
        field.setInt(quality, level);
    }
}
