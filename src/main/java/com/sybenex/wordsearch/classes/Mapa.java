package com.sybenex.wordsearch.classes;

import android.graphics.Rect;

import cat.lib.math.RandomEx;

import com.google.gson.annotations.Expose;

import java.util.Arrays;
import java.util.Map;

// Classe que guarda la sopa de lletres: les caselles, les paraules colocades i l'estat de la partida
public class Mapa {
    /**
     * Cells holding this are free for colocaParaula and get a letter in fillCelesBuides.
     */
    public static final char BUIDA = ' ';

    /**
     * Fill letters: rows 0-7 follow MainActivity's IDIOMA_* order, then the symbols, the digits and
     * the Roman numeral letters. Generated words take their letters from the first ten of a row.
     */
    public static final char[][] ALFABETS = {
        "ABCDEFGHIJLMNOPQRSTUVXZÇ".toCharArray(),
        "ABCDEFGHIJLMNÑOPQRSTUVXYZ".toCharArray(),
        "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray(),
        "ABCDEFGHILMNOPQRSTUVZ".toCharArray(),
        "ABCDEFGHIJLMNOPQRSTUVXYZ".toCharArray(),
        "ABCDEFGHIJKLMNOPRSTUVWZÄÖÜ".toCharArray(),
        "ABCDEFGHIJLMNOPQRSTUVXZÇ".toCharArray(),
        "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЫЬЭЮЯ".toCharArray(),
        "@#$%&*+=?!<>".toCharArray(),
        "0123456789".toCharArray(),
        "IVXLCDM".toCharArray()
    };

    /**
     * Row indexes into ALFABETS; they must follow the order of its rows.
     */
    public static final int ALFABET_SIMBOLS = 8;
    public static final int ALFABET_NUMEROS = 9;
    public static final int ALFABET_ROMANS = 10;

    // Les 8 direccions d'una linea recta
    private static final int[][] DIRECCIONS = {
        {1,0},{-1,0},{0,1},{0,-1},{1,1},{-1,-1},{1,-1},{-1,1}
    };

    // Intents a l'atzar de cada crida a colocaParaula
    private static final int MAX_INTENTS = 200;

    @Expose
    private String titleTema;
    @Expose
    private int dificultat;
    @Expose
    private int ajuda;
    @Expose
    private int tipusParaules;  // PARAULES_LIMITAT o PARAULES_MAXIM

    @Expose
    public int cols;
    @Expose
    public int lins;
    @Expose
    public char[][] mapa;
    @Expose
    public boolean[][] valids;
    /**
     * Filled by GameView.drawGame on every draw; saved only so that a restored game has its cells.
     */
    @Expose
    public Rect[][] rect;
    @Expose
    public Paraula[] paraules;
    @Expose
    public int numParaules;     // Paraules que falten per trobar
    @Expose
    public int totalParaules;   // Paraules colocades
    @Expose
    public int time;            // Centessimes de segon
    @Expose
    public boolean preparat;
    @Expose
    public boolean showAjuda;

    private MapLine line;

    public Mapa(String titleTema, int dificultat, int ajuda, int paraules, int cols, int lins){
        this.titleTema=titleTema;
        this.dificultat=dificultat;
        this.ajuda=ajuda;
        this.tipusParaules=paraules;
        this.cols=cols;
        this.lins=lins;
        // Every grid array is indexed [x][y], column first, as are the MapLine coordinates.
        mapa=new char[cols][lins];
        valids=new boolean[cols][lins];
        rect=new Rect[cols][lins];
        this.paraules=null;
        numParaules=0;
        totalParaules=0;
        time=0;
        preparat=false;
        showAjuda=false;
        line=null;
        clearMapa();
    }

    public void clearMapa(){
        for(int x=0;x<cols;x++)
            for(int y=0;y<lins;y++)
                mapa[x][y]=BUIDA;
    }

    /**
     * Tries random starts and directions, and writes the word where every cell is empty or
     * already holds the same letter. The first word of a game starts from a clean grid.
     */
    public Paraula colocaParaula(String texte, boolean first){
        int len=texte.length();

        if(first)
            clearMapa();

        // An empty word makes no try and gives null; otherwise len-1 is -1 and hiCap, checking no
        // cell, would accept it.
        for(int intent=0;intent<MAX_INTENTS && len > 0;intent++){
            int[] dir=DIRECCIONS[RandomEx.random(DIRECCIONS.length)];
            int x1=RandomEx.random(cols);
            int y1=RandomEx.random(lins);
            // The end cell: HORSE, length 5, from (2,2) going {1,1} ends at (6,6).
            int x2=x1+dir[0]*(len-1);
            int y2=y1+dir[1]*(len-1);

            // The start is in range and the path straight, so an end in range keeps every cell in
            // range; hiCap runs only then.
            if(x2 >= 0 && x2 < cols && y2 >= 0 && y2 < lins && hiCap(texte, x1, y1, dir)){
                for(int i=0;i<len;i++)
                    mapa[x1+dir[0]*i][y1+dir[1]*i]=texte.charAt(i);
                return new Paraula(texte, x1, y1, x2, y2);
            }
        }

        // A failed try writes nothing, so after MAX_INTENTS failures the grid is as it was after
        // the optional clear.
        return null;
    }

