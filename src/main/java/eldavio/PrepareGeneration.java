package eldavio;

import syrorio.FunctionalComponent;
import syrorio.FunctionalConnection;
import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;
import syrorio.FunctionalPart;
import syrorio.FunctionalPort;

import generator_data.GlobalParameters;
import generator_data.MainGenerator;

import ixrera.HWPlatform;
import ixrera.SWPlatform;

import java.io.IOException;
import java.util.Vector;

import stereotypes.BaseStereotype;

import torvario.Abstraction;
import torvario.BaseUMLElement;
import torvario.Interface;
import torvario.Property;
import torvario.UMLComponent;
import torvario.UMLPort;

/**
 * Prepares the parsed model for generation by filling the shared profile data in a fixed order.
 * Each step reads lists or instances that an earlier step fills in.
 */
public class PrepareGeneration {

	public static int preparation()
	{
		// The result of checkComponentKinds is not used, so unexpected stereotypes are reported
		// but do not stop preparation.
		obtainOSs(); //Obtain OSs for environment and Architecture
		checkComponentKinds();
		// Obtain Functional Instances for environment and application (system)
		
		int ret = obtainFunctionalInstances();
		if (ret <0) return 1;
		// Must run after obtainFunctionalInstances: the world part typed as the System reuses
		// m_systemInstance and sets its property and parent.
		obtainEnvInstances();
		// Obtain memory spaces information  
		ret = obtainMemorySpaces();

		// Memory spaces come after both instance steps because the default spaces collect
		// instances that are still unmapped in the system and environment lists.
		if (ret <0) return -1;
		
		// Ports added to internal parts here must be in place before extractConnections, which
		// builds FunctionalPorts from each component's m_internalPorts.
		inferReqPorts(); //Infer required ports as necessary
		// Obtain extra FPorts and connections as necessary
		
		extractConnections();

		return 0;
	}
	
	static void loadGlobalParameters()
	{
		GlobalParameters.loadGlobalParameters();
	}
	
