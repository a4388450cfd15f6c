package syrorio;

import java.io.File;
import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import stereotypes.BaseStereotype;
import stereotypes.HLAMRtUnit;

import torvario.BaseUMLElement;
import torvario.Interface;
import torvario.Property;
import torvario.UMLComment;
import torvario.UMLComponent;
import torvario.UMLMessage;
import torvario.UMLOperation;
import torvario.UMLPackageElement;
import torvario.UMLPort;

//! Class that encodes a functional component.
public class FunctionalComponent extends FunctionalElement {
	//! Where the elements of this component are: environment or system model?
	public boolean m_isEnv;    
	//! UML components that were put together to this functional component
	public Vector<UMLComponent> m_umlComponents;
	//! Instances of this functional component
	public Vector<FunctionalInstance> m_instances;
	//! Applications of this functional component (within ApplicationInstance, within a higher level component)
	public Vector<FunctionalPart> m_parts;  
	//! Applications of this functional component within the same component
	public Vector<FunctionalPart> m_internalParts;  
	//! Required or provided ports that this component has internally (besides applications, it also acts as a component)
	public Vector<UMLPort> m_internalPorts;  
	//! Files that this functional component has
	public Vector<FunctionalFileInfo> m_files;  
	//! All interfaces that this component uses
	public Vector<Interface> m_interfaces;  
	//! All interfaces that this component provides
	public Vector<Interface> m_providedInterfaces;  
	//! Stereotypes that this component has
	public Vector<BaseStereotype> m_stereotypes;  
	
	/**
	 * Only loadStereotypes changes this, and it never lowers it: 1 is set only from 0, and 2 or 3
	 * only from 0 or 1, so whichever of 2 or 3 is set first stays.
	 */
	int m_type = 0;  // 0 - undefined, 1 - hierarchical, 2 - parallel processing unit, 3 - runtime unit
	
	//! Creates a new functional component
	/*!
		\param isEnv - whether the component belongs to environment (system is within the model if it is false)
	*/
	public FunctionalComponent(boolean isEnv) {
		m_isEnv = isEnv;
		// Null means not yet known; loadStereotypes fills it from the first runtime unit
		// stereotype that has a non-empty value.
		m_isMain = null;
		
		m_umlComponents = new Vector<UMLComponent>();
		m_instances = new Vector<FunctionalInstance>();
		m_parts = new Vector<FunctionalPart>();
		m_internalParts = new Vector<FunctionalPart>();
		 m_internalPorts = new Vector<UMLPort>();  
		m_files = new Vector<FunctionalFileInfo>();  
		m_interfaces = new Vector<Interface>();  
		m_stereotypes = new Vector<BaseStereotype>();  
		m_operations = new Vector<UMLOperation>();
		// Left null, unlike the other lists, so any reader of this field must handle null.
		m_providedInterfaces = null;  
	}	
	
	//! Updates functional element with the new info from the given UML component
	/*!
		\param component - UML component
		\param isEnv - whether the component belongs to environment
		\param autoLoad - is it automatically being loaded during component loading sequence
		\return 0 if OK, -1 if the component is already known
	*/
	public int loadInfo(UMLComponent component, boolean isEnv, boolean autoLoad) {
		// Duplicates are found by identity with the first UML component of each listed component,
		// and rejected before this object or the UML component is touched.
		if(checkAlreadyExists(component, isEnv) < 0)
			return -1;
		
		// Must be set before loading, because loadInternalElements passes
		// component.m_funcComponent on to the parts it creates.
		component.m_funcComponent = this;
		
		// first we load all the operations, other info
		loadOperations(component);		
		// Operations were just loaded and are loaded again inside loadFromComponent;
		// updateChildOperation matches by identity, so the second pass adds no duplicates.
		loadFromComponent(component);		
	
		// do not add components which stereotypes do not interpret to main component list
		if(component.getStereotype(BaseStereotype.STER_ID_TestContext) != null)
			return 0;  // do not add 
		
		if(component.getStereotype(BaseStereotype.STER_ID_System) != null)
			return 0;  // do not add 
		
		// With autoLoad set, the component is never listed here, even when it has none of the
		// stereotypes above.
		if(!autoLoad)
			XMI.getComponentList(isEnv).add(this);
	
		return 0;
	}	

	//! Checks whether this is a functional unit : parallel processing or runtime unit
	public boolean isFunctional() {
		// True for both 2 (parallel processing) and 3 (runtime unit).
		if(m_type > 1)
			return true;
		
		return false;
	}
	
