package com.sybenex.wordsearch.classes;

import com.google.gson.annotations.Expose;

// Classe que guarda la informació cada paraula
public class Paraula {
    @Expose
    public String paraula;
    @Expose
    public int x1;
    @Expose
    public int y1;
    @Expose
    public int x2;
    @Expose
    public int y2;
    @Expose
    public boolean trobada;
    @Expose
    public boolean capicua;     // La paraula es capicua
    @Expose
    public MapLine line;

    /**
     * All coordinates start at -1 to mark a word not yet placed on the grid.
     */
    public Paraula(){
        paraula=null;
        x1=-1;y1=-1;x2=-1;y2=-1;
        trobada=false;
        capicua=false;
        line=null;
    }

    public Paraula(String paraula, int x1, int y1, int x2, int y2){
        this.paraula=paraula;
        this.x1=x1;
        this.y1=y1;
        this.x2=x2;
        this.y2=y2;
        trobada=false;
        capicua=false;
        line=null;
        capicua=isCapicua(paraula);
    }

    /**
     * A word is a palindrome only when each character matches its mirror from the end, e.g. "ANNA"
     * yes, "ANA" yes; null or single-letter words always give false.
     */
    private boolean isCapicua(String paraula){
        boolean val=false;

        if(paraula != null && paraula.length() > 1){
            val=true;
            // Si la paraula es plaindroma la primera i ultima lletra han de coincidir
            // la segona amb la penultima.... i aixi fins al mig
            int j= paraula.length() - 1;
            // The loop stops once the two indices meet, so the middle character of an odd-length
            // word is never compared.
            for(int i=0;i<j && val && i < paraula.length() && j >= 0 ;i++,j--){
                if(paraula.charAt(i) != paraula.charAt(j))
                    val=false;
            }
        }

        return val;
    }

}
