/*
 * Splits a text on a chosen separator into parameters and reads them back as strings or as
 * primitive numbers and booleans. Every call forwards to the StringsToVector base, which keeps the
 * raw items. Unless a constructor passes other flags, items are trimmed on read, and quoted
 * literals keep any separators inside them.
 */
package cat.lib.strings;

import cat.lib.utils.StringToNumber;

import java.util.Vector;

public class ParamsList extends StringsToVector {
    
    public ParamsList(String sText, char cSeparator, boolean bTrim, boolean bDetectLiterals) {
	
	super(sText, cSeparator, bTrim, bDetectLiterals);
	
    }
    
    public ParamsList(String sText, char cSeparator, boolean bDetectLiterals) {
	
	super(sText, cSeparator, AUTO_TRIM, bDetectLiterals);
	
    }
    
    public ParamsList(String sText, char cSeparator) {
	
	super(sText, cSeparator, AUTO_TRIM, DETECT_LITERALS);
	
    }
    
    /**
     * Starts with no items; fill it with addParam or setText.
     */
    public ParamsList(char cSeparator) {
	
	super("", cSeparator, AUTO_TRIM, DETECT_LITERALS);
	
    }
    
    public int paramCount() {
	
	return super.getSize();
	
    }
    
    public void addParam(String sParam) {
	
	super.add(sParam);
	
    }
    
    public void removeParam(int iPos) {
	
	super.remove(iPos);
	
    }
    
    public void clear() {
	
	super.clear();
	
    }
    
    public void setText(String sText, char cSeparator) {
	
	super.setText(sText, cSeparator);
	
    }
    
    public void setParam(int iPos, String sParam) {
	
	super.setLine(iPos, sParam);
	
    }
    
    public String getText() {
	
	return super.getText();
	
    }
    
    /**
     * Returns the stored items untrimmed even when auto-trim is on, unlike getParam.
     */
    public Vector getLines() {
	
	return super.getLines();
	
    }
    
    /**
     * Null for a position outside 0 to paramCount()-1.
     */
    public String getParam(int iPos) {
	
	return super.getLine(iPos);
	
    }
    
    /**
     * Each typed getter converts the item as getParam returns it, trimmed by default, so an
     * out-of-range position hands StringToNumber a null.
     */
    public boolean booleanValue(int iPos) {
	
	return StringToNumber.booleanValue(super.getLine(iPos));
	
    }
    
    public byte byteValue(int iPos) {
	
	return StringToNumber.byteValue(super.getLine(iPos));
	
    }
    
    public short shortValue(int iPos) {
	
	return StringToNumber.shortValue(super.getLine(iPos));
	
    }
    
    public int intValue(int iPos) {
	
	return StringToNumber.intValue(super.getLine(iPos));
	
    }
    
    public long longValue(int iPos) {
	
	return StringToNumber.longValue(super.getLine(iPos));
	
    }
    
    public float floatValue(int iPos) {
	
	return StringToNumber.floatValue(super.getLine(iPos));
	
    }
    
    public double doubleValue(int iPos) {
	
	return StringToNumber.doubleValue(super.getLine(iPos));
	
    }
    
}
