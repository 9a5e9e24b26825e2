package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.sort.SortUtils;
import cat.lib.strings.ParamsList;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Vector;

/**
 *
 * <p>Title: FileUtils</p>
 * <p>Description: clase de metodos genericos para tratamiento de archivos</p>
 */
public class FileUtils
{
  public static final boolean ORDER_BY_NAME=true;
  public static final boolean NO_ORDER=false;
  public static final boolean INCLUDE_HIDDEN_FILES=true;
  public static final boolean EXCLUDE_HIDDEN_FILES=false;
  public static final boolean INCLUDE_DIRECTORIES=true;
  public static final boolean EXCLUDE_DIRECTORIES=false;
  public static final boolean RECURSIVE_METHOD=true;
  public static final boolean NO_RECURSIVE_METHOD=false;

  /**
   * Index of the last slash or backslash, or -1 for null or when there is none.
   */
  private static int lastBarraPos(String text)
  {
    int ret=-1;

    if (text!=null)
    {
      for (int i=text.length()-1;ret==-1&&i>=0;--i)
      {
        char ch;

        ch=text.charAt(i);
        if (ch=='/'||ch=='\\') ret=i;
      }
    }

    return ret;
  }

  private static void getFiles(Vector<File> files, String folder, boolean includeHiddenFiles, boolean includeDirs, boolean recursiveMethod, String[] extensions)
  {
    if (files!=null&&folder!=null)
    {
      File currentFolder;
      File[] folderFiles;

      currentFolder=new File(folder);
      folderFiles=currentFolder.listFiles();

      if (folderFiles!=null)
      {
        for (int i=0;i<folderFiles.length;++i)
        {
          String ext;
          File currentFile;

          currentFile=folderFiles[i];
          ext=extractFileExt(currentFile.getName());

          if (!currentFile.isHidden()||includeHiddenFiles)
          {
           // A directory that is neither listed nor walked is skipped.
           if (currentFile.isDirectory()&&(includeDirs||recursiveMethod))
           {
             if (includeDirs) files.add(currentFile);
             // Recursion depth follows the folder depth; the child path is rebuilt from the
             // original folder string.
             if (recursiveMethod) getFiles(files, concatFolder(folder, currentFile.getName()), includeHiddenFiles,includeDirs,recursiveMethod, extensions);
           }
           else if (!currentFile.isDirectory())
           {
             // A null extension array accepts every entry.
             if (extensions==null||SetUtils.stringInArray(ext,false,extensions)) files.add(currentFile);
           }
          }
        }
      }
    }
  }

  public static String extractFileExt(String fileName)
  {
    String ret;

    fileName=extractFileName(fileName);
    if (fileName!=null)
    {
      int dotPos;

      dotPos=StringUtils.charInversePos(fileName, '.', fileName.length(),false);
      ret=(dotPos!=-1)?StringUtils.copy(fileName,dotPos+1, -1):null;
    }
    else ret=null;

    return StringUtils.notNull(ret);
  }

  public static String extractFileName(String fileName)
  {
    int barraPos;

    barraPos = lastBarraPos(fileName);
    if (barraPos!=-1) fileName=StringUtils.copy(fileName, barraPos+1,-1);

    // Also cuts off anything from a '?' onward, as in a URL query.
    return StringUtils.notNull(StringUtils.copy(fileName,'?',false,false));
  }

  public static String extractFilePath(String fileName)
  {
    String ret;
    int barraPos;

    barraPos=lastBarraPos(fileName);
    ret=(barraPos!=-1)?(StringUtils.copy(fileName,0,barraPos+1)):null;

    return StringUtils.notNull(ret);
  }

  /**
   * Example: "a/b/../c/./d" gives "a/c/d". The index steps back after each removal so the entry
   * that slides in is checked too.
   */
  public static String getRealPath(String newPath)
  {
    ParamsList paths;

    newPath=StringUtils.substChar(newPath,'\\','/');
    paths=new ParamsList(newPath,'/');

    for (int i=0;i<paths.paramCount();++i)
    {
      String f;

      f=paths.getParam(i);
      if (f.equals(".."))
      {
        paths.removeParam(i);
        paths.removeParam(i-1);
        // two entries were removed, step back over the parent as well
        if (i>0) i--;
      }
      else
      if (f.equals(".")) paths.removeParam(i);
      else continue;
        
      i--;
    }

    return paths.getText();
  }

  public static String changeFileNameExt(String fileName, String newExt)
  {
    String oldExt;
    int end;

    oldExt=extractFileExt(fileName);
    if (newExt!=null&&newExt.length()>0&&newExt.charAt(0)!='.') newExt='.'+newExt;

    // strip the old extension and its dot, if there is one
    end=fileName.length()-oldExt.length();
    // Example: "doc.txt" with "pdf" gives "doc.pdf"; a name with no extension just gets the new
    // one added.
    if (end>0&&fileName.charAt(end-1)=='.') end--;

    return StringUtils.copy(fileName,0,end)+newExt;
  }

