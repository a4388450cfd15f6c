package generator_data;

import syrorio.FunctionalComponent;
import syrorio.If_stereotype_info;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import stereotypes.BaseStereotype;
import stereotypes.HLAMRtUnit;
import stereotypes.HWISA;

import landavo.EPClientServerQueuePort;

import torvario.Abstraction;
import torvario.BaseUMLElement;
import torvario.Interface;
import torvario.Parameter;
import torvario.Property;
import torvario.UMLComponent;
import torvario.UMLOperation;
import torvario.UMLPort;

/**
 * @Classname AuxGeneratorFunctions
 * 
 *  @Description Set of global auxiliary functions for the code generation.
 */
public class AuxGeneratorFunctions {


	/**
	 * Function that extracts the ISA family of the processor through which a given memory is mapped
	 * @param space Memory space (property) 
	 * @return ISA family of the processor 
	 */
	public static String getISA(Property space) {
		// Returns the family of the first HWISA found by walking the space's outgoing abstractions
		// in link order.
		BaseStereotype processorInfo = null;
		BaseUMLElement link;
		Abstraction abs;
		Property target;
		
		// A null space yields null instead of a search.
		if(space == null)
			return null;
		
		for(int i = 0; i < space.m_links.size(); i++) {
			link = space.m_links.get(i);
			if(!(link instanceof Abstraction))
				continue;
			abs = (Abstraction) link;
			// Only abstractions where this space is the client count. Links where it is the
			// supplier are skipped.
			if(abs.m_client != space)
				continue;
						
			if(!(abs.m_supplier instanceof Property)) {
				// A non-Property supplier is only warned about, and the next link is tried.
				UCReport.warning("Memory space " +space.getFullName()+ " is not mapped into a Property");
				continue;
			}
			
			target = (Property) abs.m_supplier;
			
			// If the target is not a processor but it or its type carries the OS stereotype, the
			// search moves one mapping further, to the first element that target is mapped onto.
			// Only this one extra hop is taken, and only when target is mapped onto something.
			if(target.getStereotype(BaseStereotype.STER_ID_HwProcessor) == null && !getMappedProcessors(target).isEmpty()) { // check if the target is mapped further and find its cpu
				if(target.getStereotype(BaseStereotype.STER_ID_OS) != null)
					target = (getMappedProcessors(target)).get(0);
				else if( (target.getType() != null) &&  (target.getType().getStereotype(BaseStereotype.STER_ID_OS) != null)) //if it is a instance (has type)
					target = (getMappedProcessors(target)).get(0);
			}
			
			// The HwISA stereotype is looked up on the target first, then on its type. The first link
			// that yields one ends the loop, so earlier links win.
			processorInfo = target.getStereotype(BaseStereotype.STER_ID_HwISA);
			if(processorInfo != null)
				break;
			
			if(target.getType() != null)
				processorInfo = target.getType().getStereotype(BaseStereotype.STER_ID_HwISA);
			if(processorInfo != null)
				break;

		}
		
		// An HwISA stereotype that is not an HWISA object gives null, the same as no match.
		if(processorInfo != null && processorInfo instanceof HWISA) {
			return ((HWISA) processorInfo).m_family;
		}
		return null;
	}
	
	/**
	 * Function that returns all processors through which the provide operating system is mapped
	 * @param os Mapped Operating system
	 * @return List of cpu instances (properties)
	 */
	public static Vector<Property> getMappedProcessors(Property os) {
		BaseUMLElement link;
		Abstraction abs;
		
		// Same rule as getISA: only abstractions whose client is os and whose supplier is a
		// Property, kept in link order. An empty vector means no mapping.
		Vector<Property> cpus = new Vector<Property>();
		
		for(int i = 0; i < os.m_links.size(); i++) {
			link = os.m_links.get(i);
			if(!(link instanceof Abstraction))
				continue;
			
			abs = (Abstraction) link;
			if(abs.m_client != os)
				continue;
						
			if(!(abs.m_supplier instanceof Property))
				continue;
			
			cpus.add((Property)abs.m_supplier);
			
		}
		
		return cpus;
	}
	
	
	/**
	 * Function that returns a list of parameters that are part of a given operation
	 * @param operation Operation from which we want to extract the parameters
	 * @return list of parameters
	 */
	public static Vector<Parameter> getParameters(UMLOperation operation){
		Vector<Parameter> list = new Vector<Parameter>();
		
		for(int i = 0; i < operation.m_children.size(); i++) {
			
			if(operation.m_children.get(i) instanceof Parameter) {
				Parameter param = (Parameter)operation.m_children.get(i);
				list.add(param);
			}
		}
		
		return list;
	}
	
