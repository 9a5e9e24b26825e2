/*
 * Collects errors as a stack of ErrorItem entries, each an error code plus "KEY: value" message
 * lines, so a method reports failure to its caller through a shared ErrorEx instead of throwing.
 * Callers test getError() for null to learn whether anything failed. They read the newest item, or
 * all items, back as text, HTML or XML.
 */
package cat.lib.errors;

import cat.lib.files.LogsFile;
import cat.lib.utils.StringUtils;

import java.util.Vector;

/**
 *
 * <p>Title: ErrorEx</p>
 * <p>Description: controlador de errores que permite devolver un error de un metodo al comado anterior</p>
 */
public class ErrorEx
{
  /**
   * Oldest error first; the last element is the current error that getError, getErrorParam and
   * addParam work on.
   */
  private Vector errorList=null;
  private LogsFile logs = null;

  public ErrorEx()
  {
    errorList = new Vector();
  }

  public ErrorEx(LogsFile newLogsFile)
  {
    errorList = new Vector();
    logs = newLogsFile;
  }

  public String toString()
  {
    return getXmlErrorMessage();
  }

  /**
   * A null code records nothing; otherwise code and messages are trimmed, stored, then echoed to
   * the LogsFile if set, else to standard output.
   */
  public void setError(String errorCode, String... msg)
  {
    if (errorCode == null) return;

    ErrorItem item = new ErrorItem();

    item.setErrorCode(errorCode.trim());

    if (msg != null)
      for (int i = 0; i < msg.length; i++) item.addErrorMsg(msg[i].trim());

    errorList.add(item);

    if (logs != null) logs.error(item.getErrorMessage());
      else System.out.println(item.getErrorMessage());
  }

  /**
   * The first remaining line becomes the code and, since lines[0] is also in the message array,
   * the first message as well; an empty remainder records nothing.
   */
  public void setErrorFromText(String txt)
  {
    txt=StringUtils.copy(txt, 13, -1);
    if (StringUtils.isNotEmpty(txt))
    {
      String[] lines=txt.split("\n");
      setError(lines[0], lines);
    }
  }

  public String getError()
  {
    ErrorItem errorItem;

    // Null when nothing has been recorded, which callers use as the success test.
    errorItem=(ErrorItem)(errorList.isEmpty()?null:errorList.lastElement());
    return errorItem!=null?errorItem.getErrorCode():null;
  }

  public String getErrorMessage(boolean all)
  {
    StringBuilder ret=new StringBuilder();

    if (errorList.size()>0)
    {
      // With all false the loop starts at the last index, so only the newest error is printed;
      // with all true every item, oldest first, joined with no separator.
      for (int i=!all?(errorList.size()-1):0;i<errorList.size();++i)
        ret.append(((ErrorItem)errorList.get(i)).getErrorMessage());
    }
    
    return ret.toString();
  }

  public String getErrorMessage()
  {
    return getErrorMessage(false);
  }

  public String getHtmlErrorMessage(boolean all)
  {
    StringBuilder ret=new StringBuilder();
    boolean done=false;

    if (errorList.size()>0)
    {
      // Unlike the text and XML forms, all false stops after index 0, so this returns the oldest
      // error, not the newest.
      for (int i=0;i<errorList.size()&&!done;++i)
      {    
        ret.append(((ErrorItem)errorList.get(i)).getHtmlErrorMessage());
        done=!all;
      }
    }
    
    return ret.toString();
  }

  public String getHtmlErrorMessage()
  {
    return getHtmlErrorMessage(false);
  }

  public String getXmlErrorMessage(boolean all)
  {
    StringBuilder ret=new StringBuilder();

    // An empty stack gives <result>OK</result>, so XML callers always get a result element.
    if (errorList.size()>0)
    {
      for (int i=!all?(errorList.size()-1):0;i<errorList.size();++i)
        ret.append(((ErrorItem)errorList.get(i)).getXmlErrorMessage());
    }
    else ret.append("<result>OK</result>");
    
    return ret.toString();
  }

  public String getXmlErrorMessage()
  {
    return getXmlErrorMessage(false);
  }

  public String getErrorParam(String paramName)
  {
    ErrorItem errorItem;

    errorItem=(ErrorItem)(errorList.isEmpty()?null:errorList.lastElement());
    // No error or no matching parameter yields an empty string rather than null.
    return StringUtils.notNull(errorItem!=null?errorItem.getErrorParam(paramName):null).trim();
  }

  public void clearErrors()
  {
    errorList.clear();
  }

  public void addError(String errorCode, String... msg)
  {
    setError(errorCode, msg);
  }

  public void addParam(String param)
  {
    ErrorItem errorItem = (ErrorItem)(errorList.isEmpty()?null:errorList.lastElement());
    // Does nothing when no error is pending.
    if (errorItem != null) errorItem.addErrorMsg(param.trim());
  }

  public void setLogsFile(LogsFile newLogsFile)
  {
      this.logs = newLogsFile;
  }
}
