package util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * This class represents a logger file for writing comments while a running a
 * program.
 * 
 * @see java.io.PrintWriter
 */
public class Logger {

	/**
	 * print writer object to write messages to the logs file
	 */
	private PrintWriter nLog = null;

	/**
	 * the name of logger file
	 */
	private String name = null;

	/**
	 * whether this logger has been activated.
	 */
	private boolean active = false;

	public static boolean LOG_DEBUG = false;

	// debugging levels
	public static Integer ERROR_LEVEL = new Integer(0);

	public static Integer INFO_LEVEL = new Integer(1);

	public static Integer LEVEL_TRACE_MESSAGE = new Integer(2);

	public static Integer DEFAULT_LEVEL = new Integer(3);

	public static Integer FINE_LEVEL = new Integer(4);

	public static Integer LEVEL_TRACE_FUNCTION_1 = new Integer(5);

	public static Integer LEVEL_TRACE_FUNCTION_2 = new Integer(6);

	/*
	 * only messages with a level lower or equal to this one are printed; by
	 * default it is the default level
	 */
	public static Integer log_debug_level = DEFAULT_LEVEL;

	/**
	 * Creates new Logger writing to the "logs" directory. Params: fname - the
	 * name of logger file
	 */
	public Logger(String fname) {
		name = fname;
		String path = "." + File.separator;
		File f;
		try {
			f = new File(path + "logs");
			if (!f.exists())
				f.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			new File(path + "logs" + File.separator + fname).delete();
		} catch (Exception e) {
		}

		try {
			FileWriter ffile = new FileWriter(path + "logs" + File.separator
					+ fname);
			nLog = new PrintWriter(ffile);
		} catch (IOException e) {
			System.err.println("Error opening " + path + "logs"
					+ File.separator + fname);
			nLog = new PrintWriter(Writer.nullWriter());
		}
	}

	/**
	 * create a logger that store it's output in a directory in a specifed
	 * file(filename);
	 * 
	 * @param directory
	 * @param filename
	 */
	public Logger(String directory, String filename) {
		this.name = filename;
		String path = directory;
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		File f;
		try {
			f = new File(path);
			if (!f.exists())
				f.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			FileWriter ffile = new FileWriter(path + File.separator + filename,
					false);
			nLog = new PrintWriter(ffile, true);
		} catch (IOException ee) {
			System.err.println(path + File.separator + filename);
			ee.printStackTrace();
			nLog = new PrintWriter(Writer.nullWriter());
		}

	}

	/**
	 * Prints a given message to logger's file at the default level.
	 */
	public synchronized void printToLog(String s) {
		printToLog(s, DEFAULT_LEVEL);
	}

	/**
	 * prints out (in synchronized way) messages to the log file associated with
	 * this logger and if the log_debug_level is lower or equals to this
	 * message's level
	 */
	public synchronized void printToLog(String s, Integer level) {
		if (level.compareTo(log_debug_level) <= 0) {
			nLog.print(s);
			nLog.flush();
			System.out.print(s);
		}
	}

	/**
	 * Prints line to logger's file at the default level.
	 */
	public synchronized void printToLogln(String s) {
		printToLogln(s, DEFAULT_LEVEL);
	}

	/**
	 * prints out (in synchronized way) messages to the log file associated with
	 * this logger and if the log_debug_level is lower or equals to this
	 * message's level
	 */
	public synchronized void printToLogln(String s, Integer level) {
		if (level.compareTo(log_debug_level) <= 0) {
			nLog.println(s);
			nLog.flush();
			System.out.println(s);
		}
	}

	/**
	 * This methods set a state 'active'(activated) of logger.
	 */
	public void activate() {
		active = true;
	}

	/**
	 * returns whether this logger is activated now or not
	 * 
	 * @return true if its activated otherwaos false
	 */
	public boolean isActivated() {
		if (!active && !LOG_DEBUG)
			return false;
		return true;
	}

	/**
	 * Closes the underlying PrintWriter.
	 */
	public void close() {
		nLog.close();
	}

	/**
	 * 
	 * @return a name (description) of the PrintWriter
	 */
	public String getFileName() {
		return name;
	}

	public PrintWriter getPrintWriter() {
		return nLog;
	}
}