	/**
	 * Scans every component in the model and keeps going after an error so that all offending
	 * components are reported. Returns -1 if any component has an unexpected stereotype. A
	 * component with no stereotype only produces a warning.
	 */
	public static int checkComponentKinds() 
	{
		int ret = 0;
		for (int s=0; s<XMI.m_mainModel.m_profilesData.m_umlElements.size(); s++)
		{
			BaseUMLElement element = XMI.m_mainModel.m_profilesData.m_umlElements.get(s); 
			
			//manage only components
			if (!(element instanceof UMLComponent))
				continue;


			//Components with any of the expected stereotypes are skipped; 
			//otherwise every stereotype below the HW platform ones is reported
			if ((element.getStereotype(BaseStereotype.STER_ID_PpUnit)!=null) 	|| 	
				(element.getStereotype(BaseStereotype.STER_ID_RtUnit)!=null)  	|| 
				(element.getStereotype(BaseStereotype.STER_ID_Subsystem)!=null) 	|| 
				(element.getStereotype(BaseStereotype.STER_ID_System)!=null) 	|| 
				(element.getStereotype(BaseStereotype.STER_ID_OS)!=null) 	|| 
				(element.getStereotype(BaseStereotype.STER_ID_ComputingResource)!=null)) continue; 

			if (element.m_stereotypes.size() >= 1){
				for (int i=0; i < element.m_stereotypes.size(); i++){
					if (element.m_stereotypes.get(i).getSterType() < BaseStereotype.STER_ID_HW_PLAT_ELEMENTS)
					{
						UCReport.error("Component " + element.getFullName() + " has an unexpected stereotype " + element.m_stereotypes.get(i).m_sterTypeName+ " !!!!!!!!!");
						ret = -1;			
					}
				}
			}
			else UCReport.warning("Component " + element.getFullName() + " has no stereotype associated");
		}
		return ret;
	}

	
	/**
	 * Picks the first System stereotype whose element is a direct child of the application view,
	 * then builds the System instance and one instance per Property child. Returns -1 if no such
	 * component exists, if it is not a UMLComponent, or if loading it fails.
	 */
	public static int obtainFunctionalInstances() 
	{
		BaseUMLElement systemUMLComponent = null;
		//find system component
		for (int s=0; s<XMI.m_mainModel.m_profilesData.m_sterSystemList.size(); s++)
		{
			BaseStereotype ster = XMI.m_mainModel.m_profilesData.m_sterSystemList.get(s);
			// Null entries are reported and skipped, so one bad entry does not stop the search.
			if ((ster == null) || (ster.m_base == null)) { //NULL stereotypes cause crash!!
				UCReport.error("Obtaining stereotype from System list");
				continue;
			}

			if (ster.m_base.getParent() == XMI.m_mainModel.m_profilesData.m_applicationView.m_base)
			{
				systemUMLComponent = ster.m_base;
				break;
			}
		}
		if (systemUMLComponent == null)
		{
			UCReport.error("Level - Critical: Main system functional component not found.!!!!!!!!!!");
			return -1;
		}
		if (!(systemUMLComponent instanceof UMLComponent))
		{
			UCReport.error("Level - Critical: Main system component is not a UMLComponent.!!!!!!!!!!");
			return -1;
		}
		
		FunctionalComponent system = new FunctionalComponent(false);
		int ret = system.loadInfo((UMLComponent)systemUMLComponent, false, true);
		if (ret < 0)
		{
			UCReport.error("Level - Critical: Error loading system component.!!!!!!!!!!");
			return -1;
		}
		((UMLComponent)systemUMLComponent).m_funcComponent = system;
		
		// create System instance
		FunctionalInstance systemInstance = new FunctionalInstance(false);
		XMI.m_mainModel.m_profilesData.m_systemInstance = systemInstance;
		// The System instance starts with no UML property. obtainEnvInstances sets it later if the
		// world contains a part typed as the System.
		systemInstance.loadInfo((Property)null, system, null);
		systemInstance.m_name = "System";

		
		// create funcionalInstances for all Properties in the System Component
		for (int i=0; i<systemUMLComponent.getChildren().size(); i++)
		{
			if (!(systemUMLComponent.getChildren().get(i) instanceof Property)) continue;
			Property child = (Property)systemUMLComponent.getChildren().get(i);
			FunctionalInstance.loadFunctionalInstance(child, systemInstance);
		}
		
		UCReport.info("Found " + XMI.m_mainModel.m_profilesData.m_functionalInstanceList.size() + " functional instances in System component, and " + XMI.m_mainModel.m_profilesData.m_functionalComponentList.size() + " functional components");
		
		for (FunctionalInstance i : XMI.m_mainModel.m_profilesData.m_functionalInstanceList)
		{
			System.out.println("System instance: " + i.m_umlProperty.getFullName());
		}
		
		return 0;
	}
	