	/**
	 * Function that returns a list of operation that in a given port are associated with functions that provide or require a certain service.
	 * Find the interfaces associated with the port and return the list of operations.
	 * @param port port which we want to look for the associated functions
	 * @param prov_req Selector that decides if the searched operations are "provided" or "required".
	 * @return list of operations
	 */
	public static Vector<UMLOperation> getFunctions(UMLPort port, int prov_req) {
		Vector<UMLOperation> list = new Vector<UMLOperation>();
		Interface interf;
		
		for(int i = 0; i < port.m_stereotypes.size(); i++) {
			// Only EPClientServerQueuePort stereotypes are scanned. A port without one gives an
			// empty list.
			if(port.m_stereotypes.get(i) instanceof EPClientServerQueuePort) {
				EPClientServerQueuePort ster = (EPClientServerQueuePort)port.m_stereotypes.get(i);
				for(int j = 0; j < ster.m_interfaces.size(); j++) {
					If_stereotype_info info = ster.m_interfaces.get(j);
					// Only interfaces whose kind equals prov_req contribute. Operations from
					// several matching interfaces are appended in order, and duplicates are kept.
					if(info.kind != prov_req)
						continue;
						
					interf = info.uml_interface;
					for(int q = 0; q < interf.m_children.size(); q++) {
						
						if(interf.m_children.get(q) instanceof UMLOperation) {
							list.add((UMLOperation)interf.m_children.get(q));
						}
					}
						
				}
			}
		}
		
		return list;
	}
	
	
	/**
	 * GetFunctions variant, that returns all operations from a given interface.
	 * @param interf Interface "container"
	 * @return list of operations
	 */
	public static Vector<UMLOperation> getFunctions(Interface interf) {
		Vector<UMLOperation> list = new Vector<UMLOperation>();
		
		for(int q = 0; q < interf.m_children.size(); q++) {
			
			if(interf.m_children.get(q) instanceof UMLOperation) {
				list.add((UMLOperation)interf.m_children.get(q));
			}
		}
	
		return list;
	}
	
	
	/**
	 * Find the return data of an operation. Return the Parameter returned by a C function, in which is passed as a parameter.
	 * @param operation The operation to look for to find the return data.
	 * @return The UML element corresponding to the returned parameter (null if type is void)
	 */
	public static BaseUMLElement getReturnData(UMLOperation operation) {
		Parameter opParameter;
		BaseUMLElement data_aux;
		BaseUMLElement returnData = null;
		
		for(int i = 0; i < operation.m_children.size(); i++) {
			if(operation.m_children.get(i) instanceof Parameter) {
				opParameter = (Parameter)operation.m_children.get(i);
				
				// The direction must equal "return" exactly. If several return parameters have a
				// data type, the last one wins. If none has one, the result is null.
				if(opParameter.getDirection().contentEquals("return")) {
					data_aux = opParameter.getDataType();
					if(data_aux != null) {
						returnData = data_aux;
					}
				}
			}
		}
		
		return returnData;
	}
	
	/** 
	 * Function that tries to find the main operation of a given runtime unit.
	 * @param currentComponent Runtime unit in which we want to find the main
	 * @return Found main operation (null if none or more than one main operation is found).
	 */
	static UMLOperation checkMainOperation(FunctionalComponent currentComponent) {
		UMLOperation auxOperation;
		UMLComponent envFunc_currentComponent;
		Vector<HLAMRtUnit> rtUnitsList;
		String isMain;
		String currentComponentName;
		int onlyOneMainOperation = 0;
		UMLOperation operation = null;
	
		// Runtime units of every loaded model are scanned, not only the current one.
		for(int models = 0; models < XMI.m_umlModelList.size(); models++) {
			rtUnitsList = XMI.m_umlModelList.get(models).m_profilesData.m_sterRTUnitList;
			for(int rtUnit = 0; rtUnit < rtUnitsList.size(); rtUnit++) {
				if (rtUnitsList.get(rtUnit).m_main instanceof UMLOperation){
					auxOperation = rtUnitsList.get(rtUnit).m_main;
					isMain = rtUnitsList.get(rtUnit).m_isMain;
					// The component's first UML component is compared by identity with the main
					// operation's parent.
					envFunc_currentComponent = currentComponent.m_umlComponents.get(0);
					// m_isMain must be exactly "true".
					if(isMain.contentEquals("true") && envFunc_currentComponent == auxOperation.getParent()){
						operation = auxOperation;
						onlyOneMainOperation++;
					}
				}		
			}
		}
		currentComponentName = currentComponent.getName();
		// No match only warns for runtime units. Other components get null silently from the final
		// return. More than one match is an error for any component.
		if(onlyOneMainOperation < 1 && currentComponent.isRtUnit()) {
			UCReport.warning("Component " + currentComponentName+ " has no main operation");
			return null;
		}
		else if(onlyOneMainOperation > 1) {
			UCReport.error("Component " + currentComponentName + " has more than one main operation");
			return null;
		}
		
		return operation;
	}
	
}
