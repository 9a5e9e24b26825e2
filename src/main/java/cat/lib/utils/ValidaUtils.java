/*
 * Checks identity codes, a bank account number, a social security number and an email address,
 * recording any failure in the passed ErrorEx rather than throwing. The identity validators do
 * nothing once that ErrorEx already holds an error, so a caller can chain them and keep only the
 * first failure. validNIF_NIE_CIF picks validCIF or validNIF_NIE by the first letter. Both strip
 * '.' and '-' before checking the control character against a weighted sum or a remainder. The
 * email, account and social security checks also return true or false.
 */
package cat.lib.utils;

import cat.lib.errors.ErrorEx;

public class ValidaUtils {
	private static String dniCharSet = "0123456789";
	private static String nifCharSet = "TRWAGMYFPDXBNJZSQVHLCKE";
	/**
	 * Indexed by a remainder mod 23, so it must keep exactly 23 letters, one per position 0 to 22.
	 */
	private static String nifNieLletraTable = "TRWAGMYFPDXBNJZSQVHLCKE";
	private static String nieCharSet = "XTYZ";
	private static String cifCharSet = "ABCDEFGHJNPQRSUVW";
	private static String idCifCharSet = "NPQRSW";
	/**
	 * Indexed with digitCtrl - 1, where digitCtrl runs from 1 to 10, so all ten letters are
	 * reachable.
	 */
	private static String cifLlletraTable = "ABCDEFGHIJ";

	/**
	 * Records one error at the first character not in charSet and stops; if code already holds an
	 * error, nothing is checked. dni must not be null.
	 */
	private static void validChars(String dni, String charSet, ErrorEx code)
	{ int i;
	  char car;
	 for (i = 0; i < dni.length() && code.getError()==null; i++) 
	 { car = dni.charAt(i);
	   if (!SetUtils.charIn(car, false,charSet))
       	code.setError("VALIDATE_ERROR", "El código tiene caràcteres no válidos");
     }
	}
	
	public static void validCIF(String CIF, ErrorEx code) {
		String cif =StringUtils.trim(StringUtils.toUpperCase(CIF));
		char primerChar, lletraCtrl;
		int pos, subtotal, parcial, total, valorNum, digitCtrl;
		String numero;
		if (!StringUtils.isEmpty(cif) && code.getError()==null)
		{ // verificar si conté caràcters no vàlids
		  // The first character is left out here because it is checked on its own against
		  // cifCharSet.
		  validChars(StringUtils.copy(cif,1,-1), dniCharSet + cifCharSet + cifLlletraTable + ".-", code);
		  if (code.getError()==null)
		  { // verificar que sigui una lletra de les permeses
		    if (SetUtils.charIn(cif.charAt(0),false,cifCharSet))
		    { primerChar = cif.charAt(0);
			  cif = StringUtils.copy(cif,1,-1);
			  numero = "";
			  // Keeps only digits and letters, so '.' and '-' separators are dropped; exactly 8
			  // must remain (7 digits plus the control).
			  for (pos = 0; pos < cif.length(); pos++)
		           if (SetUtils.charIn(cif.charAt(pos), false, dniCharSet + nieCharSet + nifCharSet + cifLlletraTable))
			             numero = numero + cif.charAt(pos); 
			  if (numero.length() != 8)
		         code.setError("CIF_ERROR", "2");
		      if (code.getError()==null)  
		      { lletraCtrl = numero.charAt(numero.length()-1);
		        numero = StringUtils.copy(numero,0,(numero.length()-1));
		        subtotal = 0; parcial = 0;
		        // Example "B12345674": digits 1234567, control '4'; even positions 1,3,5,7 doubled
		        // give 2,6,10,14, whose digit sums add to 14; odd positions 2,4,6 add to 12; total
		        // 26.
		        for (pos = 0; pos < numero.length(); pos++)
		        {  valorNum = (numero.charAt(pos) - 48);
		           if ((pos % 2) == 0)
		           { total = valorNum*2;
		             parcial = parcial + (total / 10) + (total % 10);
		           }
		           else subtotal = subtotal + valorNum;
		        }
		        total = subtotal + parcial;
		        // Gives 10 minus the last digit of the total, from 1 to 10; for the total 26 that
		        // is 4. A total ending in 0 gives 10, which the check below turns into 0.
		        digitCtrl = (10 - (total - ((total / 10) * 10)));
		        valorNum = (lletraCtrl - 48);
		        // First letters outside idCifCharSet need a numeric control equal to digitCtrl mod
		        // 10. Letters inside it pass when either the table letter or the digit matches.
		        if (!SetUtils.charIn(primerChar, false, idCifCharSet))
		        {   if ((digitCtrl - ((digitCtrl / 10) * 10)) != valorNum)
		               code.setError("CIF_ERROR", "8");
		        }
		        else if ((lletraCtrl != cifLlletraTable.charAt(digitCtrl - 1)) && (digitCtrl != valorNum))
					   code.setError("CIF_ERROR", "9");
		      }

		    }  else code.setError("CIF_ERROR", "10");
		 }
		 else code.setError("CIF_ERROR", "12"); 
	   }
	}
	