	/**
	 * Uses the world stereotype's element if there is one. Otherwise it falls back to the first
	 * UMLComponent child of the verification view. Returns -1 if neither yields a component.
	 */
	public static int obtainEnvInstances()
	{
		BaseUMLElement worldUMLComponent = null;
		if (XMI.m_mainModel.m_profilesData.m_worldStereotype == null)
		{
			UCReport.warning("No UTP:TestContext stereotype found");
			if ((XMI.m_mainModel.m_profilesData.m_verificationView == null) || (XMI.m_mainModel.m_profilesData.m_verificationView.m_base == null))
			{
				UCReport.error("No world component found. No Verification View found");
				return -1;
			}
			for (BaseUMLElement element : XMI.m_mainModel.m_profilesData.m_verificationView.m_base.getChildren())
			{
				if (element instanceof UMLComponent)
				{
					UCReport.info("Using " + element.getFullName() + " as world component");
					worldUMLComponent = element;
					break;
				}
			}
		}
		else
			worldUMLComponent = XMI.m_mainModel.m_profilesData.m_worldStereotype.m_base;
		
		if (worldUMLComponent == null)
		{
			// Cleared so that later steps see no world instead of a half-built one.
			XMI.m_mainModel.m_profilesData.m_worldInstance = null;
			UCReport.error("No world component found.");
			return -1;
		}
		
		FunctionalComponent world = new FunctionalComponent(true);
		int ret = world.loadInfo((UMLComponent)worldUMLComponent, true, true);
		if (ret < 0)
		{
			UCReport.error("Level - Critical: Error loading system component.!!!!!!!!!!");
			return -1;
		}
		((UMLComponent)worldUMLComponent).m_funcComponent = world;
		
		// create World instance
		FunctionalInstance worldInstance = new FunctionalInstance(true);
		XMI.m_mainModel.m_profilesData.m_worldInstance = worldInstance;
		worldInstance.loadInfo((Property)null, world, null);
		worldInstance.m_name = "World";
		
		// create funcionalInstances for all Properties in the World Component
		for (int i=0; i<worldUMLComponent.getChildren().size(); i++)
		{
			if (!(worldUMLComponent.getChildren().get(i) instanceof Property)) continue;
			Property child = (Property)worldUMLComponent.getChildren().get(i);
			// A world part whose type carries the System stereotype is treated as the System. It is linked
			// to the existing System instance rather than creating a new instance.
			if ((child.getType() != null) && (child.getType().getStereotype(BaseStereotype.STER_ID_System) != null))
			{
				worldInstance.m_childInstances.add(XMI.m_mainModel.m_profilesData.m_systemInstance);
				XMI.m_mainModel.m_profilesData.m_systemInstance.m_umlProperty = child;
				XMI.m_mainModel.m_profilesData.m_systemInstance.m_parentInstance = worldInstance;
				// add as instance of world
				FunctionalPart part = new FunctionalPart(false);
				part.m_umlProperty = child;
				part.m_funcComp = world;
				// The part refers to the system-side instance list returned by
				// XMI.getInstanceList(false).
				part.m_instances = XMI.getInstanceList(false);
				world.m_internalParts.add(part);
			}
			else
			{
				FunctionalInstance.loadFunctionalInstance(child, worldInstance);
			}
		}
		UCReport.info("Found " + XMI.m_mainModel.m_profilesData.m_envInstanceList.size() + " instances in the World component, and " + XMI.getComponentList(true).size() + " environment components");
		
		return 0;
	}	
	
/**@brief Obtain the memory spaces declared as parts of the System components.
 * @return 0 for OK, -1 for error
 */
	
