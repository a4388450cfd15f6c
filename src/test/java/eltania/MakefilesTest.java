/*
 * Checks the makefiles that XMI.run writes for the demo model under several generation types:
 * native with and without traces, vippe, vippe with an OS mapped onto no processor, and cross
 * target 9. ExampleRun.file reads under generation/<type>, so each file is read from the folder of
 * the type that run set. Each run in generationTypeBranches copies into its own subfolder of dir,
 * which keeps the outputs of the four runs apart.
 */
package eltania;

import static eldavio.ExampleRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.ExampleRun;

class MakefilesTest {

	@TempDir
	Path dir;

	@Test
	void nativeMakefilesForEveryComponentAndSpace() throws Exception {
		// Default arguments: native generation with traces.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir));
		assertEquals(0, run.status, run.report);

		String make = run.file("makefiles/Makefile");
		// There is one native_comp rule for each of the four components, and Monitor, an
		// environment component, is among them.
		for (String comp : new String[] {"Sensor", "Filter", "Store", "Monitor"})
			assertHas(make, "\tmake -f Makefile.native native_comp MAKEFILE_BASE=Makefile." + comp + "_Component\n");
		// Each memory space, including the environment's envDefault, gets its own link, install
		// and clean rules.
		for (String space : new String[] {"ms1", "ms2", "envDefault"}) {
			assertHas(make, "\tmake -f Makefile.native native_link MAKEFILE_BASE=Makefile." + space + "\n");
			assertHas(make, "\tmake -f Makefile.native install MAKEFILE_BASE=Makefile." + space + "\n");
			assertHas(make, "\tmake -f Makefile.native clean MAKEFILE_BASE=Makefile." + space + "\n");
		}
		// execute_native depends on one execute_N target per space, numbered from 0.
		assertHas(make, "execute_native: clean_fifo  execute_0 execute_1 execute_2\n");
		// the first space runs in make's own terminal, the others in new ones
		assertTrue(Pattern.compile("execute_0:\n\tcd [^\n]*\n\t[^\n]*/makefiles/run_native_ms1.x \n").matcher(make).find(), make);
		assertHas(make, "gnome-terminal  --title=\"ms2\" -- bash -ic ");
		assertHas(make, "run-tracing: trace-init");

		assertHas(run.file("makefiles/Makefile.compilers"), "ms1_CXX_COMPILER_NATIVE = g++ -DS3D_TRACES\n");
		// A component has no compiler of its own: it reuses the variable of its space, here ms2.
		assertHas(run.file("makefiles/Makefile.compilers"), "Filter_Component_CXX_COMPILER_NATIVE = $(ms2_CXX_COMPILER_NATIVE)\n");
		assertHas(run.file("makefiles/Makefile.ms1"), "MAIN_SRC_CPP = $(MEM_PART_DIR)/ms1.cpp\n");
		assertHas(run.file("makefiles/Makefile.ms1"), "NATIVE_EXEC = run_native_ms1.x\n");
		// Component folders are given relative to SYSTEM_FILES_PATH; ../src is the folder that
		// LoadTest sees reported.
		assertHas(run.file("makefiles/Makefile.Sensor_Component.inc"), "COMPONENT_FOLDERS += $(SYSTEM_FILES_PATH)/../src\n");
		assertHas(run.file("makefiles/Makefile.paths"), "/generation/native/glueCode\n");
		// the templates are copied from ./src
		assertHas(run.file("makefiles/Makefile.native"), "native_link:");
		assertHas(run.file("makefiles/Makefile.files"), "COMPONENT_OBJS");
	}

	@Test
	void generationTypeBranches() throws Exception {
		// The arguments "0", "0" select native without traces, which drops both the flag and the
		// run-tracing target.
		ExampleRun untraced = ExampleRun.run(ExampleRun.copy(dir.resolve("untraced")), "0", "0");
		assertHas(untraced.file("makefiles/Makefile.compilers"), "ms1_CXX_COMPILER_NATIVE = g++\n");
		assertFalse(untraced.file("makefiles/Makefile").contains("run-tracing"));

		// Type 1 is vippe.
		ExampleRun vippe = ExampleRun.run(ExampleRun.copy(dir.resolve("vippe")), "1");
		assertEquals(0, vippe.status, vippe.report);
		// no Makefile.vippe template is found: reported, and the rest is still written
		assertHas(vippe.report, "Unable to locate Makefile.vippe");
		// arm comes from the processor's family attribute in the model, the same attribute that
		// the cross run rewrites.
		assertHas(vippe.file("makefiles/Makefile.compilers"), "ms1_CXX_COMPILER_VIPPE = vippe-g++ --vippe-cpu=arm -DS3D_TRACES\n");
		// Under vippe each space is built as a shared library, not as an executable.
		assertHas(vippe.file("makefiles/Makefile.ms2"), "VIPPE_EXEC = ms2.so\n");
		assertHas(vippe.file("makefiles/Makefile.ms2"), "-shared -rdynamic\n");
		assertHas(vippe.file("makefiles/Makefile"), "run_vippe:\n");
		assertHas(vippe.file("makefiles/Makefile"), "\tvippe.x --vippe-platform-xml ");

		// an OS mapped onto no processor leaves the ISA unknown
		ExampleRun unmapped = ExampleRun.run(ExampleRun.copy(dir.resolve("unmapped"),
			"<packagedElement xmi:type=\"uml:Abstraction\" xmi:id=\"os1_on_cpu\" name=\"os1_on_cpu\" client=\"os1\" supplier=\"cpu\"/>", ""), "1");
		assertEquals(0, unmapped.status, unmapped.report);
		// Deleting the os1_on_cpu abstraction leaves the cpu value unset, and it is written as
		// null.
		assertHas(unmapped.file("makefiles/Makefile.compilers"), "ms1_CXX_COMPILER_VIPPE = vippe-g++ --vippe-cpu=null -DS3D_TRACES\n");

		// With family set to x86_64 and the unlisted type id 9, the run is treated as a cross
		// target.
		ExampleRun cross = ExampleRun.run(ExampleRun.copy(dir.resolve("cross"), "family=\"arm\"", "family=\"x86_64\""), "9");
		String compilers = cross.file("makefiles/Makefile.compilers");
		// The patterns allow any toolchain prefix or path around the family name, as long as the
		// name is in it.
		assertTrue(Pattern.compile("ms1_CXX_COMPILER_CROSS_9 = \\S*x86_64\\S*g\\+\\+ -DS3D_TRACES\n").matcher(compilers).find(), compilers);
		assertTrue(Pattern.compile("ms1_CC_COMPILER_CROSS_9 = \\S*x86_64\\S*gcc\n").matcher(compilers).find(), compilers);
		assertHas(cross.file("makefiles/Makefile.ms1"), "CROSS_9_EXEC = run_x86_64_cross_9_ms1.x\n");
		// No run_cross_9 rule is written to the top Makefile for this target.
		assertFalse(cross.file("makefiles/Makefile").contains("run_cross_9"));
	}
}
