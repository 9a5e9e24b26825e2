/*
 * Unit tests for the word-search grid Mapa, exercising word placement, marking cells reachable
 * from a start cell, reading letters along a line, matching lines against placed words, filling
 * blank cells from alphabet rows, and a Gson round trip. Each test builds its own grid, writes
 * letters straight into mapa.mapa or through colocaParaula, and then checks the grid, the paraules
 * array and the word counters.
 */
package com.sybenex.wordsearch.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

// Les regles del mapa tal com les fa servir GameView
public class MapaTest {

    /**
     * The last two arguments are the column and row counts, and the grid is indexed
     * mapa[column][row]; the round-trip test confirms this by finding rect sized by columns and
     * valids rows sized by rows.
     */
    private Mapa nouMapa(int cols, int lins) {
        return new Mapa("Animals", 2, 0, 0, cols, lins);
    }

    /**
     * Writes text one letter per step of (dx, dy) from (x, y), ignoring placement rules; every
     * cell must be in range. For example, "LION" at (1,4) with step (1,-1) fills (1,4), (2,3),
     * (3,2) and (4,1).
     */
    private void escriu(Mapa mapa, String texte, int x, int y, int dx, int dy) {
        for (int i = 0; i < texte.length(); i++)
            mapa.mapa[x + dx * i][y + dy * i] = texte.charAt(i);
    }

    @Test
    public void colocaParaulaPlacesStraightInsideAndCrossesOnlyOnTheSameLetter() {
        Mapa mapa = nouMapa(7, 7);
        String[] textes = {"TIGER", "HORSE", "SHEEP", "CAMEL", "ZEBRA", "MOUSE", "EAGLE", "SNAKE"};
        boolean first = true;
        // Forty attempts cycle through the eight words; only the first successful placement passes
        // true.
        for (int n = 0; n < 40; n++) {
            String texte = textes[n % textes.length];
            // Each column is cloned, because cloning the outer array alone would share the columns
            // with the live grid.
            char[][] abans = new char[7][];
            for (int x = 0; x < 7; x++) abans[x] = mapa.mapa[x].clone();

            Paraula p = mapa.colocaParaula(texte, first);
            // A null result means no spot was found, which is allowed here, so the attempt is
            // skipped rather than failed.
            if (p == null) continue;
            first = false;

            // signum gives the unit step, and the larger axis distance gives the steps, so TIGER
            // from (0,0) to (4,4) gives 4, which is its length minus one.
            int dx = Integer.signum(p.x2 - p.x1), dy = Integer.signum(p.y2 - p.y1);
            int passos = Math.max(Math.abs(p.x2 - p.x1), Math.abs(p.y2 - p.y1));
            assertEquals(texte.length() - 1, passos);
            // Straight means same column, same row, or a 45-degree diagonal.
            assertTrue("straight", p.x1 == p.x2 || p.y1 == p.y2 || Math.abs(p.x2 - p.x1) == Math.abs(p.y2 - p.y1));
            assertTrue(p.x2 >= 0 && p.x2 < 7 && p.y2 >= 0 && p.y2 < 7);
            assertEquals(texte, p.paraula);
            for (int i = 0; i < texte.length(); i++) {
                char before = abans[p.x1 + dx * i][p.y1 + dy * i];
                // Each cell on the line was either empty or already held the same letter, so words
                // cross only on matching letters.
                assertTrue("crosses " + before, before == Mapa.BUIDA || before == texte.charAt(i));
                assertEquals(texte.charAt(i), mapa.mapa[p.x1 + dx * i][p.y1 + dy * i]);
            }
            // Res fora de la linea canvia
            int canviades = 0;
            for (int x = 0; x < 7; x++)
                for (int y = 0; y < 7; y++)
                    if (abans[x][y] != mapa.mapa[x][y]) canviades++;
            // No more cells change than the word has letters, so nothing outside the line is
            // touched.
            assertTrue(canviades <= texte.length());
        }

        // Eight letters cannot fit a 4x4 grid in any direction.
        assertNull("longer than the grid", nouMapa(4, 4).colocaParaula("ELEPHANT", true));

        Mapa ple = nouMapa(5, 5);
        // Every cell is filled from the row chosen by romans=true; the assertion expects BEAR then
        // finds nowhere to go.
        ple.fillCelesBuides(0, false, false, true);
        assertNull("no empty cell and no same letter", ple.colocaParaula("BEAR", false));
    }

