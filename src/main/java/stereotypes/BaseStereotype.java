/*
 * Reads stereotype applications from XMI DOM elements, records each one in the current model's
 * profile data, and later attaches it to the UML element it extends. analyzeStereotype dispatches
 * on the element's tag name. It either reuses a view object already held in the profile data or
 * creates a BaseStereotype or another type, then calls analyseElement. analyseElement fills the
 * id, tag name, base id and type number, and appends the object to the model's stereotype vector.
 * linkIDs must run only after all UML elements are loaded, since it resolves m_base_id through
 * XMI.searchUMLElement. The static XMI.m_currentModel is the shared state, so it must point at the
 * model being filled before any parsing starts.
 */
package stereotypes;

import java.util.Vector;

import eldavio.UCReport;
import eldavio.UMLModel;
import eldavio.XMI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import landavo.EPClientServerQueuePort;

import torvario.BaseUMLElement;

public class BaseStereotype {

	/**
	 * Copied from the xmi:id attribute in analyseElement; searchId compares against it, so entries
	 * with the same xmi:id make searchId return only the first one stored.
	 */
	String 			m_id;				// used to associate stereotypes to the elements from torvario package
	/**
	 * Filled by obtainBaseId and resolved in linkIDs; it is an empty string when obtainAnyBase
	 * finds none of its attributes, which then makes linkIDs warn.
	 */
	public String	m_base_id;			// id of the base element this stereotype is applied to
	public BaseUMLElement m_base;		// base element for which this stereotype is used
	/**
	 * Set to -1 by analyseElement and then overwritten by setTypeNum; it stays -1 for any tag that
	 * setTypeNum does not list.
	 */
	int m_sterType;						// type identifier for this stereotype
	public String m_sterTypeName;		// Stereotype name to facilitate regeneration of elements
	/**
	 * Reset to 0 in analyseElement and passed unchanged to XMI.searchUMLElement in linkIDs; no
	 * code here sets another value.
	 */
	int				m_base_is_href;
	/**
	 * Captured from XMI.m_currentModel in analyseElement, so linkIDs and the UTP:TestContext
	 * branch use the model that was current when the element was parsed, even if the current model
	 * changes later.
	 */
	public UMLModel m_model;			// UMLModel which this element belongs to

	
	/* Stereotypes identifiers for ESSYN_PROFILE */
	public final static int STER_ID_DataView			=  1;
	public final static int STER_ID_FunctionalView		=  2;
	public final static int STER_ID_ApplicationView	=  3;
	public final static int STER_ID_MemorySpaceView	=  4;
	public final static int STER_ID_MemoryAllocView	=  5;
	public final static int STER_ID_HWResourcesView	=  6;
	public final static int STER_ID_SWPlatformView	=  7;
	public final static int STER_ID_ArchitecturalView =  8;
	public final static int STER_ID_VerificationView	=  9;
	public final static int STER_ID_FilesFolder		= 10;
	public final static int STER_ID_ClientServerQueuePort = 11;
	public final static int STER_ID_System				  = 12;
	public final static int STER_ID_OS					  = 13;
	
	/* Stereotypes identifiers for STANDARD_PROFILE*/
	public final static int STER_ID_Source			= 21;
	public final static int STER_ID_Subsystem		= 22;
	public final static int STER_ID_ModelLibrary	= 23;
	public final static int STER_ID_Specification	= 24;
	
	/* Stereotypes identifiers for HLAM_PROFILE*/
	public final static int STER_ID_PpUnit				= 31;
	public final static int STER_ID_RtUnit				= 32;
	public final static int STER_ID_RtService			= 33;
	public final static int STER_ID_RtSpecification		= 34;
	public final static int STER_ID_RtFeature			= 35;

	/* Stereotypes identifiers for GCM_PROFILE */
	public final static int STER_ID_ClientServerPort			= 41;
	public final static int STER_ID_ClientServerSpecification	= 42;
	/* Stereotypes identifiers for GRM_PROFILE*/
	public final static int STER_ID_CommunicationEndPoint	= 51;
	public final static int STER_ID_ComputingResource		= 52;
	public final static int STER_ID_CommunicationMedia		= 53;
	public final static int STER_ID_ResourceUsage			= 54;
	/* Stereotypes identifiers for ALLOC */
	public final static int STER_ID_Allocate  	= 61;
	public final static int STER_ID_Allocated  	= 62;
	
