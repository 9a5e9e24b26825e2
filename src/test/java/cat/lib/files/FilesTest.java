/*
 * Exercises the file helpers of cat.lib.files on files made inside a JUnit TemporaryFolder, which
 * is removed after each test. One test unzips an archive built by the zip helper and then deletes
 * an entry from it. The others copy a file, list a folder, write and read back a Latin-1 line, and
 * write log messages into a folder that appears only after the first message. Files given by a
 * bare name land in the working directory, so those tests delete them in finally.
 */
package cat.lib.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cat.lib.errors.ErrorEx;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Arxius comprimits, copies, llistats, lectura i registres de cat.lib.files
public class FilesTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	/**
	 * Builds carpeta/prova.zip at the given compression level, with one entry per name holding 200
	 * lines that name their entry. newFile fails if the file already exists, so a test can call
	 * this only once.
	 */
	private File zip(int nivell, String... noms) throws Exception {
		File zip = carpeta.newFile("prova.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.setLevel(nivell);
			for (String nom : noms) {
				out.putNextEntry(new ZipEntry(nom));
				for (int i = 0; i < 200; i++) out.write(("linia " + i + " de " + nom + "\n").getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		return zip;
	}

	@Test
	public void unzipMakesTheFoldersOfNestedFilesAndDeleteRebuildsAnArchiveOfAnotherLevel() throws Exception {
		// Level 0 writes the entries without compression. sub/a.txt has no separate folder entry,
		// so unzipping has to create sub by itself.
		File zip = zip(0, "sub/a.txt", "b.txt");
		String desti = carpeta.newFolder("desti").getPath() + File.separator;
		ErrorEx error = new ErrorEx();
		assertEquals(2, ZipUtils.unzipFiles(zip.getPath(), desti, error));
		assertNull(error.getError());
		assertTrue(new File(desti, "sub/a.txt").isFile());

		// After b.txt is deleted, the archive must hold only sub/a.txt, with the same content as
		// the copy extracted before.
		assertEquals(1, ZipUtils.deleteFiles(zip.getPath(), new String[] { "b.txt" }, error));
		assertNull(error.getError());
		try (ZipFile refet = new ZipFile(zip)) {
			assertEquals(1, refet.size());
			assertEquals(new String(Files.readAllBytes(new File(desti, "sub/a.txt").toPath()), StandardCharsets.UTF_8),
					new String(refet.getInputStream(refet.getEntry("sub/a.txt")).readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void copyKeepsTheTargetWhenTheSourceIsMissingAndTakesABareTargetName() throws Exception {
		File desti = carpeta.newFile("desti.txt");
		Files.write(desti.toPath(), "dades".getBytes());
		ErrorEx error = new ErrorEx();
		// The source does not exist, so an error is reported and desti.txt keeps its text dades.
		FileUtils.copyFile(new File(carpeta.getRoot(), "no-hi-es.txt").getPath(), desti.getPath(), error);
		assertNotNull(error.getError());
		assertEquals("dades", new String(Files.readAllBytes(desti.toPath())));

		// A bare name resolves against the working directory, not the temporary folder.
		File nom = new File("copia-de-prova.tmp");
		try {
			error = new ErrorEx();
			FileUtils.copyFile(desti.getPath(), nom.getName(), error);
			assertNull(error.getError());
			assertEquals("dades", new String(Files.readAllBytes(nom.toPath())));
		} finally {
			nom.delete();
		}
	}

	@Test
	public void aListingWithoutFoldersHoldsOnlyTheFiles() throws Exception {
		carpeta.newFolder("sub");
		File fitxer = carpeta.newFile("a.txt");
		// The root holds a folder and a file, and with EXCLUDE_DIRECTORIES only a.txt comes back.
		assertArrayEquals(new File[] { fitxer }, FileUtils.getFilesAsArray(carpeta.getRoot().getPath(), FileUtils.ORDER_BY_NAME,
				FileUtils.EXCLUDE_HIDDEN_FILES, FileUtils.EXCLUDE_DIRECTORIES, FileUtils.NO_RECURSIVE_METHOD, null));
	}

	@Test
	public void readGivesTheLatin1LettersThatWriteLineWrites() throws Exception {
		File fitxer = carpeta.newFile("cafe.txt");
		ErrorEx error = new ErrorEx();
		DataFile dataFile = new DataFile();
		dataFile.rewrite(fitxer.getPath(), error);
		dataFile.writeLine("cafè", error);
		dataFile.close(error);
		dataFile.reset(fitxer.getPath(), error);
		assertEquals("cafè", dataFile.read(error));
		dataFile.close(error);
		assertNull(error.getError());
	}

	@Test
	public void aLogFolderThatAppearsLaterGetsTheNextMessages() throws Exception {
		File logs = new File(carpeta.getRoot(), "logs");
		LogFile logFile = new LogFile("ctx", logs.getPath(), "info", null);
		// The folder is still missing at this point. mkdir returning true below proves that this
		// write did not create it.
		logFile.writeLog("primer");
		assertTrue(logs.mkdir());
		logFile.writeLog("segon");
		File[] fitxers = logs.listFiles();
		// Only the write made after mkdir reaches a file, and that file holds segon.
		assertEquals(1, fitxers.length);
		assertTrue(new String(Files.readAllBytes(fitxers[0].toPath()), StandardCharsets.UTF_8).contains("segon"));
	}
}