  public static String getBackFolder(String currentFileName)
  {
    if (currentFileName!=null)
    {
      // Adds a slash if needed, then drops the last character, so "a/b/" and "a/b" both give "a/".
      if (currentFileName.length()>0&&currentFileName.charAt(currentFileName.length()-1)!='/'&&currentFileName.charAt(currentFileName.length()-1)!='\\')
        currentFileName=currentFileName+"/";

      currentFileName=StringUtils.copy(currentFileName,0,currentFileName.length()-1);
    }
    return extractFilePath(currentFileName);
  }

  public static String concatFolder(String filePath, String fileName)
  {
    filePath=StringUtils.substChar(filePath,'\\','/',StringUtils.SUBST_ALL,0,true);
    fileName=StringUtils.substChar(fileName,'\\','/',StringUtils.SUBST_ALL,0,true);

    // Exactly one slash joins the parts: "a" + "/b" and "a/" + "b" both give "a/b".
    return (filePath.length()>0&&filePath.charAt(filePath.length()-1)!='/'?filePath+"/":filePath)+
           (fileName.length()>0&&fileName.charAt(0)=='/'?StringUtils.copy(fileName,1,-1):fileName);
  }

  public static void sortFile(String inFileName, String outFileName, ErrorEx ex)
  {
    Vector<String> lines;
    TextFile file;

    lines=new Vector<String>();

    file=new TextFile();
    file.reset(inFileName, ex);

    if (ex.getError()==null)
    {
      String line;

      for (line=file.readLine(ex);line!=null&&ex.getError()==null;line=file.readLine(ex))
        lines.add(line);

      file.close(ex);
    }
    
    if (ex.getError()==null)
    {
      // Sorts by natural String order, which is case sensitive.
      Collections.sort(lines);

      file=new TextFile();
      file.rewrite(outFileName,ex);

      for (int i=0;i<lines.size()&&ex.getError()==null;++i)
        file.writeLine(lines.get(i), ex);

      file.close(ex);
    }
  }

  public static boolean fileExist(String name)
  {
    File file;

    file=new File(name);
    return file.exists();
  }

  public static boolean isDirectory(String name)
  {
    File file;

    file=new File(name);
    return file.isDirectory();
  }

  public static void renameFile(String fileName, String newName, ErrorEx ex)
  {
    File inFile, outFile;

    inFile=new File(fileName);
    outFile=new File(newName);

    if (!inFile.renameTo(outFile)) ex.setError("FILE_RENAME_ERROR",
            "DESCRIPTION: No se ha podido renombrar el fichero", "FILENAME: "+fileName, "NEW NAME: "+newName);
  }

  public static void deleteFile(String fileName, ErrorEx ex)
  {
    File file;

    file=new File(fileName);
    if (!file.delete()) ex.setError("FILE_DELETE_ERROR",
            "DESCRIPTION: No se ha podido borrar el fichero", "FILENAME: "+fileName);
  }   
  
  public static Vector<File> getFiles(String folder, boolean sortByName, boolean includeHiddenFiles, boolean includeDirs, boolean recursiveMethod, String[] extensions)
  {
    Vector<File> ret;

    ret=new Vector<File>();
    getFiles(ret,concatFolder(folder,""),includeHiddenFiles,includeDirs,recursiveMethod, extensions);
    // Sorts by isDirectory and then by name.
    if (sortByName) SortUtils.sort(ret,new String[]{"isDirectory","getName"});
    
    return ret;
  }

  public static Vector<File> getFiles(String folder, String[] extensions)
  {
    return getFiles(folder, ORDER_BY_NAME, EXCLUDE_HIDDEN_FILES, INCLUDE_DIRECTORIES, NO_RECURSIVE_METHOD, extensions);
  }

  public static File[] getFilesAsArray(String folder, boolean sortByName, boolean includeHiddenFiles, boolean includeDirs, boolean recursiveMethod, String[] extensions)
  {
   Vector<File> files;
   File[] ret;
   
   files=getFiles(folder, sortByName, includeHiddenFiles, includeDirs, recursiveMethod, extensions);
   ret=new File[files.size()];
   
   for (int i=0;i<files.size();i++) ret[i]=files.get(i);
   
   return ret;
  }

  public static File[] getFilesAsArray(String folder, boolean sortByName)
  {
    return getFilesAsArray(folder, sortByName, EXCLUDE_HIDDEN_FILES, INCLUDE_DIRECTORIES, NO_RECURSIVE_METHOD,null);
  }

