/*
 * Loads a small UML model through XMI.load and checks how multiplicities, parameter types, unknown
 * element types and profile views are read. The model is written to a temporary file, and report
 * output is captured to check the messages the loader prints. Lookups go through
 * XMI.searchUMLElement on XMI.m_mainModel, which the load sets.
 */
package torvario;

import static eldavio.ExampleRun.assertHas;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import eldavio.ProfilesData;
import eldavio.UCReport;
import eldavio.XMI;

class ModelReadingTest {

	@TempDir
	Path dir;

	static String parameter(String id, String name, String direction, String content) {
		return "<ownedParameter xmi:type=\"uml:Parameter\" xmi:id=\"" + id + "\" name=\"" + name + "\" direction=\"" + direction + "\">" + content + "</ownedParameter>";
	}

	@Test
	void multiplicityParameterTypesAndViews() throws Exception {
		// The model holds a data type, an interface operation with in, inout and typeless return
		// parameters, a component with a 1..* attribute and a state machine, and two packages
		// tagged as memory views.
		Files.writeString(dir.resolve("m.uml"), "<xmi:XMI><uml:Model xmi:id=\"m\" name=\"m\">"
			+ "<packagedElement xmi:type=\"uml:DataType\" xmi:id=\"Point\" name=\"Point\"/>"
			+ "<packagedElement xmi:type=\"uml:Interface\" xmi:id=\"I\" name=\"I\"><ownedOperation xmi:type=\"uml:Operation\" xmi:id=\"op\" name=\"op\">"
			+ parameter("p", "p", "in", "<type xmi:type=\"uml:DataType\" href=\"#Point\"/>")
			+ parameter("io", "", "inout", "<type xmi:type=\"uml:DataType\" href=\"#Point\"/>")
			+ parameter("r", "", "return", "")
			+ "</ownedOperation></packagedElement>"
			+ "<packagedElement xmi:type=\"uml:Component\" xmi:id=\"C\" name=\"C\"><ownedAttribute xmi:type=\"uml:Property\" xmi:id=\"many\" name=\"many\">"
			+ "<lowerValue xmi:type=\"uml:LiteralInteger\" xmi:id=\"lo\" value=\"1\"/><upperValue xmi:type=\"uml:LiteralUnlimitedNatural\" xmi:id=\"up\" value=\"*\"/>"
			+ "</ownedAttribute><ownedBehavior xmi:type=\"uml:StateMachine\" xmi:id=\"sm\" name=\"sm\"/></packagedElement>"
			+ "<packagedElement xmi:type=\"uml:Package\" xmi:id=\"spaces\" name=\"spaces\"/><packagedElement xmi:type=\"uml:Package\" xmi:id=\"alloc\" name=\"alloc\"/>"
			+ "</uml:Model>"
			+ "<essyn_Profile:MemorySpaceView xmi:id=\"v1\" base_Package=\"spaces\"/><essyn_Profile:MemoryAllocView xmi:id=\"v2\" base_Package=\"alloc\"/>"
			+ "</xmi:XMI>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Report output goes to a buffer during the load; the finally block sets it back to
		// System.out so later tests still print normally even if the load throws.
		UCReport.setStream(new PrintStream(out, true));
		try {
			XMI.load(dir.resolve("m.uml").toFile());
		} finally {
			UCReport.setStream(System.out);
		}
		String report = out.toString();

		// The unlimited upper value is echoed in the report with the spelling used there.
		assertHas(report, "Upeer value: *");
		assertHas(report, "Unregistered UML type: uml:StateMachine");
		// a type given by href is the model's element, not the reference to it
		BaseUMLElement point = XMI.searchUMLElement("Point", 0, XMI.m_mainModel);
		assertSame(point, ((Parameter) XMI.searchUMLElement("p", 0, XMI.m_mainModel)).getDataType());
		// An unnamed inout parameter gets an empty plain name.
		assertEquals("", ((Parameter) XMI.searchUMLElement("io", 0, XMI.m_mainModel)).getPlainName());
		// The return parameter has no type, so the report names it by its path in the model.
		assertHas(report, "Datatype  of parameter m:I:op:#r not found");

		ProfilesData data = XMI.m_mainModel.m_profilesData;
		// Each view stereotype links the package it is applied to into the model's profile data.
		assertEquals("spaces", data.m_memorySpacesView.m_base.m_name);
		assertEquals("alloc", data.m_memoryAllocView.m_base.m_name);
	}
}
