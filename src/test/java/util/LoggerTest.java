/*
 * Checks that Logger writes under a directory that does not exist beforehand and keeps only
 * messages at or above a cutoff. ERROR, the default of printToLogln and INFO are written; FINE and
 * LEVEL_TRACE_FUNCTION_1 are dropped. Because "b" is dropped, the unterminated "a" ends the file
 * as its own line.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheLinesUpToTheDebugLevel() throws Exception {
		File dir = new File(folder.getRoot(), "logs");
		Logger logger = new Logger(dir.getPath(), "agent.txt");
		logger.printToLogln("error", Logger.ERROR_LEVEL);
		logger.printToLogln("default");
		logger.printToLogln("fine", Logger.FINE_LEVEL);
		logger.printToLog("a", Logger.INFO_LEVEL);
		logger.printToLog("b", Logger.LEVEL_TRACE_FUNCTION_1);
		logger.close();
		assertEquals(Arrays.asList("error", "default", "a"),
				Files.readAllLines(new File(dir, "agent.txt").toPath()));
	}
}
