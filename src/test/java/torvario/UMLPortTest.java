/*
 * Loads a model whose component has three ports and checks the client and server semantics and
 * queue settings read from their stereotypes. The full port sets every queue-port attribute, the
 * bare port sets only kind and interface, and the GCM port uses another stereotype.
 */
package torvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.XMI;

class UMLPortTest {

	@TempDir
	Path dir;

	static String port(String id) {
		return "<ownedAttribute xmi:type=\"uml:Port\" xmi:id=\"" + id + "\" name=\"" + id + "\"/>";
	}

	@Test
	void semanticsWithAndWithoutPortAttributes() throws Exception {
		Files.writeString(dir.resolve("ports.uml"), "<xmi:XMI><uml:Model xmi:id=\"m\" name=\"m\">"
			+ "<packagedElement xmi:type=\"uml:Interface\" xmi:id=\"I\" name=\"I\"/>"
			+ "<packagedElement xmi:type=\"uml:Component\" xmi:id=\"C\" name=\"C\">" + port("full") + port("bare") + port("gcm") + "</packagedElement>"
			+ "</uml:Model>"
			+ "<essyn_Profile:ClientServerQueuePort xmi:id=\"s1\" base_Port=\"full\" kind=\"provided\" provInterface=\"I\" queueSize=\"4\" fullPoolPolicy=\"flush\" notAttendedService=\"exception\" retry=\"3\" timeout=\"t=2 us\"/>"
			+ "<essyn_Profile:ClientServerQueuePort xmi:id=\"s2\" base_Port=\"bare\" kind=\"provided\" provInterface=\"I\"/>"
			+ "<GCM:ClientServerPort xmi:id=\"s3\" base_Port=\"gcm\" kind=\"provided\" provInterface=\"I\" queueSize=\"4\" fullPoolPolicy=\"flush\"/>"
			+ "</xmi:XMI>");
		XMI.load(dir.resolve("ports.uml").toFile());

		UMLPort full = (UMLPort) XMI.searchUMLElement("full", 0, XMI.m_mainModel);
		assertEquals("S3D_SEMANTIC_TEXCEPTION", full.getClientSem());
		assertEquals("S3D_SEMANTIC_QFLUSH", full.getServerSem());
		assertEquals("4", full.getQueueSize());
		assertEquals("3", full.getRetry());
		// The 2 us timeout is returned in seconds, 2 × 10^-6, as 2.0E-6.
		assertEquals("2.0E-6", full.getTimeout());
		// This provided port reports kind 2.
		assertEquals(2, full.getPortKind());

		// Missing attributes fall back to an infinite wait, a blocking queue, -1 for queue size
		// and timeout, and 0 retries.
		for (String id : new String[] {"bare", "gcm"}) {
			UMLPort port = (UMLPort) XMI.searchUMLElement(id, 0, XMI.m_mainModel);
			// The GCM port's queueSize and fullPoolPolicy are not used, so it gets the same
			// defaults as the bare port.
			assertEquals("S3D_SEMANTIC_TIME_INF", port.getClientSem(), id);
			assertEquals("S3D_SEMANTIC_QBLOCK", port.getServerSem(), id);
			assertEquals("-1", port.getQueueSize(), id);
			assertEquals("0", port.getRetry(), id);
			assertEquals("-1", port.getTimeout(), id);
		}
	}
}