	/* Stereotypes identifiers for HW_Plat_Elements */
	public final static int STER_ID_HW_PLAT_ELEMENTS = 70;
	public final static int STER_ID_HwProcessor= 71;
	public final static int STER_ID_HwBridge= 72;
	public final static int STER_ID_HwBus= 73;
	public final static int STER_ID_HwRAM= 74;
	public final static int STER_ID_HwMemory= 75;
	public final static int STER_ID_HWSensor= 76;
	public final static int STER_ID_HwI_O= 77;
	public final static int STER_ID_HwPLD= 78;
	public final static int STER_ID_HwASIC= 79;
	public final static int STER_ID_HwComponent= 80;
	public final static int STER_ID_HwDevice= 81;
	public final static int STER_ID_HwCache= 82;
	public final static int STER_ID_HwComputingResource= 83;
	public final static int STER_ID_HwISA= 84;
	
	/* Stereotypes identifiers for new profiles */
	public final static int STER_ID_MemoryPartition		= 91;
	public final static int STER_ID_DeviceBroker		= 92;
	
	/* Stereotypes identifiers for UTP profile */
	public final static int STER_ID_TestComponent = 101;
	public final static int STER_ID_TestContext		  = 102;

	
	
	/**
	 * Search for stereotype by its id
	 * @param id
	 * @return the stereotype with that id, or null if none is found
	 */
	public BaseStereotype searchId(String id){
		// Scans the current model's vector, not this object's m_model, and returns the first entry
		// whose id matches; a null id never matches because equals(null) is false, so the result
		// is null.
		Vector<BaseStereotype> vec = XMI.m_currentModel.m_profilesData.m_stereotypes;
		for (int loop = 0 ; loop < vec.size() ; loop ++){
			 if (vec.get(loop).getId().equals(id))
				 return vec.get(loop);
		} // of for

		return null;
	} // of searchId
	
	/** This function sets all class attributes of BaseStereotype according to the DOM3.Element object given
	 * @param elemento is a DOM3.Element object containing a stereotype.
	 */
	public void analyseElement(Element elemento){
		// The href flag is cleared on every parse, so a reused view object does not keep a value
		// from an earlier element.
		m_base_is_href = 0;
		m_id = elemento.getAttribute("xmi:id");
		// The object is appended to the vector before its base id and type are known; anything
		// that reads the vector must therefore run after analyseElement returns.
		m_model = XMI.m_currentModel;
	
		/* storing stereotype names for later element regeneration */
		this.m_sterTypeName = elemento.getTagName();

		/* Searching for stereotype type num */
		this.m_sterType = -1;
		
		/* Adding this stereotype to model's data */
		XMI.m_currentModel.m_profilesData.m_stereotypes.add(this);

		// The base id must be read before linkIDs runs; obtainBaseId also reports a warning for
		// tags it does not know.
		this.obtainBaseId(elemento);
		
		// Child nodes are never parsed; at most they produce a warning, and the stereotype is
		// still stored.
		checkChildren(elemento);
		
		// The type number is assigned last; an unknown tag leaves the -1 set above.
		this.setTypeNum(elemento);
		return;
	} // of analyseElement

	/**
	 * This function is called when elements are analysed. At this moment all ids are safe to use, so this function
	 * looks for the element with the id specified in "base_[attr]".
	 */
	public void linkIDs(){
		// Must be called after every UML element has been created, otherwise lookups fail and
		// m_base stays null.
		this.m_base = XMI.searchUMLElement(this.m_base_id, this.m_base_is_href, this.m_model);
		if (this.m_base == null){
			// A missing base is only reported; m_base remains null, so getBaseElement returns null
			// for this stereotype.
			UCReport.warning("Base element " + this.m_base_id + " of stereotype " + this.m_id + " not found");
		} else {
			// The back-link lets the base element list its stereotypes; calling linkIDs twice adds
			// this object twice to that list.
			this.m_base.m_stereotypes.add(this);
		}
	}
	/** This function returns the id of the stereotype.
	 */
	public String getId(){
		return this.m_id;
	}