	//This function ensures that at least one memory space exists for every model.
	public static int obtainMemorySpaces() 
	{
		Property space = null;
		BaseUMLElement systemComponent = null;
		Vector<Property> space_list = new Vector<Property>();
		
		//find system component
		for (int s=0; s<XMI.m_mainModel.m_profilesData.m_sterSystemList.size(); s++)
		{
			BaseStereotype ster = XMI.m_mainModel.m_profilesData.m_sterSystemList.get(s);
			if ((ster == null) || (ster.m_base == null)) { //NULL stereotypes cause crash!!
				UCReport.error("Obtaining stereotype from System list");
				continue;
			}

			systemComponent = ster.m_base;
			//then find each property inside
			for (int i=0; i<systemComponent.m_children.size(); i++)
			{
				if (!(systemComponent.m_children.get(i) instanceof Property)) continue;
				space = (Property)systemComponent.m_children.get(i);
				// A Property counts as a memory space if it, or its type, carries the MemoryPartition stereotype.
				if ((space.getStereotype(BaseStereotype.STER_ID_MemoryPartition) != null) || ((space.getType() != null) && (space.getType().getStereotype(BaseStereotype.STER_ID_MemoryPartition) != null)))
					space_list.add(space);
			}
		}
		
		//finally process all obtained spaces
		for (Property i_space : space_list)
		{
			FunctionalMSpace fspace = new FunctionalMSpace(i_space);
			XMI.m_mainModel.m_profilesData.m_functionalSpacesList.add(fspace);
		}
		
		// Runs after the declared spaces are registered, so only instances not mapped by them end
		// up in the default spaces.
		int ret = generateAdditionalMemorySpaces();
		
		UCReport.info("Generated " + XMI.m_mainModel.m_profilesData.m_functionalSpacesList.size() + " memory spaces");
		
		return ret;
	}
	
/**@brief Analyse the HW blocks of the System component found in the HW resources view.
 * @return 0 for OK, -1 for error
 */
	public static int obtainHWResources()
	{
		BaseUMLElement systemComponent = null;
		
		//find system component
		BaseStereotype view = XMI.m_mainModel.m_profilesData.m_HWResourcesView;
		int size = view.m_base.m_children.size();

		if (size == 1){
			BaseUMLElement component = view.m_base.m_children.get(0);
			if ((component.getStereotype(BaseStereotype.STER_ID_System) != null))
				systemComponent = component;
		}else{
			for (int i=0; i<size; i++)
			{
				BaseUMLElement component = view.m_base.m_children.get(i);
				if ((component.m_stereotypes.size() > 0) && (component.getStereotype(BaseStereotype.STER_ID_System) != null))
				{		
					systemComponent = component;
					UCReport.info("Found " + systemComponent.m_name + " resource with "+ systemComponent.m_children.size() + " childs");
					break;
				}
			}
		}
		if (systemComponent == null)
		{
			UCReport.error("System not found. Check declaration");
			return -1;
		}
		
		
		//then find each child of system component
		for (int i=0; i<systemComponent.m_children.size(); i++)
		{
		
		    // Analyse only the system Stereotype
			if (systemComponent.m_stereotypes.size() > 1 && (systemComponent.getStereotype(BaseStereotype.STER_ID_ComputingResource) != null)){
				 try {
					HWPlatform.analyseHWBlock(systemComponent);
				} catch (IOException e) {
					UCReport.error("Unable to write the HW platform of " + systemComponent.m_name + ": " + e.getMessage());
					return -1;
				}	
				break;
			}else{		
				if(systemComponent.m_children.get(i).getUMLType().contentEquals("uml:Property") && systemComponent.m_children.get(i).getStereotype(BaseStereotype.STER_ID_ComputingResource) != null) {
					Property HwBlock = (Property) systemComponent.m_children.get(i);
					BaseUMLElement res =HwBlock.getType();	
					try {
						HWPlatform.analyseHWBlock(res);
					} catch (IOException e) {
						UCReport.error("Unable to write the HW platform of " + res.m_name + ": " + e.getMessage());
						return -1;
					}
	
				}
				else if(systemComponent.m_children.get(i).getUMLType().contentEquals("uml:Connector") && systemComponent.m_children.get(i).getStereotype(BaseStereotype.STER_ID_CommunicationMedia) != null) {
					// communication media are accepted without a warning
				}
				else
				{
					UCReport.warning("obtainHWResources - Non-supported component found in " + systemComponent.m_name);
				}
			}
		}
		return 0;
	}
	
/**@brief Look for the System component in the architectural view and analyse the SW platform.
 * @return 0 for OK, -1 for error
 */
	public static int obtainSWResources() 
	{
		BaseUMLElement systemComponent = null;
		
		//find system component
		BaseStereotype view = XMI.m_mainModel.m_profilesData.m_architecturalView;
		int size = view.m_base.m_children.size();
		if (size <= 0)
		{
			UCReport.error("HWMapping not found");
			return -1;
		}
		for (int i=0; i<size; i++)
		{
			
			BaseUMLElement component = view.m_base.m_children.get(i);
			
			if (component.m_stereotypes.size() > 1)
				UCReport.error("Component "+component.getFullName()+" of SW resources view has more than one stereotype. Checking only the first one");
			if ((component.m_stereotypes.size() > 0) && (component.getStereotype(BaseStereotype.STER_ID_System) != null))
			{		
				systemComponent = component;
					
				break;
			}
		}
		if (systemComponent == null)
		{
			UCReport.error("System not found. Check declaration");
			return -1;
		}
		
		// The component found above is not passed on; finding it only gates the SW analysis.
		try {
			SWPlatform.analyseSWBlock();
		} catch (IOException e) {
			UCReport.error("Unable to write the SW platform: " + e.getMessage());
			return -1;
		}
		return 0;
	}
	
	
	
