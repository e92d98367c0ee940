package com.renvolor.framework.common.util;

import static org.junit.jupiter.api.Assertions.assertLinesMatch;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Tracing through Tracer's static calls: the trace, accumulate and time strategies of each tag
 * writing to the tracer's stream, with config, reset and remove, and the time strategy's reports
 * of unmatched enter and exit.
 */
class TracerTest {

	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private PrintStream saved;

	@BeforeEach
	void useBuffer() {
		saved = Tracer.getInstance().out;
		Tracer.getInstance().out = new PrintStream(buffer, true);
	}

	@AfterEach
	void restore() {
		Tracer.remove();
		Tracer.getInstance().out = saved;
	}

	private List<String> lines() {
		return Arrays.asList(buffer.toString().split("\\R"));
	}

	@Test
	void eachTagWritesItsStrategiesUntilResetOrRemoved() throws InterruptedException {
		Tracer.trace("load");
		Tracer.exit("load");
		Tracer.start("query");
		Tracer.exit("query");
		// A nested span counts once, then a second span adds to it.
		Tracer.accumulate("sum");
		Thread.sleep(20);
		Tracer.enter("sum");
		Thread.sleep(20);
		Tracer.exit("sum");
		Thread.sleep(20);
		Tracer.exit("sum");
		Tracer.enter("sum");
		Thread.sleep(20);
		Tracer.exit("sum");
		Tracer.reset("sum");
		Tracer.reset("sum");
		Tracer.config("sum", true, false, false);
		Tracer.enter("sum");
		Tracer.remove("sum");
		Tracer.enter("sum");
		Tracer.exit("sum");
		Tracer.enter("quiet");

		List<String> lines = lines();
		assertLinesMatch(Arrays.asList("load enter>", "load <exit", "query time: \\d+ms", "sum total time: \\d+ms",
				"sum total time: 0ms", "sum enter>", "sum total time: 0ms", "sum removed"), lines);
		long total = Long.parseLong(lines.get(3).replaceAll("\\D", ""));
		assertTrue(total >= 80 && total < 5000, lines.get(3));
	}

	@Test
	void theTimeStrategyReportsAnExitWithoutEnterAndARepeatedEnter() {
		Tracer.config("t", false, false, true);
		Tracer.exit("t");
		Tracer.start("t");
		Tracer.start("t");
		Tracer.exit("t");
		// A span already closed has no time to report at a reset.
		Tracer.reset();
		assertLinesMatch(Arrays.asList(
				"t \\*\\*\\*Error: attempt to record exit with no corresponding enter\\*\\*\\* at java.lang.Throwable",
				">> stack >>",
				"t \\*\\*\\*Error: repeat enter call without corresponding exit not accumulated\\*\\*\\* worth \\d+ms at java.lang.Throwable",
				">> stack >>",
				"t time: \\d+ms"), lines());
	}
}
