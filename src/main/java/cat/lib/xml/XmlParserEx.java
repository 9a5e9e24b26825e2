package cat.lib.xml;

import cat.lib.errors.ErrorEx;
import cat.lib.files.DataFile;
import cat.lib.strings.ParamsList;
import cat.lib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * XmlParser
 * 
 * Clase utilizada para leer Archivos \ Flujos XML
 *
 */

public class XmlParserEx {
	
	/**
	 * Error code passed to ErrorEx for every syntax error found while parsing.
	 */
	private static final String XML_ERROR = "XML_ERROR";

	/**
	 * Set from the value returned by Parseable.onParse. When it becomes true, parseXml stops
	 * reading the rest of the input.
	 */
	private boolean complited;

	private final char CR = '\r';
	private final char LF = '\n';

	/**
	 * Name of the synthetic node that wraps the whole document. It is the first element of every
	 * path and the root of the built tree.
	 */
	private final String ROOT_NODE_NAME = "xmlParserExRootNode";
	private final String DEFAULT_ENCODING = "utf-8";
	/**
	 * Number of bytes peeked from a stream to find the encoding declared in the "<?xml" header
	 * line.
	 */
	private final int HEADER_SIZE = 100;
	
	private Parseable parseableObject = null;

	private ParamsList path = new ParamsList('.');
	private XmlNode rootNode = null;
	private XmlNode currentNode = null;
	private String searchPath;
	private String topLabel = null;
	private int line = 0;
	private int col = 0;
	private boolean closeTag = false;
	private boolean autoCloseTag = false;
	private boolean added = false;

	private boolean onLabel = false;
	private boolean onOrder = false;
	private boolean onAttribute = false;
	private boolean onValue = false;
	private boolean onLiteral = false;
	private boolean onComment = false;
	private boolean onDocType = false;
	private boolean onXml = false;
	private boolean foundEqual = false;

	private char caract = 0;
	private char nextCaract = 0;
	private char literalChar = 0;

	private StringBuffer order = null;
	private StringBuffer param = null;
	private StringBuffer value = null;
	private StringBuffer literal = null;

	private boolean caseSensitive;
	private boolean createXmlTree;
	private String xmlVersion;
	private String xmlEncoding;
	
	/**
	 * Crea el objeto XmlParser
	 * @param parseableObject Objeto al que se debe realimentar el proceso de lectura. Si es nulo, debe esperar a que finalice la lectura y obtener el
	 * el objeto XmlNOde RootNode
	 */

	public XmlParserEx(Parseable parseableObject) {

		this.parseableObject = null;

		path = new ParamsList('.');
		rootNode = null;
		currentNode = null;
		topLabel = null;
		line = 0;
		col = 0;
		closeTag = false;
		autoCloseTag = false;
		added = false;
		onLabel = false;
		onOrder = false;
		onAttribute = false;
		onValue = false;
		onLiteral = false;
		onComment = false;
		onDocType = false;
		onXml = false;

		foundEqual = false;

		caract = 0;
		nextCaract = 0;
		literalChar = 0;

		order = null;
		param = null;
		value = null;
		literal = null;
		
		this.parseableObject = parseableObject;
		this.caseSensitive = true;
		// With no Parseable to receive events, the tree is the only result, so it is always built.
		this.createXmlTree = (parseableObject == null) ? true : false;
		this.xmlVersion = "1.0";
		this.xmlEncoding = DEFAULT_ENCODING;		
	}
	
	//#region "Lee la codificacion XML"
	
	private String processEncodingLine(String headerLine) {
		
		String xmlEncoding = null;
		
		if (headerLine != null) {
			headerLine = headerLine.trim();
			if (headerLine.length() > 0) {	
				// Only a first line that starts with "<?xml" and holds its "?>" counts as a header,
				// even when the document goes on in the same line. Otherwise null is returned and the
				// caller falls back to utf-8.
				if (StringUtils.copy(headerLine, 5).equals("<?xml") && StringUtils.stringPos(headerLine, "?>") != -1) {
					xmlEncoding = StringUtils.copy(headerLine, "encoding=\"", "\"", false, false);
					if (StringUtils.isEmpty(xmlEncoding)) {
						xmlEncoding = StringUtils.copy(headerLine, "encoding='", "'", false, false);
					}
				}
			}	
		}
		
		return xmlEncoding;
	}
	
