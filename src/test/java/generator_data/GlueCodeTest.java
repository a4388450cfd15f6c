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
		assertEquals(0, run.status, run.report);
	}

	static void assertMatches(String text, String regex) {
		assertTrue(Pattern.compile(regex).matcher(text).find(), "no match: " + regex + "\nin:\n" + text);
	}

	@Test
	void wrappersOfEveryComponent() throws Exception {
		String filter = run.file("glueCode/application_components/Filter_s3d.h");
		assertHas(filter, "class Filter_s3d_port : public virtual Base_S3D_client_serv_info\n, public virtual IData{");
		assertHas(filter, "\t\tint value;\n");
		// double is a primitive type defined in the model itself
		assertHas(filter, "\t\tdata_get(double ret_in): ret(ret_in){");
		assertHas(filter, "sizeof(double)");
		assertHas(filter, "\tdouble get(){");
		assertHas(filter, "addServiceInfo( \"put\", S3D_SEMANTIC_ASYNC | S3D_SEMANTIC_RIMMED | S3D_SEMANTIC_GUARDED | S3D_SEMANTIC_WRITTER, 0, ");
		assertHas(filter, "addServiceInfo( \"get\", S3D_SEMANTIC_SYNC | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER , 1, ");
		assertHas(filter, "\t\t\t\tdata_pack1->writeReturn(m_functional->get());");
		assertHas(run.file("glueCode/application_components/Store_s3d.h"), "addServiceInfo( \"log\", S3D_SEMANTIC_SYNC | S3D_SEMANTIC_DEFER | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER , 0, ");
		assertHas(run.file("glueCode/application_components/Sensor_s3d.h"), "void *run_static(void *data){\n\n\tSensor_s3d *instance = (Sensor_s3d *)data;\n\tinstance->m_functional->run();");
		assertHas(run.file("glueCode/application_components/Monitor_s3d.h"), "void *watch_static(void *data){");
		String remote = run.file("glueCode/application_components/Filter_s3d_rem.h");
		assertHas(remote, "class Filter_s3d_remote_port : public virtual Base_S3D_client_serv_info\n, public virtual IData{");
		assertHas(remote, "class Filter_s3d_remote : public virtual Base_S3D_Interface");
		assertHas(remote, "#include \"../src/demo.h\"");
	}

	@Test
	void mainOfEverySpace() throws Exception {
		String ms1 = run.file("glueCode/ms1/ms1.cpp");
		assertHas(ms1, "#include \"Sensor_s3d.h\"\n#include \"Filter_s3d_rem.h\"");
		assertMatches(ms1, "\tSensor_s3d sensor;\n\tsensor.initialize\\(\"sensor\", \\d+\\);");
		assertMatches(ms1, "\tFilter_s3d_remote filter;\n\tfilter.initialize\\(\"filter\", \\d+, \"ms2\", \\d+\\);");
		assertMatches(ms1, "s3dlib::CommBase \\*mq_client = new s3dlib::MQ_Client\\(\\d+, \"ms1\"\\);");
		// the provider port's queue size, full-pool policy, retry and timeout
		assertHas(ms1, "sensor.m_functional->out = filter.m_client_port[filter.createClientPort( &sensor, mq_client, S3D_SEMANTIC_TIME_INF | S3D_SEMANTIC_QREM_FIRST, 8, 2, 0.25)];");
		assertHas(ms1, "pthread_create(&tids[0], NULL, run_static, &sensor);");
		assertHas(ms1, "pthread_join(tids[tid_index], NULL);");

		String ms2 = run.file("glueCode/ms2/ms2.cpp");
		assertMatches(ms2, "sensor.initialize\\(\"sensor\", \\d+, \"ms1\", \\d+\\);");
		assertHas(ms2, "RemoteServerManager::addPort(mq_server, filter.m_client_port[filter.createClientPort( &sensor, S3D_SEMANTIC_TIME_INF | S3D_SEMANTIC_QREM_FIRST, 8, 2, 0.25)]);");
		// the required port's not-attended policy; the provider port sets no queue attributes
		assertHas(ms2, "filter.m_functional->log = store.m_client_port[store.createClientPort( &filter, S3D_SEMANTIC_TIMED_WAIT | S3D_SEMANTIC_QBLOCK, -1, 0, -1)];");
		assertHas(ms2, "mq_server->waitEnd();");

		assertHas(run.file("glueCode/envDefault/envDefault.cpp"), "pthread_create(&tids[0], NULL, watch_static, &monitor);");
	}

	@Test
	void operationParametersInMicroseconds() throws Exception {
		String params = run.file("glueCode/operation_parameters.h");
		assertHas(params, "#define SENSOR_RUN_PERIOD_MICRO 100000.0\n#define SENSOR_RUN_ENERGY_MICRO 0\n#define SENSOR_RUN_WL_MICRO 5000.0\n");
		assertHas(params, "#define MONITOR_WATCH_PERIOD_MICRO 0\n#define MONITOR_WATCH_ENERGY_MICRO 0\n#define MONITOR_WATCH_WL_MICRO 0\n");
	}
}