    @Test
    public void setLineMarksRowColumnAndDiagonalsAndNullClears() {
        Mapa mapa = nouMapa(5, 5);
        mapa.setLine(new MapLine(1, 2, 1, 2));
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++) {
                // A cell is valid when it shares the column or row with (1,2) or lies on a
                // diagonal through it. For example, (3,4) is valid since |3-1| == |4-2|, but (2,4)
                // is not.
                boolean recta = x == 1 || y == 2 || Math.abs(x - 1) == Math.abs(y - 2);
                assertEquals(x + "," + y, recta, mapa.valids[x][y]);
            }
        assertNotNull(mapa.getLine());

        mapa.setLine(null);
        assertNull(mapa.getLine());
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                assertFalse(mapa.valids[x][y]);
    }

    @Test
    public void getParaulaSpellsFromTheFirstCellToTheLast() {
        Mapa mapa = nouMapa(6, 6);
        escriu(mapa, "LION", 1, 4, 1, -1);
        // Letters are read from the first point to the second, so the reversed line spells NOIL
        // and a one-cell line gives "L".
        assertEquals("LION", mapa.getParaula(new MapLine(1, 4, 4, 1)));
        assertEquals("NOIL", mapa.getParaula(new MapLine(4, 1, 1, 4)));
        assertEquals("L", mapa.getParaula(new MapLine(1, 4, 1, 4)));
    }

    @Test
    public void comprobaParaulaFindsFromEitherEndOnlyAPalindromeReversed() {
        Mapa mapa = nouMapa(8, 8);
        // The keys 3 and 7 are not contiguous, yet paraules ends up with 2 entries, so only the
        // values count.
        Map<Integer, Paraula> placed = new HashMap<Integer, Paraula>();
        placed.put(3, new Paraula("TIGER", 0, 0, 4, 0));
        placed.put(7, new Paraula("RADAR", 2, 2, 2, 6));
        mapa.setParaules(placed);
        assertEquals(2, mapa.paraules.length);

        assertEquals("TIGER", mapa.comprobaParaula(new MapLine(0, 0, 4, 0)).paraula);
        // comprobaParaula matches only in placement direction; comprobaParaula2 also accepts the
        // reverse, but only for RADAR, which reads the same backwards.
        assertNull(mapa.comprobaParaula(new MapLine(4, 0, 0, 0)));
        assertNull("not a palindrome", mapa.comprobaParaula2(new MapLine(4, 0, 0, 0)));
        assertNull("not a whole word", mapa.comprobaParaula(new MapLine(0, 0, 3, 0)));

        assertNull(mapa.comprobaParaula(new MapLine(2, 6, 2, 2)));
        assertEquals("RADAR", mapa.comprobaParaula2(new MapLine(2, 6, 2, 2)).paraula);
    }

    @Test
    public void aDictionaryWordFoundKeepsThePlacedWordsLeft() {
        Mapa mapa = nouMapa(8, 8);
        Map<Integer, Paraula> placed = new HashMap<Integer, Paraula>();
        placed.put(0, new Paraula("TIGER", 0, 0, 4, 0));
        placed.put(1, new Paraula("HORSE", 0, 1, 4, 1));
        mapa.setParaules(placed);
        mapa.numParaules = 2;
        mapa.totalParaules = 2;

        // addParaula raises totalParaules to 3 and grows paraules. The decrement below keeps the
        // words-left count at 2.
        Paraula extra = mapa.addParaula("CAT", 0, 5, 2, 5);
        // Com fa GameView.calculaLinea amb una paraula trobada
        mapa.numParaules--;
        extra.trobada = true;

        assertEquals(2, mapa.numParaules);
        assertEquals(3, mapa.totalParaules);
        assertEquals(3, mapa.paraules.length);
        assertSame(extra, mapa.comprobaParaula(new MapLine(0, 5, 2, 5)));
    }

    @Test
    public void fillCelesBuidesLeavesNoEmptyCellAndTakesTheChosenRow() {
        Mapa mapa = nouMapa(6, 6);
        escriu(mapa, "BEAR", 0, 0, 1, 0);
        // The preset BEAR survives, and rows 1 to 5 must come only from ALFABETS[7].
        mapa.fillCelesBuides(7, false, false, false);
        assertEquals("BEAR", mapa.getParaula(new MapLine(0, 0, 3, 0)));
        for (int x = 0; x < 6; x++)
            for (int y = 1; y < 6; y++)
                assertTrue(new String(Mapa.ALFABETS[7]).indexOf(mapa.mapa[x][y]) >= 0);

        // Each call sets one flag, which selects its own row regardless of idioma.
        assertFilledFrom(Mapa.ALFABET_ROMANS, 0, false, false, true);
        assertFilledFrom(Mapa.ALFABET_SIMBOLS, 2, false, true, false);
        assertFilledFrom(Mapa.ALFABET_NUMEROS, 2, true, false, false);
    }

    private void assertFilledFrom(int fila, int idioma, boolean numeros, boolean simbols, boolean romans) {
        Mapa mapa = nouMapa(5, 5);
        mapa.fillCelesBuides(idioma, numeros, simbols, romans);
        String lletres = new String(Mapa.ALFABETS[fila]);
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                assertTrue(lletres + " has " + mapa.mapa[x][y], lletres.indexOf(mapa.mapa[x][y]) >= 0);
    }

    @Test
    public void gsonRoundTripKeepsLettersWordsFoundMarksAndTime() {
        // Only @Expose fields are serialized, so the asserts below cover what the game state
        // keeps.
        Gson json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        Mapa mapa = new Mapa("Animals", 3, 1, 1, 6, 5);
        Map<Integer, Paraula> placed = new HashMap<Integer, Paraula>();
        Paraula p = mapa.colocaParaula("ZEBRA", true);
        placed.put(0, p);
        mapa.setParaules(placed);
        mapa.fillCelesBuides(2, false, false, false);
        mapa.numParaules = 1;
        mapa.totalParaules = 1;
        // These fields are set after placement so that their changed values travel through the
        // JSON.
        p.trobada = true;
        p.line = new MapLine(p.x1, p.y1, p.x2, p.y2);
        mapa.time = 1234;
        mapa.preparat = true;
        mapa.showAjuda = true;

        Mapa copia = json.fromJson(json.toJson(mapa), Mapa.class);

        for (int x = 0; x < 6; x++)
            assertEquals(new String(mapa.mapa[x]), new String(copia.mapa[x]));
        assertEquals("ZEBRA", copia.paraules[0].paraula);
        assertTrue(copia.paraules[0].trobada);
        assertEquals(p.x2, copia.paraules[0].line.x2);
        assertEquals(1234, copia.time);
        assertEquals(1, copia.numParaules);
        assertTrue(copia.preparat && copia.showAjuda);
        assertEquals("Animals", copia.getTitleTema());
        assertEquals(3, copia.getDificultat());
        assertEquals(1, copia.getAjuda());
        assertEquals(1, copia.getParaules());
        assertEquals(6, copia.rect.length);
        assertEquals(5, copia.valids[0].length);
        // After deserialization, setLine still works on the copy, and a line matching the word
        // returns the copy's own Paraula instance.
        copia.setLine(new MapLine(0, 0, 0, 0));
        assertSame(copia.paraules[0], copia.comprobaParaula(new MapLine(p.x1, p.y1, p.x2, p.y2)));
    }
}
