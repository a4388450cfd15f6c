/*
 * Checks the C++ glue code, the per-space main files and operation_parameters.h written by one
 * shared demo run, plus one run on an edited model. The edited model covers pointer and reference
 * parameters, runtime units, nested parts and an empty energy value. @BeforeAll generates the
 * shared run once into a static temporary folder, and the tests that read run only read its files,
 * so the order they run in does not matter. Checks use containment or a regex search, so numbers
 * chosen by the generator can be left open.
 */
package generator_data;

import static eldavio.ExampleRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.ExampleRun;

class GlueCodeTest {

	@TempDir
	static Path dir;
	static ExampleRun run;

	@BeforeAll
	static void generate() throws Exception {
		run = ExampleRun.run(ExampleRun.copy(dir));
		// If this fails, every test in the class fails with the report as the message.
		assertEquals(0, run.status, run.report);
	}

	/**
	 * find, not matches, so the pattern may hit anywhere in the text.
	 */
	static void assertMatches(String text, String regex) {
		assertTrue(Pattern.compile(regex).matcher(text).find(), "no match: " + regex + "\nin:\n" + text);
	}

	@Test
	void wrappersOfEveryComponent() throws Exception {
		String filter = run.file("glueCode/application_components/Filter_s3d.h");
		// The local wrapper's port class inherits both the base client/server info class and the
		// IData interface virtually.
		assertHas(filter, "class Filter_s3d_port : public virtual Base_S3D_client_serv_info\n, public virtual IData{");
		assertHas(filter, "\t\tint value;\n");
		// double is a primitive type defined in the model itself
		assertHas(filter, "\t\tdata_get(double ret_in): ret(ret_in){");
		assertHas(filter, "sizeof(double)");
		assertHas(filter, "\tdouble get(){");
		// put and get carry different semantic flag sets: put is async and writer, get is sync and
		// reader. Store's log adds DEFER.
		assertHas(filter, "addServiceInfo( \"put\", S3D_SEMANTIC_ASYNC | S3D_SEMANTIC_RIMMED | S3D_SEMANTIC_GUARDED | S3D_SEMANTIC_WRITTER, 0, ");
		assertHas(filter, "addServiceInfo( \"get\", S3D_SEMANTIC_SYNC | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER , 1, ");
		// get's result is passed to writeReturn on the data pack.
		assertHas(filter, "\t\t\t\tdata_pack1->writeReturn(m_functional->get());");
		assertHas(run.file("glueCode/application_components/Store_s3d.h"), "addServiceInfo( \"log\", S3D_SEMANTIC_SYNC | S3D_SEMANTIC_DEFER | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER , 0, ");
		// Each thread operation (Sensor's run, Monitor's watch) gets a static entry function named
		// after it, which casts data back to the wrapper and calls the operation.
		assertHas(run.file("glueCode/application_components/Sensor_s3d.h"), "void *run_static(void *data){\n\n\tSensor_s3d *instance = (Sensor_s3d *)data;\n\tinstance->m_functional->run();");
		assertHas(run.file("glueCode/application_components/Monitor_s3d.h"), "void *watch_static(void *data){");
		// The remote header is what a space includes when the component is not local to it; it
		// pulls in the user header by a relative path.
		String remote = run.file("glueCode/application_components/Filter_s3d_rem.h");
		assertHas(remote, "class Filter_s3d_remote_port : public virtual Base_S3D_client_serv_info\n, public virtual IData{");
		assertHas(remote, "class Filter_s3d_remote : public virtual Base_S3D_Interface");
		assertHas(remote, "#include \"../src/demo.h\"");
		// the new port is pushed once, so the returned index is its own
		assertEquals(1, remote.split("m_client_port.push_back").length - 1, remote);
	}

