/*
 * Holds a multi-line text as a list of lines split on '\n', with quote detection off so quotes
 * never join lines, and with trimming off unless requested. The base class does all the work: a
 * trailing newline adds no empty last line, and for CRLF text each line keeps its '\r' unless
 * auto-trim is on.
 */
package cat.lib.strings;

import java.util.Vector;

public class StringsList extends StringsToVector {

    public StringsList(String sText, boolean bTrim) {

        super(sText, '\n', bTrim, DONT_DETECT_LITERALS);

    }

    public StringsList(String sText) {

        super(sText, '\n', NO_AUTO_TRIM, DONT_DETECT_LITERALS);

    }

    public StringsList() {

        super("", '\n', NO_AUTO_TRIM, DONT_DETECT_LITERALS);

    }

    public void clear() {

        super.clear();

    }

    public void add(String sLine) {

        super.add(sLine);

    }

    public void remove(int iPos) {

        super.remove(iPos);

    }

    public void setText(String sText) {

        super.setText(sText, '\n');

    }

    public void setLine(int iPos, String sLine) {

        super.setLine(iPos, sLine);

    }

    /**
     * Does nothing when the list is empty.
     */
    public void setLastLine(String sLine) {

        super.setLastLine(sLine);

    }

    public void setAutoTrim(boolean bTrim) {

        super.setAutoTrim(bTrim);

    }

    public String getText() {

        return super.getText();

    }

    public String getLine(int iPos) {

        return super.getLine(iPos);

    }

    public Vector getLines() {

        return super.getLines();

    }

    public int size() {

        return super.getSize();

    }

    public boolean isAutoTrim() {

        return super.isAutoTrim();

    }

}
