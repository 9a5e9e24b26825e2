/*
 * Wraps one text file or input stream that is open either for reading lines or for writing them,
 * with its state kept in the status and fileName fields it inherits. The rewrite and reset methods
 * open it and work only while it is closed; close returns it to that state, so the same object can
 * be opened again. Failures are reported through the ErrorEx passed in instead of as exceptions,
 * while the variants without one ignore them. Every write flushes at once, so lines reach the file
 * even if the writer is never closed.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class TextFile extends GenericFile
{
	/**
	 * Only one of these is set at a time: fileIn while reading, fileOut while writing.
	 */
	private BufferedReader fileIn  = null;
	private PrintWriter    fileOut = null;
		
	/**
	 * Opens the file for writing and truncates any existing content. It works only from ST_CLOSED;
	 * an already open file is reported through error and is left open. On an exception the status
	 * stays ST_CLOSED and fileOut is left unset.
	 */
	public void rewrite(String filename, String encoding, ErrorEx error)
	{
		if (status == ST_CLOSED)
		{
			if (filename != null)
			{
				try
				{
					fileOut = new PrintWriter(filename,encoding);
					status = ST_WRITE_ONLY;
					this.fileName = filename;
				}
				catch (FileNotFoundException e1)
				{
					error.setError("IOEXCEPTION",
						       "ACTION: REWRITE",
						       "TRACE:FileEx.rewrite",
						       "DESCRIPTION: FILE_NOT_FOUND",
						       "EXCEPTION:" + e1.getMessage());
				}
				catch (UnsupportedEncodingException e1)
				{
					error.setError("IOEXCEPTION",
						       "ACTION: REWRITE",
						       "TRACE:FileEx.rewrite",
						       "DESCRIPTION: BAD ENCODGING",
						       "EXCEPTION:" + e1.getMessage());
				}
			}
			else
			{
				error.setError("IOEXCEPTION",
					       "ACTION: REWRITE",
					       "TRACE:FileEx.rewrite",
					       "DESCRIPTION: FILE_NOT_FOUND",
					       "FILENAME: NULL");
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: REWRITE",
				       "TRACE:FileEx.rewrite",
				       "DESCRIPTION: FILE_ALREADY_OPENED");
		}
	}

	/**
	 * Same as the three-argument form, with utf-8 as the encoding.
	 */
	public void rewrite(String filename, ErrorEx error)
	{
		rewrite(filename,"utf-8",error);
	}

	/**
	 * Reads from a stream the caller has already opened and labels it "stream" as its file name;
	 * close later closes that stream too, through the reader.
	 */
	public void reset(InputStream stream, String encoding, ErrorEx error)
	{
		if (status == ST_CLOSED)
		{
			try
			{
				fileIn = new BufferedReader(new InputStreamReader(stream,encoding));
				status = ST_READ_ONLY;
				this.fileName = "stream";
			}
			catch (UnsupportedEncodingException e)
			{
				error.setError("IOEXCEPTION",
					       "ACTION: RESET",
					       "TRACE:FileEx.reset",
					       "DESCRIPTION: BAD ENCODGING",
					       "FILENAME:" + fileName,
					       "EXCEPTION:" + e.getMessage());
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: RESET",
				       "TRACE:FileEx.reset",
				       "DESCRIPTION: FILE_ALREEADY_OPENED");
		}
	}

	public void reset(String filename, String encoding, ErrorEx error)
	{
		if (status == ST_CLOSED)
		{
			if (filename != null)
			{
				try
				{
					fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(filename),encoding));
					status = ST_READ_ONLY;
					this.fileName = filename;
				}
				catch (FileNotFoundException e1)
				{
					error.setError("IOEXCEPTION",
						       "ACTION: RESET",
						       "TRACE:FileEx.reset",
						       "DESCRIPTION: FILE_NOT_FOUND",
						       "FILENAME:" + filename,
						       "EXCEPTION:" + e1.getMessage());
				}
				catch (UnsupportedEncodingException e1)
				{
					error.setError("IOEXCEPTION",
						       "ACTION: RESET",
						       "TRACE:FileEx.reset",
						       "DESCRIPTION: BAD ENCODGING",
						       "FILENAME:" + filename,
						       "EXCEPTION:" + e1.getMessage());
				}
			}
			else
			{
				error.setError("IOEXCEPTION",
					       "ACTION: RESET",
					       "TRACE:FileEx.reset",
					       "DESCRIPTION: FILE_NOT_FOUND",
					       "FILENAME: NULL");
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: RESET",
				       "TRACE:FileEx.reset",
				       "DESCRIPTION: FILE_ALREEADY_OPENED");
		}
	}

	@Override
	public void reset(String filename, ErrorEx error)
	{
		reset(filename,"utf-8",error);
	}

	/**
	 * Writes the line followed by a line separator and flushes; when the file is not open for
	 * writing, or anything fails, it silently does nothing.
	 */
	public void write(String line)
	{
		if (status == ST_WRITE_ONLY)
		{
			try
			{
				fileOut.println(line);
				fileOut.flush();
			}
			catch (Exception e)
			{
				
			}
		}
	}

	/**
	 * Writes the text without a line separator; any state other than write-only, including closed,
	 * is reported as FILE_IS_READONLY.
	 */
	public void write(String line, ErrorEx error)
	{
		if (status == ST_WRITE_ONLY)
		{
			try
			{
				fileOut.print(line);
				fileOut.flush();
			}
			catch (Exception e)
			{
				error.setError("IOEXCEPTION",
					       "ACTION: WRITE",
					       "TRACE:TextFile.write",
					       "DESCRIPTION: WRITE_ERROR");
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: WRITE",
				       "TRACE:TextFile.write",
				       "DESCRIPTION: FILE_IS_READONLY");
		}
	}

	/**
	 * The line-ending counterpart of the method above; LogFile uses it for each message.
	 */
	public void writeLine(String line, ErrorEx error)
	{
		if (status == ST_WRITE_ONLY)
		{
			try
			{
				fileOut.println(line);
				fileOut.flush();
			}
			catch (Exception e)
			{
				error.setError("IOEXCEPTION",
					       "ACTION: WRITE",
					       "TRACE:TextFile.write",
					       "DESCRIPTION: WRITE_ERROR");
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: WRITE",
				       "TRACE:TextFile.write",
				       "DESCRIPTION: FILE_IS_READONLY");
		}
	}

	/**
	 * Returns the next line without its terminator, or null at end of file, when the file is not
	 * open for reading, or on a read error, so callers cannot tell these cases apart.
	 */
	public String readLine()
	{
		if (status == ST_READ_ONLY)
		{
			try
			{
				return fileIn.readLine();
			}
			catch (IOException e)
			{
				/*
				 * Si se produce un error en la lectura, devolvemos null y hemos 
				 * acabdo
				 */
			}
		}
		return null;
	}

	public String readLine(ErrorEx error)
	{
		String line = null;

		if (status == ST_READ_ONLY)
		{
			try
			{
				line = fileIn.readLine();
			}
			catch (IOException e)
			{
				error.setError("IOEXCEPTION",
					       "ACTION: READ",
					       "TRACE:TextFileEx.read",
					       "DESCRIPTION: " + e.getMessage());
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: READ",
				       "TRACE:TextFileEx.read",
				       "DESCRIPTION: FILE_IS_WRITE_ONLY");
		}
		return line;
	}

	/**
	 * Joins all remaining lines with no separator between them, so a file holding "a" and "b" on
	 * two lines yields "ab". It stops at the first error and returns what it had read so far; when
	 * the file is not open for reading, the first readLine sets the error and the result is empty.
	 */
	public String read(ErrorEx error)
	{
		StringBuilder lines = new StringBuilder();
		String line = readLine(error);
		
		while (error.getError() == null && line != null)
		{
			lines.append(line);
			line = readLine(error);
		}
		return lines.toString();
	}

	/**
	 * Closes whichever stream is open; closing a file that is already closed is reported as an
	 * error.
	 */
	@Override
	public void close(ErrorEx error)
	{
		if (status != ST_CLOSED)
		{
			try
			{
				if (fileIn != null) fileIn.close();
				if (fileOut != null) fileOut.close();
				fileIn  = null;
				fileOut = null;
				this.fileName = null;
			}
			catch (IOException e)
			{
				error.setError("IOEXCEPTION",
					       "ACTION: CLOSE",
					       "TRACE:TextFile.close",
					       "DESCRIPTION: " + e.getMessage());
			}
		}
		else
		{
			error.setError("IOEXCEPTION",
				       "ACTION: CLOSE",
				       "TRACE:TextFile.close",
				       "DESCRIPTION: FILE_ALREADY_CLOSED");
		}
		// Runs even after a failure or when the file was already closed, so the object always ends
		// closed and can be reopened.
		status = ST_CLOSED;
	}
}
