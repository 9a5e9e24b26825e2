package cat.lib.xml;

import cat.lib.utils.StringUtils;

public class XmlUtils {

	// Primer "&", perque no es tornin a codificar les entitats ja generades
	public static String encodeXml( String xmlData ) {
		// Only "&" and "<" are replaced; ">" and quotes stay, so the result is not meant for
		// attribute values.
		return StringUtils.substString( StringUtils.substString( xmlData, "&", "&amp;" ), "<", "&lt;" );
	}


}