	public static void validNIF_NIE (String NIF, ErrorEx code) {
		String nif = StringUtils.trim(StringUtils.toUpperCase(NIF));
		char lletra, primerChar, lletraTable;
		int n, valorNum, posTable;
		String numero;
		if (!StringUtils.isEmpty(nif) && code.getError()==null)
		{ // verificar si conté caràcters no vàlids
		  validChars(nif,dniCharSet + nifCharSet + nieCharSet + ".-",code);
	      if (code.getError()==null)
		  { if (SetUtils.charIn(nif.charAt(0),false,nieCharSet) || SetUtils.charIn(nif.charAt(0),false,dniCharSet))
		    { // treure el separador de milers (punt)
			  numero="";
			  for (int i = 0; i < nif.length(); i++)
               if (SetUtils.charIn(nif.charAt(i),false,dniCharSet + nieCharSet + nifCharSet))
                     numero = numero + nif.charAt(i);
			  // Stays 0 for a plain number; an 'X' or 'T' prefix is removed but adds nothing to
			  // the value.
			  primerChar = 0;
			  // si tenim el cas de un NIE
			  if (SetUtils.charIn(numero.charAt(0),false,nieCharSet))
               { primerChar = numero.charAt(0);
               	 // llevar el primer caràcter (la lletra del NIE)
                 numero = StringUtils.copy(numero,1,-1);
               }
              // treure la última lletra (la que sobra de validar)
              n = numero.length() - 1;
              if ((n > 0) && SetUtils.charIn(numero.charAt(n),false,nifCharSet))
              { lletra = numero.charAt(n);
				numero = StringUtils.copy(numero,0,n);
                // After the control letter is removed, the number must have 7 or 8 characters.
                if (numero.length()<7 || numero.length()>8)
                     code.setError("NIF_ERROR", "2");
			    if (!SetUtils.charIn(lletra,false, nifCharSet))
					 code.setError("NIF_ERROR", "3");
				if (code.getError() == null)
				 { valorNum = StringToNumber.intValue(numero);
                   // A 'Y' or 'Z' prefix adds 10000000 or 20000000 before the remainder is taken,
                   // e.g. "Y1234567" becomes 11234567.
                   if (primerChar == 'Y')
                      valorNum = valorNum + 10000000;
                   else  if (primerChar == 'Z')
                      valorNum = valorNum + 20000000;
                   // valorNum mod 23 picks the control letter; 12345678 leaves 14, giving 'Z', and
                   // 11234567 leaves 10, giving 'X'.
                   posTable = valorNum - ((valorNum / 23) * 23);
                   lletraTable = nifNieLletraTable.charAt(posTable);
                   if (lletra != lletraTable)
                      code.setError("NIF_ERROR", "4");
                 }
              }
              else { code.setError("NIF_ERROR", "3");
              }
		    }
		    else code.setError("NIF_ERROR", "10");
		  }
	      else code.setError("NIF_ERROR", "12");
		} 
	}
	
	public static void validNIF_NIE_CIF(String nifcif, ErrorEx code) {
		String idfiscal = StringUtils.trim(StringUtils.toUpperCase(nifcif));
		// Letters in cifCharSet go to validCIF; anything else, including a leading digit, goes to
		// validNIF_NIE.
		if (!StringUtils.isEmpty(idfiscal) && code.getError()==null)
		{ if (SetUtils.charIn(idfiscal.charAt(0),false,cifCharSet))
	      validCIF(idfiscal,code);
	    else validNIF_NIE(idfiscal,code);
		}
	}
	
