/*
 * Groups six rotating log files, one per level (info, warning, error, fatal, trace and sql), all
 * created in the same folder with the same context name and encoding. Each level method passes its
 * message to that level's log, and each get...Logs method returns that log's recent messages. The
 * setters apply a value to all six logs, while the getters read it back from the info log alone. A
 * mode field, real by default, controls only the trace level.
 */
package cat.lib.files;

public class LogsFile
{
	private final int REAL_MODE      = 0;
	private final int DEVELOPER_MODE = 1;

	private final int MAX_LOGS_FILES = 6;
	
	private final int INFO_INDEX    = 0;
	private final int WARNING_INDEX = 1;
	private final int ERROR_INDEX   = 2;
	private final int FATAL_INDEX   = 3;
	private final int TRACE_INDEX   = 4;
	private final int SQL_INDEX     = 5;
	
	private int mode = REAL_MODE;
	
	/**
	 * Indexed by the *_INDEX constants; the constructor fills every slot.
	 */
	private LogFile logs[] = new LogFile[MAX_LOGS_FILES];

	public LogsFile(String contextName, String logsFolder, String encoding)
	{
		logs[INFO_INDEX]    = new LogFile(contextName,logsFolder,"info",encoding);
		logs[WARNING_INDEX] = new LogFile(contextName,logsFolder,"warning",encoding);
		logs[ERROR_INDEX]   = new LogFile(contextName,logsFolder,"error",encoding);
		logs[FATAL_INDEX]   = new LogFile(contextName,logsFolder,"fatal",encoding);
		logs[TRACE_INDEX]   = new LogFile(contextName,logsFolder,"trace",encoding);
		logs[SQL_INDEX]     = new LogFile(contextName,logsFolder,"sql",encoding);
	}
	
	/**
	 * Reports the info log's value, which matches the other logs as long as limits are changed
	 * only through the setters here.
	 */
	public int getMaxLines()
	{
		return logs[INFO_INDEX].getMaxLines();
	}
	
	public int getMaxSize()
	{
		return logs[INFO_INDEX].getMaxSize();
	}

	public boolean getShowDate()
	{
		return logs[INFO_INDEX].getShowDate();
	}
	
	/**
	 * Takes effect on each log's next write; -1 removes the limit.
	 */
	public void setMaxLines(int maxLines)
	{
		logs[INFO_INDEX].setMaxLines(maxLines);
		logs[WARNING_INDEX].setMaxLines(maxLines);
		logs[ERROR_INDEX].setMaxLines(maxLines);
		logs[TRACE_INDEX].setMaxLines(maxLines);
		logs[FATAL_INDEX].setMaxLines(maxLines);
		logs[SQL_INDEX].setMaxLines(maxLines);
	}
	
	public void setMaxSize(int maxSize)
	{
		logs[INFO_INDEX].setMaxSize(maxSize);
		logs[WARNING_INDEX].setMaxSize(maxSize);
		logs[ERROR_INDEX].setMaxSize(maxSize);
		logs[TRACE_INDEX].setMaxSize(maxSize);
		logs[FATAL_INDEX].setMaxSize(maxSize);
		logs[SQL_INDEX].setMaxSize(maxSize);
	}

	public void setShowDate(boolean showDate)
	{
		logs[INFO_INDEX].setShowDate(showDate);
		logs[WARNING_INDEX].setShowDate(showDate);
		logs[ERROR_INDEX].setShowDate(showDate);
		logs[TRACE_INDEX].setShowDate(showDate);
		logs[FATAL_INDEX].setShowDate(showDate);
		logs[SQL_INDEX].setShowDate(showDate);
	}
	
	public void info(String message)
	{
		logs[INFO_INDEX].writeLog(message);
	}
	
	public void warning(String message)
	{
		logs[WARNING_INDEX].writeLog(message);
	}
	
	public void error(String message)
	{
		logs[ERROR_INDEX].writeLog(message);
	}
	
	public void fatal(String message)
	{
		logs[FATAL_INDEX].writeLog(message);
	}
	
	/**
	 * In real mode trace messages are dropped entirely and not even kept in memory, so
	 * getTraceLogs stays empty until developerMode is called.
	 */
	public void trace(String message)
	{
		if (mode == DEVELOPER_MODE)
		{
			logs[TRACE_INDEX].writeLog(message);
		}
	}
	
	public void sql(String message)
	{
		logs[SQL_INDEX].writeLog(message);
	}
	
	public String getInfoLogs()
	{
		return logs[INFO_INDEX].getLastLogs();
	}

	public String getWarningLogs()
	{
		return logs[WARNING_INDEX].getLastLogs();
	}

	public String getErrorLogs()
	{
		return logs[ERROR_INDEX].getLastLogs();
	}
	
	public String getFatalLogs()
	{
		return logs[FATAL_INDEX].getLastLogs();
	}
	
	public String getTraceLogs()
	{
		return logs[TRACE_INDEX].getLastLogs();
	}
	
	public String getSqlLogs()
	{
		return logs[SQL_INDEX].getLastLogs();
	}

	/**
	 * Switching modes changes only whether trace messages are recorded.
	 */
	public void developerMode()
	{
		mode = DEVELOPER_MODE;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public boolean isDeveloperMode()
	{
		return (mode == DEVELOPER_MODE);
	}
	
	public boolean isRealMode()
	{
		return (mode == REAL_MODE);
	}
	
	public void realMode()
	{
		mode = REAL_MODE;
	}
}
