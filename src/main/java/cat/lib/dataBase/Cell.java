/*
 * Holds one result column's name and its value kept as text, and converts that text only when a
 * typed accessor is called. Each numeric, boolean and date accessor hands the text to
 * StringToNumber. The overloads that take a default pass it along with the text. There are no
 * setters, so a cell keeps the name and value it was built with.
 */
package cat.lib.dataBase;

import cat.lib.utils.StringToNumber;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class Cell {
  private String columnName;
  private String value;

  public Cell(String columnName, String value) {
    this.columnName = columnName;
    this.value = value;
  }

  /**
   * Takes only the first character, so "abc" gives 'a'; a null or empty value yields the zero
   * character instead of throwing.
   */
  public char charValue() {
    if (value == null || value.length() < 1) return 0;
    return value.charAt(0);
  }


  public boolean booleanValue() {return StringToNumber.booleanValue(value); }
  public byte   byteValue()    {return StringToNumber.byteValue(value); }
  public short  shortValue()   {return StringToNumber.shortValue(value);}
  public int    intValue()     {return StringToNumber.intValue(value); }
  public long   longValue()    {return StringToNumber.longValue(value); }
  public float  floatValue()   {return StringToNumber.floatValue(value); }
  public double doubleValue()  {return StringToNumber.doubleValue(value); }
  public Date   dateValue(String Formato)  {return StringToNumber.dateValue(value, Formato); }
  /**
   * Uses a fixed day-month-year pattern followed by 24-hour time, so stored text must be in that
   * order to be read by this overload.
   */
  public Date   dateValue()    {return StringToNumber.dateValue(value, "dd-MM-yyyy HH:mm:ss"); }

  public boolean booleanValue(boolean vDefecto) {return StringToNumber.booleanValue(value, vDefecto); }
  public byte   byteValue(byte vDefecto)        {return StringToNumber.byteValue(value, vDefecto); }
  public short  shortValue(short vDefecto)      {return StringToNumber.shortValue(value, vDefecto);}
  public int    intValue(int vDefecto)          {return StringToNumber.intValue(value, vDefecto);  }
  public long   longValue(long vDefecto)        {return StringToNumber.longValue(value, vDefecto); }
  public float  floatValue(float vDefecto)      {return StringToNumber.floatValue(value, vDefecto); }
  public double doubleValue(double vDefecto)    {return StringToNumber.doubleValue(value, vDefecto); }

  public String getColumnName() {
    return columnName;
  }

  public String getValue() {
    return value;
  }

  public Timestamp timeStampValue() {
    return null;
  }

  public Time timeValue() {
    return null;
  }



  /**
   * Returns the raw text unchanged, exactly like getValue, so a null value stays null.
   */
  public String stringValue() {
    return value;
  }
}
