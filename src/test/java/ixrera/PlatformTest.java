/*
 * Checks the hardware, software, communication-path and mapping XML files produced from an example
 * model. Each test copies the example into a temporary directory with ExampleRun.copy and runs the
 * generator with ExampleRun.run, then reads the generated files and the run report. Any string
 * pairs given to copy are a fragment of the example model followed by the text used in its place.
 * Exact substrings are checked, so spacing, tabs and line breaks in the expected text are part of
 * each rule.
 */
package ixrera;

import static eldavio.ExampleRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.ExampleRun;

class PlatformTest {

	@TempDir
	Path dir;

	@Test
	void hwPlatformAndPaths() throws Exception {
		// The unmodified example must finish with status 0; the report is passed as the failure
		// message so a broken run shows why.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir));
		assertEquals(0, run.status, run.report);

		// The processor's cycle energy is the per-volt figure times the voltage, 0.5 × 1.2 = 0.6,
		// written with ten decimals as 0.6000000000nJ.
		String hw = run.file("xmlfiles/HWPlatform.xml");
		// 0.5nJ/V at 1.2V
		assertHas(hw, "<HW_Component name = \"CpuType\" category = \"processor\" type = \"cpu\" frequency = \"100MHz\" static_power = \"10mW\" cycle_consumption = \"0.6000000000nJ\" />");
		assertHas(hw, "<HW_Component name = \"l1\" category = \"dcache\" mem_size = \"32KB\" wordSize = \"4\" blockSize = \"64\" associativity = \"4\" writePolicy = \"writeThrough\" repl_Policy = \"LRU\" />");
		assertHas(hw, "<HW_Component name = \"bus\" category = \"bus\" bandWidth = \"800MB/s\" width = \"32\" />");
		assertHas(hw, "<HW_Component name = \"ram\" category = \"memory\" mem_size = \"64MB\" mem_latency = \"10ns\" writePolicy = \"writeBack\" repl_Policy = \"LRU\" />");
		// The cache is nested inside its processor instance, so the expected text spans a line
		// break and three tabs.
		assertHas(hw, "<HW_Instance component = \"CpuType\" name = \"cpu_0\" >\n\t\t\t<HW_Instance component = \"l1\" name = \"L1_0\" />");
		assertHas(hw, "<HW_Instance component = \"CpuType\" name = \"cpu_1\" >");
		// The second core is connected to the shared bus under a name built from its component
		// type and index.
		assertHas(hw, "<HW_connection name = \"conn_CpuType_1\" instance = \"cpu_1\" channel = \"BUS\" />");
		assertHas(hw, "<HW_connection name = \"conn_ram\" instance = \"RAM\" channel = \"BUS\" />");

		String paths = run.file("xmlfiles/PathsCommunication.xml");
		// Every core must have its own processor-to-memory path to RAM that passes through the
		// bus.
		for (String core : new String[] {"cpu_0", "cpu_1"})
			assertHas(paths, "<connection type = \"processor/memory\" origin = \"" + core + "\" target = \"RAM\">\n\t\t<component name = \"BUS\"/>");
	}

	@Test
	void swPlatformAndMapping() throws Exception {
		// The status is not checked here; only the software platform and mapping files are
		// examined.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir));

		String sw = run.file("xmlfiles/SWPlatform.xml");
		assertHas(sw, "<SW_component name =\"Linux\" category = \"OS\" ");
		assertHas(sw, "<SW_Instance component =\"Linux\" name = \"os1\" />");
		// The os1 instance lists its memory partitions first, including envDefault, and then both
		// cores in order.
		assertHas(run.file("xmlfiles/Mapping.xml"), "<SW_instance name = \"os1\">\n"
			+ "\t\t\t<memory_partition name = \"ms1\" />\n\t\t\t<memory_partition name = \"ms2\" />\n\t\t\t<memory_partition name = \"envDefault\" />\n"
			+ "\t\t\t<HW_instance name = \"cpu_0\" />\n\t\t\t<HW_instance name = \"cpu_1\" />\n\t\t</SW_instance>");
	}

