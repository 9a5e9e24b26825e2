package cat.lib.properties;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Wraps Properties; when the flag is off, key lookups ignore case but stored keys keep the case
 * they were written with.
 */
public class PropertiesEx {
	private Properties properties = null;
	private String fileName = null;
	private boolean caseSensitive;

	/**************************************************************************
	 * Constructors *
	 **************************************************************************/
	public PropertiesEx(InputStream readStream, boolean caseSensitive, ErrorEx errorEx) {
		// Load failures are reported through errorEx rather than thrown, so the object always ends
		// up built, possibly empty.
		this.caseSensitive = caseSensitive;
		this.properties = new Properties();
		// Stream-loaded properties have no file name, so save(ErrorEx) then passes a null name.
		fileName = null;

		if (readStream != null) {
			try {
				properties.load(readStream);
			} catch (IOException e) {
				errorEx.setError("PROPERTYS_ERROR",
						"DESCRIPTION: No s'ha pogut carregar el fitxer de propietats", "FILENAME: " + fileName,
						"EXCEPTION: " + e.getMessage());
			}
		} else
			errorEx.setError("PROPERTYS_ERROR", "DESCRIPTION: No s'ha pogut carregar el fitxer de propietats",
					"STREAM: Null");
	}

	public PropertiesEx(String fileName, boolean caseSensitive, ErrorEx errorEx) {
		this.caseSensitive = caseSensitive;
		this.properties = new Properties();
		this.fileName = fileName;

		try (FileInputStream in = new FileInputStream(fileName)) {
			properties.load(in);
		} catch (IOException e) {
			errorEx.setError("PROPERTYS_ERROR", "DESCRIPTION: No s'ha pogut carregar el fitxer de propietats",
					"FILENAME: " + fileName, "EXCEPTION: " + e.getMessage());
		}
	}

	/**************************************************************************
	 * Metodo protegit que cerca una clau *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return null si no troba la clau o la clau trobada si si que la troba
	 **************************************************************************/
	protected String searchKey(String key) {
		String searchKey = null;

		// Without case sensitivity every entry is scanned until the first match; when several keys
		// differ only in case, the map's iteration order picks which one is used.
		if (!caseSensitive) {
			for (Iterator it = getPropertiesList(); (searchKey == null) && (it.hasNext());) {
				Map.Entry mapEntry = (Map.Entry) it.next();
				String entryKey = (String) mapEntry.getKey();
				if (StringUtils.equals(entryKey, key, false))
					searchKey = entryKey;
			}
		} else if (properties.containsKey(key))
			searchKey = key;

		return searchKey;
	}

	/**************************************************************************
	 * Metodo protegit que cerca un valor i retorna les claus on esta definit *
	 * 
	 * @param value
	 *            Valor a cercar
	 * @return Un Map amb totes les claus *
	 **************************************************************************/
	protected Map searchValueKeys(String value, boolean ignoreCase) {
		// Each matching key maps to the searched value; an empty map means no match.
		Map keys = new HashMap();

		for (Iterator it = getPropertiesList(); it.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			String key = (String) mapEntry.getKey();
			if (StringUtils.equals((String) mapEntry.getValue(), value, !ignoreCase))
				keys.put(key, value);
		}

		return keys;
	}

