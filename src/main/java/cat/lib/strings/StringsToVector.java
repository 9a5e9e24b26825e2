/*
 * Splits a text into items at a separator character, keeping each raw item in a Vector and
 * counting them in numLines, which every index check uses. Trimming is applied only when items are
 * read or joined back, so toggling auto-trim changes the output without re-splitting. With literal
 * detection on, a quote starts a span in which the separator does not split, and the quotes stay
 * in the item.
 */
package cat.lib.strings;

import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.util.Vector;

public abstract class StringsToVector {
	public static boolean AUTO_TRIM = true;
	public static boolean NO_AUTO_TRIM = false;
	public static boolean DETECT_LITERALS = true;
	public static boolean DONT_DETECT_LITERALS = false;
	
	private char separador;
	private Vector lines = new Vector();
	private int numLines = 0;
	private boolean autoTrim = NO_AUTO_TRIM;
	private boolean detectLiterals;
	
	public StringsToVector(String sText, char cSeparator, boolean bDetectLiterals) {

		// detectLiterals must be set before setText because the split reads it; autoTrim keeps its
		// default NO_AUTO_TRIM here.
		detectLiterals = bDetectLiterals;
		setText(sText, cSeparator);
		
	}
	
	public StringsToVector(String sText, char cSeparator, boolean bTrim, boolean bDetectLiterals) {

		autoTrim = bTrim;
		detectLiterals = bDetectLiterals;
		setText(sText, cSeparator);
		
	}

	public StringsToVector(String sText, boolean bDetectLiterals) {
		
		detectLiterals = bDetectLiterals;
		setText(sText, '\n');
		
	}

	protected void clear() {
		
		lines.clear();
		numLines = 0;
		
	}

	/**
	 * Null lines are ignored, which keeps numLines equal to the Vector size.
	 */
	protected void add(String sLine, boolean bTrim) {

		if (sLine != null) {
			
			lines.add(numLines, sLine);
			numLines++;
			
		}
		
	}
	
	protected void add(String sLine) {
		
		add(sLine, false);
		
	}
	
	protected void remove(int iPos) {
		
		if (iPos >= 0 && iPos < numLines) {
			
			getLine(iPos);
			lines.remove(iPos);
			numLines--;
			
		}
		
	}

	/**
	 * Replaces all items. Example with ',' and literal detection on: a,'b,c',,d, gives a, 'b,c',
	 * an empty item and d. The empty item between two separators is kept, while the final
	 * separator leaves an empty buffer, which is not added.
	 */
	protected void setText(String sText, char cSeparator) {
		
		String sReadText;
		char cReadChar, cLiteral;
		StringBuffer sbLine;
		int iLen, iPos;
		boolean bBreak;
		
		separador = cSeparator;
		if (separador == ' ') sText = StringUtils.blankAdv(sText);
		clear();
		bBreak = false;
		
		if (sText != null) {
		
			sReadText = sText;
			iLen = sReadText.length();
			sbLine = new StringBuffer(iLen);
			iPos = 0;
			cLiteral = '\0';
			
			while (iPos < iLen) {
			
				cReadChar = sReadText.charAt(iPos);
				
				if (!bBreak) {
					
					// Inicio de un literal entre comillas: el separador no corta dentro de él
					if (detectLiterals)
					
						if (SetUtils.charIn(cReadChar, false, '\'', '\"')) {
							
							bBreak = true;
							cLiteral = cReadChar;
							
						}
					
					if (cReadChar == separador) {
					
						lines.add(numLines, sbLine.toString());
						numLines++;
						sbLine.setLength(0);
						
					}
					else sbLine = sbLine.append(cReadChar);
				
				}
				else {
				
					// Only the same quote that opened the literal closes it, so a double quote
					// inside single quotes is plain text.
					if (cReadChar == cLiteral) bBreak = false;
					sbLine = sbLine.append(cReadChar);
					
				}
				
				iPos++;
				
			}
			
			if (sbLine.length() > 0) {
				
				lines.add(numLines, sbLine.toString());
				numLines++;
				
			}
			
		}
		
	}

	public void setLine(int iPos, String sLine) {
		
		if (iPos >= 0 && iPos < numLines && sLine != null) lines.setElementAt(sLine, iPos);
		
	}
	
	public void setLastLine(String sLine) {
		
		setLine(numLines - 1, sLine);
		
	}

	public String toString() {
		
		StringBuilder sbText;
		String sLine;
		
		sbText = new StringBuilder();
		
		for (int iPos = 0; iPos < numLines; iPos++) {
		
			sLine = (String)(lines.get(iPos));
			if (autoTrim) sLine = sLine.trim();
			sbText.append(sLine);
			if (iPos < (numLines - 1)) sbText.append(separador);
			
		}
		
		return sbText.toString();
		
	}
	
	protected String getText() {

		return this.toString();
		
	}
	
	protected String getLine(int iPos) {
		
		String sReadLine;
		
		if (iPos >= 0 && iPos < numLines) {
			
			sReadLine = (String)(lines.get(iPos));
			if (autoTrim) sReadLine = sReadLine.trim();
			
		}
		else sReadLine = null;
		
		return sReadLine;
		
	}
	
	/**
	 * Returns the live internal Vector with untrimmed items; changes made through it do not update
	 * numLines.
	 */
	protected Vector getLines() {
		
		return lines;
		
	}
	
	protected int getSize() {
		
		return numLines;
		
	}
	
	protected boolean isAutoTrim() {

		return autoTrim;

	}
	
	protected void setAutoTrim(boolean bTrim) {

		autoTrim = bTrim;

	}

}
