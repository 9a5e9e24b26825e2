package cat.lib.utils;

import cat.lib.errors.ErrorEx;
import cat.lib.math.Roman;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**<p>
 * Classe STRING_TO_NUMBER per a convertir dades de tipus primitius de String a INTEGER, REAL i DATE. <br>
 * ---------- <br>
 * Entrades de dades: <br> <ul>
 * <li>Cadena (str) - formats: boolean, byte, short, int, float, date, ...</li>
 * </ul></p>
 * 
 * Sortides de dades: <br> <ul>
 * <li>boolean (apartat 1) <br> - onValor</li>
 * <li>byte (apartat 2) <br> - onValor, onBase</li>
 * <li>short (apartat 3) <br> - onValor, onBase</li>
 * <li>int (apartat 4) <br> - onValor, onBase</li>
 * <li>long (apartat 5) <br> - onValor, onBase</li>
 * <li>float (apartat 6) <br> - onValor, onSeparador, onSeparadorMiler</li>
 * <li>double (apartat 7) <br> - onValor, onSeparador, onSeparadorMiler</li>
 * <li>roman (apartat 8) <br> - onValor</li>
 * <li>Date (apartat 9) <br> - onValor, dataValor</li>
 * </ul></br>
 */
public class StringToNumber
{
/*************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*                                    CONSTANTS & ATRIBUTS                                        *
* ------------------------------------------------------------------------------------------ </p>
*/

