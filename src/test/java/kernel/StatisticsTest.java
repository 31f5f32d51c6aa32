package kernel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StatisticsTest {

	/**
	 * A second metric of the same name is refused: the master counts one metric.
	 */
	@Test
	public void masterRefusesASecondMetricOfTheSameName() {
		TestMaster master = new TestMaster();
		master.addMetric(new TestMaster.OkSent());
		master.addMetric(new TestMaster.OkSent());
		assertEquals(1, master.nbMetric);
	}
}