	@Test
	void energyUnitsAndCacheStructure() throws Exception {
		// Five joules stays as 5nJ, a RAM access energy of 2pJ/V and a RAM voltage are added, and
		// the cache structure gets a quoted associativity and an extra Ways entry.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir,
			"$DynamicPower=0.5nJ/V", "$DynamicPower=5nJ",
			"<body>$Latency=10ns</body>", "<body>$Latency=10ns</body></ownedComment>"
				+ "<ownedComment xmi:type=\"uml:Comment\" xmi:id=\"ram_access\"><body>$AccessConsumption=2pJ/V</body></ownedComment>"
				+ "<ownedComment xmi:type=\"uml:Comment\" xmi:id=\"ram_voltage\"><body>$Voltage=1.5V</body>",
			"structure=\"$BlockSize=64;$Associativity=4\"", "structure=\"$Associativity=&quot;2&quot;;$BlockSize=32;$Ways=8\""));

		String hw = run.file("xmlfiles/HWPlatform.xml");
		// energy already in joules is copied as it is; energy per volt is scaled by the voltage
		assertHas(hw, "cycle_consumption = \"5nJ\" />");
		// The RAM access energy is 2pJ/V × 1.5V = 3pJ, written in nanojoules as 0.0030000000nJ.
		assertHas(hw, "access_consumption = \"0.0030000000nJ\" ");
		// The quotes around the associativity value are dropped, and the new block size 32
		// replaces 64.
		assertHas(hw, "blockSize = \"32\" associativity = \"2\" ");
		// The Ways entry is not a known structure field, so it is named in the report instead of
		// the output.
		assertHas(run.report, "Structure field$Ways");
	}

	@Test
	void untypedProcessorSharedTypeAndTextsWithoutValue() throws Exception {
		// The replacements make the processor untyped, give it a nested instruction cache l2 and a
		// note with no value, add cpu2 and cpu3 typed by CpuType, and give the bus a burstSize
		// child.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir,
			// an untyped processor owning a cache and a plain note
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"cpu\" name=\"cpu\" type=\"CpuType\" aggregation=\"composite\">",
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"cpu\" name=\"cpu\" aggregation=\"composite\">"
				+ "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"l2\" name=\"l2\" aggregation=\"composite\"/>"
				+ "<ownedComment xmi:type=\"uml:Comment\" xmi:id=\"cpu_note\"><body>fast core</body></ownedComment>",
			"<HwComputing:HwProcessor xmi:id=\"st_cpu\" base_Property=\"cpu\"/>",
			"<HwComputing:HwProcessor xmi:id=\"st_cpu\" base_Property=\"cpu\" nbCores=\"1\"/><HwMemory:HwCache xmi:id=\"st_l2\" base_Property=\"l2\" memorySize=\"8KB\" type=\"instruction\" level=\"1\"/>"
				+ "<HwComputing:HwProcessor xmi:id=\"st_cpu2\" base_Property=\"cpu2\"/><HwComputing:HwProcessor xmi:id=\"st_cpu3\" base_Property=\"cpu3\"/>",
			// two processors of one type
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"bus\"",
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"cpu2\" name=\"cpu2\" type=\"CpuType\"/><ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"cpu3\" name=\"cpu3\" type=\"CpuType\"/>"
				+ "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"bus\"",
			"wordWidth=\"32\"/>", "wordWidth=\"32\"><burstSize>16</burstSize></HwCommunication:HwBus>"));
		assertEquals(0, run.status, run.report);

		String hw = run.file("xmlfiles/HWPlatform.xml");
		// An untyped processor becomes a component named after the property itself and still gets
		// the static power and cycle energy; no frequency is written for it.
		assertHas(hw, "<HW_Component name = \"cpu\" category = \"processor\" type = \"cpu\" static_power = \"10mW\" cycle_consumption = \"0.6000000000nJ\" />");
		// A cache whose type is instruction is written with the icache category.
		assertHas(hw, "<HW_Component name = \"l2\" category = \"icache\" mem_size = \"8KB\" ");
		// Splitting on the tag and subtracting one counts its occurrences, so the shared CpuType
		// and the l1 cache must each be declared once even when several processors use them.
		assertEquals(1, hw.split("<HW_Component name = \"CpuType\"").length - 1, hw);
		assertEquals(1, hw.split("<HW_Component name = \"l1\"").length - 1, hw);
		// The extra processor cpu3 appears as an instance of the shared type with its own name.
		assertHas(hw, "<HW_Instance component = \"CpuType\" name = \"cpu3_1\" >");
		// The burstSize child of the bus changes nothing in the bus line.
		assertHas(hw, "<HW_Component name = \"bus\" category = \"bus\" bandWidth = \"800MB/s\" width = \"32\" />");
	}

	@Test
	void architecturalViewHoldingOnlyTheSystem() throws Exception {
		// The replacement closes the element holding Linux and puts Linux in a separate OSes
		// package.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir,
			"<packagedElement xmi:type=\"uml:Component\" xmi:id=\"Linux\" name=\"Linux\"/>",
			"</packagedElement><packagedElement xmi:type=\"uml:Package\" xmi:id=\"oses\" name=\"OSes\"><packagedElement xmi:type=\"uml:Component\" xmi:id=\"Linux\" name=\"Linux\"/>"));

		assertEquals(0, run.status, run.report);
		// The os1 instance must still resolve to the Linux component in its new package.
		assertHas(run.file("xmlfiles/SWPlatform.xml"), "<SW_Instance component =\"Linux\" name = \"os1\" />");
	}

	@Test
	void emptyHwViewReportsNoSystem() throws Exception {
		// The hardware view stereotype is pointed at a newly added empty package.
		ExampleRun run = ExampleRun.run(ExampleRun.copy(dir,
			"<essyn_Profile:HWResourcesView xmi:id=\"st_hw\" base_Package=\"hw\"/>", "<essyn_Profile:HWResourcesView xmi:id=\"st_hw\" base_Package=\"emptyhw\"/>",
			"</uml:Model>", "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"emptyhw\" name=\"Empty\"/></uml:Model>"));

		// With no system in that view the run ends with status 1.
		assertEquals(1, run.status);
		assertHas(run.report, "System not found. Check declaration");
		// The mapping file is still written and still names cpu_0.
		assertHas(run.file("xmlfiles/Mapping.xml"), "<HW_instance name = \"cpu_0\" />");
	}
}
