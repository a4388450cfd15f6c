package eldavio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Runs the program on a copy of examples/demo in a temporary folder, since a run writes next to its
 * model. Tests run in examples/demo (see pom.xml), where the makefile templates are in ./src.
 */
public class ExampleRun {

	public int status;
	public String report;
	public Path model;

	/**
	 * Copies the example model and sources into dir; edits are pairs of a text of demo.uml and its
	 * replacement.
	 */
	public static Path copy(Path dir, String... edits) throws IOException {
		Files.createDirectories(dir.resolve("model"));
		Files.createDirectories(dir.resolve("src"));
		String uml = Files.readString(Path.of("model/demo.uml"));
		for (int i = 0; i < edits.length; i += 2) {
			if (!uml.contains(edits[i])) throw new IllegalArgumentException("not in demo.uml: " + edits[i]);
			uml = uml.replace(edits[i], edits[i + 1]);
		}
		Files.writeString(dir.resolve("model/demo.uml"), uml);
		Files.copy(Path.of("model/demo.notation"), dir.resolve("model/demo.notation"));
		Files.copy(Path.of("src/demo.h"), dir.resolve("src/demo.h"));
		return dir.resolve("model/demo.uml");
	}

	/** Runs XMI with the model and the other arguments, keeping what UCReport printed. */
	public static ExampleRun run(Path model, String... args) {
		ExampleRun run = new ExampleRun();
		String[] all = new String[args.length + 1];
		all[0] = model.toString();
		System.arraycopy(args, 0, all, 1, args.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UCReport.setStream(new PrintStream(out, true));
		try {
			run.status = XMI.run(all);
		} finally {
			UCReport.setStream(System.out);
		}
		run.report = out.toString();
		run.model = model;
		return run;
	}

	public static void assertHas(String text, String expected) {
		assertTrue(text.contains(expected), "missing: " + expected + "\nin:\n" + text);
	}

	/** A file written under the generation folder of the run's type. */
	public String file(String path) throws IOException {
		return Files.readString(model.getParent().resolve("generation/" + TargetManager.getGenerationType() + "/" + path));
	}
}
