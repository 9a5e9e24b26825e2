package com.sybenex.wordsearch.classes;

import com.google.gson.annotations.Expose;

// Classe que guarda una linea de caselles del mapa, de (x1,y1) a (x2,y2)
public class MapLine {
    /**
     * Cell coordinates, x below cols and y below lins; (x1,y1) is where the line starts.
     */
    @Expose
    public int x1;
    @Expose
    public int y1;
    @Expose
    public int x2;
    @Expose
    public int y2;
    @Expose
    public int color;

    /**
     * The colour starts as a translucent grey, the one of the line being dragged; found words get
     * theirs from GameView.COLORS.
     */
    public MapLine(int x1, int y1, int x2, int y2){
        this.x1=x1;
        this.y1=y1;
        this.x2=x2;
        this.y2=y2;
        color=0x55333355;
    }

}
