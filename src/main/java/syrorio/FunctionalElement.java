package syrorio;

import java.util.Vector;

import torvario.UMLOperation;

/**
 * Nothing is initialized here; FunctionalComponent creates m_operations and sets m_isMain in its
 * constructor.
 */
public class FunctionalElement {	
	//! UMLComps of a type HLAMRtUnit can have this. Unit type
	int m_unitType;
	//! UMLComps of a type HLAMRtUnit can have this. List of execution times of the component
	Vector<String> m_execTimes;
	//! UMLComps of a type HLAMRtUnit can have this. Whether this unit has main function
	String m_isMain;
	//! UMLComps can have this. Operation that is the main function of this unit
	UMLOperation m_mainFunc;
	//! UMLComps can have this. Operations
	public Vector<UMLOperation> m_operations;
}
