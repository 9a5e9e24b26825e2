/*
 * Keeps up to eight records sorted by ascending time, lowest first, plus a code string.
 * isNewRecord and addRecord find the same slot: the first empty one, or the first whose time is
 * greater than or equal to the new time. addRecord then shifts later entries down and flags the
 * inserted one as last. Every method except getCodi reads the array, which the no-argument
 * constructor leaves null.
 */
package com.sybenex.wordsearch.classes;

import com.google.gson.annotations.Expose;

// Classe que gestiona l'array de registres que es el que es guardara
public class Records {
    public static final int MAX_RECORDS = 8;
    @Expose
    private Record[] records;
    @Expose
    private String codi;

    public Records(){
        records=null;
        codi=null;
    }

    public Records(String codi){
        this.codi=codi;
        this.records = new Record[MAX_RECORDS];
        for(int i=0;i< records.length;i++){
            this.records[i] = null;
        }

    }
    public Record getRecord(int index){
        Record record=null;

        if(index>=0 && index<records.length){
            record=records[index];
        }
        return record;
    }

    public int getNumRecords(){
        int val=0;
        // Returns the index of the first null slot, or 8 when full; no gaps arise because
        // addRecord never leaves one.
        for(int i=0;i< records.length;i++,val++){
            if(records[i] == null){
                break;
            }
        }

        return val;
    }

    public void clearLastRecord(){
        for(Record record:records){
            if(record != null){
                record.last=false;
            }
        }
    }


    public boolean isNewRecord(int time){
        boolean val=false;
        int index=-1;
        for(int i=0;i< records.length && index == -1 ;i++){
            // Ties rank the new time first: with times {30,45}, a new 45 takes index 1.
            if(records[i] == null || time <= records[i].time){
                index=i;
            }
        }
        if(index!=-1) {
            val=true;
        }

        return val;
    }
    // Afegeix un nou record sempre i quan s'hagi fet el record
    public boolean addRecord(Record record){
        boolean val=false;
        // The previous last flag is cleared even when the record is null or not placed.
        clearLastRecord();
        if(record != null) {
            int index = -1;
            for (int i = 0; i < records.length && index == -1; i++) {
                if (records[i] == null || record.time <= records[i].time) {
                    index = i;
                }
            }
            if (index != -1) {
                val = true;
                // Copying from the end backwards drops the entry in the final slot when the table
                // is full.
                for (int i = records.length - 1; i > index; i--) {
                    if (i - 1 >= 0) {
                        records[i] = records[i - 1];
                    }
                }
                records[index] = record;
                records[index].last = true;
                records[index].published=true;
            }
        }

        return (val);
    }

    public boolean addRecord(String nom, int time){
        Record record=new Record(nom,time);
        return addRecord(record);
    }

    public String getCodi(){
        return codi;
    }

}