    private boolean hiCap(String texte, int x, int y, int[] dir){
        for(int i=0;i<texte.length();i++){
            char c=mapa[x+dir[0]*i][y+dir[1]*i];
            // A cell already holding the same letter is shared, so words may cross.
            if(c != BUIDA && c != texte.charAt(i))
                return false;
        }
        return true;
    }

    public void setParaules(Map<Integer, Paraula> hhParaules){
        // The words come in the map's iteration order; its keys are dropped.
        paraules=hhParaules.values().toArray(new Paraula[0]);
    }

    /**
     * Numbers, symbols and Roman numerals take their own row; otherwise the language's letters.
     */
    public void fillCelesBuides(int idioma, boolean numeros, boolean simbols, boolean romans){
        // idioma must index a row even when a flag picks another one; romans wins over symbols,
        // symbols over numbers.
        char[] lletres=ALFABETS[idioma];
        if(romans) lletres=ALFABETS[ALFABET_ROMANS];
        else if(simbols) lletres=ALFABETS[ALFABET_SIMBOLS];
        else if(numeros) lletres=ALFABETS[ALFABET_NUMEROS];

        for(int x=0;x<cols;x++)
            for(int y=0;y<lins;y++)
                if(mapa[x][y] == BUIDA)
                    mapa[x][y]=lletres[RandomEx.random(lletres.length)];
    }

    public MapLine getLine(){
        return line;
    }

    /**
     * Marks as valid every cell that a straight line from the start can end on: its row, its
     * column and both diagonals.
     */
    public void setLine(MapLine line){
        this.line=line;
        // A null line clears every cell. From (2,3), (5,6) is valid on a diagonal and (4,6) is
        // not.
        for(int x=0;x<cols;x++)
            for(int y=0;y<lins;y++)
                valids[x][y]=(line != null) &&
                        (x == line.x1 || y == line.y1 || Math.abs(x-line.x1) == Math.abs(y-line.y1));
    }

    // Les lletres de la primera casella de la linea fins a l'ultima
    public String getParaula(MapLine ml){
        StringBuilder sb=new StringBuilder();
        // Steps along the longer axis, for a straight line. From (0,5) to (0,2): 3 steps with dy
        // -1, four letters read upward.
        int passos=Math.max(Math.abs(ml.x2-ml.x1), Math.abs(ml.y2-ml.y1));
        int dx=Integer.signum(ml.x2-ml.x1);
        int dy=Integer.signum(ml.y2-ml.y1);

        for(int i=0;i<=passos;i++)
            sb.append(mapa[ml.x1+dx*i][ml.y1+dy*i]);

        return sb.toString();
    }

    // La paraula colocada que comença i acaba als extrems de la linea
    public Paraula comprobaParaula(MapLine ml){
        // Both ends must match in the same order; null means no placed word lies there.
        if(paraules != null)
            for(Paraula p:paraules)
                if(p.x1 == ml.x1 && p.y1 == ml.y1 && p.x2 == ml.x2 && p.y2 == ml.y2)
                    return p;
        return null;
    }

    // Una paraula capicua marcada de l'ultima lletra a la primera
    public Paraula comprobaParaula2(MapLine ml){
        if(paraules != null)
            for(Paraula p:paraules)
                if(p.capicua && p.x1 == ml.x2 && p.y1 == ml.y2 && p.x2 == ml.x1 && p.y2 == ml.y1)
                    return p;
        return null;
    }

    /**
     * A dictionary word found in the grid without having been placed joins the placed words, so
     * that the caller's count down leaves the placed words still to find.
     */
    public Paraula addParaula(String text, int x1, int y1, int x2, int y2){
        Paraula paraula=new Paraula(text, x1, y1, x2, y2);
        // Grows the array by one; the added word then counts in totalParaules like the placed
        // ones.
        paraules=(paraules == null) ? new Paraula[1] : Arrays.copyOf(paraules, paraules.length+1);
        paraules[paraules.length-1]=paraula;
        numParaules++;
        totalParaules++;
        return paraula;
    }

    public String getTitleTema(){
        return titleTema;
    }

    public int getDificultat(){
        return dificultat;
    }

    public int getAjuda(){
        return ajuda;
    }

    public int getParaules(){
        return tipusParaules;
    }

}