	private String processEncodingLine(byte[] inputLineBytes) {
		char caract;
		boolean complited = false;
		StringBuilder sb = new StringBuilder(inputLineBytes.length);
		for (int i = 0; i < inputLineBytes.length && !complited; i++) {
			// Each byte is widened to a char on its own, so only a single-byte (ASCII) header line
			// can be read correctly here.
			caract = (char)inputLineBytes[i];
			if (caract == CR || caract == LF) {
				complited = true;
			} else {
				sb.append(caract);
			}	
		}	
		return processEncodingLine(sb.toString());
	}
	
	private Reader getReader(InputStream inputStream, ErrorEx error) {
		String xmlEncoding = null;
		Reader reader = null;
		if (inputStream != null) {
			try {
				if (!(inputStream instanceof BufferedInputStream)){
					inputStream = new BufferedInputStream(inputStream);
				}
				// mark/reset lets the header be read without consuming it, so the Reader created
				// below still sees the document from its first byte. This is why the stream is
				// wrapped in a BufferedInputStream when needed.
				inputStream.mark(HEADER_SIZE);
				byte headerBuffer [] = new byte[HEADER_SIZE];
				inputStream.read(headerBuffer, 0, HEADER_SIZE);
				inputStream.reset();
				xmlEncoding = processEncodingLine(headerBuffer);
				if (StringUtils.isEmpty(xmlEncoding)) {
					xmlEncoding = DEFAULT_ENCODING;
				}
				reader = new InputStreamReader(inputStream, xmlEncoding);
			} catch (UnsupportedEncodingException ex) {
				error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument", "DESCRIPTION: No se ha podido identificar la codificación",
						"CODIFICACION:" + xmlEncoding, "MESSAGE:" + ex.getMessage());
			} catch (IOException ex) {
				error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument", "DESCRIPTION: No se ha podido leer el fichero XML",
						"MESSAGE:" + ex.getMessage());
			}
		}
		return reader;	
	}
	
	//#endregion

		//#region "Añade las etiquetas leídas"
	
	private void addLabel(String value, int type, boolean closeTag, boolean oneElement, ErrorEx error) {
		boolean continua = true;
		XmlNode xmlNode;
		value = StringUtils.blankAdv(value);
		if (value.length() > 0 || oneElement) {
			continua = true;
			int paramCount = path.paramCount();
			String label = path.getParam(paramCount - 1);
			if (type == XmlNode.LABEL_NODE || type == XmlNode.ATTRIBUTE_NODE || type == XmlNode.ROOT_NODE) {
				// When the path holds only the root name, the label being opened is the document
				// element. A second one is reported as an error.
				if (!closeTag && path.toString().equalsIgnoreCase(ROOT_NODE_NAME)) {
					if (topLabel != null) {
						error.setError(XML_ERROR, "ACTION:ADD_LABEL", "TRACE:XmlParserEx.addLabel", "DESCRIPTION: Documento Xml erroneo",
								"SINTAX_ERROR: SÓLO SE ADMITE UN ELEMENTO DE NIVEL SUPERIOR [LINE: " + line + " COL :" + col + "]");
					}
					topLabel = value;
				}	
				if (closeTag) {
					if (!StringUtils.equals(label, value, caseSensitive)) {
						error.setError(XML_ERROR, "ACTION:ADD_LABEL", "TRACE:XmlParserEx.addLabel", "DESCRIPTION: Documento Xml erroneo",
								"SINTAX_ERROR: LA ETIQUETA DE FIN '" + value + "' NO COINCIDE CON LA ETIQUETA DE INICIO '" + label + "' [LINE: " + line + " COL :" + col +"]"); 
					}	
					// The closing event is sent to Parseable with a leading '/', for example
					// "/item".
					value = "/" + value; 
					path.removeParam(path.paramCount() - 1);
					continua = false;
				}
			}
			if (parseableObject != null) {
				complited = parseableObject.onParse(path.toString(), value, type);
			}
			if (continua && createXmlTree) {
				xmlNode = new XmlNode(value, type);
				xmlNode.setParent(currentNode);
				if (rootNode == null) {
					rootNode = xmlNode;
				}
				currentNode = xmlNode;
			}
			if ((type == XmlNode.LABEL_NODE || type == XmlNode.ATTRIBUTE_NODE || type == XmlNode.ROOT_NODE) && !closeTag) {
				path.addParam(value);
			} 
			if (closeTag && currentNode != null) {
				currentNode = currentNode.parent;
			}
		}
	}

	private void addLabel(String value, int type, boolean closeTag, ErrorEx error) {
		addLabel(value, type, closeTag, false, error);
	}
		
	/**
	 * Opens the synthetic root before any input is read, so every real element sits under
	 * ROOT_NODE_NAME. All scanner state and buffers are reset here and only here, which lets
	 * several parseXml calls share one document.
	 */
	private void startParseXml(ErrorEx error) {
		path = new ParamsList('.');
		topLabel = null;
		rootNode = null;
		currentNode = null;
		addLabel(ROOT_NODE_NAME, XmlNode.ROOT_NODE, false, error);
		complited = false;
		closeTag = false;
		autoCloseTag = false;
		added = false;
		onLabel = false;
		onOrder = false;
		onAttribute = false;
		onValue = false;
		onLiteral = false;
		onComment = false;
		onDocType = false;
		onXml = false;
		foundEqual = false;
		caract = 0;
		nextCaract = 0;
		literalChar = 0;
		order = new StringBuffer();
		param = new StringBuffer();
		value = new StringBuffer();
		literal = new StringBuffer();
	}
	

	private void endParseXml(ErrorEx error) {
		// A parse that Parseable stopped early leaves its elements open, so neither check applies.
		if (error.getError() == null && !complited) {
			// Closing the synthetic root must leave the path empty. Anything left means an element
			// was never closed.
			addLabel(ROOT_NODE_NAME, XmlNode.ROOT_NODE, true, error);
		}
		String path = this.path.toString();
		if (error.getError() == null && !complited) {
			if (path.length() > 0) {
				error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo", 
						"SINTAX_ERROR: LA ETIQUETA \"" + path + "\" NO SE HA CERRADO [LINE: " + line + " COL :" + col + "]");
			}
		}
		currentNode = null;		
	}

	/**
	 * Character-driven state machine. Its state lives in fields, so a tag or literal may continue
	 * across successive calls from the stream reader. Line and column are counted per call.
	 */
	private void parseXml(String xml, ErrorEx error) {
		boolean continua;
		line = 0;
		col = 0;
		for (int i = 0; i < xml.length() & error.getError() == null & !complited; i++) {
			caract = xml.charAt(i);
			if ((i + 1) < xml.length()) {
				nextCaract = xml.charAt(i + 1); 
			} else {
				nextCaract = 0;
			}
			if (caract == CR) {
				line++;
				col = 0;
			}
			continua = true;
			// Inside a quoted literal, a comment or a DOCTYPE, characters are collected verbatim
			// until the terminator appears.
			if (onLiteral || onComment || onDocType) {
				if (onComment) {	
					// A comment ends when the last three characters read are "-->". caract is then
					// replaced by literalChar so the common literal-end branch below handles it.
					if (StringUtils.copy(xml, i - 2, 3).equals("-->")) {
						caract = literalChar;
					}
				}
				if (onDocType) {
					if (caract == '>') {
							caract = literalChar;
					}	
				}
				// For comments and DOCTYPE, literalChar is (char)-1, so only the substitutions
				// above can end them.
				if (caract == literalChar) {
					onLiteral = false;
					value.append(literal);
					if (onValue) {
						onValue = false;
						onAttribute = true;
						if (!onXml) {
							// The tag label is emitted once, when its first attribute completes.
							// added stops it being emitted again at '>'.
							if (!added) {
								addLabel(order.toString(), XmlNode.LABEL_NODE, false, error);
								added = true;
							}	
							addLabel(param.toString(), XmlNode.ATTRIBUTE_NODE, false, error);
							// An attribute becomes a child node holding one value node. For a="1",
							// the events are: open a, value 1, close a.
							addLabel(value.toString(), XmlNode.DATA_NODE, true, true, error);
							addLabel(param.toString(), XmlNode.ATTRIBUTE_NODE, true, error);
						} else {
							// Attributes of the "<?xml" declaration update the version and
							// encoding fields instead of producing nodes.
							if (param.toString().equalsIgnoreCase("version")) {
								xmlVersion = value.toString();
							}	
							if (param.toString().equalsIgnoreCase("encoding")) {
								xmlEncoding = value.toString();
							}	
						}	
						param.setLength(0);
						value.setLength(0);
					} else {
						value.append(caract);
					}
					if (onComment) {	
						// The trailing "-->" is cut from the collected comment text before it is
						// emitted.
						addLabel(StringUtils.copy(value.toString(), 0, value.length() - 3), XmlNode.COMMENT_NODE, true, error);
						onLabel = false;
						onComment = false;
						param.setLength(0);
						value.setLength(0);
					}	
					if (onDocType) {
						// The literalChar appended above is cut from the DOCTYPE text.
						addLabel(StringUtils.copy(value.toString(), 0, value.length() - 1), XmlNode.DOCTYPE_NODE, true, error);
						onLabel = false;
						onDocType = false;
						param.setLength(0);
						value.setLength(0);
					}	
					literal.setLength(0);
				} else {
					literal.append(caract);
				}
			} else {	
				// Control characters, including CR and tab, are treated as spaces.
				if (caract < ' ') {
					caract = ' ';
				}	
				if (onLabel) {
					switch (caract) {
					case '\0':
						break;
					// '!' is valid only as the first character of a name, as in "!--" or
					// "!DOCTYPE".
					case '!':
						if (order.length() != 0) {
							error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
						}	
						autoCloseTag = true;
						order.append(caract);
						break;
					case '<':
						error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
								"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
						break;
					case '?':
							// '?' may only start the name ("?xml") or come just before the closing
							// '>'.
							if (order.length() != 0 && nextCaract != '>') {
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: SE ESPERABA EL CARACTER \">\" [LINE: " + line + " COL :" + col + "]");
							}
							autoCloseTag = true;
							if (order.length() == 0) {
								order.append(caract);
							}
							break;
					// A '/' directly before '>' marks a self-closing tag. Anywhere else it marks
					// an end tag.
					case '/':
							if (order.length() != 0 && nextCaract != '>') {
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: SE ESPERABA EL CARACTER \">\" [LINE: " + line + " COL :" + col + "]");
							}	
							closeTag = true;
							if (nextCaract == '>') {
								autoCloseTag = true;
							}	
							break;
					case '=':
							if (onValue || onAttribute) {
								onValue = true;
								onAttribute = false;
								foundEqual = true;
							} else {
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
							}	
							break;
					case '\'':
					case '\"':
							if (foundEqual){
								onLiteral = true;
								literalChar = caract;
							} else {		
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
							}
							break;
					case ' ':
							// The first space after a name ends the name and starts attribute
							// parsing. "?xml" is the only processing instruction accepted.
							if (onOrder) {
								if (order.length() > 0) {
									onOrder = false;
									onAttribute = true;
									foundEqual = false;
									param.setLength(0);
									if (order.charAt(0) == '?') {
										if (order.toString().equalsIgnoreCase("?xml")) {
											onXml = true;
										} else {
											error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
													"SINTAX_ERROR: UN NOMBRE CONTENÍA UN CARACTER NO VÁLIDO [LINE: " + line + " COL :" + col + "]");
										}
									}	
									if (order.charAt(0) == '!') {
										if (StringUtils.copy(order.toString(), 0, 3).equalsIgnoreCase("!--")) {
											onComment = true;
											literalChar = (char) -1;
										}	
										if (order.toString().equalsIgnoreCase("!DOCTYPE")){
											onDocType = true;
											literalChar = (char) -1;
										}
										if (!onDocType && !onComment) {
											error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
													"SINTAX_ERROR: UN NOMBRE CONTENÍA UN CARACTER NO VÁLIDO [LINE: " + line + " COL :" + col + "]");
										}
									}	
								} else {
									error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
											"SINTAX_ERROR: NO SE ADMITEN ESPACIOS EN BLANCO EN ESTA UBICACIÓN [LINE: " + line + " COL :" + col + "]");
								}	
							}	
							// A space after an attribute name means an '=' must come next.
							if (onAttribute & (param.length() > 0)) {
								onAttribute = false;
								onValue = true;
							}
							break;
					case '>':
						if (order.length() == 0 || onValue) {
							error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: UN NOMBRE EMPIEZA CON UN CARACTER NO VALIDO \"" + caract + "\" [LINE: " + line + " COL :" + col + "]");
						}
						if (onValue) {
							error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
						}
						if (onAttribute && (param.length() > 0)) {
							error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
									"SINTAX_ERROR: FALTA EL SIGNO IGUAL ENTRE EL ATRIBUTO Y EL VALOR [LINE: " + line + " COL :" + col + "]");
						}	
						if (!onXml) {
							// A self-closing tag is emitted as an open event followed immediately
							// by a close event.
							if (autoCloseTag) {
								if (!added) {
									addLabel(order.toString(), XmlNode.LABEL_NODE, false, error);
								}	
								addLabel(order.toString(), XmlNode.LABEL_NODE, true, error);
							} else {
								if (!added) {
									addLabel(order.toString(), XmlNode.LABEL_NODE, closeTag, error);
								}	
							}
						}	
						onLabel = false;
						break;
					default:
							if (onValue) {
								error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
										"SINTAX_ERROR: SE ESPERABA UN LITERAL PERO NO SE ENCONTRARON LAS COMILLAS DE APERTURA [LINE: " + line + " COL :" + col + "]");
							}	
							if (onOrder) {
								order.append(caract);
								// A comment may start right after "<!--", with no space.
								if (order.toString().equals("!--")) {
									onOrder = false;
									onComment = true;
									literalChar = (char) -1;
								}
							}
							if (onAttribute) {	
								param.append(caract);
								if (closeTag) {
									error.setError(XML_ERROR, "ACTION:PARSE_XML", "TRACE:XmlParserEx.parseXml", "DESCRIPTION: Documento Xml erroneo",
											"SINTAX_ERROR: LAS ETIQUETAS DE CIERRE NO PUEDEN TENER ATRIBUTOS [LINE: " + line + " COL :" + col + "]");
								}	
							}
					}
					continua = false;
				}
				if (continua) {		
					switch (caract) {
					case '<':
						// Text gathered before a '<' is emitted as a value node under the current
						// element.
						if (value.length() > 0) {
							addLabel(value.toString(), XmlNode.DATA_NODE, true, error);
						}
						onLabel = true;
						onOrder = true;
						onAttribute = false;
						onValue = false;
						closeTag = false;
						onComment = false;
						onXml = false;
						autoCloseTag = false;
						added = false;
						order.setLength(0);
						param.setLength(0);
						value.setLength(0);
						break;
					case '\0':
						break;
					default:
						value.append(caract);
					}
				}
			}
			col++;
		}
	}

	/**
	 * Writes the subtree under node using a depth-first walk. firstChild is true while descending
	 * and false while climbing back to a parent, when the end tag is written. closeTag tracks
	 * whether the pending start tag still needs its '>'. The walk stops when it reaches a node no
	 * deeper than the starting node. The declaration line is added only when starting from the
	 * root.
	 */
	private String generateXml(XmlNode node, boolean formated) {
		boolean closeTag;
		int deep;
		String buffer = (node == rootNode) ? "<?xml version=\"" + xmlVersion + "\" encoding=\"" + xmlEncoding + "\" ?>" : "";
		deep = node.getDeep();
		node = node.getNextNode();
		String ident = "";
		boolean firstChild = true;
		closeTag = true;
		while (node != null && node.getDeep() > deep) {
			if (formated) {
				// Indentation is two spaces per level. For example, the path
				// "xmlParserExRootNode.a" has one dot, giving (1-1)*2 + 2 = 2 spaces.
				int nivel = (StringUtils.countChar(node.getPath(), '.') - 1) * 2;
				if (node.getPath().length() > 0) {
					nivel += 2;
				}	
				ident = StringUtils.fillLeftSpaces("", nivel);
			}	
			int type = node.getType();
			// Tipos de nodo: 1 = comentario, 2 = etiqueta, 3 = atributo, 4 = valor
			if ((!closeTag) && !(node.parent == null || node.parent.getType() == XmlNode.ATTRIBUTE_NODE || type == XmlNode.ATTRIBUTE_NODE)) {
				buffer += ">";
				closeTag = true;
			}	
			switch (type) {
			case XmlNode.LABEL_NODE:
				if (!firstChild) {
					buffer += "\r\n" + ident + "</" + node.getValue() + ">";
					closeTag = true;
				} else {
					if (node.firstChild != null) {
						buffer += "\r\n" + ident + "<" + node.getValue();
						closeTag = false;
					} else {
						buffer += "\r\n" + ident + "<" + node.getValue() + "/>";
						closeTag = true;
					}	
				}	
				break;
			case XmlNode.ATTRIBUTE_NODE:
				if (firstChild) {
					buffer += " " + node.getValue() + "=";
				}	
				break;
			case XmlNode.DATA_NODE:
				if (node.getParent() != null && node.getParent().getType() == XmlNode.ATTRIBUTE_NODE) {
					buffer += "\"" + node.getValue() + "\"";
				} else {
					buffer += "\r\n" + ident + node.getValue();
				}
				break;
			case XmlNode.COMMENT_NODE:
				buffer += "\r\n" + ident + "<!-- " + node.getValue() + " -->";
				closeTag = true;
				break;
			}
			if (firstChild) {
				if (node.firstChild != null) {
					node = node.firstChild;
					continue;
				}	
			}
			if (node.nextBrother != null) {
				node = node.nextBrother;
				firstChild = true;
			} else {
				node = node.parent;
				firstChild = false;
			}	
		}
		return buffer;
	}
	
	//#endregion

	//#region "Operaciones de lectura"

	/**
	 * Lectura de Flujo XML
	 * @param xml Cadena XML a procesar
	 * @param error Objeto con información de error
	 */
	public synchronized void parse(String xml, ErrorEx error) {	
		if (xml != null) {
			startParseXml(error);
			parseXml(xml, error);
			endParseXml(error);
		}
	}
	
	/**
	 * Lectura de flujo XML procedente de un Stream
	 * @param inputStream Flujo a procesar
	 * @param error Objeto con información de error
	 */
	
	public synchronized void parse(InputStream inputStream, ErrorEx error) {
		String inputLine;
		if (inputStream != null) {
			Reader reader = getReader(inputStream, error);
			if (error.getError() == null) {
				startParseXml(error);
				StringBuilder sb = new StringBuilder();
				try {
					// Input is split on LF and passed to parseXml one line at a time, each line
					// with its LF, as a string parse sees it. Parser state carries over between
					// lines.
					int caracter = reader.read();
					while (caracter != -1) {
						char inputCharac = (char)caracter;
						if (inputCharac == LF) {
							inputLine = sb.append(inputCharac).toString();
							parseXml(inputLine, error);
							sb.setLength(0);
						} else {
							sb.append(inputCharac);
						}	
						caracter = reader.read();
					}
					// The last line may have no trailing LF.
					if (sb.length() > 0) {
						inputLine = sb.toString();
						parseXml(inputLine, error);
					}	
				} catch (IOException ex) {
					error.setError("IOEXCEPTION", "ACTION:SET_XML_DOCUMENT", "TRACE:XmlParserEx.setXmlDocument", "DESCRIPTION: No se ha podido leer el fichero XML",
							"MESSAGE:" + ex.getMessage());
				}
				endParseXml(error);
			}	
		}
	}
	
	/**
	 * Lectura de datos de un flujo en disco
	 * @param nombreArchivo Nombre del archivo
	 * @param error Objeto con información de error
	 */
	
	public synchronized void parseFromFile(String nombreArchivo, ErrorEx error) {
		InputStream inputStream;
		DataFile file = new DataFile();
		file.reset(nombreArchivo, error);
		if (error.getError() == null) {
			inputStream = file.readAsStream();
			parse(inputStream, error);
			file.close(error);
		}	
	}
	
	//#endregion
	
	//#region "Operaciones de generación de XML"
	
	/**
	 * Genera el objeto XML
	 * @param formated Determina si el objeto generado debe ser formateado para ser mas legible
	 * @return Retorna el objeto generado
	 */

	public synchronized String generate(boolean formated) {
		return generateXml(this.rootNode, formated);
	}

	/**
	 * Genera un objeto XML sin formatear su contenido
	 * @return Retorna el objeto generado
	 */

	public synchronized String generate() {
		return generate(false);
	}

	/**
	 * Genera un objeto XML desde el entorno de un XmlNode 
	 * @param node Objeto XmlNode a partir del cual se debe generar la estructura XML
	 * @param formated Determina si el objeto generado debe ser formateado para ser mas legible
	 * @return Retorna un objeto XML
	 */
	
	public synchronized String generate(XmlNode node, boolean formated) {
		return generateXml(node, formated);
	}

	/**
	 * Genera un objeto XML desde el entorno de un XmlNode
	 * @param node Objeto XmlNode a partir del cual se debe generar la estructura XML
	 * @return Retorna un objeto XML
	 */
	
	public synchronized String generate(XmlNode node) {
		return generate(node, false);
	}

	/**
	 * Guarda un objeto XML en disco
	 * @param nombreArchivo Indica el nombre del objeto XML
	 * @param error Objeto donde se almacena la informacion de error
	 */
	
	public synchronized void saveToFile(String nombreArchivo, ErrorEx error) {
		DataFile file = new DataFile();
		file.rewrite(nombreArchivo, error);
		if (error.getError() == null) {
			file.writeLine(generate(), error);
			file.close(error);
		}	
	}
	
	//#endregion
	
	//#region "Funciones de búsqueda"
	
	/**
	 * Devuelve el nodo anterior en el procedimiento de busqueda
	 * @return retorna el objeto XmlNode
	 */
	
	public XmlNode getPreviousNode() {
		if (currentNode != null) {
			currentNode = currentNode.getPreviousNode();
		}	
		return currentNode;
	}

	/**
	 * Devuelve el nodo siguiente en el procedimiento de busqueda
	 * @return retorna el objeto XmlNode
	 */
	
	public XmlNode getNextNode() {
		if (currentNode != null) {
			currentNode = currentNode.getNextNode();
		}	
		return currentNode;
	}

	/**
	 * Busca el primer nodo
	 * @param labelSearch Etiqueta a buscar
	 * @return Retorna el objeto de busqueda
	 */
	
	public XmlNode searchFirstNode(String labelSearch) {
		// Search starts from the root and also moves the shared cursor used by getNextNode and
		// getPreviousNode.
		XmlNode node = rootNode;
		currentNode = node;
		int pos = StringUtils.charPos(labelSearch, '.');
		if (pos == -1) {
			pos = labelSearch.length();
		}	
		String pathSearch = StringUtils.copy(labelSearch, 0, pos);
		// Paths are made relative to the synthetic root. For example, "a.b" is searched as
		// "xmlParserExRootNode.a.b".
		if (!pathSearch.equals(ROOT_NODE_NAME)) {
			labelSearch = StringUtils.concat(ROOT_NODE_NAME, ".", labelSearch);
		}	
		searchPath = StringUtils.lowerCase(labelSearch, caseSensitive);
		node = searchNextNode();
		return node;
	}

	/**
	 * Busca el siguiente nodo que cumpla el criterio de búsqueda
	 * @return Retorna el objeto de búsqueda
	 */
	
	public XmlNode searchNextNode() {
		// Starts just after the current match. Because the cursor is left on the match, repeated
		// calls return successive matches, then null.
		if (currentNode != null) {
			currentNode = currentNode.getNextNode();
		}	
		XmlNode foundNode = null;
		while (foundNode == null && currentNode != null) {
			// A node matches when its parent path plus its own value equals the search path. Both
			// sides go through the same case handling.
			String nodeSearch = StringUtils.lowerCase(currentNode.getPath() + "." + currentNode.getValue(), caseSensitive);
			if (searchPath.equals(nodeSearch)) {
				foundNode = currentNode;
			}
			currentNode = currentNode.getNextNode();
		}
		currentNode = foundNode;
		return foundNode;
	}

	/**
	 * Devuelve el primer valor que cumpla con la condición de búsqueda
	 * @param path Ruta a buscar
	 * @return Retorna el objeto de búsqueda
	 */
	
	public String getNodeValue(String path) {
		XmlNode node = searchFirstNode(path);
		return ((node != null) ? getFirstChildValue(node) : null);
	}

	/**
	 * Obtiene el valor de un nodo
	 * @param xmlNode Nodo a partir del cual se debe devolver el valor
	 * @return Retorna el objeto de búsqueda
	 */
	
	public String getFirstChildValue(XmlNode xmlNode) {
		String firstValue = null;
		if (xmlNode != null) {
			firstValue = xmlNode.getFirstChildValue();
		}	
		return firstValue;
	}
	
	//#endregion
	
	//#region "Propiedades"
	
	/**
	 * Establece la versión de XML
	 */
	
	public void setXmlVersion (String xmlVersion) {
		this.xmlVersion = StringUtils.notNull(xmlVersion);
	}

	/**
	 * Establece la codificación del XML
	 */
	
	public void setXmlEncoding (String xmlEncoding) {
		this.xmlEncoding = StringUtils.notNull(xmlEncoding);
	}

	/**
	 * Retorna si el XML debe procesarse considerando la diferencia de mayusculas y minusculas
	 */
	
	public boolean getCaseSensitive() {
		return caseSensitive;
	}

	/**
	 * Retorna si el XML debe generar un arbol XML al procesarlo
	 */
	public boolean getCreateXmlTree() {
		return createXmlTree;
	}

	/**
	 * Devuelve el objeto XmlNode correspondiente al rootNode
	 */
	
	public XmlNode getRootNode() {
		// Also resets the search cursor to the root.
		XmlNode node = rootNode;
		currentNode = node;
		return node;
	}

	/**
	 * Devuelve la codificación del XML
	 */
	
	public String getXmlEncoding () {
		return xmlEncoding;
	}

	/**
	 * Devuelve la version de XML
	 */
	
	public String getXmlVersion() {
		return xmlVersion;
	}

	/**
	 * Determina si las comparaciones que incluyan las buquedas sera Case Sensitive
	 * @param value True = Case Sensitive 
	 */
	
	public void setCaseSensitive(boolean value) {
		this.caseSensitive = value;
	}

	/**
	 * Determina si durante la lectura del documento se debe generar un arbol de datos
	 * @param value True = genera arbol de datos
	 */
	
	public void setCreateXmlTree (boolean value) {
		// Without a Parseable the tree must be built, so the value is ignored in that case.
		this.createXmlTree = (parseableObject == null) ? true : value;
	}
	
	//#endregion
}
