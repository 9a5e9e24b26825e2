/*
 * Translates data-type keys into XML tag names held in a PropertiesEx and wraps values in matching
 * open and close tags. getTag trims the key and looks it up; when the key or the list is missing
 * it returns null and prints a console warning. Every tag builder goes through getTag. addTag
 * keeps keys and tag names one-to-one by refusing a key that is already present or a tag name
 * already used by another key. The no-argument constructor leaves the list null, so setTagList has
 * to supply one before lookups can find anything.
 */
package cat.lib.xml;

import cat.lib.properties.PropertiesEx;
import cat.lib.utils.NumberToString;

public class XmlTagList {

	private PropertiesEx xmlTags;

	public XmlTagList() {
		super();
		//
		this.setTagList( null );
	}

	public XmlTagList( PropertiesEx atagList ) {
		super();
		//
		this.setTagList( atagList );
	}


	public String getTag( String tagName ) {
		String tag = null;

		if( (xmlTags!=null) && (tagName != null) ) {
			tagName = tagName.trim();
			//
			tag = this.xmlTags.getProperty( tagName );
		}

		// Si el tag no existeix - avisar-ho amb un missatge
		if( tag==null ) {
			System.out.println("[XML_TAG_ERROR] Tag: \"" + tagName + "\" Description: Tag not found. " );
		}

		//
		return tag;
	}

	public String getOpenTag( String tagname ) {
		return getTag( tagname );
	}


	public String getCloseTag( String tagname ) {
		return "/" + getTag( tagname );
	}


	public String getXmlOpenTag( String tagname ) {
		return "<" + getTag( tagname ) + ">";
	}


	public String getXmlCloseTag( String tagname ) {
		return "</" + getTag( tagname ) + ">";
	}


	/**
	 * Looks the tag up once and uses it for both ends, e.g. key "id" mapped to "ident" with value
	 * "7" gives <ident>7</ident>.
	 */
	public String getXmlTag( String tagname, String valor ) {
		String tag = this.getTag( tagname );
		//
		return "<" + tag + ">" + valor + "</" + tag + ">";
	}


	/**
	 * The numeric overloads convert the value with NumberToString.toString and delegate to the
	 * String form; the boolean overload uses toStringSN instead.
	 */
	public String getXmlTag( String tagname, byte valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, short valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, int valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, long valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, float valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, double valor ) {
		return this.getXmlTag( tagname, NumberToString.toString( valor ) );
	}


	public String getXmlTag( String tagname, boolean valor ) {
		return this.getXmlTag( tagname, NumberToString.toStringSN( valor ) );
	}


	public void addTag( String dataType, String tagName ) {
		if( (dataType!=null) && (tagName!=null) ) {
			dataType = dataType.trim();
			tagName = tagName.trim();

			// Si el tag demanat ja existeix - generar un error
			if( xmlTags.containsKey( dataType ) ) {
				System.out.println("[XML_TAG_ERROR] Tag: \"" + dataType + "\" Description: Duplicated key. " );
			}
			else if( xmlTags.containsValue( tagName ) ) {
				System.out.println("[XML_TAG_ERROR] Tag: \"" + dataType + "\" Description: Ambiguous tagname; another key define the same tagname. " );
			}
			else
				// Afegir el tag...
				xmlTags.setProperty( dataType, tagName );
		}
	}


	/**
	 * Obtenir el tagList
	 *
	 * @return the tagList
	 */
	public PropertiesEx getTagList() {
		return xmlTags;
	}


	/**
	 * Estableix el tagList
	 *
	 * @param atagList
	 *            the tagList to set
	 */
	public void setTagList( PropertiesEx atagList ) {
		this.xmlTags = atagList;
	}

}
