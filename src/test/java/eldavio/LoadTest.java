/*
 * Runs XMI.run and XMI.load end to end on copies of the demo model. The cases are a clean run, a
 * model that stops after preparation, parts and folders that lack their data, usage and read
 * errors, and imported models resolved by href. XMI keeps its model list and current model in
 * static fields, and load clears them first, so one test's load does not carry into the next. Each
 * test gets its own temporary folder, so the presence or absence of the generation folder shows
 * how far a run got.
 */
package eldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torvario.BaseUMLElement;

class LoadTest {

	@TempDir
	Path dir;

	@Test
	void exampleLoadsAndChecksWithoutErrors() throws Exception {
		// With no edits and no extra arguments, type 0 and traces 1 apply, so output goes under
		// model/generation/native.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir));

		// Passing run.report as the message prints the whole UCReport output when the status is
		// not 0.
		assertEquals(0, run.status, run.report);
		assertTrue(run.report.contains("Functional Component demo:Application:Sensor#Sensor has :"));
		assertTrue(run.report.contains("Environment Component demo:Verification:Monitor#Monitor has :"));
		assertTrue(run.report.contains("File: ../src Lang: C++ exists:true"));
		assertTrue(run.report.contains("Model Error Summary - Errors: 0"), run.report);
		// delegation and HW connector ends have no partWithPort; HwISA is a known stereotype
		assertFalse(run.report.contains("PartWithPort"), run.report);
		assertFalse(run.report.contains("Stereotype not recognised"), run.report);
		// This folder exists only because run got past preparation, which is the only point where
		// it creates glueCode, makefiles and xmlfiles.
		assertTrue(Files.isDirectory(dir.resolve("model/generation/native/xmlfiles")));
	}

	@Test
	void modelWithoutSystemStopsAfterPreparation() throws Exception {
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir, "<essyn_Profile:System xmi:id=\"st_sys\" base_Component=\"sys\"/>", ""));

		assertEquals(1, run.status);
		assertTrue(run.report.contains("Main system functional component not found"));
		assertFalse(Files.exists(dir.resolve("model/generation")));
	}

	@Test
	void partsAndFoldersMissingTheirInfo() throws Exception {
		// An empty package element with an id and a name, filled in by String.format.
		String folder = "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"%s\" name=\"%s\"/>";
		// The first edit adds a part named note with no type before World_monitor. The second
		// wraps two path-less folders, a and b, in a docs package placed before sources_cpp.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir,
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"World_monitor\"",
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"World_note\" name=\"note\"/><ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"World_monitor\"",
			// two source folders that name no path, and whose package names none either
			"<packagedElement xmi:type=\"uml:Package\" xmi:id=\"sources_cpp\" name=\"cpp\">",
			"<packagedElement xmi:type=\"uml:Package\" xmi:id=\"docs\" name=\"docs\">" + String.format(folder, "docs_a", "a") + String.format(folder, "docs_b", "b")
				+ "</packagedElement><packagedElement xmi:type=\"uml:Package\" xmi:id=\"sources_cpp\" name=\"cpp\">"));

		// Both gaps only produce report lines; the status stays 0.
		assertEquals(0, run.status, run.report);
		assertTrue(run.report.contains("Folder demo:Sources:docs:b#docs_b has no path specified."), run.report);
		assertTrue(run.report.contains("Found 1 instances in the World component"), run.report);
	}

	@Test
	void usageAndUnreadableFile() {
		// With no arguments, and with "native" (which Integer.parseInt rejects) as the type, run
		// returns the usage code 2.
		assertEquals(2, XMI.run(new String[0]));
		assertEquals(2, XMI.run(new String[] {"demo.uml", "native"}));
		// loadModel catches the read failure and reports it, load returns null and run returns 1.
		ExampleRun run = ExampleRun.run(dir.resolve("missing.uml"));
		assertEquals(1, run.status);
		assertTrue(run.report.contains("Unable to read model"));
	}

	@Test
	void importedModelIsLoadedOnceAndFoundByHref() throws Exception {
		String types = "<uml:Model xmi:id=\"types\" name=\"types\">"
			+ "<packagedElement xmi:type=\"uml:PrimitiveType\" xmi:id=\"speed\" name=\"speed\"/></uml:Model>";
		String imp = "<packageImport xmi:type=\"uml:PackageImport\" xmi:id=\"%s\">"
			+ "<importedPackage xmi:type=\"uml:Model\" href=\"%s\"/></packageImport>";
		// The main model imports the same file under two spellings and a pathmap href. The scheme
		// pattern in importPackage skips the pathmap href. Canonical paths make the two relative
		// spellings equal, so the second import finds the file already loaded.
		String main = "<uml:Model xmi:id=\"main\" name=\"main\">"
			+ String.format(imp, "i1", "lib/types.uml#types") + String.format(imp, "i2", "./lib/types.uml#types")
			+ String.format(imp, "i3", "pathmap://UML_LIBRARIES/UMLPrimitiveTypes.library.uml#_0")
			+ "<packagedElement xmi:type=\"uml:PrimitiveType\" href=\"lib/types.uml#speed\"/></uml:Model>";
		Files.createDirectories(dir.resolve("lib"));
		Files.writeString(dir.resolve("lib/types.uml"), types);
		Files.writeString(dir.resolve("main.uml"), main);

		UMLModel model = XMI.load(dir.resolve("main.uml").toFile());

		// Only main and types are loaded, so the duplicate import and the pathmap import added
		// nothing.
		assertEquals(2, XMI.m_umlModelList.size());
		// load puts m_currentModel back on the main model after linking every model.
		assertSame(model, XMI.m_currentModel);
		// With isHref 1 only the fragment after '#' counts. It is not in main, so the search goes
		// on to the second model.
		BaseUMLElement speed = XMI.searchUMLElement("lib/types.uml#speed", 1, model);
		assertSame(XMI.m_umlModelList.get(1), speed.m_model);
		// With isHref 0 only the given model is searched.
		assertNull(XMI.searchUMLElement("speed", 0, model));
		// the href'd type in main has no xmi:id, so an empty id must match nothing
		assertNull(XMI.searchUMLElement("", 0, model));
		// An empty fragment returns null before any model is searched.
		assertNull(XMI.searchUMLElement("lib/types.uml#", 1, model));
	}
}
