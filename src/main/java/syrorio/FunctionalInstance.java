/*
 * Builds the tree of runtime instances from UML properties typed by components.
 * loadFunctionalInstance finds or creates the FunctionalComponent for a property's type and
 * creates an instance for it. loadInfo then attaches the instance to its parent and registers it
 * in the shared XMI instance list for its system or environment side. createChildInstances
 * recurses over the component's internal parts, making one sub-instance per part, named after its
 * parent. Lookups by property scan those XMI lists by reference.
 */
package syrorio;

import java.util.Vector;

import eldavio.XMI;

import torvario.Property;
import torvario.UMLComponent;

public class FunctionalInstance extends FunctionalElement {
	public boolean			m_isEnv;
	public Property						m_umlProperty;			// corresponding data in class diagram
	public FunctionalPart				m_part;						// part referred by el in case it is a sub-part
	public FunctionalComponent 	m_funcComp;		
	public FunctionalInstance		m_parentInstance;
	public Vector<FunctionalInstance> m_childInstances;
	public Vector<FunctionalPort> m_reqPorts,m_provPorts;			// Port are associated with instances not with components
	public FunctionalMSpace			m_space;

	public String							m_name;					// can be composed like (S1_S2).
	
	public int								m_componentID;
	
	static int m_num_instances = 0;
	
	
	public FunctionalInstance(boolean isEnv){
		m_isEnv=isEnv;
		m_space = null;
		m_childInstances = new Vector<FunctionalInstance>();
		m_reqPorts = new Vector<FunctionalPort>();
		m_provPorts = new Vector<FunctionalPort>();
		// One static counter serves all instances, system and environment alike, so the first
		// instance gets ID 0 and the next gets 1.
		m_componentID = m_num_instances++;
	}
	
	public int loadInfo(Property element, FunctionalComponent funcComp,FunctionalInstance parentInstance) {
	
		// Returns -1, with no field changed, when the same Property object is already listed on
		// this side.
		if(checkAlreadyExists(element,funcComp.m_isEnv)<0) return -1;
		
		m_umlProperty=element;
		m_part=null;
		m_funcComp=funcComp;
		m_parentInstance=parentInstance;
		
		if(parentInstance!=null)
			parentInstance.m_childInstances.add(this);
		
		if(element != null)
			m_name=element.getName();
		else	
			m_name=null;
		
		// The world and system root instances are not added to the per-side list that the property
		// lookups scan.
		if(this!=XMI.m_mainModel.m_profilesData.m_worldInstance && this!=XMI.m_mainModel.m_profilesData.m_systemInstance)
		XMI.getInstanceList(funcComp.m_isEnv).add(this);
		
		return 0;
	}
	
	
	public int loadInfo(FunctionalPart part, FunctionalComponent funcComp,FunctionalInstance parentInstance) {
	
		m_umlProperty=part.m_umlProperty;
		m_part=part;
		m_funcComp=funcComp;
		m_parentInstance=parentInstance;
		// Requires a non-null parent whose name is already set; sub-part instances are not added
		// to the XMI instance list here.
		parentInstance.m_childInstances.add(this);
		
		// For example, parent "S1" and part property "S2" give the name "S1_S2", and a part "S3"
		// of that one "S1_S2_S3".
		m_name=parentInstance.m_name+"_"+m_umlProperty.getName();
		
		return 0;
	}
	
	public String mainFunc(){
		return m_funcComp.mainFunc();
	}
	
	/**
	 * Compares by reference, so equal but distinct Property objects count as different.
	 */
	static int checkAlreadyExists(Property property, boolean isEnv){

		for(int i=0;i<XMI.getInstanceList(isEnv).size();i++){
			if(XMI.getInstanceList(isEnv).get(i).m_umlProperty==property)
				return -1;
		}
			return 0;
	}
	
	public static int loadFunctionalInstance(Property property, FunctionalInstance parentInstance) {
		FunctionalComponent funcComp=null;
		FunctionalInstance newInstance=null;
		int ret=0;
		
		if(property.getType() instanceof UMLComponent){
			UMLComponent umlc = (UMLComponent)property.getType();
			
			for(int i=0;i<XMI.getComponentList(parentInstance.m_isEnv).size();i++) {
				// A component is matched by reference against the first UML component it wraps.
				if(XMI.getComponentList(parentInstance.m_isEnv).get(i).m_umlComponents.get(0) == umlc){
						funcComp = XMI.getComponentList(parentInstance.m_isEnv).get(i);
					break;
				}
			}
	    
			if(funcComp==null){
				funcComp=new FunctionalComponent(parentInstance.m_isEnv);
				ret=funcComp.loadInfo(umlc,parentInstance.m_isEnv,false);
				if(ret<0) return ret;
				}
			
			// Verify if an instance associated with the property exists and could not be created.
			if(checkAlreadyExists(property,parentInstance.m_isEnv)<0) return 0;
			
			newInstance=new FunctionalInstance(parentInstance.m_isEnv);
			funcComp.m_instances.add(newInstance);
			ret=newInstance.loadInfo(property,funcComp,parentInstance);
			
			// Runs after loadInfo because each child's name is built from the new instance's
			// m_name.
			createChildInstances(funcComp,newInstance);
			
			return ret;
		}
		else{
			// A property whose type is not a UMLComponent gives -1.
			return -1;
		}
	}
	
	// Algorithm to link components instances to functional parts
	public static void createChildInstances(FunctionalComponent funcComp, FunctionalInstance parentInstance) {
		FunctionalInstance newInstance=null;
		int ret=0;
		
		// Each call makes fresh instances, so a component placed twice yields two separate
		// sub-instance trees, one per enclosing instance.
		for(FunctionalPart part : funcComp.m_internalParts) {
			newInstance=new FunctionalInstance(part.m_funcComp.m_isEnv);
			part.m_funcComp.m_instances.add(newInstance);
			ret=newInstance.loadInfo(part,part.m_funcComp,parentInstance);
			
			if(ret>=0)				
				createChildInstances(part.m_funcComp,newInstance);
		}
		
	}

	public static FunctionalInstance getSystemInstanceOf(Property property){
		
		for (FunctionalInstance elem : XMI.getInstanceList(false)) {
			if (elem.m_umlProperty == property) {
				return elem;
			}
		}
		return null;		
	}		
	
	public static FunctionalInstance getEnvInstanceOf(Property property){
		
		for (FunctionalInstance elem : XMI.getInstanceList(true)) {
			if (elem.m_umlProperty == property) {
				return elem;
			}
		}
		return null;		
	}		
	

	/**
	 * Needs a non-empty reqConn.provPorts, since lastElement throws on an empty Vector. The new
	 * connection shares reqConn's port vectors and targets fp2's instance, and it is wrapped in a
	 * one-element list for the new provided port on this instance.
	 */
	public int addProviderConnection(FunctionalConnection reqConn, FunctionalPort fp2) {
		
		FunctionalConnection fconn = new FunctionalConnection();
		
		fconn.provPorts=reqConn.provPorts;
		fconn.reqPorts=reqConn.reqPorts;
		fconn.target=fp2.m_instance;
		
		Vector<FunctionalConnection> f=new Vector<FunctionalConnection>();
		f.add(fconn);
		
		FunctionalPort fp=new FunctionalPort(reqConn.provPorts.lastElement(),this,f); 
		m_provPorts.add(fp);
		
		return 0;
	}

}