	/**
	 * Verifica que l'email indicat sigui vàlid.
	 * @return ONVALOR = boolean.
	 */
	public static boolean validaEmail(String emailIn, ErrorEx error) {
		boolean result = false;
		if (emailIn != null) {
			// Valid needs an '@', a '.' found from that position, at least one character between
			// them, and a character after the '.'. A null input returns false without recording an
			// error.
			int position = StringUtils.charPos(emailIn, '@', 0, true);
			int position2 = StringUtils.charPos(emailIn, '.', position, true);
			if (position != -1 && position2 != -1 && position2 > position + 1 && position2 < emailIn.length() - 1) {
				result = true;
			}
			else {
				error.setError("EMAIL_ERROR",
						       "DESCRIPTION: El email indicat no és vàlid.",
						       "EMAIL: " + emailIn);
			}
		}
		return result;
	}
	/**
	 * Converteix un caràcter en el número representat per la xifra.
	 * @param ch
	 * @param error
	 * @return numèric que representa el valor, -1 si no és número.
	 */
	private static int charToInt(char ch, ErrorEx error) {
		int result;
		if (ch >= '0' && ch <= '9') {
			result = ch - '0';
		}
		else {
			// Callers go on using the -1, so a non-digit both records an error and shifts the
			// weighted sum.
			result = -1;
			error.setError("NOT_NUMERIC_ERROR",
				       "DESCRIPTION: El caràcter no és dígit numèric",
				       "CHAR: " + ch);
		}
		return result;
	}
	/**
	 * Validar la compte bancària passada per paràmetre.
	 * @return true=compte bancària correcta, false=compte bancària incorrecta
	 */
	public static boolean validaCc(String compteIn, ErrorEx error) {
		// The first eight characters are weighted by the first array and the ten characters at
		// indexes 10 to 19 by the second. Their results must match the characters at indexes 8 and
		// 9.
		final int[] factorsPrimerDigit = new int[] { 7, 3, 6, 1, 2, 4, 8, 5 };
		final int[] factorsSegonDigit = new int[] { 10, 9, 7, 3, 6, 1, 2, 4, 8, 5 };

		boolean result = false;
		if (compteIn != null) {
			if (compteIn.length() == 20) {
				// Primer dígit
				int primerDigitComput = 0;

				for (int i = 0; i < factorsPrimerDigit.length; i++) {
					primerDigitComput += factorsPrimerDigit[i] * charToInt(compteIn.charAt(i), error);
				}
				// A remainder of 10 counts as 1. If the first eight characters are all '0', the
				// sum is 0, so character 8 must be '0'.
				primerDigitComput = primerDigitComput % 11;
				if (primerDigitComput == 10) {
					primerDigitComput = 1;
				}

				// Segon dígit
				int segonDigitComput = 0;

				for (int j = 0; j < factorsSegonDigit.length; j++) {
					segonDigitComput += factorsSegonDigit[j] * charToInt(compteIn.charAt(10 + j), error);
				}

				segonDigitComput = segonDigitComput % 11;
				if (segonDigitComput == 10) {
					segonDigitComput = 1;
				}

				if (charToInt(compteIn.charAt(8), error) == primerDigitComput
					&& charToInt(compteIn.charAt(9), error) == segonDigitComput) {
					result = true;
				}
				else {
					error.setError("COMPTE_BANCARIA_ERROR",
							       "DESCRIPTION: El dígit de control de la compte bancària no és vàlid",
							       "CC: " + compteIn);
				}
			}
			else {
				error.setError("COMPTE_BANCARIA_ERROR",
						       "DESCRIPTION: La compte bancària no és vàlida (no té 20 dígits).",
						       "CC: " + compteIn);
			}
		}
		else {
			error.setError("COMPTE_BANCARIA_ERROR",
					       "DESCRIPTION: La compte bancària no és vàlida.",
					       "CC: NULL");
		}
		return result;
	}
	
	/**
	 * Verificar la validesa del número de seguretat social.
	 */
	
	public static boolean validaSeguretatSocial (String numSegSocIn, ErrorEx error) {
		boolean result = false;
		if (numSegSocIn != null) {
			if (numSegSocIn.length() == 12) {
				String digitsUnoACuatro = StringUtils.copy(numSegSocIn, 2);
				String seisDigitsPrimerosYUltimo = StringUtils.copy(numSegSocIn, 2, 8);
				if (seisDigitsPrimerosYUltimo.length() > 0 && seisDigitsPrimerosYUltimo.charAt(0) == '0') {
					seisDigitsPrimerosYUltimo = StringUtils.copy(seisDigitsPrimerosYUltimo, 1, -1);
				}
				// StringToNumber.longValue returns 0 when the joined pieces don't parse, so
				// invalid input is then checked against a control of 0.
				long numSegSocAux = StringToNumber.longValue(digitsUnoACuatro + seisDigitsPrimerosYUltimo);
				// The remainder mod 97 is compared with the two-character piece copied from index
				// 10, read as an int.
				int digitControl = (int)(numSegSocAux - ((numSegSocAux / 97) * 97));
				if (digitControl == StringToNumber.intValue(StringUtils.copy(numSegSocIn, 10, 2))) {
					result = true;
				}
				else {
					error.setError("SEG_SOCIAL_ERROR",
						       "DESCRIPTION: Dígit de control incorrecte.",
						       "Nº seg. social: " + numSegSocIn);
				}
			}
			else {
				error.setError("SEG_SOCIAL_ERROR",
						       "DESCRIPTION: Número de seguretat social no vàlid (no té 12 dígits).",
						       "Nº seg. social: " + numSegSocIn);
			}
		}
		else {
			error.setError("SEG_SOCIAL_ERROR",
					       "DESCRIPTION: Número de seguretat social no vàlid.",
					       "SegSoc: NULL");
		}
		return result;
	}
}
