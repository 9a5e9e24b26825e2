/*
 * Base for file wrappers: keeps the open mode and file name that subclasses set when opening and
 * clear on close, and offers a FileInfo lookup by path.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;

import java.io.File;

/**
 *
 * <p>Title: GenericFile</p>
 */
public abstract class GenericFile
{
  protected static final int ST_CLOSED=0;
  protected static final int ST_READ_ONLY=1;
  protected static final int ST_WRITE_ONLY=2;
  protected static final int ST_READ_WRITE=3;


  /**
   * Subclasses allow reading or writing only in the matching state.
   */
  protected int status=ST_CLOSED;
  protected String fileName=null;

  public abstract void reset(String filename, ErrorEx ex);
  public abstract void close(ErrorEx ex);

  public FileInfo getFileInfo(String filename, ErrorEx ex)
  {
    if (filename!=null)
    {
      try
      {
        // Any exception building the FileInfo gives null with no error recorded; only a null name
        // records one.
        return new FileInfo(new File(filename));
      }
      catch (Exception e) { }
    }
    else ex.setError("IOEXCEPTION", "ACTION: GET_FILE_INFO", "TRACE:FileEx.getFileInfo", "DESCRIPTION: FILE_NOT_FOUND", "FILENAME: NULL");

    return null;
  }

  public String getFileName()
  {
    return fileName;
  }
}
