package cat.lib.utils;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**<p>
 * Classe STEAM_UTILS per a treballar amb stream de dades. <br>
 * ---------- <br>
 * Entrades de dades: <br> <ul>
 * <li>InputStream (stream) <br> - formats: string, file, channel, ...</li>
 * </ul></p>
 */
public class StreamUtils {

/****************************************************************************************************
 * <p>------------------------------------------------------------------------------------------ *
 * CONSTANTS																				   *
 * ------------------------------------------------------------------------------------------
 */
public final static String DEFAULT_ENCODING="utf-8";

/****************************************************************************************************
 * <p>------------------------------------------------------------------------------------------ *
 * FUNCIONS																					   *
 * ------------------------------------------------------------------------------------------
 */
/**
 * Funció que converteix un INPUT STEAM a un READER en funció de paràmetres.
 * 
 * @param stream
 *            Format stream a convertir.
 * @param encoding
 *            Tipus d'encoding del flux del stream.
 * @return Reader obtingut del convertidor.
 */
public static Reader inputStreamToReader(InputStream stream, String encoding, ErrorEx error)
{ InputStreamReader reader=null;
  // A null stream returns null with no error recorded. A blank encoding falls back to UTF-8.
  if (stream!=null)
  { if (StringUtils.isEmpty(encoding))
       encoding=DEFAULT_ENCODING;

	// An unknown charset name is reported through error, so error must be non-null whenever the
	// name might not resolve.
	try
	{ reader=new InputStreamReader(stream,encoding);
	}catch (UnsupportedEncodingException e)
	 {  error.setError("IOEXCEPTION","ACTION:ENCODE_INPUT_STEAM","TRACE:StreamUtils.encodeInputStream","DESCRIPTION: No se ha podido identificar la codificación","CODIFICACION:"+encoding,"MESSAGE:"+e.getMessage());
	 }catch (IOException e)
	  {  error.setError("IOEXCEPTION","ACTION:ENCODE_INPUT_STEAM","TRACE:StreamUtils.encodeInputStream","DESCRIPTION: Se ha producido un error de lectura","MESSAGE:"+e.getMessage());
	  }
  }
 // Null is returned both for a null stream and for an unknown encoding, so callers have to check
 // the result.
 return(reader);
}

/**
 * Reads the whole stream as text and always closes it afterwards, even after a read error. A null
 * stream gives an empty string.
 */
public static String inputStreamToString(InputStream stream, String encoding, ErrorEx error)
{ InputStreamReader reader;
  StringBuilder cadena=new StringBuilder();   
  
  if (stream!=null)
  { char buffer[]=new char[8192];
    int j;
    // This reader is null when the encoding is rejected; the error is already recorded, nothing
    // is read and the stream is still closed.
    reader = (InputStreamReader) inputStreamToReader(stream, encoding, error);
    if (reader!=null)
    try
    { do
      { j=reader.read(buffer);
        // The final read returns -1, so this loop adds nothing on that pass. Only the characters
        // actually read are appended, never the stale tail of the buffer.
        for(int i=0;i<j;i++)
           cadena.append(buffer[i]);
      }while (j!=-1);
    }catch (IOException e)
     {  error.setError("IOEXCEPTION","ACTION:INPUT_STREAM_TO_STRING","TRACE:StreamUtils.inputStreamToString()","DESCRIPTION: No se ha podido leer los datos","MESSAGE:"+e.getMessage());
     }
    // The stream is closed here even though this method did not open it, so callers must not use
    // it afterwards.
    closeInputStream(stream,error);
  }
 return(cadena.toString());
}

/**
 * Copies bytes until end of stream, then closes only the output stream. Read or write errors are
 * swallowed, so a partial copy looks the same as a full one.
 */
public static void sendInputStreamToOutputStream (InputStream iS, OutputStream oS) {
	if (iS != null && oS != null) {
		byte[] buff = new byte[1024];
		try {		
			int count = iS.read(buff);
			// The loop tests count > 0 rather than != -1, so it stops on the first read that
			// returns zero bytes.
			while (count > 0) {
				oS.write(buff, 0, count);
				count = iS.read(buff);
			}
			oS.close();
		}
		catch (IOException e) {}
	}
}

/**
 * Returns null when the encoding name is not supported. A null str throws a NullPointerException.
 */
public static InputStream stringToInputStream(String str, String encoding)	{
	InputStream inStream = null;
	try	{
		inStream = new ByteArrayInputStream(str.getBytes(encoding));
	}
	catch (UnsupportedEncodingException e) {}
	return inStream;
}

public static InputStream stringToInputStream(String str)	{
	return stringToInputStream(str, DEFAULT_ENCODING);
}

/**
 * A null stream is ignored. error is used only when close fails.
 */
public static void closeInputStream(InputStream stream, ErrorEx error)
{ if (stream!=null)
  { try
    {  stream.close();
     }catch (IOException e)
       {  error.setError("IOEXCEPTION","ACTION:CLOSE_INPUT_STREAM","TRACE:StreamUtils.closeInputStream()","DESCRIPTION: No se ha podido cerrar la fuente de datos","MESSAGE:"+e.getMessage());
       }
  }
}

public static void inputStreamToFile(InputStream inStream, String path, ErrorEx error) {
	FileUtils.inputStreamToFile(inStream, path, error);
}
}
