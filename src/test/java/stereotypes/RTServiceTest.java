/*
 * Checks the semantics string that RTService builds from its synchronization kind, execution kind,
 * concurrency and concurrency policy. The first flag passed to getSemantics marks a parallel
 * processing unit, and the second picks the default execution kind.
 */
package stereotypes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RTServiceTest {

	static RTService service(String synch, String exe, String concurrency, String policy) {
		RTService s = new RTService();
		s.m_synchKind = synch;
		s.m_exeKind = exe;
		s.m_concurrency = concurrency;
		s.m_concPolicy = policy;
		return s;
	}

	@Test
	void semanticsOfEachKind() {
		RTService none = new RTService();
		// With no kind set, the second flag chooses LIMMED when true and DEFER when false; this
		// string ends with a space.
		assertEquals("S3D_SEMANTIC_SYNC | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER ", none.getSemantics(false, true));
		assertEquals("S3D_SEMANTIC_SYNC | S3D_SEMANTIC_DEFER | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER ", none.getSemantics(false, false));

		RTService rendezVous = service("rendezVous", "localImmediate", "concurrent", "parallel");
		assertEquals("S3D_SEMANTIC_RV | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_CONC | S3D_SEMANTIC_PARAL", rendezVous.getSemantics(false, false));
		// a parallel processing unit serves a rendezvous as a plain synchronous call
		assertEquals("S3D_SEMANTIC_SYNC | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_CONC | S3D_SEMANTIC_PARAL", rendezVous.getSemantics(true, false));
		// A blank execution kind falls back to DEFER when the second flag is false, and a policy
		// of none gives ALONE.
		assertEquals("S3D_SEMANTIC_DSYNC | S3D_SEMANTIC_DEFER | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_ALONE", service("delayedSynchronous", "", "", "none").getSemantics(false, false));
		// Empty strings give the same flags as a fresh service but without the trailing space.
		assertEquals("S3D_SEMANTIC_SYNC | S3D_SEMANTIC_LIMMED | S3D_SEMANTIC_SEQ | S3D_SEMANTIC_READER", service("", "", "", "").getSemantics(false, true));
	}
}
