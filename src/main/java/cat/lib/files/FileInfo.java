package cat.lib.files;

import java.io.File;

/**
 * Informació d'un fitxer, tal com la dona GenericFile.getFileInfo.
 */
public class FileInfo
{
  private File file=null;

  /**
   * Keeps the given file as it is; a null file is stored as null.
   */
  public FileInfo(File file)
  {
    this.file=file;
  }
}