	/**@brief Check for any community of elements not assigned to any memory space*/
	static int generateAdditionalMemorySpaces() 
	{
		Vector<FunctionalInstance> unmapped_sys = new Vector<FunctionalInstance>();
		Vector<FunctionalInstance> unmapped_env = new Vector<FunctionalInstance>();
		for (FunctionalInstance instance : XMI.m_mainModel.m_profilesData.m_systemInstance.m_childInstances)
		{
			if (instance.m_space == null)
				unmapped_sys.add(instance);
		}
		for (FunctionalInstance instance : XMI.m_mainModel.m_profilesData.m_envInstanceList)
		{
			if (instance.m_space == null)
				unmapped_env.add(instance);
		}
		
		if (unmapped_sys.size() > 0)
		{
			UCReport.warning("There are " + unmapped_sys.size() + " parts of the System component not mapped to any memory space. Creating and additional one.");
			FunctionalMSpace fspace = new FunctionalMSpace(unmapped_sys);
			// A default space has no model element, so a fresh Property is created just to carry
			// its name.
			fspace.m_space = new Property();
			fspace.m_space.m_name = "systemDefault";
			XMI.m_mainModel.m_profilesData.m_functionalSpacesList.add(fspace);
		}
		if (unmapped_env.size() > 0)
		{
			UCReport.info("There are " + unmapped_env.size() + " parts of the Environment not mapped to any memory space. Creating and additional one.");
			FunctionalMSpace fspace = new FunctionalMSpace(unmapped_env);
			fspace.m_space = new Property();
			fspace.m_space.m_name = "envDefault";
			XMI.m_mainModel.m_profilesData.m_functionalSpacesList.add(fspace);	
		}
		return 0;
	}

	
	
/**@brief Obtain the instances linked to the memory space comming as a parameter
 * @param memorySpace memory space to search for instances to be mapped inside
 * @return  vector of FunctionalInstance's for every relation maped between memorySpace and instances
 */
	public static Vector<FunctionalInstance> getInstances(Property memorySpace)
	{
		Vector<FunctionalInstance> list = new Vector<FunctionalInstance>();
		int size = memorySpace.m_links.size();
		
		for (int i=0; i<size; i++)
		{
			if (!(memorySpace.m_links.get(i) instanceof Abstraction)) continue;
			Abstraction link = (Abstraction)memorySpace.m_links.get(i);
			// Only links where this space is the supplier are used. Links where it is the client
			// are skipped silently; links that touch neither end are reported.
			if (link.getSupplier() != memorySpace)
			{
				if (link.getClient() != memorySpace)
				{
					UCReport.error("Memory Space " + memorySpace.getFullName() + " has a link " + link.getFullName() + " which does not point to this memory space");
				}
				continue;
			}
			
			if (!(link.getClient() instanceof Property))
			{
				UCReport.error("Memory Space " + memorySpace.getFullName() + " is linked to element " + link.getClient().getFullName() + " which is not a Porperty");
				continue;
			}
			
			FunctionalInstance instance = FunctionalInstance.getSystemInstanceOf((Property)link.getClient());
			// The system instances are searched first, then the environment instances.
			if (instance == null) instance = FunctionalInstance.getEnvInstanceOf((Property)link.getClient());
			list.add(instance);
		}
		// An empty list is still returned after the error is reported.
		if (list.size() < 1) UCReport.error("Memory Space " + memorySpace.getFullName() + " has no instances within");
		return list;
	}
	
	static void obtainOSs()
	{
		for (BaseStereotype sterOS : XMI.m_mainModel.m_profilesData.m_sterOSlist)
		{
			if (sterOS.m_base instanceof Property)
			{
				XMI.m_mainModel.m_profilesData.m_OSlist.add((Property)sterOS.m_base);
			}
			else if (sterOS.m_base instanceof UMLComponent)
			{
				UMLComponent OS = (UMLComponent)sterOS.m_base;
				for (BaseUMLElement link : OS.m_links)
				{
					if (!(link instanceof Property)) continue;
					// A component-based OS contributes only those linked Properties whose
					// grandparent carries the architectural view stereotype.
					if (link.getParent().getParent().m_stereotypes.contains(XMI.m_mainModel.m_profilesData.m_architecturalView))
						XMI.m_mainModel.m_profilesData.m_OSlist.add((Property)link);
				}
			}
		}
	}
	
	/**
	 * For each hierarchical system component, a kind-1 internal port that no part matches by
	 * interface and direction is pushed down to a part that can take it.
	 */
	static void inferReqPorts()
	{
		for (FunctionalComponent comp : XMI.getComponentList(false))
		{
			if (!comp.isHierarchical()) continue;
			//check each required port
			for (UMLPort port : comp.m_internalPorts)
			{
				if (port.getPortKind() != 1) continue;
				//check if it is required by any internal part using a required port
				if (checkInferPort(comp, port) < 0)
					inferPort(comp, port);
			}
			
		}
	}
	
