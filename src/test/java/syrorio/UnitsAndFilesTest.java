/*
 * Checks unit conversion in UMLPhysical and the key=value parsing of folder comments in
 * FunctionalFileInfo.
 */
package syrorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import torvario.BaseUMLElement;

class UnitsAndFilesTest {

	static UMLPhysical physical(String text) {
		UMLPhysical p = new UMLPhysical();
		p.setText(text, null);
		return p;
	}

	@Test
	void microsecondsByUnitPrefix() {
		// getMicro scales to microseconds by the unit prefix: 5 ms × 1000 = 5000.0, while
		// microseconds keep their text and nanoseconds divide by 1000.
		assertEquals("5000.0", physical("WCET=5 ms").getMicro());
		assertEquals("20000.0", physical("wcet=20ms").getMicro());
		assertEquals("3", physical("t=3 us").getMicro());
		assertEquals("0.007", physical("t=7 ns").getMicro());
		// A value with no unit counts as seconds, so 2 × 1,000,000 gives 2000000.0; text with no
		// equals sign gives null.
		assertEquals("2000000.0", physical("t=2").getMicro());
		assertEquals("2.0E9", physical("t=2 ks").getMicro());
		assertNull(physical("t").getMicro());
		assertEquals("2500.0", physical("t=2.5 ms").getMicro());
		// the unit keeps its case: M is mega, m milli
		assertEquals("3.0E12", physical("t=3 Ms").getMicro());
		// analyzeExecTime takes the unit from a separate unit entry and returns a list whose first
		// element holds the converted value.
		UMLPhysical wcet = UMLPhysical.analyzeExecTime("WCET=5;unit=ms", "execTime").get(0);
		assertEquals("5000.0", wcet.getMicro());
		assertEquals("3.0E12", UMLPhysical.analyzeExecTime("WCET=3;unit=Ms", "execTime").get(0).getMicro());
	}

	@Test
	void standardUnitByPrefix() {
		// getUnitStd scales to the base unit, so 250 ms gives 0.25 and 2 kB gives 2000.0; a value
		// with no unit keeps its text.
		assertEquals("0.25", physical("timeout=250 ms").getUnitStd());
		assertEquals("2000.0", physical("size=2 kB").getUnitStd());
		assertEquals("250", physical("timeout=250").getUnitStd());
		assertEquals("2000000.0", physical("size=2 MB").getUnitStd());
		assertEquals("0.0025", physical("timeout=2.5 ms").getUnitStd());
		assertNull(physical("").getUnitStd());
	}

	@Test
	void fileFolderCommentRules() {
		BaseUMLElement folder = new BaseUMLElement();
		FunctionalFileInfo info = new FunctionalFileInfo();
		// A parsed comment returns 0, and a relative path gets ../ in front.
		assertEquals(0, info.loadCommentText("language=C++; path=src", folder));
		assertEquals("C++", info.m_language);
		assertEquals("../src", info.m_path);

		// For the quoted location form only the word after location is used, and the later
		// path=other does not replace it.
		info.loadCommentText("Path=\"location inc\"; path=other", folder);
		assertEquals("../inc", info.m_path);
		// An absolute path is kept as written.
		info.loadCommentText("path=/opt/lib", folder);
		assertEquals("/opt/lib", info.m_path);
		// Text with no key=value pair returns -1 and leaves the path from the last call unchanged.
		assertEquals(-1, info.loadCommentText("sources in src", folder));
		assertEquals("/opt/lib", info.m_path);
	}
}