	/** This function returns the type identifier ofthe stereotype.
	 */
	public int getSterType(){
		return this.m_sterType;
	}

	/** This function returns the uml_element which this stereotype is based on.
	 */
	public BaseUMLElement getBaseElement(){
		return this.m_base;
	}
	/** The function sets the stereotype type according the tag name.
	 * @param elemento is the element whose tag name (xmi:type) identifies the stereotype.
	 */
	void setTypeNum(Element elemento){
		// The string switch matches tag names exactly and is case-sensitive, prefix included. For
		// example, "HwMemory:HwRAM" gives 74, while "hwmemory:HwRAM" matches nothing and
		// m_sterType stays -1.
		switch (elemento.getTagName()) {
			case "essyn_Profile:DataView": this.m_sterType = STER_ID_DataView; break;
			case "essyn_Profile:FunctionalView": this.m_sterType = STER_ID_FunctionalView; break;
			case "essyn_Profile:ApplicationView": this.m_sterType = STER_ID_ApplicationView; break;
			case "essyn_Profile:MemorySpaceView": this.m_sterType = STER_ID_MemorySpaceView; break;
			case "essyn_Profile:MemoryAllocView": this.m_sterType = STER_ID_MemoryAllocView; break;
			case "essyn_Profile:HWResourcesView": this.m_sterType = STER_ID_HWResourcesView; break;
			case "essyn_Profile:SWPlatformView": this.m_sterType = STER_ID_SWPlatformView; break;
			case "essyn_Profile:ArchitecturalView": this.m_sterType = STER_ID_ArchitecturalView; break;
			case "essyn_Profile:VerificationView": this.m_sterType = STER_ID_VerificationView; break;
			case "essyn_Profile:FilesFolder": this.m_sterType = STER_ID_FilesFolder; break;
			case "essyn_Profile:ClientServerQueuePort": this.m_sterType = STER_ID_ClientServerQueuePort; break;
			case "essyn_Profile:System": this.m_sterType = STER_ID_System; break;
			case "essyn_Profile:OS": this.m_sterType = STER_ID_OS; break;
			case "standard:Source": this.m_sterType = STER_ID_Source; break;
			case "standard:Subsystem": this.m_sterType = STER_ID_Subsystem; break;
			case "standard:ModelLibrary": this.m_sterType = STER_ID_ModelLibrary; break;
			case "standard:Specification": this.m_sterType = STER_ID_Specification; break;
			case "HLAM:PpUnit": this.m_sterType = STER_ID_PpUnit; break;
			case "HLAM:RtUnit": this.m_sterType = STER_ID_RtUnit; break;
			case "HLAM:RtService": this.m_sterType = STER_ID_RtService; break;
			case "HLAM:RtSpecification": this.m_sterType = STER_ID_RtSpecification; break;
			case "HLAM:RtFeature": this.m_sterType = STER_ID_RtFeature; break;
			case "GCM:ClientServerPort": this.m_sterType = STER_ID_ClientServerPort; break;
			case "GCM:ClientServerSpecification": this.m_sterType = STER_ID_ClientServerSpecification; break;
			case "GRM:CommunicationEndPoint": this.m_sterType = STER_ID_CommunicationEndPoint; break;
			case "GRM:ComputingResource": this.m_sterType = STER_ID_ComputingResource; break;
			case "GRM:CommunicationMedia": this.m_sterType = STER_ID_CommunicationMedia; break;
			case "GRM:ResourceUsage": this.m_sterType = STER_ID_ResourceUsage; break;
			case "Alloc:Allocate": this.m_sterType = STER_ID_Allocate; break;
			case "Alloc:Allocated": this.m_sterType = STER_ID_Allocated; break;
			case "HwComputing:HwProcessor": this.m_sterType = STER_ID_HwProcessor; break;
			case "HwCommunication:HwBridge": this.m_sterType = STER_ID_HwBridge; break;
			case "HwCommunication:HwBus": this.m_sterType = STER_ID_HwBus; break;
			case "HwMemory:HwRAM": this.m_sterType = STER_ID_HwRAM; break;	
			// HwMemory and HwRAM both become HWRAM objects in analyzeStereotype, but this switch
			// still tells them apart as 75 and 74.
			case "HwMemory:HwMemory": this.m_sterType = STER_ID_HwMemory; break;
			case "HwDevice:HWSensor": this.m_sterType = STER_ID_HWSensor; break;
			case "HwDevice:HwI_O": this.m_sterType = STER_ID_HwI_O; break;
			case "HwComputing:HwPLD": this.m_sterType = STER_ID_HwPLD; break;
			case "HwComputing:HwASIC": this.m_sterType = STER_ID_HwASIC; break;
			case "HwLayout:HwComponent": this.m_sterType = STER_ID_HwComponent; break;
			case "HwDevice:HwDevice": this.m_sterType = STER_ID_HwDevice; break;
			case "HwMemory:HwCache": this.m_sterType = STER_ID_HwCache; break;
			case "HwComputing:HwComputingResource": this.m_sterType = STER_ID_HwComputingResource; break;
			case "HwComputing:HwISA": this.m_sterType = STER_ID_HwISA; break;
			/* new profiles IDs */
			case "SW_Concurrency:MemoryPartition": this.m_sterType = STER_ID_MemoryPartition; break;
			case "SW_Brokering:DeviceBroker": this.m_sterType = STER_ID_DeviceBroker; break;			
			/* UTP profile IDs */
			case "UTP:TestComponent": this.m_sterType = STER_ID_TestComponent; break;
			case "UTP:TestContext": this.m_sterType = STER_ID_TestContext; break;
			
		} // of switch
	} // of setTypeNum
	
