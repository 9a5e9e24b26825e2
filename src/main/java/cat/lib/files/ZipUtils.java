/*
 * Extracts, removes and adds entries in zip archives with java.util.zip, reporting failures
 * through the ErrorEx passed in and returning how many files each call handled. The two methods
 * that change an archive rename it to a temp file, write a fresh archive at the original path with
 * the entries they keep, and delete the temp file only when no error was raised. Every loop checks
 * error before each step and stops once it holds one, so callers should pass an ErrorEx with no
 * error set. copyStream moves the bytes for all three operations.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	public final static int BUFFER_SIZE = 8192;
     
	/**
	 * Copies in chunks of BUFFER_SIZE until read returns -1; it never closes either stream, so
	 * callers must close them, and a null stream is reported as an error.
	 */
	private static void copyStream(InputStream in, OutputStream out, ErrorEx error)
	{
    	int read = 0;
    	byte[] buffer = new byte[BUFFER_SIZE];

    	if (in != null && out != null)
    	{
    		try
    		{
    			read = in.read(buffer,0,BUFFER_SIZE);
    			while (read != -1)
    			{
    				out.write(buffer, 0, read);
        
    				read = in.read(buffer,0,BUFFER_SIZE);
    			}
    		}
    		catch (IOException e)
    		{
    			error.setError("IOEXCEPTION",
    						   "ACTION: COPYING STREAM",
    						   "DESCRIPTION: Se ha producido un error al copiar",
    						   "EXCEPTION: " + e.getMessage());
    		}
    	}
    	else
    	{
    		error.setError("IOEXCEPTION",
			   			   "ACTION: COPYING STREAM",
			   			   "DESCRIPTION: Null pointer exception; no se ha indicado el stream de entrada o el de salida");
    	}
	}
	
	/**
	 * Returns how many file entries were written; extraction stops at the first error, and an
	 * unreadable archive or a bad path ends up in the catch blocks below.
	 */
	public static int unzipFiles(String zipFile, String outputFolder, ErrorEx error)
	{
		int numFiles = 0;
		ZipFile zip = null;
		ZipEntry entry;
		Enumeration<? extends ZipEntry> zipEntries;
		File file;
		InputStream in;
		OutputStream out;
        String filename;
        String basePath;

		if (!StringUtils.isEmpty(zipFile) && !StringUtils.isEmpty(outputFolder))
		{
			try
			{
				zip = new ZipFile(zipFile);
            
				zipEntries = zip.entries();
				// Canonical form of the target folder; each entry's resolved path must start with
				// it.
				basePath = new File(StringUtils.notNull(outputFolder)).getCanonicalPath();
            
				while (zipEntries.hasMoreElements() && error.getError() == null)
				{
					entry = zipEntries.nextElement();
					// The entry name is appended with no separator added, so outputFolder needs a
					// trailing one: "out/" with "a/b.txt" gives "out/a/b.txt", while "out" with
					// "a.txt" gives "outa.txt", which falls outside the folder and is skipped by
					// the check below.
					filename  = StringUtils.notNull(outputFolder);
					filename += entry.getName();
					// Se ignoran las entradas que quedarian fuera de la carpeta destino
					if (!new File(filename).getCanonicalPath().startsWith(basePath + File.separator))
					{
						continue;
					}
					if (entry.isDirectory())
					{
						file = new File(filename);
						// A file entry creates its own parent folders below, so a folder entry that
						// comes later or is missing does not matter.
						file.mkdirs();
					}
					else
					{
						new File(filename).getParentFile().mkdirs();
						in  = zip.getInputStream(entry);
						// FileOutputStream creates the file or truncates an existing one.
						out = new FileOutputStream(filename);
						copyStream(in,out,error);
					
						out.flush();
						out.close();
						in.close();
						
						// Only file entries copied without error are counted, so directories never
						// add to the result.
						if (error.getError() == null) numFiles++;
					}
				}
            
				zip.close();
			}
			catch (IOException e1)
			{
				error.setError("IOEXCEPTION",
							   "ACTION: UNZIP_FILES",
							   "DESCRIPTION: Se ha producido un error al descomprimir el archivo",
							   "FILENAME: " + zipFile,
							   "EXCEPTION: " + e1.getMessage());
			}			
			catch (Exception e2)
			{
				error.setError("EXCEPTION",
						       "ACTION: UNZIP_FILES",
						       "DESCRIPTION: Se ha producido un error al descomprimir el archivo",
						       "FILENAME: " + zipFile,
						       "EXCEPTION: " + e2.getMessage());				
			}
		}
		else
		{
			error.setError("EXCEPTION",
			               "ACTION: UNZIP_FILES",
			               "DESCRIPTION: No se ha indicado el nombre del archivo a descomprimir o la carpeta destino",
			               "FILENAME: " + zipFile,
			               "EXCEPTION: Null or empty exception");
		}
		return numFiles;
	}
	
	/**
	 * Rebuilds the archive without the entries whose names appear in names, and without any
	 * directory entries. The count returned is of entries carried over, that is, the ones kept
	 * rather than the ones removed.
	 */
	public static int deleteFiles(String zipFile, String[] names, ErrorEx error)
	{
		int numFiles = 0;
		ZipFile zip = null;
		ZipOutputStream out;
		ZipEntry entry;
		Enumeration<? extends ZipEntry> zipEntries;
		InputStream in;
		String tempFile;
		
		if (zipFile != null && names != null && names.length > 0)
		{
			try
			{
				tempFile = FileUtils.changeFileNameExt(zipFile,"tmp");
				
				FileUtils.renameFile(zipFile,tempFile,error);
				
				if (error.getError() == null)
				{
					zip = new ZipFile(tempFile);
					// Creates a new, empty archive at the original path while its old content is
					// read from the temp file.
					out = new ZipOutputStream(new FileOutputStream(zipFile));
            
					zipEntries = zip.entries();
            
					while (zipEntries.hasMoreElements() && error.getError() == null)
					{
						entry = zipEntries.nextElement();
						if (!SetUtils.stringInArray(entry.getName(),false,names) && !entry.isDirectory())
						{
							// The size it had compressed by another tool or level is dropped
							entry.setCompressedSize(-1);
							out.putNextEntry(entry);
				
							in = zip.getInputStream(entry);

							copyStream(in,out,error);
					
							out.closeEntry();
							in.close();
							numFiles++;
						}
					}
            
					zip.close();
            
					out.close();
				
					// On an error the temp file stays, so the old content is not lost.
					if (error.getError() == null)
					{
						FileUtils.deleteFile(tempFile,error);
					}
				}
			}
			catch (IOException e1)
			{
				error.setError("IOEXCEPTION",
							   "ACTION: DELETE_FILES",
							   "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos",
							   "FILENAME: " + zipFile,
							   "EXCEPTION: " + e1.getMessage());
			}			
			catch (Exception e2)
			{
				error.setError("EXCEPTION",
				               "ACTION: DELETE_FILES",
				               "DESCRIPTION: Se ha producido un error al eliminar ficheros comprimidos",
				               "FILENAME: " + zipFile,
				               "EXCEPTION: " + e2.getMessage());
			}
		}
		else
		{
			error.setError("EXCEPTION",
		               	   "ACTION: DELETE_FILES",
		                   "DESCRIPTION: No se ha indicado el nombre del archivo comprimido o los nombres de los ficheros a eliminar",
		                   "FILENAME: " + zipFile,
		                   "EXCEPTION: Null or empty exception");			
		}	
		return numFiles;
	}
	
	/**
	 * Copies the existing archive, if there is one, without the entries whose names appear in
	 * names, then adds each named file read from outputFolder under that same name, so new files
	 * replace older entries of the same name. Directory entries of the old archive are dropped.
	 * The count returned is of files added.
	 */
	public static int zipFiles(String zipFile, String outputFolder, String[] names, ErrorEx error)
	{
		int numFiles = 0;
		ZipFile zip = null;
		ZipOutputStream out = null;
		ZipEntry entry;
		Enumeration<? extends ZipEntry> zipEntries;
		InputStream in;
		FileInputStream fin;
		String tempFile = null;
		String filename;
		
		if (!StringUtils.isEmpty(zipFile) && names != null && names.length > 0)
		{
			try
			{
				// With no existing archive, tempFile stays null and only the new files are
				// written.
				if (FileUtils.fileExist(zipFile))
				{
					tempFile = FileUtils.changeFileNameExt(zipFile,"tmp");
					FileUtils.renameFile(zipFile,tempFile,error);
				}
				
				if (error.getError() == null)
				{
					out = new ZipOutputStream(new FileOutputStream(zipFile));
				
					if (tempFile != null)
					{
						zip = new ZipFile(tempFile);
					
						zipEntries = zip.entries();
            
						while (zipEntries.hasMoreElements() && error.getError() == null)
						{
							entry = zipEntries.nextElement();
							// Skipping entries that are about to be added again avoids a duplicate
							// name, which ZipOutputStream rejects with an exception.
							if (!SetUtils.stringInArray(entry.getName(),false,names) && !entry.isDirectory())
							{
								entry.setCompressedSize(-1);
								out.putNextEntry(entry);
				
								in = zip.getInputStream(entry);

								copyStream(in,out,error);
					
								out.closeEntry();
								in.close();
							}
						}
            
						zip.close();
					}
            
					if (error.getError() == null)
					{
						// A file that cannot be opened throws, which ends the whole call in the
						// catch blocks below.
						for (int j = 0;j < names.length && error.getError() == null;j++)
						{
							filename = FileUtils.concatFolder(outputFolder,names[j]);
												
							fin = new FileInputStream(new File(filename));

							// putNextEntry closes the previous entry itself, so no closeEntry call
							// is needed between files.
							out.putNextEntry(new ZipEntry(names[j]));
							
							copyStream(fin,out,error);
					
							fin.close();
							numFiles++;
						}
					}
            
					out.close();
				
					if (tempFile != null && error.getError() == null)
					{
						FileUtils.deleteFile(tempFile,error);
					}
				}
			}
			catch (IOException e1)
			{
				error.setError("IOEXCEPTION",
							   "ACTION: ZIP_FILES",
							   "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos",
							   "FILENAME: " + zipFile,
							   "EXCEPTION: " + e1.getMessage());
			}			
			catch (Exception e2)
			{
				error.setError("EXCEPTION",
			               	   "ACTION: ZIP_FILES",
			                   "DESCRIPTION: Se ha producido un error al comprimir los ficheros comprimidos",
			                   "FILENAME: " + zipFile,
			                   "EXCEPTION: " + e2.getMessage());
			}
		}
		else
		{
			error.setError("EXCEPTION",
		               	   "ACTION: DELETE_FILES",
		                   "DESCRIPTION: No se ha indicado el nombre del archivo al que comprimir o los nombres de los ficheros a comprimir",
		                   "FILENAME: " + zipFile,
		                   "EXCEPTION: Null or empty exception");			
		}
		return numFiles;
	}

	/**
	 * Passes null as the folder that concatFolder joins each name to.
	 */
	public static int zipFiles(String zipFile, String[] names, ErrorEx error)
	{
		return zipFiles(zipFile,null,names,error);
		
	}
	
	/**
	 * Turns a list of files into entry names relative to folder and adds them. Each path gets '/'
	 * as its separator, and when it begins with the folder path, compared ignoring case, that
	 * prefix is cut: with the folder path "docs/", the file "docs/a/b.txt" is stored as "a/b.txt".
	 */
	public static int zipFiles(String zipFile, String folder, Vector<File> files, ErrorEx error)
	{
		String basePath = FileUtils.concatFolder(folder,"");
		String[] names = new String[files.size()];
		String path;
		String fileFolder;

		// Backslashes become '/' so the folder matches the paths normalised the same way below.
		fileFolder = StringUtils.substChar(basePath,'\\','/',StringUtils.SUBST_ALL,0,true);
		
		for (int j = 0;j < files.size();j++)
		{
			names[j] = files.get(j).getPath();
			names[j] = StringUtils.substString(names[j],File.separator,"/",StringUtils.SUBST_ALL,0,true);
			path = StringUtils.copy(names[j],fileFolder.length());
			if (path.equalsIgnoreCase(fileFolder))
			{
				names[j] = StringUtils.copy(names[j], fileFolder.length(),-1);
			}
		}
		
		// The normalised folder goes in as outputFolder, so each relative name is joined back onto
		// it to find the file while the entry keeps the short name.
		return zipFiles(zipFile,fileFolder,names,error);
	}
}