	@Test
	void mainOfEverySpace() throws Exception {
		// ms1 holds Sensor locally and includes Filter only through its remote header.
		String ms1 = run.file("glueCode/ms1/ms1.cpp");
		assertHas(ms1, "#include \"Sensor_s3d.h\"\n#include \"Filter_s3d_rem.h\"");
		// The numeric arguments are left open as \d+ because the generator picks them.
		assertMatches(ms1, "\tSensor_s3d sensor;\n\tsensor.initialize\\(\"sensor\", \\d+\\);");
		assertMatches(ms1, "\tFilter_s3d_remote filter;\n\tfilter.initialize\\(\"filter\", \\d+, \"ms2\", \\d+\\);");
		// ms1 opens a message-queue client named after its own space.
		assertMatches(ms1, "s3dlib::CommBase \\*mq_client = new s3dlib::MQ_Client\\(\\d+, \"ms1\"\\);");
		// the provider port's queue size, full-pool policy, retry and timeout
		assertHas(ms1, "sensor.m_functional->out = filter.m_client_port[filter.createClientPort( &sensor, mq_client, S3D_SEMANTIC_TIME_INF | S3D_SEMANTIC_QREM_FIRST, 8, 2, 0.25)];");
		// Sensor's run is started as thread 0, and all thread ids are later joined.
		assertHas(ms1, "pthread_create(&tids[0], NULL, run_static, &sensor);");
		assertHas(ms1, "pthread_join(tids[tid_index], NULL);");

		// In ms2 the roles swap: Sensor is the remote one and names ms1 as its home space.
		String ms2 = run.file("glueCode/ms2/ms2.cpp");
		assertMatches(ms2, "sensor.initialize\\(\"sensor\", \\d+, \"ms1\", \\d+\\);");
		// On the serving side the same queue values are used, but the client port is registered
		// with RemoteServerManager and no mq_client is passed.
		assertHas(ms2, "RemoteServerManager::addPort(mq_server, filter.m_client_port[filter.createClientPort( &sensor, S3D_SEMANTIC_TIME_INF | S3D_SEMANTIC_QREM_FIRST, 8, 2, 0.25)]);");
		// the required port's not-attended policy; the provider port sets no queue attributes
		assertHas(ms2, "filter.m_functional->log = store.m_client_port[store.createClientPort( &filter, S3D_SEMANTIC_TIMED_WAIT | S3D_SEMANTIC_QBLOCK, -1, 0, -1)];");
		// ms2 serves requests, so its main waits for the server to end.
		assertHas(ms2, "mq_server->waitEnd();");

		// The environment space starts Monitor's watch as its thread 0.
		assertHas(run.file("glueCode/envDefault/envDefault.cpp"), "pthread_create(&tids[0], NULL, watch_static, &monitor);");
	}

