/*
 * Checks single behaviours of the cat.lib helpers: string copying and cleaning, book encryption,
 * decimal rounding, reading a stream with a bad encoding, CIF validation, relative time in
 * English, Accept-Language parsing, and sorting of Roman values and of bean fields. Each check
 * builds its own ErrorEx, so an error left by one call does not carry into the next.
 */
package cat.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;
import cat.lib.locale.LocaleUtils;
import cat.lib.math.Roman;
import cat.lib.sort.FieldComparator;
import cat.lib.sort.MultiFieldComparator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

// Les utilitats de text, numeros, fluxos, validacio, temps, idioma i ordenacio de cat.lib
public class UtilsTest {

    @Test
    public void copyAndCleaningKeepTheirStartPositionAndTheirMarkers() {
        // In a.b.c the dots sit at positions 1 and 3. Starting from position 2, only the second
        // dot becomes a comma, whichever value the last flag has.
        assertEquals("a.b,c", StringUtils.substChar("a.b.c", '.', ',', (byte) 1, 2, true));
        assertEquals("a.b,c", StringUtils.substChar("a.b.c", '.', ',', (byte) 1, 2, false));
        // Spaces from position 2 on are removed: the one at 1 stays and the one at 3 goes.
        assertEquals("a bc", StringUtils.noSpaces("a b c", 2));
        assertEquals("hi", StringUtils.copy("say 'hi' now", '\'', '\'', true, false));
        assertEquals("b", StringUtils.copy("a<<b>>c", "<<", ">>", true, false));
        // The last flag keeps the markers in the copied text.
        assertEquals("<<b>>", StringUtils.copy("a<<b>>c", "<<", ">>", true, true));
        assertEquals("select", StringUtils.firstWord("select * from t"));
        assertEquals("Hola", StringUtils.extractLanguageText("=Hello#ca:Hola#", "ca", null));
        // A language that is missing from the text falls back to the part after the equals sign.
        assertEquals("Hello", StringUtils.extractLanguageText("=Hello#ca:Hola#", "fr", null));
    }

    @Test
    public void aLetterFoundAtTheLastPlaceSearchedIsEncrypted() {
        ErrorEx error = new ErrorEx();
        assertEquals("001", CriptUtils.bookCript("y", "xy", error));
        assertNull(error.getError());
    }

    @Test
    public void aNegativeAmountRoundsItsHalfAwayFromZero() {
        // 2.125 is exact in binary, so the third decimal is a true half. It rounds to 2,13, and
        // below zero to -2,13.
        assertEquals("2,13", NumberToString.toNumber(2.125f, 2));
        assertEquals("-2,13", NumberToString.toNumber(-2.125f, 2));
    }

    @Test
    public void anUnknownEncodingIsReportedAndTheStreamStillClosed() {
        AtomicBoolean tancat = new AtomicBoolean();
        // Overrides close so the test can see that the stream was closed even though decoding
        // failed.
        ByteArrayInputStream in = new ByteArrayInputStream("hola".getBytes()) {
            @Override
            public void close() {
                tancat.set(true);
            }
        };
        ErrorEx error = new ErrorEx();
        assertEquals("", StreamUtils.inputStreamToString(in, "no-such-encoding", error));
        assertNotNull(error.getError());
        assertTrue(tancat.get());
    }

    @Test
    public void aCifWithAControlLetterIsCheckedAgainstItsLetter() {
        for (String cif : new String[] { "Q2826000H", "Q5000000I", "Q0000000J" }) {
            ErrorEx error = new ErrorEx();
            ValidaUtils.validCIF(cif, error);
            // The CIF is passed as the assertion message, so a failure names it.
            assertNull(cif, error.getError());
        }
        ErrorEx error = new ErrorEx();
        // These are the first CIF's digits with a different letter, so it must be rejected.
        ValidaUtils.validCIF("Q2826000I", error);
        assertNotNull(error.getError());
    }

    @Test
    public void englishLapsedTimeSpacesItsWordsAndSaysAgoOnlyForThePast() {
        long dia = 24L * 3600 * 1000;
        LapsedTime lapsedTime = new LapsedTime();
        long ara = System.currentTimeMillis();
        // The extra hour keeps each date clear of the five-day mark, so the milliseconds spent
        // before the call cannot change the count.
        assertEquals("5 days ago", lapsedTime.toLapsedTime(new Date(ara - 5 * dia - 3600000), "dd-MM-yyyy", Locale.ENGLISH));
        assertEquals("Inside 5 days", lapsedTime.toLapsedTime(new Date(ara + 5 * dia + 3600000), "dd-MM-yyyy", Locale.ENGLISH));
    }

    @Test
    public void aQualityWeightIsDroppedFromAnAcceptLanguageEntry() {
        Locale[] locales = LocaleUtils.getHttpLocales("en-US,fr;q=0.8");
        // The q=0.8 weight must not end up in the language.
        assertEquals("fr", locales[1].getLanguage());
    }

    /**
     * Holds its weight as a Float returned by getPes, which both comparators below sort on.
     */
    public static class Peca {
        private final Float pes;

        Peca(float pes) {
            this.pes = pes;
        }

        public Float getPes() {
            return pes;
        }
    }

    @Test
    public void romanValuesAndFloatFieldsSortByValue() {
        List<Roman> romans = new ArrayList<>(Arrays.asList(new Roman("X"), new Roman("II"), new Roman("V")));
        Collections.sort(romans);
        assertEquals(Arrays.asList(2, 5, 10), Arrays.asList(romans.get(0).intValue(), romans.get(1).intValue(), romans.get(2).intValue()));

        List<Peca> peces = new ArrayList<>(Arrays.asList(new Peca(10.5f), new Peca(9f), new Peca(100f)));
        // Sorted as text, 10.5 and 100 would come before 9; sorted by value the order is 9, 10.5,
        // 100.
        Collections.sort(peces, new FieldComparator("pes", "get"));
        assertEquals(9f, peces.get(0).getPes(), 0f);
        assertEquals(100f, peces.get(2).getPes(), 0f);
        // Shuffling first stops the second sort from simply inheriting the first one's order.
        Collections.shuffle(peces);
        Collections.sort(peces, new MultiFieldComparator(new String[] { "getPes" }));
        assertEquals(9f, peces.get(0).getPes(), 0f);
        assertEquals(100f, peces.get(2).getPes(), 0f);
    }
}