	/**
	 * This function searches for the base element refered by the current stereotype.
	 * @param elemento
	 */
	
	void obtainBaseId(Element elemento){
		// Each tag names the base attribute it expects first. When that attribute is empty,
		// obtainAnyBase falls back to its fixed list of other base attributes.
		switch (elemento.getTagName()) {
			case "essyn_Profile:DataView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:FunctionalView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:ApplicationView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:MemorySpaceView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:MemoryAllocView":m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:HWResourcesView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:SWPlatformView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:ArchitecturalView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:VerificationView": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:FilesFolder": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "essyn_Profile:ClientServerQueuePort": m_base_id = obtainAnyBase(elemento, "base_Port"); break;
			case "essyn_Profile:System": m_base_id = obtainAnyBase(elemento, "base_Component"); break;
			case "essyn_Profile:OS": m_base_id = obtainAnyBase(elemento, "base_Component"); break;
			case "standard:Source": m_base_id = obtainAnyBase(elemento, "base_Artifact"); break;
			case "standard:Subsystem": m_base_id = obtainAnyBase(elemento, "base_Component"); break;
			case "standard:ModelLibrary": m_base_id = obtainAnyBase(elemento, "base_Package"); break;
			case "standard:Specification": m_base_id = obtainAnyBase(elemento, "base_Classifier"); break;
			case "HLAM:PpUnit": m_base_id = obtainAnyBase(elemento, "base_BehavioredClassifier"); break;
			case "HLAM:RtUnit": m_base_id = obtainAnyBase(elemento, "base_BehavioredClassifier"); break;
			case "HLAM:RtService": m_base_id = obtainAnyBase(elemento, "base_BehavioralFeature"); break;
			case "HLAM:RtSpecification": m_base_id = obtainAnyBase(elemento, "base_Comment"); break;
			case "HLAM:RtFeature": m_base_id = obtainAnyBase(elemento, "base_BehavioralFeature"); break;
			case "GCM:ClientServerPort": m_base_id = obtainAnyBase(elemento, "base_Port");			break;
			case "GCM:ClientServerSpecification": m_base_id = obtainAnyBase(elemento, "base_Interface");			break;
			case "GRM:CommunicationEndPoint": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "GRM:ComputingResource": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "GRM:CommunicationMedia": m_base_id = obtainAnyBase(elemento, "base_Connector");			break;
			case "GRM:ResourceUsage": m_base_id = obtainAnyBase(elemento, "base_NamedElement");			break;
			case "Alloc:Allocate": m_base_id = obtainAnyBase(elemento, "base_Abstraction");			break;
			case "Alloc:Allocated": m_base_id = obtainAnyBase(elemento, "base_NamedElement");			break;
			case "HwComputing:HwProcessor": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwCommunication:HwBridge": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;	
			case "HwCommunication:HwBus": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwMemory:HwRAM": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwMemory:HwMemory": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwDevice:HWSensor": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwDevice:HwI_O": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwComputing:HwPLD": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwComputing:HwASIC": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwLayout:HwComponent": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			// Among the hardware stereotypes, only HwDevice and HwComputingResource look first at
			// base_Property; the others look first at base_Classifier.
			case "HwDevice:HwDevice": m_base_id = obtainAnyBase(elemento, "base_Property");			break;
			case "HwMemory:HwCache": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;
			case "HwComputing:HwComputingResource": m_base_id = obtainAnyBase(elemento, "base_Property");			break;
			case "HwComputing:HwISA": m_base_id = obtainAnyBase(elemento, "base_Classifier");			break;

			/* Stereotypes from new profiles */
			case "SW_Concurrency:MemoryPartition": m_base_id = obtainAnyBase(elemento, "base_Classifier"); break;
			case "SW_Brokering:DeviceBroker": m_base_id = obtainAnyBase(elemento, "base_Classifier");  break;
			/* UTP profile IDs */				
			case "UTP:TestComponent": m_base_id = obtainAnyBase(elemento, "base_StructuredClassifier"); break;
			case "UTP:TestContext": m_base_id = obtainAnyBase(elemento, "base_StructuredClassifier"); break;
			default:
				// Unknown tags try base_Property first, which matches the first fallback in
				// obtainAnyBase, so they end up trying every attribute in that list.
				UCReport.warning("Stereotype not recognised: " + elemento.getTagName());
				m_base_id = obtainAnyBase(elemento, "base_Property");
				break;

		} // of switch
	} // of obtainBaseId
	