  public static File[] getFilesAsArray(String folder)
  {
    return getFilesAsArray(folder, ORDER_BY_NAME, EXCLUDE_HIDDEN_FILES, INCLUDE_DIRECTORIES, NO_RECURSIVE_METHOD,null);
  }

  /**
   * Copia un fitxer d'un lloc a un altre
   * @param source Nom del fitxer origen a llegir
   * @param target Nom del fitxer destí per escriure
   * @param createPaths true = Si no existeixen rutes o subrutes al path per desti, aquest es crea
   * @param ex objecte error pel control d'errors
   */
  public static void copyFile(String source, String target, boolean createPaths, ErrorEx ex)
  {
    String targetPath=extractFilePath(target);
    // Creating an existing folder is not treated as an error here.
    if (createPaths) createFolder(targetPath,true,false,ex);

    DataFile sourceFile=new DataFile();
    DataFile targetFile=new DataFile();

    sourceFile.reset(source, ex);
    // The target is opened, and emptied, only when the source opened.
    if (ex.getError()==null) targetFile.rewrite(target, ex);

    byte[] buffer=new byte[4096];
    int bytesLlegits=sourceFile.blockRead(buffer,ex);
    // Any error recorded before the copy, even an older one, stops the copy at once.
    while (bytesLlegits!=-1&&ex.getError()==null)
    {
      targetFile.blockWrite(buffer, bytesLlegits, ex);
      bytesLlegits=sourceFile.blockRead(buffer,ex);
    }

    sourceFile.close(ex);
    targetFile.close(ex);
  }

  /**
   * Copia un fitxer d'un lloc a un altre
   *
   * @param source Nom del fitxer origen a llegir
   * @param target Nom del fitxer destí per escriure
   * @param ex objecte error pel control d'errors
   */
  public static  void copyFile(String source, String target, ErrorEx ex)
  {
    copyFile(source,target,true,ex);
  }

  /**
   * Crea una nova carpeta. Nomes si no existeix abans.
   *
   * @param target Nova carpeta a crear
   * @param full si será creada recursivamente, comprobando elementos de ruta inexistentes
   * @param ex objecte error pel control d'errors
   */
  public static void createFolder(String target, boolean full, boolean exception, ErrorEx ex)
  {
    // An empty path, as a bare file name gives, is the current folder, which exists.
    File targetFile=new File(target).getAbsoluteFile();

    if (!targetFile.exists())
    {
      boolean mkdirResult;
      String errorMessage=null;
      
      try
      {
        // mkdirs also creates missing parent folders; mkdir needs the parent to exist.
        mkdirResult=full?targetFile.mkdirs():targetFile.mkdir();
      }
      catch (Exception e)
      {
        mkdirResult=false;
        errorMessage=e.getMessage();
      }
      
      if (!mkdirResult)
        ex.setError("MAKE_DIR","DESCRIPTION: No se ha podido crear la carpeta", "FOLDER: "+target, "MAKEDIRS: "+NumberToString.toStringTrueFalse(full), "EXCEPTION: "+errorMessage );
    }
    else if (exception) ex.setError("MAKE_DIR","DESCRIPTION: Ya existe una carpeta con esta ruta", "FOLDER: "+target);
  }

  /**
   * Crea una nova carpeta. Nomes si no existeix abans.
   *
   * @param target Nova carpeta a crear (amb el path complert)
   * @param ex objecte error pel control d'errors
   */
  public static void createFolder(String target, ErrorEx ex)
  {
    createFolder(target, true, false, ex);
  }

  /**
   * Recibe un objeto InputStream, como por ejemplo el obtenido en javax.servlet.ServletInputStream de un Servlet (Tomcat),
   * y lo almacena como archivo.
   *
   * @param inputStream ServletInputStream a grabar
   * @param fileName Ruta i nom del fitxer a guardar (s'ha de especificar el path, per exemple: "c:/carpeta/fichero.gif").
   * @param ex objecte error pel control d'errors
   */
  public static void inputStreamToFile(InputStream inputStream, String fileName, ErrorEx ex)
  {
    File saveFile = new File(fileName);

    try
    {
      OutputStream fout = new FileOutputStream( saveFile );
      byte [] data = new byte[1024];
      int r = inputStream.read(data);
      // Stops at 0 as well as -1. Both streams are closed only on success; the input stream is
      // closed here too.
      while ( r > 0 )
      {
        fout.write(data, 0, r);
        r = inputStream.read(data);
      }
      fout.close();
      inputStream.close();
    }
    catch(IOException e)
    {
      // The exception text is not kept in the error.
      ex.setError("SAVE","DESCRIPTION: Se ha producido un error al intentar grabar el archivo", "FILENAME: "+fileName);
    }

  }

}
