package com.sybenex.wordsearch.classes;

import cat.lib.utils.NumberToString;

import com.google.gson.annotations.Expose;

import java.util.Date;

// Classe que guarda la informació d'un record
public class Record {
    @Expose
    public String name;
    @Expose
    public int time;
    /**
     * Only the most recently added record keeps this set, because Records clears it on every add.
     */
    @Expose
    public boolean last;	// Si TRUE Es el ultim registre introduir
    @Expose
    public boolean published;
    @Expose
    public String data;
    public Record(){
        name=null;
        time=0;
        data=null;
    }

    /**
     * The date is taken from the current moment, so only this constructor stamps a new record; the
     * others keep what they are given.
     */
    public Record(String name, int time){
        this.name=name;
        this.time=time;
        data=null;
        // Guarda la data actual del rodel·lar
        this.data= NumberToString.toDateString(new Date());
    }

    public Record(String name, int time, String data){
        this.name=name;
        this.time=time;
        this.data=data;
    }

}
