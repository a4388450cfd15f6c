/*
 * Checks pathsInfo.dat, which is written when interaction names follow the type and traces
 * arguments, and checks OrderInteraction.addToList, which orders messages by their send y
 * position. XMI.run makes one checkbox per interaction in the model and ticks those whose names
 * match the arguments, so "Scenario" selects exactly one. The order of a path comes from the
 * notation's layout, not from the order of the messages in the model. Tracepoint ids are assigned
 * at run time, so the tests look them up by function name instead of hard-coding them.
 */
package generator_data;

import static eldavio.ExampleRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.ExampleRun;

import torvario.UMLMessage;
import torvario.UMLMessageOcc;

class TracePathsTest {

	@TempDir
	Path dir;

	/** The tracepoint id of each operation named in the Functions list. */
	static Map<String, String> functions(String paths) {
		Map<String, String> ids = new HashMap<String, String>();
		// Collects id and name from each "  Function: id name" line; a later line with the same
		// name would overwrite the earlier one.
		Matcher m = Pattern.compile("  Function: (\\d+) (\\w+)\n").matcher(paths);
		while (m.find()) ids.put(m.group(2), m.group(1));
		return ids;
	}

	@Test
	void pathOfTheNamedInteractionInNotationOrder() throws Exception {
		// Native, traced, and only the interaction named Scenario.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir), "0", "1", "Scenario");
		assertEquals(0, run.status, run.report);

		String paths = run.file("pathsInfo.dat");
		Map<String, String> id = functions(paths);
		assertHas(paths, "interactions: 1 ;\n");
		// the model stores log, put, get; the notation places put, get, log
		assertHas(paths, "interaction: 0 Scenario requirement: 50 size: 3 path: "
			+ id.get("put") + " " + id.get("get") + " " + id.get("log") + " sync 0 1 0\n");
		// The function list has five distinct names, more than the three messages in the path.
		assertHas(paths, "Functions: 5\n");
		assertEquals(5, id.size());
	}

	@Test
	void unknownInteractionSelectsNothing() throws Exception {
		// No interaction is called Nope, so trace analysis reports it and run returns 1.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir), "0", "1", "Nope");

		assertEquals(1, run.status);
		assertHas(run.report, "No interactions selected. Nothing to do");
		// The files written before trace analysis are still there.
		assertTrue(Files.exists(dir.resolve("model/generation/native/xmlfiles/Mapping.xml")));
	}

	@Test
	void messageTheNotationDoesNotPlaceGoesLast() throws Exception {
		Path model = ExampleRun.copy(dir);
		Path notation = dir.resolve("model/demo.notation");
		String text = Files.readString(notation);
		// A lazy, dot-matches-all pattern removes only the notation edge for get, so get has no y
		// position to sort by.
		Files.writeString(notation, text.replaceAll("(?s)<edges [^>]*xmi:id=\"edge_get\".*?</edges>", ""));

		String paths = ExampleRun.run(model, "0", "1", "Scenario").file("pathsInfo.dat");
		Map<String, String> id = functions(paths);
		// the last message is now get, whose send event has no time constraint
		assertHas(paths, "requirement: 0 size: 3 path: " + id.get("put") + " " + id.get("log") + " " + id.get("get") + " sync 0 0 1\n");
	}

	/**
	 * A message with only a send occurrence at height y, which is all that addToList compares.
	 */
	static UMLMessage message(float y) {
		UMLMessage msg = new UMLMessage();
		msg.m_send = new UMLMessageOcc();
		msg.m_send.m_yPos = y;
		return msg;
	}

	@Test
	void addToListInsertsBeforeTheFirstLaterMessage() {
		UMLMessage first = message(10), last = message(30), middle = message(20), below = message(5);
		Vector<UMLMessage> list = new Vector<UMLMessage>();
		list.add(first);
		list.add(last);

		// 20 lies between 10 and 30, so middle goes in at index 1, and that index is returned.
		assertEquals(1, OrderInteraction.addToList(middle, list));
		assertEquals(1, list.indexOf(middle));
		// 5 is above every message, so below goes first.
		OrderInteraction.addToList(below, list);
		assertEquals(0, list.indexOf(below));
		UMLMessage after = message(40);
		// 40 is below every message, so after is appended, and with five messages its index is 4.
		OrderInteraction.addToList(after, list);
		assertEquals(4, list.indexOf(after));
	}
}
