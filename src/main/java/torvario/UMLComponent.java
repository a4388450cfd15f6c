/*
 * Holds a component's name, read during analysis, and reads the pool size from its RtUnit
 * stereotype. The functional component reference starts as null.
 */
package torvario;

import syrorio.FunctionalComponent;

import org.w3c.dom.Element;

import stereotypes.BaseStereotype;
import stereotypes.HLAMRtUnit;

public class UMLComponent extends BaseUMLElement {
	//Represents an Uml::Component
	//It is the main element that represents the functional component

	String m_name;
	public FunctionalComponent m_funcComponent;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		m_funcComponent = null;

		super.analizeElement(elemento, parent);

		m_name = elemento.getAttribute("name");
	}

	@Override
	public String getName() {
		return m_name;
	}

	public String getPoolSize(){
		// Yields null both when no RtUnit stereotype is attached and when that stereotype is not
		// an HLAMRtUnit.
		BaseStereotype st = getStereotype(BaseStereotype.STER_ID_RtUnit);
		if(st == null){
			return null;
		}

		if(st instanceof HLAMRtUnit){
			HLAMRtUnit mrt = (HLAMRtUnit) st;
			return mrt.m_srPoolSize;
		}
		return null;
	}

}
