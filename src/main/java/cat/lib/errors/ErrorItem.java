/*
 * Holds one recorded error, its code and ordered message lines, and renders it for ErrorEx as
 * plain text, HTML paragraphs or XML elements, where each "KEY: value" line becomes an element
 * named by its lowercased key.
 */
package cat.lib.errors;

import cat.lib.utils.StringUtils;
import cat.lib.xml.XmlUtils;

import java.util.Enumeration;
import java.util.Vector;

class ErrorItem
{
  private String errorCode ="";
  private Vector errorMsg = null;

  protected ErrorItem()
  {
    errorMsg = new Vector();
  }

  protected void addErrorMsg(String msg)
  {
    errorMsg.add(msg);
  }

  protected String getErrorMessage()
  {
    Enumeration e;
    // Example: code IOEXCEPTION with message "ACTION: RESET" gives "ERROR: IOEXCEPTION\nACTION:
    // RESET".
    StringBuilder ret=new StringBuilder("ERROR: ");

    ret.append(errorCode);

    for (e=errorMsg.elements();e.hasMoreElements();)
    {
      ret.append("\n");
      ret.append((String)e.nextElement());
    }

    return ret.toString();
  }

  protected String getHtmlErrorMessage()
  {
    Enumeration e;
    StringBuilder ret;

    // Each line is bracketed and followed by <BR>, all inside one paragraph.
    ret=new StringBuilder("<p>[ERROR: ");
    ret.append(errorCode);
    ret.append("]<BR>");

    for (e=errorMsg.elements();e.hasMoreElements();)
    {
      ret.append("\n[");
      ret.append((String)e.nextElement());
      ret.append("]<BR>");
    }
    ret.append("</p>");

    return ret.toString();
  }

  protected String getXmlErrorMessage()
  {
    Enumeration e;
    StringBuilder ret;

    ret=new StringBuilder("<result>ERROR</result><code>");
    ret.append(errorCode);
    ret.append("</code>");

    for (e=errorMsg.elements();e.hasMoreElements();)
    {
      String param;
      int posTwoPoints;
      String key, value;

      param=(String)e.nextElement();
      // Example: "ACTION: RESET" has its colon at 6, giving key "action" and value "RESET", so
      // <action>RESET</action>; only the value is XML-encoded, the key is not.
      posTwoPoints=StringUtils.charPos(param, ':');
      // With no colon the whole line is taken as the key.
      if (posTwoPoints==-1) posTwoPoints=param.length();

      key=StringUtils.copy(param, 0, posTwoPoints).trim().toLowerCase();
      value=StringUtils.copy(param, posTwoPoints+1, param.length()-posTwoPoints-1).trim();

      ret.append('<');
      ret.append(key);
      ret.append('>');
      ret.append(XmlUtils.encodeXml(value));
      ret.append("</");
      ret.append(key);
      ret.append('>');
    }

    return ret.toString();
  }

  public String getErrorParam(String paramName)
  {
    Enumeration e;
    String paramValue;

    // The loop never breaks, so when several lines match, the last one wins; the result is never
    // null.
    for (e=errorMsg.elements(),paramValue=null;e.hasMoreElements();)
    {
      String param;
      int posTwoPoints;

      param=(String)e.nextElement();
      posTwoPoints=StringUtils.charPos(param, ':');

      if ((posTwoPoints>=0) && (StringUtils.copy(param, posTwoPoints).equalsIgnoreCase(paramName)))
        paramValue=StringUtils.copy(param, posTwoPoints+1, param.length()-posTwoPoints);
    }

    return StringUtils.notNull(paramValue);
  }

  protected String getErrorCode()
  {
    return errorCode;
  }

  protected void setErrorCode(String errorCodeName)
  {
    errorCode = errorCodeName;
  }

}