	/**************************************************************************
	 * Salva el fitxer de propietats *
	 * 
	 **************************************************************************/
	public void save(String fileName, String charSet, ErrorEx errorEx) {
		try {
			// The parent folder is created before the file stream is opened, so saving to a new
			// path can succeed.
			FileUtils.createFolder(FileUtils.extractFilePath(fileName), true, false, errorEx);
			try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), charSet))) {
				// A null comment means only the standard timestamp header is written.
				properties.store(out, null);
			}
			// The remembered name changes only after a successful store, so save(ErrorEx) then
			// writes to the same file.
			this.fileName = fileName;
		}
		catch (FileNotFoundException e) {
			errorEx.setError("IOEXCEPTION", "ACTION: SAVE", "TRACE:PropertiesEx.save", "DESCRIPTION: " + e.getMessage(),
					"FILENAME: " + fileName);
		}
		catch (IOException e) {
			errorEx.setError("IOEXCEPTION", "ACTION: SAVE", "TRACE:PropertiesEx.save", "DESCRIPTION: " + e.getMessage(),
					"FILENAME: " + fileName);
		}
	}

	public void save(String fileName, ErrorEx errorEx) {
		save(fileName, "ISO-8859-1", errorEx);
	}

	public void save(ErrorEx errorEx) {
		save(fileName, "ISO-8859-1", errorEx);
	}

	/**************************************************************************
	 * Retorna una llisata amb totes les propietats *
	 * 
	 * @return retorna un Iterator amb totes les propietats
	 **************************************************************************/
	public Iterator getPropertiesList() {
		return properties.entrySet().iterator();
	}

	/**************************************************************************
	 * Retorna el valor d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @param defaultValue
	 *            Valor per defecte en cas que no s'hagi trobat la propietat
	 * @return Valor de la propietat
	 **************************************************************************/
	public String getProperty(String key, String defaultValue) {
		String property = defaultValue;

		String searchKey = searchKey(key);
		if (searchKey != null) {
			// A found key whose value is null comes back as the result of notNull, not as the
			// default value.
			property = StringUtils.notNull(properties.getProperty(searchKey));
		}

		return property;
	}

	/**************************************************************************
	 * Retorna el valor d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public String getProperty(String key) {
		return getProperty(key, null);
	}

	/**************************************************************************
	 * Retorna el valor convertit a byte d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public byte getPropertyAsByte(String key) {
		// Missing keys pass null to the converter; how null becomes a byte depends on
		// StringToNumber.
		return StringToNumber.byteValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a short d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public short getPropertyAsShort(String key) {
		return StringToNumber.shortValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a enter d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public int getPropertyAsInteger(String key) {
		return StringToNumber.intValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a Float d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public float getPropertyAsFloat(String key) {
		return StringToNumber.floatValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a Double d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public double getPropertyAsDouble(String key) {
		return StringToNumber.doubleValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a Date d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public Date getPropertyAsDate(String key) {
		return StringToNumber.dateValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Retorna el valor convertit a Boolean d'una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return Valor de la propietat *
	 **************************************************************************/
	public boolean getPropertyAsBoolean(String key) {
		return StringToNumber.booleanValue(PropertiesEx.this.getProperty(key, null));
	}

	/**************************************************************************
	 * Afegeix una propietat. Si la propietat ja existeix, es reemplaça *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @param value
	 *            Valor en String de la propietat a afegir
	 **************************************************************************/
	public void setProperty(String key, String value) {
		// Null keys are ignored without a report, and the key is stored exactly as given even when
		// lookups ignore case.
		if (key != null)
			properties.setProperty(key, StringUtils.notNull(value));
	}

	/**************************************************************************
	 * Comprova si exixteix una propietat *
	 * 
	 * @param key
	 *            Clau de la propietat
	 * @return True si la propietat existeix o false en cas contrari
	 **************************************************************************/
	public boolean containsKey(String key) {
		return searchKey(key) != null;
	}

	/**************************************************************************
	 * Comprova si existeix un valor *
	 * 
	 * @param value
	 *            Valor a comprovar
	 * @param ignoreCase
	 *            si no distingeix entre majúscules i minúscules
	 * @return True si el valor existeix o false en cas contrari
	 **************************************************************************/
	public boolean containsValue(String value, boolean ignoreCase) {
		// Matching that ignores case goes through the entry scan; otherwise
		// Properties.containsValue does an exact match.
		if (ignoreCase)
			return searchValueKeys(value, ignoreCase).size() != 0;
		else
			return properties.containsValue(value);
	}

	public boolean containsValue(String value) {
		return containsValue(value, false);
	}

	/**************************************************************************
	 * Retorna una llista de claus que contenen el valor *
	 * 
	 * @param value
	 *            Valor a comprovar o cercar
	 * @param ignoreCase
	 *            si s'ignoren les dues posicions dels literals a comprovar
	 * @return Un Map amb totes les claus on troba el valor
	 **************************************************************************/
	public Map getPropertyKeys(String value, boolean ignoreCase) {
		return searchValueKeys(value, ignoreCase);
	}

	public Map getPropertyKeys(String value) {
		return getPropertyKeys(value, false);
	}

	/**************************************************************************
	 * Retorna la primera clau trobada on hi ha el valor *
	 * 
	 * @param value
	 *            Valor a comprovar o cercar
	 * @param ignoreCase
	 *            si s'ignoren les dues posicions dels literals a comprovar
	 * @return La primera clau del Map
	 **************************************************************************/
	public String getPropertyKey(String value, boolean ignoreCase) {
		Map mapKeys = searchValueKeys(value, ignoreCase);
		String key = null;

		// Keys come from a HashMap, so when several keys share the value, which one is first is
		// not defined.
		for (Iterator it = mapKeys.entrySet().iterator(); (key == null) && (it.hasNext());) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			key = (String) mapEntry.getKey();
		}

		return key;
	}

	public String getPropertyKey(String value) {
		return getPropertyKey(value, false);
	}
}
