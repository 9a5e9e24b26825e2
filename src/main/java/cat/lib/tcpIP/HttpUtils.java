/*
 * Opens HTTP connections, reads their responses and pulls cookie values out of them, recording
 * failures in a shared ErrorEx instead of throwing them. The two requestUrl methods chain the
 * steps: requestUrlConnection builds and connects, getInputStream reads the status and picks the
 * body stream, StreamUtils turns that stream into a UTF-8 string, and disconnect closes the
 * connection. getInputStream and requestUrl check the same ErrorEx, so an error recorded at an
 * earlier step stops the later reads.
 */
package cat.lib.tcpIP;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpUtils {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int DEFAULT_TIME_OUT = 5000;

    /**
     * Any exception while reading the header yields null. HttpURLConnection returns only the last
     * Set-Cookie value when the header appears several times.
     */
    public static String getCookies(HttpURLConnection con) {
	
	String sCookies;
	
	sCookies = null;
	
	try {
	    sCookies = con.getHeaderField("Set-Cookie");
	}
	catch (Exception e) {
	    //do nothing
	}

	return sCookies;
	
    }
    
    public static String getCookie(HttpURLConnection con, String sCookie) {
	
	String sCookies = getCookies(con);
	
	if (sCookies != null) {
	    
	    // i is the start of the cookie name, and adding its length plus one also skips the '='.
	    // Example: for JSESSIONID=abc; Path=/ the value starts at 11 and runs to the ';' at 14,
	    // giving abc.
	    int i = StringUtils.stringPos(sCookies, sCookie);
	    
	    if (i != -1) {
		
		i += sCookie.length() + 1;
		return StringUtils.copy(sCookies, i, StringUtils.charPos(sCookies, ';', i) - i);
	    }
	    
	}
	
	return null;
    }
    
    /**
     * Tries JSESSIONID first and falls back to ASPSESSIONID; null if neither is found.
     */
    public static String getSessionId(HttpURLConnection con) {
	
	String sSesionId = getCookie(con, "JSESSIONID");
	
	if (sSesionId == null) sSesionId = getCookie(con, "ASPSESSIONID");
	
	return sSesionId;
    }

    public static int getResponseCode(HttpURLConnection con, ErrorEx eOut) {

	int iResponseCode;

	// 500 is returned when the code cannot be read, with the cause set in eOut.
	iResponseCode = 500;

	try {

	    iResponseCode = con.getResponseCode();

	} catch (IOException e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.getResponseCode",
		    "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha obtenido respuesta del servidor",
		    "EXEPTION: " + e.getMessage());
	

	} catch (Exception e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.getResponseCode",
		    "CODE: IO_EXCEPTION", "DESCRIPTION: No se ha obtenido respuesta del servidor",
		    "EXEPTION: " + e.getMessage());
		

	}

	return iResponseCode;
    }

    public static InputStream getInputStream(HttpURLConnection con,
	    String sUrl, ErrorEx eOut) {

	InputStream istream;
	int iResponseCode;

	istream = null;

	if (con != null) {

	    try {

		iResponseCode = HttpUtils.getResponseCode(con, eOut);

		if (eOut.getError() == null) {

		    // Codes of 400 or more hand back the error stream but also record an error, so the
		    // requestUrl callers, which check eOut, return null instead of the body.
		    if (iResponseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {

			istream = con.getErrorStream();

			eOut.setError("RESPONSE_ERROR",
				"TRACE: HttpUtils.getInputStream",
				"DESCRIPTION: El servidor a devuelto como respuesta un mensaje de error",
				"ERROR_CODE: " + iResponseCode);

		    } else istream = con.getInputStream();

		}
	    } catch (IOException e) {

		eOut.setError(
			"REQUEST_ERROR",
			"TRACE: HttpUtils.getInputStream",
			"CODE: IO_EXCEPTION",
			"DESCRIPTION: Se ha producido un error durante la transmisión",
			"URL: " + sUrl, "EXCEPTION: " + e.getMessage());

	    }
	} else {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.getInputStream",
		    "CODE: IO_EXCEPTION",
		    "DESCRIPTION: No se ha podido establecer la comunicación",
		    "CONNECTION: null", "URL: " + sUrl);

	}

	return istream;

    }

    public static void disconnect(HttpURLConnection con, ErrorEx eOut) {

	if (con != null) con.disconnect();
	else
	    eOut.setError("DISCONNECT_ERROR", "TRACE: HttpUtils.disconnect",
		    "CODE: IO_EXCEPTION",
		    "DESCRIPTION: No se ha podido desconectar la comunicación",
		    "CONNECTION: null");

    }

    /**
     * Joins key=value pairs with '&' in the map's iteration order, URL-encoding both as UTF-8, so
     * a key b with value x y becomes b=x+y. Entries whose key or value is empty are skipped, and a
     * null map gives null.
     */
    public static String encodeParams(Map mPar) {

	Object oValue;
	String sKey, sValue, sParams, sSeparator;

	sParams = null;
	sSeparator = "&";

	if (mPar != null) {

	    for (Entry eParameter : (Set<Entry>) mPar.entrySet()) {

		sKey = eParameter.getKey().toString();

		oValue = eParameter.getValue();
		sValue = oValue != null ? oValue.toString() : null;

		if (!StringUtils.isEmpty(sKey) && !StringUtils.isEmpty(sValue)) try {

		    sParams = StringUtils.concat(sParams, sSeparator, URLEncoder.encode(sKey, "utf-8")
			    + "=" + URLEncoder.encode(sValue, "utf-8"));

		} catch (UnsupportedEncodingException e) {

		    //nothing

		}

	    }
	}

	return sParams;

    }

    public static HttpURLConnection requestUrlConnection(String sUrl,
	    int iMethod, String sParams, Map mPropertys, String sSession,
	    int iTimeOut, ErrorEx eOut) {

	URL connectUrl;
	HttpURLConnection con;
	OutputStreamWriter streamPost;

	connectUrl = null;
	con = null;

	// Se codifican los espacios de la url
	sUrl = StringUtils.substString(sUrl, " ", "%20", StringUtils.SUBST_ALL, 0, false);

	// Si se usa el método GET los parámetros se concatenan a la url
	if (iMethod == HttpUtils.METHOD_GET)
	
	    sUrl = StringUtils.concat(sUrl, "?", sParams);

	try {

	    // The catch order matters: SocketTimeoutException and MalformedURLException are subclasses
	    // of IOException, so their catches must come before it.
	    connectUrl = new URL(sUrl);

	    con = (HttpURLConnection) connectUrl.openConnection();

	    // Si el tiempo de espera es negativo no se establecen parámetros referentes al tiempo de espera
	    if (iTimeOut >= 0) {

		// A zero timeout means no limit in HttpURLConnection.
		con.setConnectTimeout(iTimeOut);
		con.setReadTimeout(iTimeOut);

	    }

	    // A session without '=' is taken as a bare JSESSIONID value, so abc is sent as
	    // JSESSIONID=abc, while a value such as SID=x is sent unchanged.
	    if (sSession != null) con.addRequestProperty("Cookie",
		    StringUtils.charPos(sSession, '=') == -1 ? "JSESSIONID=" + sSession
		    : sSession);

	    // Request properties are applied only for POST; a GET ignores mPropertys.
	    if (iMethod == HttpUtils.METHOD_POST) {

		con.setDoOutput(true);

		// Properties are set before connect(), since HttpURLConnection rejects them after it.
		if (mPropertys != null) for (Entry ePropertyValue : (Set<Entry>) mPropertys.entrySet())
		    con.setRequestProperty((String) ePropertyValue.getKey(),
			    (String) ePropertyValue.getValue());

		con.connect();

		// Writes with the platform default charset, while the params were encoded as UTF-8; a null
		// sParams sends an empty body.
		streamPost = new OutputStreamWriter(con.getOutputStream());

		streamPost.write(StringUtils.notNull(sParams));

		streamPost.flush();
		streamPost.close();

	    } else if (iMethod == HttpUtils.METHOD_GET) con.connect();

	} catch (MalformedURLException e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.requestUrl",
		    "CODE: MALFORMED_URL",
		    "DESCRIPTION: La url no és una direcció HTTP vàlida",
		    "URL: " + sUrl, "EXCEPTION: " + e.getMessage());

	} catch (SocketTimeoutException e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.requestUrl",
		    "CODE: TIME_OUT_EXCEPTION",
		    "DESCRIPTION: No se ha podido establecer conexión con el servidor",
		    "URL: " + sUrl, "EXCEPTION: " + e.getMessage());

	} catch (IOException e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.requestUrl",
		    "CODE: IO_EXCEPTION",
		    "DESCRIPTION: No se ha podido establecer conexión con el servidor",
		    "URL: " + sUrl, "EXCEPTION: " + e.getMessage());

	} catch (Exception e) {

	    eOut.setError("REQUEST_ERROR", "TRACE: HttpUtils.requestUrl",
		    "CODE: EXCEPTION",
		    "DESCRIPTION: Se ha producido un error durante el proceso",
		    "URL: " + sUrl, "EXCEPTION: " + e.getMessage());

	}

	// con is returned even when a step failed after openConnection, so callers must check eOut and
	// not just test for null. For a method value other than GET or POST, the connection is opened
	// but not yet connected.
	return con;

    }

    public static String requestUrl(String sUrl, int iTimeOut, ErrorEx eOut) {

	HttpURLConnection con;
	InputStream istream;
	String sHtml;

	// A plain GET with no parameters, extra properties or session cookie.
	con = HttpUtils.requestUrlConnection(sUrl, HttpUtils.METHOD_GET, null,
		null, null, iTimeOut, eOut);

	istream = HttpUtils.getInputStream(con, sUrl, eOut);

	sHtml = ((istream != null) && (eOut.getError() == null)) ? StreamUtils
		.inputStreamToString(istream, "utf-8", eOut) : null;

	// Disconnect runs whether or not the read succeeded; with a null connection it records an
	// error of its own.
	HttpUtils.disconnect(con, eOut);

	return sHtml;
    }

    public static String requestUrl(String sUrl, int iTypeRequest, Map mPar,
	    int iTimeOut, ErrorEx eOut) {

	HttpURLConnection con;
	InputStream istream;
	String sHtml;

	// Sends mPar, encoded by encodeParams, as the POST body.
	con = HttpUtils.requestUrlConnection(sUrl, HttpUtils.METHOD_POST,
		HttpUtils.encodeParams(mPar), null, null, iTimeOut, eOut);

	istream = HttpUtils.getInputStream(con, sUrl, eOut);

	sHtml = ((istream != null) && (eOut.getError() == null)) ? StreamUtils
		.inputStreamToString(istream, "utf-8", eOut) : null;

	HttpUtils.disconnect(con, eOut);

	return sHtml;
    }

}
