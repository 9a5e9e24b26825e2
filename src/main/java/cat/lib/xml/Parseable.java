package cat.lib.xml;

/**
 * Interface per analitzar objectes Parseables
 */
public interface Parseable {
	
	/**
	 * Called once per parsed item with its type, text and nesting depth; the boolean result is the
	 * implementer's answer to the parser.
	 */
	public boolean onParse( String dataType, String value, int deep );

}
