package syrorio;

import java.util.Vector;

import eldavio.XMI;

import torvario.Property;
import torvario.UMLComponent;

public class FunctionalPart {
	
	public Vector<FunctionalInstance> 	m_instances;			// Pointers to instances
	public Property						m_umlProperty;			// corresponding UML data in class diagram
	public FunctionalComponent 			m_funcComp=null;		// Pointer component common to all instances
	boolean							m_isEnv;
	
	// parts are owned by a component
	// parts may be instances of functional components
	// parts may not be instances of functional components (but some instance of functional subparts), in this case a functional instance is built for them.

	
	public FunctionalPart (boolean env){
		m_instances=new Vector<FunctionalInstance>();
		m_isEnv=env;
	}
	
	/**
	 * Returns -1 when the type is not a UMLComponent, or the negative result of loading a new
	 * component.
	 */
	public static int loadFunctionalPart(Property property, FunctionalComponent parentFuncComp, int stopAtFunctional) {
		FunctionalComponent funcComp=null;
		FunctionalPart newPart=null;
		int ret=0;
		
		if(property.getType() instanceof UMLComponent){
			UMLComponent umlc = (UMLComponent)property.getType();
			
			// A component already linked to the UML component is used directly. Otherwise the
			// parent's side is searched, matching on the first UML component.
			if(umlc.m_funcComponent==null) {	
				for(int i=0;i<XMI.getComponentList(parentFuncComp.m_isEnv).size();i++) {
					if(XMI.getComponentList(parentFuncComp.m_isEnv).get(i).m_umlComponents.get(0) == umlc){	
						funcComp = XMI.getComponentList(parentFuncComp.m_isEnv).get(i);
						break;			
					}
				}
			}
			else
			{
				funcComp = umlc.m_funcComponent;
			}
			
			if(funcComp==null){
				funcComp=new FunctionalComponent(parentFuncComp.m_isEnv);
				ret=funcComp.loadInfo(umlc,parentFuncComp.m_isEnv,false);
				if(ret<0) return ret;
				}				
		
			newPart=new FunctionalPart(parentFuncComp.m_isEnv);
			ret=newPart.loadInfo(property,funcComp);
		
			// loadInfo has already added the part to funcComp.m_parts, so after this line the part
			// sits in both lists.
			parentFuncComp.m_internalParts.add(newPart);
			
			return ret;
		}
		else{
			return -1;
		}
	}
	
	
	/**
	 * Always returns 0.
	 */
	public int loadInfo(Property property, FunctionalComponent funcComp) {
	

		m_umlProperty=property;
		m_funcComp=funcComp;
		
		funcComp.m_parts.add(this);

		return 0;
	}
 
}