	/**
	 * Returns 0 as soon as any part's port has compatible interfaces with the same direction.
	 * Returns -1 otherwise, including when there are no parts.
	 */
	static int checkInferPort(FunctionalComponent comp, UMLPort port)
	{
		for (FunctionalPart part : comp.m_internalParts)
		{
			FunctionalComponent compPart = part.m_funcComp;
			//check each port of the component
			for (UMLPort intPort : compPart.m_internalPorts)
			{
				if (Interface.areCompatibleWithSameDirection(port.getInterfaces(), intPort.getInterfaces()))
					return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Only the first part whose interfaces are compatible gets the port. It receives the same
	 * UMLPort object, not a copy.
	 */
	static int inferPort(FunctionalComponent comp, UMLPort port)
	{
		for (FunctionalPart part : comp.m_internalParts)
		{
			FunctionalComponent compPart = part.m_funcComp;
			//check if any part realizes the port
			if (Interface.areCompatibleWithIf(port.getInterfaces(), compPart.m_interfaces))
			{
				//add the port to the part
				compPart.m_internalPorts.add(port);
				return 0;
			}
		}
		UCReport.error("Hierarchical component " + comp.getFullName() + " has required port " + port.getName() + " but none of its internal parts seems to require it");
		return -1;
	}
	
	
	/**@brief extract all relevant connections and ports for the system and the world instances*/
	static int extractConnections()
	{
		// System instances go through the recursion, which gives ports only to non-hierarchical
		// leaves. Environment instances below are handled flat, with no hierarchy check.
		for(FunctionalInstance instance : XMI.m_mainModel.m_profilesData.m_functionalInstanceList)
		{
			linkExtraConnectionPorts(instance);
		}
		
		for(FunctionalInstance instance : XMI.m_mainModel.m_profilesData.m_envInstanceList)
		{
			for(UMLPort port : instance.m_funcComp.m_internalPorts)
			{
				if(port.getPortKind() == 1)
				{
					FunctionalPort fport = new FunctionalPort(port, instance, MainGenerator.getProviderEnd(port, instance, null, 1));
					instance.m_reqPorts.add(fport);

					for(FunctionalConnection conn : fport.m_connList)
					{
						// Each required-side connection is mirrored on its target as a provider
						// connection, so both ends know about the link.
						conn.target.addProviderConnection(conn, fport);
					}
				}
			}
		}

		// Must come last: it reads the m_reqPorts and m_provPorts filled in above.
		for(FunctionalMSpace space : XMI.m_mainModel.m_profilesData.m_functionalSpacesList)
		{
			space.m_remoteInst = getRemoteConnections(space);
		}

		return 0;
	}

	
	
	/**
	 * Kind-1 ports are the ones stored in m_reqPorts.
	 */
	static void linkExtraConnectionPorts(FunctionalInstance instance)
	{
		// A hierarchical instance gets no ports of its own; only its leaf descendants do.
		if (instance.m_funcComp.isHierarchical())
		{
			//iterate through the instances recursively
			for (FunctionalInstance inter : instance.m_childInstances)
				linkExtraConnectionPorts(inter);
			return;
		}
		
		for(UMLPort port : instance.m_funcComp.m_internalPorts)
		{
			if(port.getPortKind() == 1)
			{
				System.out.println("Creating connection for port " + port.getFullName() + " in instance " + instance.m_name);

				FunctionalPort fport = new FunctionalPort(port, instance, MainGenerator.getProviderEnd(port, instance, null, 1));
				
				instance.m_reqPorts.add(fport);

				for(FunctionalConnection conn : fport.m_connList)
				{
					conn.target.addProviderConnection(conn, fport);
				}
			}
		}
	}
	
/**@brief get all the FunctionalInstances for all the ports connected to the instances inside the memory space
 * @param space memory space to look for connected ports
 * @return vector of the connected FunctionalInstances outside the memory space
 */
	
	public static Vector<FunctionalInstance> getRemoteConnections(FunctionalMSpace space)
	{
		Vector<FunctionalInstance> list = new Vector<FunctionalInstance>();
		for (FunctionalInstance instance : space.m_instances)
		{
				for (FunctionalPort port : instance.m_reqPorts)
				{
					for (FunctionalConnection conn : port.m_connList)
					{
						if ((conn.target.m_space != space) && !list.contains(conn.target)) list.add(conn.target);
					}
				}
				for (FunctionalPort port: instance.m_provPorts)
				{
					for (FunctionalConnection conn : port.m_connList)
					{
						if ((conn.target.m_space != space) && !list.contains(conn.target)) list.add(conn.target);
					}
				}
		}
		return list;
	}

}
