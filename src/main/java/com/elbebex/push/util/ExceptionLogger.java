/*
 * Filters messages against a numeric threshold and writes each one, tagged with the caller's file,
 * line and method, to the sink chosen by outputMode. Each public method compares its own fixed
 * level with logLevel: debug is 1, info is 2, and warning and throwable are 4. Raising logLevel to
 * 3 therefore drops debug and info but keeps warnings.
 */
package com.elbebex.push.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

public final class ExceptionLogger {
	
	private static Logger logger = Logger.getLogger("WkPushSDK");
	/**
	 * 0 selects stdout, 1 the logger and 2 logStream; any other value discards every message.
	 */
	public static int outputMode = 1;
	/**
	 * A message passes when its method's fixed level is at least this value, so 0 lets all four
	 * methods through.
	 */
	public static int logLevel = 0;
	
	private static OutputStream logStream = null;


    public static void logDebug(String debugInfo) 
    {
        if (1 >= logLevel)
        {
        	writeLog(debugInfo);
        }
    }
    public static void logWarning(String format)
    {
    	if (4 >= logLevel)
        {
        	writeLog(format);
        }
    }
    public static void logThrowable(Throwable ex)
    {
    	if (4 >= logLevel)
        {
    		StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			ex.printStackTrace(pw);
		    writeLog(sw.toString());
        }
    }

    public static void logInfo(String format, Object... args) 
    {
        if (2 >= logLevel)
        {
        	writeLog(String.format(format, args));
        }
    }

    private static void writeLog(String msg){
        // Index 2 skips writeLog and the public log method, so it names their caller; adding
        // another layer of wrapping would shift the reported frame.
        StackTraceElement caller = new java.lang.Throwable().fillInStackTrace().getStackTrace()[2];
        String logStr = String.format("[%s,%d,%s] %s",
        		caller.getFileName(),caller.getLineNumber(),
        		caller.getMethodName(),msg);
        switch (outputMode){
            case 0: // write into stdout
                System.out.println(logStr);
                break;
            case 1: // write into the java.util.logging logger
                logger.warning(logStr);
                break;
            case 2: // write into log stream
                if (logStream != null) {
                    try {
                        byte[] data = logStr.getBytes("utf-8");
                        logStream.write(data,0,data.length);
                        // A newline is appended only when the message lacks one, so each record
                        // ends on its own line.
                        if (!logStr.endsWith("\n")) {
                            logStream.write("\n".getBytes());
                        }
                    } catch(IOException e) {
                        // Write failures are reported through the logger instead of propagating to
                        // the caller.
                        logger.warning(e.getMessage());
                    }
                }
                break;
            default:
                break;
        }


    }

}
