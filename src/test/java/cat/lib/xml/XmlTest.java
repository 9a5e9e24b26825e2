/*
 * Drives XmlParserEx over strings and byte streams with a Parseable that records each event as
 * depth:value. It checks stopping early, reusing a parser after a bad document, comments, line
 * breaks and declared encodings. The last test loads PropertiesEx from a Latin-1 stream and saves
 * it. flux encodes the XML in the charset the test names, so the bytes match the encoding the
 * document declares.
 */
package cat.lib.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;
import cat.lib.properties.PropertiesEx;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

// L'analitzador XML amb els seus esdeveniments, i les propietats de cat.lib.properties
public class XmlTest {

	/** Keeps each value with its type, and asks to stop after the value given. */
	private static class Registre implements Parseable {
		final List<String> valors = new ArrayList<>();
		final String atura;

		Registre(String atura) {
			this.atura = atura;
		}

		/**
		 * Returning true asks the parser to stop. With atura null the value never equals it, so
		 * the parse runs to the end.
		 */
		public boolean onParse(String dataType, String value, int deep) {
			valors.add(deep + ":" + value);
			return value.equals(atura);
		}
	}

	private static ByteArrayInputStream flux(String xml, String charset) {
		return new ByteArrayInputStream(xml.getBytes(java.nio.charset.Charset.forName(charset)));
	}

	@Test
	public void aParseableThatAsksToStopEndsTheParseWithoutAnErrorAlsoFromAStream() {
		Registre registre = new Registre("b");
		ErrorEx error = new ErrorEx();
		new XmlParserEx(registre).parse("<a><b>x</b><c/></a>", error);
		assertNull(error.getError());
		// c comes after b, so its absence shows that the parse stopped. The shared ErrorEx must
		// still be empty.
		assertFalse(registre.valors.contains("2:c"));

		registre = new Registre("b");
		new XmlParserEx(registre).parse(flux("<a>\n<b>x</b>\n<c/>\n</a>", "UTF-8"), error);
		assertNull(error.getError());
		assertFalse(registre.valors.contains("2:c"));
	}

	@Test
	public void aParserReusedAfterAFailedDocumentReadsTheNextOne() {
		XmlParserEx parser = new XmlParserEx(new Registre(null));
		ErrorEx error = new ErrorEx();
		// b is never closed, so this document fails.
		parser.parse("<a><b></a>", error);
		assertNotNull(error.getError());
		// A fresh ErrorEx means only the second parse is checked.
		error = new ErrorEx();
		parser.parse("<a/>", error);
		assertNull(error.getError());
	}

	@Test
	public void aCommentRightAfterItsMarkerIsAComment() {
		Registre registre = new Registre(null);
		ErrorEx error = new ErrorEx();
		new XmlParserEx(registre).parse("<!--nota--><a/>", error);
		assertNull(error.getError());
		assertTrue(registre.valors.contains("1:nota"));
	}

	@Test
	public void aStreamKeepsItsLineBreaksAsSpacesAndItsDeclaredEncodingInSingleQuotes() {
		Registre registre = new Registre(null);
		ErrorEx error = new ErrorEx();
		// Encoded as ISO-8859-1, the è is one byte, as the single-quoted declaration says.
		new XmlParserEx(registre).parse(flux("<?xml version='1.0' encoding='ISO-8859-1'?><a>cafè\nnou</a>", "ISO-8859-1"), error);
		assertNull(error.getError());
		// The line break inside the text comes back as a space.
		assertTrue(registre.valors.toString(), registre.valors.contains("4:cafè nou"));
	}

	@Test
	public void aValueIsFoundIgnoringCaseAndSavedUnderABareName() throws Exception {
		ErrorEx error = new ErrorEx();
		PropertiesEx properties = new PropertiesEx(flux("clau=Valor", "ISO-8859-1"), false, error);
		// The true flag makes the match ignore case.
		assertTrue(properties.containsValue("VALOR", true));
		assertFalse(properties.containsValue("VALOR", false));

		File nom = new File("propietats-de-prova.tmp");
		try {
			// Saved under a bare name, the file lands in the working directory and is read back as
			// ISO-8859-1.
			properties.save(nom.getName(), error);
			assertNull(error.getError());
			assertTrue(new String(java.nio.file.Files.readAllBytes(nom.toPath()), StandardCharsets.ISO_8859_1).contains("clau=Valor"));
		} finally {
			nom.delete();
		}
	}
}
