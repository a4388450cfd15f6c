/*
 * Shared model state for generation: the parsed views, stereotype lists and UML elements are read
 * through XMI.m_mainModel.m_profilesData, and PrepareGeneration.preparation fills the functional
 * lists, OS list and System/World instances from them. obtainFunctionalInstances must run before
 * obtainMemorySpaces, because generateAdditionalMemorySpaces walks m_systemInstance's children.
 */
package eldavio;

import syrorio.FunctionalComponent;
import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;

import java.util.Vector;

import stereotypes.BaseStereotype;
import stereotypes.HLAMRtUnit;
import stereotypes.HWBus;
import stereotypes.HWCProcessor;
import stereotypes.HWRAM;

import torvario.Abstraction;
import torvario.BaseUMLElement;
import torvario.ConnectorEnd;
import torvario.Constraint;
import torvario.Generalization;
import torvario.Property;
import torvario.UMLComment;
import torvario.UMLInteraction;
import torvario.UMLOperation;
import torvario.UMLTimeConstraint;

public class ProfilesData {
	
	/**
	 * Each view starts as an empty stereotype rather than null, so callers test its m_base
	 * instead; obtainEnvInstances does this for m_verificationView.
	 */
	public BaseStereotype m_dataView = new BaseStereotype();
	public BaseStereotype m_functionalView = new BaseStereotype();
	public BaseStereotype m_applicationView = new BaseStereotype();
	public BaseStereotype m_memorySpacesView = new BaseStereotype();
	public BaseStereotype m_memoryAllocView = new BaseStereotype();
	public BaseStereotype m_HWResourcesView = new BaseStereotype();
	public BaseStereotype m_SWPlatformView = new BaseStereotype();
	public BaseStereotype m_architecturalView = new BaseStereotype();
	public BaseStereotype m_verificationView = new BaseStereotype();
	
	public Vector<BaseStereotype> m_stereotypes = new Vector<BaseStereotype>();
	public Vector<BaseUMLElement> m_umlElements = new Vector<BaseUMLElement>();
	
	/**
	 * Entries may be null or lack m_base; the scans skip those with an error, and the System is
	 * the entry whose base sits directly under m_applicationView.m_base.
	 */
	public Vector<BaseStereotype> m_sterSystemList = new Vector<BaseStereotype>();
	public Vector<BaseStereotype> m_sterPPUnitList = new Vector<BaseStereotype>();
	public Vector<HLAMRtUnit> m_sterRTUnitList = new Vector<HLAMRtUnit>();
	public Vector<BaseStereotype> m_sterSubsystemList = new Vector<BaseStereotype>();
	public Vector<UMLOperation> m_UMLOperationList = new Vector<UMLOperation>();
	public Vector<BaseStereotype> m_sterTestCompList = new Vector<BaseStereotype>();
	public Vector<BaseStereotype> m_sterMemParList = new Vector<BaseStereotype>();
	public Vector<BaseStereotype> m_sterOSlist = new Vector<BaseStereotype>();
	
	//Stereotypes for HW Platform stuff
	public Vector<HWCProcessor> m_sterHWProcList = new Vector<HWCProcessor>();
	public Vector<HWBus> m_sterHWBusList = new Vector<HWBus>();
	public Vector<HWRAM> m_sterHWMemList = new Vector<HWRAM>();
	
	
	public Vector<Abstraction> m_abstractionList = new Vector<Abstraction>();
	public Vector<ConnectorEnd> m_connectorEndList = new Vector<ConnectorEnd>();
	public Vector<Generalization> m_generalizationList = new Vector<Generalization>();
	public Vector<Property> m_propertyList = new Vector<Property>();
	
	public Vector<UMLComment> m_commentList = new Vector<UMLComment>();
	
	public Vector<Constraint> m_constraintList = new Vector<Constraint>();
	
	public Vector<BaseUMLElement> m_otherLinkableElements = new Vector<BaseUMLElement>();

	/**
	 * Holds spaces for MemoryPartition parts plus the "systemDefault" and "envDefault" spaces made
	 * for unmapped instances; extractConnections then fills each space's m_remoteInst.
	 */
	public Vector<FunctionalMSpace> m_functionalSpacesList = new Vector<FunctionalMSpace>();
	public Vector<FunctionalComponent> m_functionalComponentList = new Vector<FunctionalComponent>();
	public Vector<FunctionalInstance> m_functionalInstanceList = new Vector<FunctionalInstance>();

	/**
	 * obtainOSs adds Property bases directly, and for component bases only linked Properties whose
	 * grandparent carries m_architecturalView.
	 */
	public Vector<Property> m_OSlist = new Vector<Property>();
	
	public Vector<FunctionalComponent> m_envComponentList = new Vector<FunctionalComponent>();
	public Vector<FunctionalInstance> m_envInstanceList = new Vector<FunctionalInstance>();
	
	// interactions
	public Vector<UMLInteraction> m_InteractionList = new Vector<UMLInteraction>();
	public Vector<UMLTimeConstraint> m_TimeConstraintList = new Vector<UMLTimeConstraint>();
	
	/**
	 * When null, the first UMLComponent under the verification view is used as the world.
	 */
	public BaseStereotype m_worldStereotype;
	/**
	 * Null until obtainFunctionalInstances runs; a world part typed as System then reuses this
	 * instance.
	 */
	public FunctionalInstance m_systemInstance;
	/**
	 * Reset to null when no world component is found.
	 */
	public FunctionalInstance m_worldInstance = null;

}
