package torvario;

import eldavio.UCReport;
import eldavio.XMI;

import org.w3c.dom.Element;

public class UMLMessageOcc extends BaseUMLElement {
	//Represents an Uml::MessageOccurrenceSpec
	//It is a step point to each message

	public UMLLifeline m_line;
	public UMLMessage m_message;
	public String m_covered_id;

	public UMLTimeConstraint m_constraint;
	
	public float m_yPos;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		m_message = null;
		m_line = null;
		
		m_constraint = null;
		// -1 until something else assigns a position; this class never changes it.
		m_yPos = -1;

		super.analizeElement(elemento, parent);
		
		m_covered_id = elemento.getAttribute("covered");
	}

	@Override
	public void linkIDs() {
		//Search for the connect Lifeline
		BaseUMLElement element = XMI.searchUMLElement(m_covered_id.trim(), 0, m_model);
		// The covered lifeline is found by attribute id only. On success this occurrence is
		// appended to that lifeline's m_messagePoints in link order.
		if((element != null) && (element instanceof UMLLifeline)){
			m_line = (UMLLifeline) element;

			//Connecting itself to lifeline
			m_line.m_messagePoints.add(this);
		}
		else{
			UCReport.warning("UML MessageOccurrenceSpec "+m_id+" cannot find covered Lifeline  "+ m_covered_id);
		}

	}
}