	/**
	 * This function analyses the element and creates the corresponding stereotype object
	 * @param item
	 * @return 0 if the stereotype is recognised, -1 otherwise
	 */
	public static int analyzeStereotype (Element item)  
	{
		// Only some branches assign sts; branches that create their own local object leave it
		// unset, which is fine because nothing after the switch reads it.
		BaseStereotype sts;
		
		/* avoid unuseful children */
		if (item.getNodeType() != Node.ELEMENT_NODE) return -1;
		
		// Only element nodes reach this switch. Text and comment children return
		// -1 before any object is created.
		switch (item.getTagName()) {

			// The view stereotypes reuse single objects held in the profile data. A second element
			// with the same tag overwrites that object's fields and appends it to the stereotype
			// vector again.
			case "essyn_Profile:DataView": XMI.m_currentModel.m_profilesData.m_dataView.analyseElement(item); 
				sts = XMI.m_currentModel.m_profilesData.m_dataView;  break;
			case "essyn_Profile:FunctionalView": XMI.m_currentModel.m_profilesData.m_functionalView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_functionalView; break;
			case "essyn_Profile:ApplicationView": XMI.m_currentModel.m_profilesData.m_applicationView.analyseElement(item); 
				sts = XMI.m_currentModel.m_profilesData.m_applicationView; break;
			case "essyn_Profile:MemorySpaceView": XMI.m_currentModel.m_profilesData.m_memorySpacesView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_memorySpacesView; break;
			case "essyn_Profile:MemoryAllocView":XMI.m_currentModel.m_profilesData.m_memoryAllocView.analyseElement(item); 
				sts = XMI.m_currentModel.m_profilesData.m_memoryAllocView; break;

			case "essyn_Profile:HWResourcesView": XMI.m_currentModel.m_profilesData.m_HWResourcesView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_HWResourcesView; break;
			case "essyn_Profile:SWPlatformView": XMI.m_currentModel.m_profilesData.m_SWPlatformView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_SWPlatformView; break;
			case "essyn_Profile:ArchitecturalView": XMI.m_currentModel.m_profilesData.m_architecturalView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_architecturalView; break;
			case "essyn_Profile:VerificationView": XMI.m_currentModel.m_profilesData.m_verificationView.analyseElement(item);
				sts = XMI.m_currentModel.m_profilesData.m_verificationView; break;

			/* stereotypes kept as generic BaseStereotype objects */
			case "essyn_Profile:FilesFolder":
			case "standard:Source":
			case "standard:Subsystem":
			case "standard:ModelLibrary":
			case "standard:Specification":
			case "GCM:ClientServerSpecification":
			case "GRM:CommunicationEndPoint":
			case "GRM:ComputingResource": 
			case "GRM:CommunicationMedia": 
			case "Alloc:Allocated": 
			case "Alloc:Allocate": 
			case "HwComputing:HwPLD": 
			case "HwComputing:HwASIC": 
			case "HwDevice:HWSensor": 
			case "HwDevice:HwI_O": 
			case "HwLayout:HwComponent": 
			case "HwComputing:HwComputingResource": 
			case "SW_Brokering:DeviceBroker":
				// These tags share one body; the object is reachable only through the model's
				// stereotype vector, because it is not added to any specialised list.
				sts = new BaseStereotype(); sts.analyseElement(item); break;

			// The object is kept only in a local variable here; any list it ends up in is filled
			// by its own analyseElement, not by this method.
			case "GRM:ResourceUsage": ResourceUsage ru = new ResourceUsage(); ru.analyseElement(item); break;

			case "essyn_Profile:ClientServerQueuePort": 
			case "GCM:ClientServerPort": 
				// Both tags build the same port type, so GCM client-server ports and queue ports
				// are handled the same way from here on.
				EPClientServerQueuePort port= new EPClientServerQueuePort();
				port.analyseElement(item);
				break;

			case "essyn_Profile:System": sts = new BaseStereotype(); sts.analyseElement(item);
					// System stereotypes go to a dedicated list as well as the general vector, so
					// later code can reach them without scanning every stereotype.
					XMI.m_currentModel.m_profilesData.m_sterSystemList.add(sts); break;

			case "essyn_Profile:OS": sts = new BaseStereotype(); sts.analyseElement(item);
					XMI.m_currentModel.m_profilesData.m_sterOSlist.add(sts); break;

			case "HLAM:PpUnit": sts = new BaseStereotype(); sts.analyseElement(item);
					XMI.m_currentModel.m_profilesData.m_sterPPUnitList.add(sts); break;

			case "HwComputing:HwProcessor": sts = new HWCProcessor(); sts.analyseElement(item);
					// The cast holds because sts was created as an HWCProcessor in the same
					// branch.
					XMI.m_currentModel.m_profilesData.m_sterHWProcList.add((HWCProcessor)sts); break;

			// The HWISA object is stored only in the general vector by analyseElement; no
			// dedicated list receives it.
			case "HwComputing:HwISA": sts = new HWISA(); sts.analyseElement(item); /* Do nothing*/ break;

			case "HwCommunication:HwBridge": sts = new BaseStereotype(); sts.analyseElement(item); break;

			case "HwCommunication:HwBus": sts = new HWBus(); sts.analyseElement(item);
					XMI.m_currentModel.m_profilesData.m_sterHWBusList.add((HWBus) sts); break;

			case "HwMemory:HwMemory":
			// Both memory tags share the HWRAM type and the same memory list, so that list mixes
			// entries with type numbers 74 and 75.
			case "HwMemory:HwRAM": sts = new HWRAM(); sts.analyseElement(item);
					XMI.m_currentModel.m_profilesData.m_sterHWMemList.add((HWRAM) sts); break;

			case "HwDevice:HwDevice":sts = new BaseStereotype(); sts.analyseElement(item); break;

			case "HwMemory:HwCache": HwCache hwc = new HwCache(); hwc.analyseElement(item); break;
			
			case "SW_Concurrency:MemoryPartition": sts = new BaseStereotype(); sts.analyseElement(item); 
					// Memory partitions are plain BaseStereotype objects, so their list carries
					// only ids and bases, not profile attributes.
					XMI.m_currentModel.m_profilesData.m_sterMemParList.add(sts);  break;
					
			case "HLAM:RtUnit":    HLAMRtUnit rtu = new HLAMRtUnit(); 
										rtu.analyseElement(item); 
										// The RtUnit list holds the HLAMRtUnit type itself, unlike
										// the PpUnit list, which holds plain BaseStereotype
										// objects.
										XMI.m_currentModel.m_profilesData.m_sterRTUnitList.add(rtu);  
										break;
			case "HLAM:RtService": RTService service = new RTService(); service.analyseElement(item); break;
			case "HLAM:RtSpecification": RTSpecification rts = new RTSpecification(); rts.analyseElement(item); break;
			case "HLAM:RtFeature": RTFeature rtf = new RTFeature(); rtf.analyseElement(item); break;
			/* UTP profile IDs */				
			case "UTP:TestComponent": sts = new BaseStereotype(); sts.analyseElement(item); 
								XMI.m_currentModel.m_profilesData.m_sterTestCompList.add(sts); break;
			case "UTP:TestContext": sts = new BaseStereotype(); sts.analyseElement(item); 
								// sts.m_model is set by analyseElement just above, so the check
								// reads the current model. A second TestContext reports an error
								// and replaces the stored one, while the earlier object stays in
								// the stereotype vector.
								if (sts.m_model.m_profilesData.m_worldStereotype != null)
									UCReport.error("Multiple test-benches are still not supported. Maintaining the last one");
								sts.m_model.m_profilesData.m_worldStereotype = sts;
			break;

			default:
				// An unknown tag is reported twice: once here and once by obtainBaseId during
				// analyseElement.
				UCReport.warning("Stereotype not recognised:" + item.getTagName());
				sts = new BaseStereotype();
				sts.analyseElement(item);
				// The unrecognised stereotype is still stored in the vector and can be linked
				// later; the -1 only tells the caller that no specific type was chosen.
				return -1;
	} // of switch
	
	// Every listed tag returns 0, including the branches that keep their object only in a local
	// variable.
	return 0;

}// of analyzeStereotype

