/*
 * Writes messages to a log file that rotates, and keeps the latest messages in memory. Each
 * writeLog call opens a new file named after the context, the log name and the current time when
 * no file is open or the line or size limit has been reached, closing the previous file first. The
 * fields lines and size count what went into the current file and reset on each rotation. The
 * array historic is a ring buffer shared by writeLog, which overwrites the slot at historicIndex,
 * and getLastLogs, which reads it back oldest first.
 */
package cat.lib.files;

import cat.lib.errors.ErrorEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StringUtils;

import java.util.Date;

class LogFile
{
	private final int MAX_HISTORIC = 20;
	
	private final int DEFAULT_MAX_LINES = 1000000;
	private final int DEFAULT_MAX_SIZE  = 10000000; //  10 Mb
	
	private TextFile  file = null;
	private int       lines = 0;
	/**
	 * Counted in characters rather than bytes: each message adds its length plus two.
	 */
	private int       size  = 0;
	private int       maxLines = DEFAULT_MAX_LINES;
	private int       maxSize  = DEFAULT_MAX_SIZE;
	private ErrorEx   error    = null;
	
	private String    contextName = null;
	private String    logsFolder  = null;
	private String    logsName    = null;
	private String    historic[]  = null;
	/**
	 * Next slot that writeLog overwrites; once the buffer has wrapped, this slot also holds the
	 * oldest message.
	 */
	private int       historicIndex = 0;
	
	private String    encoding  = null;
	private boolean   showDate  = false;
	
	public LogFile(String contextName,String logsFolder,String logsName,String encoding)
	{
		if (StringUtils.isEmpty(encoding))
		{
			encoding = "utf-8";
		}
		this.contextName = contextName;
		this.logsFolder  = logsFolder;
		this.logsName    = logsName;
		this.encoding    = encoding;
		file     = null;
		error    = new ErrorEx();
		lines    = 0;
		maxLines = DEFAULT_MAX_LINES;
		maxSize  = DEFAULT_MAX_SIZE;
		historic = new String[MAX_HISTORIC];
		for (int j = 0;j < MAX_HISTORIC;j++)
		{
			historic[j] = null;
		}
	}
	
	public void writeLog(String message)
	{
		String data = null;
		String filePath = null;
		
		if (StringUtils.isNotEmpty(message))
		{
			// A limit of -1 turns that check off. With maxLines at 1000000, the message that comes
			// after the millionth line opens a new file.
			if (file == null || (lines >= maxLines && maxLines != -1) || (size >= maxSize && maxSize != -1))
			{
				if (file != null)
				{
					file.close(error);
				}
				filePath = FileUtils.concatFolder(logsFolder,contextName + '_' + logsName + '_' + NumberToString.toString(new Date(),"dd-MMM-yyyy_H-mm-ss") + ".log");
				file = new TextFile();
				file.rewrite(filePath,encoding,error);
				lines = 0;
				size  = 0;
				// A file that could not be opened is tried again with the next message.
				if (error.getError() != null)
				{
					error.clearErrors();
					file = null;
				}
			}
			data = message;
			if (showDate)
			{
				data = "[" + NumberToString.toDateTimeString(new Date()) + "] " + data;
			}
			if (file != null)
			{
				file.writeLine(data,error);
			}
			lines++;
			size += (data.length() + 2); // +2 para caracteres de r+n
			historic[historicIndex++] = data;
			if (historicIndex >= MAX_HISTORIC)
			{
				historicIndex = 0;
			}
		}
	}
	
	/**
	 * Walks all 20 slots starting at historicIndex, so messages come out oldest first, each ended
	 * by a newline, and empty slots are skipped; after three messages the index is 3, slots 3 to
	 * 19 are empty and slots 0, 1 and 2 follow in order.
	 */
	public String getLastLogs()
	{
		StringBuilder result = new StringBuilder();
		int j = 0;
		int k = historicIndex;
		
		while (j < MAX_HISTORIC)
		{
			if (StringUtils.isNotEmpty(historic[k]))
			{
				result.append(historic[k]);
				result.append('\n');
			}
			k++;
			if (k >= MAX_HISTORIC)
			{
				k = 0;
			}
			j++;
		}
		return result.toString();
	}
	
	public int getMaxLines()
	{
		return maxLines;
	}
	
	public int getMaxSize()
	{
		return maxSize;
	}
	
	public boolean getShowDate()
	{
		return showDate;
	}
	
	public void setMaxLines(int maxLines)
	{
		this.maxLines = maxLines;
	}
	
	public void setMaxSize(int maxSize)
	{
		this.maxSize  = maxSize;
	}

	public void setShowDate(boolean showDate)
	{
		this.showDate = showDate;
	}
}