	//! Checks whether this is a hierarchical component
	public boolean isHierarchical() {
		if(m_type == 1)
			return true;
		
		return false;
	}
	
	//! Checks whether this is still an unspecified component
	public boolean isUndefined() {
		if(m_type == 0)
			return true;
		
		return false;
	}	
	
	//! Checks whether this is runtime unit
	public boolean isRtUnit() {
		if(m_type == 3)
			return true;
		
		return false;
	}
	
	//! Checks whether this is parallel processing unit
	public boolean isPpUnit() {
		if(m_type == 2)
			return true;
		
		return false;
	}
	
	//! Loads info from component (accumulates from possibly multiple components)
	void loadFromComponent(UMLComponent component)  {
		// save me in component, so I can retrieve it somewhere
		component.m_funcComponent = this;
		
		// Index 0 is the component given to loadInfo, and generalizations are appended after it.
		// getName, getFullName, getPoolSize, print and both lookups use only index 0.
		m_umlComponents.add(component);
		
		// load internal elements - parts. other
		// these also get connections
		loadInternalElements(component);
		// load ports
		loadPorts(component);
		// load comments with files, other UML info
		loadFiles(component);
		// load stereotypes
		loadStereotypes(component);
		
		
		// load hierarchical info from generalizations
		for(int i = 0; i < component.m_generalizationOf.size(); i++) {
			BaseUMLElement gen = component.m_generalizationOf.get(i);
			// Null generalization entries are skipped.
			if(gen == null) 
				continue;
			
			if(gen instanceof UMLComponent) {
				UMLComponent tmp = (UMLComponent)gen;
				// The general component is loaded into this same object: its ports, parts, files,
				// stereotypes and operations accumulate here, and its m_funcComponent also points
				// to this.
				loadFromComponent(tmp);
			}
			
			if(gen instanceof Interface) {
			}
		}
		
		// For a name already present, the existing operation object is kept, but it takes the
		// tracepoint id of the one loaded later.
		loadOperations(component);
		
		// gets all top level interfaces
		loadInterfaces(component);
	
		// This runs at every recursion level, so with generalizations the operations are analyzed
		// again once the outer level finishes.
		for(UMLOperation op : m_operations) {
			op.analyzeOperation(this);
		}
	}
	
	//! Loads files info from comments
	/*!
		\param component - UML component to load vertical specification info.
	*/
	void loadFiles(UMLComponent component) {
		FunctionalFileInfo.loadFilesInfo(this, component);
	}
	
	//! Loads internal ports info from UML component
    /*!
        \param component - UML component
    */
    void loadPorts(UMLComponent component) {
		// now load internal ports
		for(int i = 0; i < component.m_children.size(); i++) {
			// Only direct port children are taken. Ports are not deduplicated across
			// generalizations.
			if((component.m_children.get(i) instanceof UMLPort)) {
				m_internalPorts.add((UMLPort)component.m_children.get(i));
			}
		}
	}
    
    //! Loads internal elements (parts) of a component from UML component
	void loadInternalElements(UMLComponent component) { 
		// we inject to parts the corresponding functional component data + connections
		for(int i = 0; i < component.m_children.size(); i++) {
			if(component.m_children.get(i) instanceof Property) {
				FunctionalPart.loadFunctionalPart((Property)component.m_children.get(i), component.m_funcComponent, 0);
			}
		}	
	}
    
    //! Loads stereotypes of a component from UML component
	/*!
		\param component - UML component
	*/
	void loadStereotypes(UMLComponent component) {		
		for(int i = 0; i < component.m_stereotypes.size(); i++) {
			if((component.m_stereotypes.get(i) instanceof HLAMRtUnit)) {
			
				// A runtime unit overrides an undefined or hierarchical component, or completes an
				// earlier runtime unit, but never a parallel processing unit.
				if(m_type < 2 || m_type == 3) {
					m_type = 3;
										
					HLAMRtUnit unit = (HLAMRtUnit)component.m_stereotypes.get(i);
					// An empty value counts as unset, so a later runtime unit stereotype may still
					// supply m_isMain and m_mainFunc.
					if(m_isMain == null || (m_isMain.length() < 1)) {
						m_isMain = unit.m_isMain;
						m_mainFunc = unit.m_main;
					}
				} 

			} else
			if(component.m_stereotypes.get(i).getSterType() == BaseStereotype.STER_ID_PpUnit) {				
				if(m_type < 2) {  // we override component
					m_type = 2;
				} 
			} else 
			if(component.m_stereotypes.get(i).getSterType() == BaseStereotype.STER_ID_Subsystem && m_type == 0) {
				m_type = 1;
			}
			
			// Every stereotype is kept, including those that did not change m_type.
			m_stereotypes.add(component.m_stereotypes.get(i));
		}
	}	
	