                                             // paraules per al cast a boolean
private static final String trueValues[] = {"true", "t", "1", "s", "si", "y", "yes", "ok", "on", "enabled"};
/**
 * Matching against both tables is case-insensitive, because stringIn is passed false. A word in
 * neither table is not a boolean.
 */
private static final String falseValues[] = {"false", "f", "0", "n", "no", "off", "disabled"};

/***************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
* 		       1. VALOR BOOLEAN                                                                   *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus boolean.
 * onValor: Valor a convertir a boolèà.
 * onValorError: Valor per defecte en cas d'error en la conversió.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static boolean booleanValue(String onValor, boolean onValorError, ErrorEx onError)
{
 // Any result that is not valid falls back to onValorError, including null or empty input.
 boolean onValorFinal = onValorError;
 boolean isValid=false;
 boolean negat=false;
 if (onValor!=null)
 { onValor=onValor.trim();
   // si hi ha el signe '!' al davant, treure'l i negar el resultat final
   if (!StringUtils.isEmpty(onValor) && onValor.charAt(0)=='!')
   { onValor=StringUtils.copy(onValor,1,-1).trim();
     // A leading '!' inverts only a recognised word. "!maybe" is still an error and returns
     // onValorError without inverting it.
     negat=true;
   }
   // mirar si es alguna de les paraules de la taula de 'truevalues'
   if (SetUtils.stringIn(onValor, false, trueValues))
   { onValorFinal=true;
     isValid=true;
   } else // mirar si es alguna de les paraules de la taula de 'falsevalues'
     if (SetUtils.stringIn(onValor, false, falseValues))
        { onValorFinal=false;
          isValid=true;
     	}
 }
   // si es l'opció de negació, canviar el resultat
   if (isValid && negat) onValorFinal=!onValorFinal;
   // si no es boolean
   if (!isValid && onError!=null)
   { 
	  // A null input is reported here as "VALUE: null".
	  onError.setError("CAST_ERROR",
   				"DESCRIPTION: El valor no es de tipo 'boolean'",
                "VALUE: " + onValor);
   }
 return onValorFinal;
}

public static boolean booleanValue (String onValor, boolean onValorError) {
	return booleanValue(onValor, onValorError, null);
}

public static boolean booleanValue(String onValor) {
	return booleanValue (onValor, false, null);
}

/***************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       2. VALOR BYTE                                                                      *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus byte en funció de la base (intBase).
 * onValor: Valor a convertir a byte.
 * onBase: Base numèrica per a la conversió (2, 8, 10, 16).
 * onValorError: Valor per defecte en cas d'error en la conversió.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static byte byteValue(String onValor, int onBase, byte onValorError, ErrorEx onError)
{
 // The input is trimmed before parsing. Out of range values such as "200" in base 10 fail the
 // parse and leave the default. The same pattern repeats for short, int and long.
 byte onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = Byte.parseByte(onValor.trim(),onBase);
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
   				 "DESCRIPTION: El valor no es de tipo 'byte'",
                 "VALUE: " + onValor);
   
 return onValorFinal;
}

public static byte byteValue(String onValor, byte onValorError, ErrorEx onError) {
	return byteValue(onValor,10, onValorError, onError);
}

public static byte byteValue(String onValor, byte onValorError) {
	return byteValue(onValor,10, onValorError, null);
}

public static byte byteValue(String onValor) {
	return byteValue(onValor,10, (byte)0, null);
}

/***************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*										3. VALOR SHORT                                           *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus short en funció de la base.
 * onValor: Valor a convertir a short.
 * onBase: Base numèrica per a la conversió (2, 8, 10, 16).
 * onValorError: Valor per defecte si no es pot convertir.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static short shortValue(String onValor, int onBase, short onValorError, ErrorEx onError)
{
 short onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = Short.parseShort(onValor.trim(),onBase);
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 // si no es short i s'ha de recollir l'error
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
    			   "DESCRIPTION: El valor no es de tipo 'short'",
                   "VALUE: " + onValor);
   
 return onValorFinal;
}

public static short shortValue(String onValor, short onValorError, ErrorEx onError) {
	return shortValue(onValor,10, onValorError, onError);
}

public static short shortValue(String onValor, short onValorError) {
	return shortValue(onValor,10, onValorError, null);
}

public static short shortValue(String onValor) {
	return shortValue(onValor,10, (short)0, null);
}

/**************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       4. VALOR INT                                                                      *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus int en funció de la base.
 * @param onValor: Valor a convertir a int.
 * @param onBase: Base numèrica per a la conversió (2, 8, 10, 16).
 * @param onValorError: Valor per defecte si no es pot convertir.
 * @param onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static int intValue(String onValor, int onBase, int onValorError, ErrorEx onError)
{
 int onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = Integer.parseInt(onValor.trim(),onBase);
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
   				 "DESCRIPTION: El valor no es de tipo 'int'",
                 "VALUE: " + onValor);
   
 return onValorFinal;
}

public static int intValue(String onValor, int onValorError, ErrorEx onError) {
	return intValue(onValor,10, onValorError, onError);
}

public static int intValue(String onValor, int onValorError) {
	return intValue(onValor,10, onValorError, null);
}

public static int intValue(String onValor) {
	return intValue(onValor,10, 0, null);
}

/****************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       5. VALOR LONG                                                                      *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus long en funció de la base.
 * onValor: Valor a convertir a long.
 * onBase: Base numèrica per a la conversió (2, 8, 10, 16).
 * onValorError: Valor que es retornarà en cas d'error.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static long longValue(String onValor, int onBase, long onValorError, ErrorEx onError)
{
 long onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = Long.parseLong(onValor.trim(),onBase);
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
   				 "DESCRIPTION: El valor no es de tipo 'long'",
                 "VALUE: " + onValor);
   
 return onValorFinal;
}

public static long longValue(String onValor, long onValorError, ErrorEx onError) {
	return longValue(onValor,10, onValorError, onError);
}

public static long longValue(String onValor, long onValorError) {
	return longValue(onValor,10, onValorError, null);
}

public static long longValue(String onValor) {
	return longValue(onValor,10, 0L, null);
}

/**************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       6. VALOR FLOAT                                                                     *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus float.
 * onValor: Valor a convertir a float.
 * onValorError: Valor que es retorna per defecte si falla la conversió.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static float floatValue(String onValor, float onValorError, ErrorEx onError)
{
 float onValorFinal = onValorError;
  boolean isValid = false;
  // Both the input and the result are printed to standard output on every call.
  System.out.println("valor Str: " + onValor);
  if (!StringUtils.isEmpty(onValor))
 { onValor = StringUtils.substChar(onValor, ',','.');
   try
   { onValorFinal = Float.parseFloat(onValor.trim());
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
	 onError.setError("CAST_ERROR",
		 				"DESCRIPTION: El valor no es de tipo 'float'",
		                "VALUE: " + onValor);
   
 System.out.println("valor float: " + onValorFinal);
 return onValorFinal;
}

public static float floatValue(String onValor, float onValorError) {
	return floatValue(onValor, onValorError, null);
}

public static float floatValue(String onValor) {
	return floatValue(onValor, 0, null);
}

/**
 * Conversió de tipus float.
 * onValor: Valor a convertir.
 * onValorError: Valor que es retorna per defecte si falla la conversió (opcional).
 * Exemple: floatValue("123,52",417, '.', ',') -> retornarà el valor 123.52
 */
public static float floatValue(String onValor, float onValorError, char onSeparadorMiler, char onSeparador)
{ // traduir el caràcter de separador de milers
  // The thousands separator is replaced with char 0, not removed. Whether parseFloat accepts that
  // character depends on what substChar does with it.
  onValor = StringUtils.substChar(onValor, onSeparadorMiler, (char)0);
  // traduir el caràcter de separador de decimals
  onValor = StringUtils.substChar(onValor, onSeparador, ',');
  // The decimal separator was mapped to ',' above, and floatValue then turns it into '.'. For
  // example, "123,52" with '.' and ',' gives 123.52.
  return floatValue(onValor, onValorError);
}

/**************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       7. VALOR DOUBLE                                                                    *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus double.
 * onValor: Valor a convertir a double.
 * onValorError: Valor que es retorna per defecte si falla la conversió.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static double doubleValue(String onValor, double onValorError, ErrorEx onError)
{
 double onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { onValor = StringUtils.substChar(onValor, ',','.');
   try
   { onValorFinal = Double.parseDouble(onValor.trim());
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
   onError.setError("CAST_ERROR",
   				"DESCRIPTION: El valor no es de tipo 'double'",
                "VALUE: " + onValor);
   
 return onValorFinal;
}

public static double doubleValue(String onValor, double onValorError) {
	return doubleValue(onValor, onValorError, null);
}

public static double doubleValue(String onValor) {
	return doubleValue(onValor, 0, null);
}

/**
 * Conversió de tipus double.
 * onValor: Valor a convertir.
 * onValorError: Valor que es retorna per defecte si falla la conversió (opcional).
 * Exemple: doubleValue("123,52",417, '.', ',') -> retornarà el valor 123.52
 */
public static double doubleValue(String onValor, double onValorError, char onSeparadorMiler, char onSeparador)
{ // traduir el caràcter de separador de milers
	// Unlike the float version, the decimal separator is mapped straight to '.'.
	onValor = StringUtils.substChar(onValor, onSeparadorMiler, (char)0);
  // traduir el caràcter de separador de decimals
	onValor = StringUtils.substChar(onValor, onSeparador, '.');
  return doubleValue(onValor, onValorError);
}

/*************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       8. VALOR ROMAN                                                                      *
* ------------------------------------------------------------------------ </p>
*/
/**
 * Funció que transforma la cadena d'entrada en ROMÀ.
 * onValor: Valor a convertir.
 * onValorError: Valor que es retornarà en cas d'error.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static String romanValue(String onValor, String onValorError, ErrorEx onError)
{
 // The result is the String returned by Roman.parseRoman. Only NumberFormatException counts as a
 // failed parse.
 String onValorFinal = onValorError;
 boolean isValid = false;
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = Roman.parseRoman(onValor.trim());
     isValid = true;
   } catch (NumberFormatException e) {}
 }
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
   				 "DESCRIPTION: El valor no es de tipo 'Roman'",
                 "VALUE: " + onValor);
   
 return onValorFinal;
}

public static String romanValue(String onValor, String onValorError) {
	return romanValue(onValor,onValorError, null);
}

public static String romanValue(String onValor) {
	return romanValue(onValor,"", null);
}

/**************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       9. VALOR DATE                                                                     *
* ------------------------------------------------------------------------ </p>
* funcionament: converteix una cadena de caràcters en una data segons el format indicat
*/
/**
 * Funció que transforma la cadena d'entrada en un valor tipus Date.
 * onValor: Valor a convertir a Date.
 * dataValor: Format de la data a convertir (segons SimpleDateFormat).
 * onValorError: no s'usa; en cas d'error es retorna null.
 * onError: Variable de missatge d'error que es retorna des de la funció, null si no es vol recollir l'error (opcional).
 */ 
public static Date dateValue(String onValor, String dataValor, ErrorEx onError)
{
 // No default value can be given here, so a failed parse always returns null.
 Date onValorFinal = null;
 boolean isValid = false;
 // crear un objecte SimpleDateFormat amb el format specificat
 SimpleDateFormat sdf = new SimpleDateFormat(dataValor);
 if (!StringUtils.isEmpty(onValor))
 { try
   { onValorFinal = sdf.parse(onValor.trim());
     isValid = true;
   } catch (ParseException e) {}
 }
 if (!isValid && onError!= null)
    onError.setError("CAST_ERROR",
   				 "DESCRIPTION: El valor no es de tipo 'Date'",
                 "VALUE: " + onValor);
   
 return onValorFinal;
}

public static Date dateValue(String onValor, String dataValor) {
	return dateValue(onValor, dataValor, null);
}

public static Date dateValue(String onValor) {
	// The default pattern uses month names taken from the JVM default locale, so "dd-MMM-yyyy"
	// input is locale-dependent.
	return dateValue(onValor,"dd-MMM-yyyy", null);
}

/**************************************************************************************************
* <p>------------------------------------------------------------------------------------------ *
*  		       10. ÉS DEL TIPUS?                                                                  *
* ------------------------------------------------------------------------ </p>
* funcionament: esbrina si la cadena de caràcters es pot convertir al tipus indicat o no.
*/
public static boolean isBoolean (String onValor) {
	// Uses the same rules as booleanValue, including the optional leading '!', but always parses
	// in base 10.
	boolean isValid = false;
	if (!StringUtils.isEmpty(onValor)) {
		onValor = onValor.trim();
		// si hi ha el signe '!' al davant, treure'l
		if (onValor.charAt(0)=='!')
			onValor=StringUtils.copy(onValor,1,-1).trim();
		// mirar si es alguna de les paraules de la taula de 'truevalues'
		if (SetUtils.stringIn(onValor, false, trueValues))
			isValid=true;
		else // mirar si es alguna de les paraules de la taula de 'falsevalues'
			if (SetUtils.stringIn(onValor, false, falseValues))
				isValid=true;
	}
	return isValid;
}

public static boolean isStrictBoolean (String bool) {
	if (!StringUtils.isEmpty(bool)) {
		bool = bool.trim();
		if (bool.equalsIgnoreCase("false") || bool.equalsIgnoreCase("true"))
			return true;
	}
	return false;
}

/**
 * The isXxx checks always parse in base 10 and do not replace comma decimals, so isDouble("3,5")
 * is false while doubleValue accepts it.
 */
public static boolean isByte(String byteToValidate) {
	if (!StringUtils.isEmpty(byteToValidate))	{
		try {
			Byte.parseByte(byteToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

public static boolean isShort(String shortToValidate) {
	if (!StringUtils.isEmpty(shortToValidate))	{
		try {
			Short.parseShort(shortToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

public static boolean isInt(String intToValidate) {
	if (!StringUtils.isEmpty(intToValidate))	{
		try	{
			Integer.parseInt(intToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

public static boolean isLong(String longToValidate) {
	if (!StringUtils.isEmpty(longToValidate))	{
		try	{
			Long.parseLong(longToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

public static boolean isFloat(String floatToValidate) {
	if (!StringUtils.isEmpty(floatToValidate))	{
		try	{
			Float.parseFloat(floatToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

public static boolean isDouble(String doubleToValidate)	{
	if (!StringUtils.isEmpty(doubleToValidate))	{
		try	{
			Double.parseDouble(doubleToValidate.trim());
			return true;
		}
		catch (NumberFormatException e){}
	}
	return false;
}

public static boolean isRoman(String romanToValidate) {
	if (!StringUtils.isEmpty(romanToValidate)) {
		try {
			Roman.parseRoman(romanToValidate.trim());
			return true;
		}
		catch (NumberFormatException e) {}
	}
	return false;
}

/**
 * Only the digits '0'-'9' pass, so signs, decimal points and spaces all make this false. A null or
 * empty string also gives false.
 */
public static boolean isNumber(String cadena)
{ char digits[]=new char[10];
  int i;
  boolean bandera;

  digits[0]='0';digits[1]='1';digits[2]='2';digits[3]='3';digits[4]='4';
  digits[5]='5';digits[6]='6';digits[7]='7';digits[8]='8';digits[9]='9';
  if (StringUtils.isNotEmpty(cadena))
  { bandera=true;
    i=0;
    while (bandera && i<cadena.length())
    { bandera=SetUtils.charInArray(cadena.charAt(i), true, digits);
      i++;
    }
    return(bandera);
  }
  return(false);
}

}
