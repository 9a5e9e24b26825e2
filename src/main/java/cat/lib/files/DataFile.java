/*
 * Wraps one file opened either for reading through a DataInputStream or for writing through a
 * DataOutputStream, using the status inherited from GenericFile to decide which calls are allowed.
 * reset opens for reading and rewrite for writing, each only from the closed state. The read and
 * write calls check that status and record failures in the caller's ErrorEx with an IOEXCEPTION
 * code instead of throwing. close releases the streams and returns to the closed state so the
 * object can be reused.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * <p>Title: DataFile</p>
 * <p>Description: Implementa las llamadas basicas de acceso a fichero</p>
 */
public class DataFile extends GenericFile
{
  /**
   * Chunk size, in bytes, used by read.
   */
  private static final int BUFFER=8192;

  private DataOutputStream outFile=null;
  private DataInputStream dataFile=null;
  /**
   * Wrapped by dataFile; closing dataFile also closes this stream.
   */
  private FileInputStream inFile=null;


  public void reset(String newFileName, ErrorEx ex)
  {
    // An object that is already open is refused rather than having its streams replaced.
    if (status==ST_CLOSED)
    {
      if (newFileName!=null)
      {
        try
        {
          inFile=new FileInputStream(newFileName);
          dataFile = new DataInputStream(inFile);

          // Status and name change only after the stream opened, so a failure leaves the object
          // closed.
          status=ST_READ_ONLY;
          fileName=newFileName;
        }
        catch (FileNotFoundException e)
        {
          ex.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset",
                      "DESCRIPTION: FILE_NOT_FOUND", "FILENAME:"+newFileName, "EXCEPTION:"+e.getMessage());
        }
      }
      else ex.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: NULL_FILENAME");
    }
    else ex.setError("IOEXCEPTION", "ACTION: RESET", "TRACE:FileEx.reset", "DESCRIPTION: FILE_ALREEADY_OPENED");
  }

  public void rewrite(String newFileName, ErrorEx ex)
  {
    if (status==ST_CLOSED)
    {
      if (newFileName!=null)
      {
        try
        {
          // FileOutputStream creates the file or truncates an existing one, so rewrite always
          // starts from an empty file.
          outFile=new DataOutputStream(new FileOutputStream(newFileName));
          status=ST_WRITE_ONLY;
          fileName=newFileName;
        }
        catch (FileNotFoundException e)
        {
          ex.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: WRITE_FILE_ERROR",
                      "EXCEPTION:"+e.getMessage());
        }
      }
      else ex.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: NULL_FILENAME");
    }
    else ex.setError("IOEXCEPTION", "ACTION: REWRITE", "TRACE:FileEx.rewrite", "DESCRIPTION: FILE_ALREADY_OPENED");
  }

  public void writeLine(String str)
  {
    // Silent variant: writes nothing unless open for writing, and drops I/O errors.
    if (status==ST_WRITE_ONLY)
    { 
      try { outFile.writeBytes(str); }
      catch (IOException e) { }
    }
  }

  public void writeLine(String str, ErrorEx ex)
  {
    if (status==ST_WRITE_ONLY)
    {
      // writeBytes keeps only the low byte of each char and adds no line break; the caller
      // supplies any \n.
      try { outFile.writeBytes(str); }
      catch (IOException e)
      {
        ex.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:FileEx.write", "DESCRIPTION: "+e.getMessage());
      }
    }
    else
    {
      ex.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:FileEx.write", "DESCRIPTION: "+"FILE_IS_READONLY");
    }
  }

  public void blockWrite(byte[] line, int count_byte, ErrorEx ex)
  {
    if (status==ST_WRITE_ONLY)
    {
      try { outFile.write(line, 0, count_byte); }
      catch (IOException e)
      {
        ex.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:FileEx.write", "DESCRIPTION: "+e.getMessage());
      }
    }
    else
    {
      ex.setError("IOEXCEPTION", "ACTION: WRITE", "TRACE:FileEx.write", "DESCRIPTION: "+"FILE_IS_READONLY");
    }
  }

  public void blockWrite(byte[] line, ErrorEx ex)
  {
    // Writes the whole array.
    blockWrite(line, line.length, ex);
  }

  public int blockRead(byte[] readBuffer, ErrorEx ex)
  {
    if (status==ST_READ_ONLY)
    {
      try
      {
        // Returns the byte count, or -1 at end of file, which is what copy loops stop on.
        return dataFile.read(readBuffer);
      }
      catch (IOException e)
      {
        ex.setError("IOEXCEPTION", "ACTION: READ", "TRACE:FileEx.read", "DESCRIPTION: "+e.getMessage());
      }
    }
    else
    {
      ex.setError("IOEXCEPTION", "ACTION: READ", "TRACE:FileEx.read", "DESCRIPTION: FILE_IS_WRITE_ONLY");
    }
    
    // Error paths return 0, not -1, so a read loop must also check ex.getError() to end.
    return 0;
  }

  /**
   * lee todas las lineas que queden en el archivo y las devuelve en un String separadas por \n
   */
  public String read(ErrorEx ex)
  {
    StringBuilder ret;

    ret = new StringBuilder();

    // Reads everything left in BUFFER-sized chunks; line breaks stay as stored, and after an I/O
    // error the text read so far is still returned.
    if (status==ST_READ_ONLY)
    {
      byte[] readBuffer;
      int count_byte;

      readBuffer = new byte[BUFFER];

      try
      {
        count_byte = dataFile.read(readBuffer);
        while (count_byte != -1)
        {
          // Each byte becomes one Latin-1 char, as writeLine writes them; multi-byte text is not
          // decoded.
          for (int i=0;i<count_byte;++i) ret.append((char)(readBuffer[i] & 0xFF));
          count_byte = dataFile.read(readBuffer);
        }
      }
      catch (IOException e)
      {
        ex.setError("IOEXCEPTION", "ACTION: READ", "TRACE:FileEx.read", "DESCRIPTION: "+e.getMessage());
      }
    }
    else
    {
      ex.setError("IOEXCEPTION", "ACTION: READ", "TRACE:FileEx.read", "DESCRIPTION: FILE_IS_WRITE_ONLY");
    }
    
    return ret.toString();
  }

  public void close(ErrorEx ex)
  {
    if (status!=ST_CLOSED)
    {
      try
      {
        // Closing the DataInputStream also closes the FileInputStream it wraps.
        if (outFile!=null) outFile.close();
        if (dataFile!=null) dataFile.close();
        
        inFile=null;
        outFile=null;
        dataFile=null;
        fileName=null;

      }
      catch (IOException e)
      {
        ex.setError("IOEXCEPTION", "ACTION: CLOSE", "TRACE:FileEx.close", "DESCRIPTION: "+e.getMessage());
      }
    }
    else ex.setError("IOEXCEPTION", "ACTION: CLOSE", "TRACE:FileEx.close", "DESCRIPTION: FILE_ALREADY_CLOSED");

    // Runs on every path, even after a failed close, so reset or rewrite can open the object
    // again.
    status=ST_CLOSED;
  }

  public InputStream readAsStream()
  {
    // Null unless open for reading; reads taken from it move the same position that blockRead and
    // read use.
    return dataFile;
  }
}