	//! Loads operations info from UML component
	/*!
		\param component - UML component
	*/
	void loadOperations(UMLComponent component) {
		for(int i = 0; i < component.getChildren().size(); i++) {
			if(component.getChildren().get(i) instanceof UMLOperation) {
				updateOperation((UMLOperation)component.getChildren().get(i));
				// For undefined or hierarchical components, operations are also merged into
				// internal parts. When first called from loadInfo, no stereotypes are loaded yet,
				// so m_type is still 0.
				if(m_type < 2) {
					updateHierarchicalOperation((UMLOperation)component.getChildren().get(i));
				}
			}
		}
	}
	
	//! Adds operation to component, unless an operation with the same name is already there
	/*!
		\param op - UML operation
	*/
	void updateOperation(UMLOperation op) {
		// Operations are deduplicated by name, so the first object with a given name stays in
		// m_operations.
		if(updateChildOperation(op) < 0)
			m_operations.add(op);
	}
	
	//! Searches for the same operation and updates referencing elements with the new automatically given op id
	/*!
		\param op - UML operation
		\return 0 if found, -1 otherwise
	*/
	int updateChildOperation(UMLOperation op) {		
		for(UMLOperation tmp : m_operations) {
			// The same object is already present, so nothing is merged.
			if(tmp == op)
				return 0;
			
			if(tmp.getName().contentEquals(op.getName())) {
				// A later same-named operation overwrites the tracepoint id, adds its ResourceUsage
				// stereotype and its comment links, and appends its messages without deduplication.
				tmp.setTracepointId(op.getTracepointId());
				
				BaseStereotype st = op.getStereotype(BaseStereotype.STER_ID_ResourceUsage);
				if(st != null)
					tmp.m_stereotypes.add(st);
				
				for(BaseUMLElement element : op.m_links) {
					if((element instanceof UMLComment) == false)
						continue;
					
					tmp.m_links.add(element);
				}
				
				for(UMLMessage element2 : op.m_messageList) {					
					tmp.m_messageList.add(element2);
				}
				
				return 0;
			}
		}
		
		return -1;
	}
	
	//! Searches for the same operation in internal parts and updates referencing elements with the new automatically given op id
	/*!
		\param op - UML operation
		\return 0 if found, -1 otherwise
	*/
	int updateHierarchicalOperation(UMLOperation op) {		
		for(FunctionalPart child : m_internalParts) {
			// Only the first internal part that already has the operation (by identity or name) is
			// updated, and then that part's operations are reanalyzed against the part's own
			// component. Parts that lack it get nothing.
			if(child.m_funcComp.updateChildOperation(op) == 0) {
				for(UMLOperation op2 : child.m_funcComp.m_operations) {
					op2.analyzeOperation(child.m_funcComp);
				}
				
				return 0;
			}
		}
		
		return -1;
	}

	//! Gets the list of all interfaces of the given component
    void loadInterfaces(UMLComponent component) {
        // Only sub-packages of the parent package are searched, recursively. Components outside a
        // package get no interfaces.
        if(component.getParent() instanceof UMLPackageElement == false)
            return;

        UMLPackageElement pk = (UMLPackageElement)component.getParent();
        
        for(int i = 0; i < pk.m_children.size(); i++) {
            if(pk.m_children.get(i) instanceof UMLPackageElement) {
                UMLPackageElement ifPk = (UMLPackageElement)pk.m_children.get(i);
                
                loadInterfacesPck(ifPk);
            }
        }
    }
    
    //! Goes through package and loads all interfaces there
	/*!
	 	\param ifPk - package
	*/
	void loadInterfacesPck(UMLPackageElement ifPk) {
		for(BaseUMLElement element : ifPk.m_children) {
			if(element instanceof Interface) {
				addLoadInterface((Interface)element);		
			}
			
			if(element instanceof UMLPackageElement) {
				UMLPackageElement pk = (UMLPackageElement)element;
				loadInterfacesPck(pk);
			}
		}
	}
    
    //! Adds single interface to the list
	/*!
	 	\param intf - interface
	*/
	void addLoadInterface(Interface intf) {
		// Interfaces are deduplicated by name, and the first one found wins.
		for(Interface prev : m_interfaces)
			if(prev.getName().equals(intf.getName()))
				return;
		
		m_interfaces.add(intf);
	}
	