	@Test
	void pointerReferenceAndPartRules() throws Exception {
		// A parameter type given by href into the UML primitive types library.
		String type = "<type xmi:type=\"uml:PrimitiveType\" href=\"pathmap://UML_LIBRARIES/UMLPrimitiveTypes.library.uml#%s\"/>";
		String param = "<ownedParameter xmi:type=\"uml:Parameter\" xmi:id=\"%s\" name=\"%s\" direction=\"%s\">%s</ownedParameter>";
		// fill has two pointer inputs (an Integer and an EChar) and a pointer Integer return; last
		// returns a reference to the model's own double type.
		String ops = "<ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"IData_fill\" name=\"fill\">"
			+ String.format(param, "fill_values", "*values", "in", String.format(type, "Integer"))
			+ String.format(param, "fill_text", "*text", "in", String.format(type, "EChar"))
			+ String.format(param, "fill_ret", "*ret", "return", String.format(type, "Integer")) + "</ownedOperation>"
			+ "<ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"IData_last\" name=\"last\">"
			+ "<ownedParameter xmi:type=\"uml:Parameter\" xmi:id=\"last_ret\" name=\"&amp;ret\" type=\"double\" direction=\"return\"/></ownedOperation>";
		// A composite part of the given type; composite aggregation is what makes it a part.
		String part = "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"%s\" name=\"%s\" type=\"%s\" aggregation=\"composite\"/>";
		// The edits add fill and last before get, two RtUnits for Filter (only the second names
		// step as main), the step operation itself, parts p1 and p2 of type Pair, a chain Pair to
		// Box to Store, and an empty energy element after Sensor's WCET.
		ExampleRun edge = ExampleRun.run(ExampleRun.copy(dir.resolve("edge"),
			"<ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"IData_get\" name=\"get\">", ops + "<ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"IData_get\" name=\"get\">",
			// a runtime unit with no main value, then one with it
			"<HLAM:RtUnit xmi:id=\"st_filter\" base_BehavioredClassifier=\"Filter\" isMain=\"false\"/>",
			"<HLAM:RtUnit xmi:id=\"st_filter0\" base_BehavioredClassifier=\"Filter\"/><HLAM:RtUnit xmi:id=\"st_filter\" base_BehavioredClassifier=\"Filter\" isMain=\"true\" main=\"Filter_step\"/>",
			"<ownedAttribute xmi:type=\"uml:Port\" xmi:id=\"Filter_log\" name=\"log\" aggregation=\"composite\"/>",
			"<ownedAttribute xmi:type=\"uml:Port\" xmi:id=\"Filter_log\" name=\"log\" aggregation=\"composite\"/><ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"Filter_step\" name=\"step\"/>",
			// two parts of a component whose part has a part
			"<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"ms1\" name=\"ms1\"/>",
			String.format(part, "sys_p1", "p1", "Pair") + String.format(part, "sys_p2", "p2", "Pair") + "<ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"ms1\" name=\"ms1\"/>",
			"<packagedElement xmi:type=\"uml:Component\" xmi:id=\"Store\" name=\"Store\">",
			"<packagedElement xmi:type=\"uml:Component\" xmi:id=\"Pair\" name=\"Pair\">" + String.format(part, "Pair_inner", "inner", "Box") + "</packagedElement>"
				+ "<packagedElement xmi:type=\"uml:Component\" xmi:id=\"Box\" name=\"Box\">" + String.format(part, "Box_x", "x", "Store") + "</packagedElement>"
				+ "<packagedElement xmi:type=\"uml:Component\" xmi:id=\"Store\" name=\"Store\">",
			// an empty energy after the execution time
			"<execTime>WCET=5ms</execTime>", "<execTime>WCET=5ms</execTime><energy/>"));
		assertEquals(0, edge.status, edge.report);

		String filter = edge.file("glueCode/application_components/Filter_s3d.h");
		// element size, not pointer size; a string counted by its length; a typed return pointer
		assertHas(filter, "values = (int*)malloc(sizeof(*values)*1);");
		// The copy is sized by the element, matching the malloc above it.
		assertHas(filter, "memcpy((void*)values,(void*)values_in,sizeof(*values)*1);");
		// The pack size adds each pointer's element size, strlen(text)+1 for a non-null EChar text
		// (0 when null), and a fixed int term.
		assertHas(filter, "return baseSize()+sizeof(*values)*1+(text!=NULL ? strlen(text)+1 : 0)+sizeof(*ret)*1+sizeof(int)*(3+1);}");
		// The typed return pointer gets its own buffer sized from ret_in's element.
		assertHas(filter, "\t\t\tret = (int*)malloc(sizeof(*ret_in)*1);");
		// a reference return refers to a static
		assertHas(filter, "\tdouble & last(){\n\t\tstatic double retData;");
		// The remote wrapper also returns the reference through a static.
		assertHas(edge.file("glueCode/application_components/Filter_s3d_rem.h"), "\t\tstatic double retData;");
		// the later runtime unit makes Filter a main unit
		assertHas(filter, "addMainId(");
		// The operation named as main, step, becomes Filter's thread entry in ms2.
		assertHas(edge.file("glueCode/ms2/ms2.cpp"), "pthread_create(&tids[0], NULL, step_static, &filter);");

		String main = edge.file("glueCode/systemDefault/systemDefault.cpp");
		// Nested parts are flattened into one instance per path, with names joined by underscores:
		// p1 and p2 each yield their own Store through inner and x.
		assertHas(main, "\tStore_s3d p1_inner_x;");
		assertHas(main, "\tStore_s3d p2_inner_x;");
		// The empty energy element writes 0 rather than failing.
		assertHas(edge.file("glueCode/operation_parameters.h"), "#define SENSOR_RUN_ENERGY_MICRO 0\n");
	}

	@Test
	void operationParametersInMicroseconds() throws Exception {
		String params = run.file("glueCode/operation_parameters.h");
		// WCET=5ms becomes 5 x 1000 = 5000.0 microseconds. Monitor's watch sets none of the
		// values, so all three of its macros are 0.
		assertHas(params, "#define SENSOR_RUN_PERIOD_MICRO 100000.0\n#define SENSOR_RUN_ENERGY_MICRO 0\n#define SENSOR_RUN_WL_MICRO 5000.0\n");
		assertHas(params, "#define MONITOR_WATCH_PERIOD_MICRO 0\n#define MONITOR_WATCH_ENERGY_MICRO 0\n#define MONITOR_WATCH_WL_MICRO 0\n");
	}
}
