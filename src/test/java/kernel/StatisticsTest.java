package kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;

import kernel.com.Message;

import simulation.metric.StatisticsMasterObserver;

public class StatisticsTest {

	private static Message statistics(double okSent, double views) {
		HashMap<String, Double> values = new HashMap<String, Double>();
		values.put("okSent", okSent);
		values.put("views", views);
		Message msg = new Message("statistics");
		msg.addContents("STATISTICS", values);
		return msg;
	}

	@Test
	public void masterSumsStatisticsByNameOncePerAgent() {
		StatisticsMasterObserver observer = new StatisticsMasterObserver();
		observer.master = new TestMaster();
		assertTrue(observer.addMetric(new TestMaster.OkSent()));
		assertFalse(observer.addMetric(new TestMaster.OkSent()));

		assertFalse(observer.handleReceivedMessage(new Message("ok")));
		assertTrue(observer.handleReceivedMessage(statistics(2, 1)));
		assertTrue(observer.handleReceivedMessage(statistics(3, 1)));
		assertEquals(5, observer.getStatistics().get("okSent"), 0);
		assertEquals(2, observer.getStatistics().get("views"), 0);
		assertEquals(2, observer.master.nbRcvdStatistics);
	}
}