	//! Finds this UML element in the list of known functional components of this application
	/*!
		\param element - UML component
		\param isEnv - whether to load components for environment
		\return -1 if it is already known, 0 otherwise
	*/
	static int checkAlreadyExists(BaseUMLElement element, boolean isEnv) {
		for(int i = 0; i < XMI.getComponentList(isEnv).size(); i++) {
			// Each listed component must hold at least one UML component, or get(0) throws.
			// Components merged in only through generalization never match.
			if(XMI.getComponentList(isEnv).get(i).m_umlComponents.get(0) == element)
				return -1;
		}
		
		return 0;
	}	
	
	//! Prints functional component info
	public void print() {
		if(m_isEnv)
			UCReport.info("Environment Component " + m_umlComponents.get(0).getFullName() + " has :");
		else
			UCReport.info("Functional Component " + m_umlComponents.get(0).getFullName() + " has :");
		
		UCReport.info(" \t\tbeen used as part " + m_parts.size() + " times");
		UCReport.info(" \t\tbeen used as instace " + m_instances.size() + " times");
		UCReport.info(" \t\tbeen split in " + m_umlComponents.size() + " UML components (generalization)");
		UCReport.info(" \t\t" + m_internalParts.size() + " internal parts");
		UCReport.info(" \t\t" + m_internalPorts.size() + " ports");
		UCReport.info(" \t\t" + m_stereotypes.size() + " stereotypes");
		UCReport.info(" \t\t" + m_operations.size() + " operations");
		UCReport.info(" \t\t" + m_interfaces.size() + " interfaces");
		for(Interface intf : m_interfaces) {
			UCReport.info(" \t\t  Interface: " + intf.getName());
		}
		UCReport.info(" \t\ttype " + m_type + " and main function " + mainFunc());
		UCReport.info(" \t\t" + m_files.size() + " files/folders");
		
		for(int i = 0; i < m_files.size(); i++) {
			// The model path and the file path are concatenated with no separator added.
			File sys = new File(XMI.m_mainModel.m_path + m_files.get(i).m_path);
    	
			boolean found = sys.exists();
		
			UCReport.info(" \t\t  File: " + m_files.get(i).m_path + " Lang: " + m_files.get(i).m_language + " exists:" + found);
		}	
	}

	//! Gets the component name
	/*!
		\return  component name as string
	*/
	public String getName() {
		// "unknown" is returned while no UML component has been loaded.
		if(m_umlComponents.size() < 1)
			return "unknown";
		
		return m_umlComponents.get(0).getName();
	}
	
	//! Gets the component full name
	/*!
		\return  component full name (with dots) as string
	*/
	public String getFullName() {
		if(m_umlComponents.size() < 1)
			return "unknown";
		
		return m_umlComponents.get(0).getFullName();
	}
	
	//! Gets the name of the main function
	/*!
		\return  main function name as string, or null if there is none
	*/
	public String mainFunc() {
		// we check the stereotypes anew
		for(int i = 0; i < m_stereotypes.size(); i++) {
			// The stereotypes are reread instead of using m_mainFunc. The first runtime unit with
			// "false" ends the search with null, while one with no main operation lets the search
			// continue.
			if((m_stereotypes.get(i) instanceof HLAMRtUnit)) {			
				HLAMRtUnit unit = (HLAMRtUnit)m_stereotypes.get(i);

				if(unit.m_isMain.contentEquals("false"))
					return null;
					
				if(unit.m_main != null)
					return  unit.m_main.getName();
			}
		}
		
		return null;
	}
	
	//! Does this functional component have a main function
	/*!
		\return  true if yes
	*/
	public boolean isMain() {
		if(m_isMain == null)
			return false;
		
		// Only the exact, case-sensitive "true" counts.
		if(m_isMain.contentEquals("true"))
			return true;
		
		return false;
	}
	
	//! Gets functional component by UML component reference
	/*!
		\param element - UML component
		\param isEnv - whether to load components for environment
		\return functional component, or null if not found
	*/
	public static FunctionalComponent getFunctionalComponent(BaseUMLElement element, boolean isEnv) {
		for(int i = 0; i < XMI.getComponentList(isEnv).size(); i++) {
			// Same identity rule as checkAlreadyExists: only the first UML component of a listed
			// component matches.
			if(XMI.getComponentList(isEnv).get(i).m_umlComponents.get(0) == element)
				return XMI.getComponentList(isEnv).get(i);
		}
		
		return null;
	}
	
	//! Gets tracepoint pool size, identifiers are given according to that
	/*!
		\return  pool size as string
	*/
	public String getPoolSize() {
		// Requires at least one UML component, or get(0) throws.
		return m_umlComponents.get(0).getPoolSize();
	}




}