	/**
	 * Returns the first non-empty value, trying the requested attribute first and then a fixed
	 * order. For example, a HwProcessor element that has base_Property="x" but no base_Classifier
	 * gets an empty value for base_Classifier and then returns "x". The requested attribute may be
	 * read twice, which does not change the result. base_Constraint is reachable only through this
	 * fallback list.
	 */
	String obtainAnyBase(Element elemento, String attribute){
		String aux = elemento.getAttribute(attribute);
		// DOM getAttribute gives an empty string for an absent attribute, so the isEmpty test is
		// what moves the search on to the next name.
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Property");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Package");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_BehavioredClassifier");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_StructuredClassifier");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Port");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Component");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Abstraction");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Classifier");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_BehavioralFeature");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Interface");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Artifact");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Comment");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Constraint");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_NamedElement");
		if (aux != null && !aux.isEmpty()) return aux;
		aux = elemento.getAttribute("base_Connector");
		if (aux != null && !aux.isEmpty()) return aux;
		
		// After a warning, the last value read is returned, which is base_Connector's empty
		// string, so m_base_id becomes empty and linkIDs will report the base as not found.
		UCReport.warning("Stereotype without base:" + elemento.getTagName());
		return aux;
	}
	
   /**
    * Only reports; children are neither parsed nor removed, and the caller goes on storing the
    * stereotype.
    */
   public void checkChildren(Element item){
		/* verify there are no children*/
		NodeList lista = item.getChildNodes();
		// getChildNodes counts text nodes too, so an element written with separate open and close
		// tags and whitespace between them triggers this warning, while a self-closing element
		// does not.
		if (lista.getLength() > 0)
			UCReport.warning("Stereotype "+item.getTagName()+" with "+lista.getLength()+" unexpected children");
	}
	
	
} // of class BaseStereotype
