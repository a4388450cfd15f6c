/*
 * Groups instances into a memory space. Each space gets the loopback address and a TCP port from a
 * static counter, so the first space gets 4000 and the next 4001. One constructor follows the
 * Abstraction links of a space Property and looks up each client first among system instances,
 * then among environment instances. The other takes a list and has no Property, so its names read
 * "default". assignMSpace marks instances with this space and collects the functional ones.
 */
package syrorio;

import java.util.Vector;

import eldavio.UCReport;

import stereotypes.BaseStereotype;

import torvario.Abstraction;
import torvario.BaseUMLElement;
import torvario.Property;

public class FunctionalMSpace {
	
	static int mSpaceNum=4000;
	public Property							m_space;
	public Vector<FunctionalInstance> 		m_instances;
	public Vector<FunctionalInstance> 		m_remoteInst;
	public String							m_tcp_addr;
	public int								m_tcp_server_port;

	
	public FunctionalMSpace(Property space) {
		m_instances=new Vector<FunctionalInstance>();
		m_space=space;
		m_tcp_addr="127.0.0.1";
		m_tcp_server_port=mSpaceNum++;
		m_remoteInst=null;
		
		// inspect memory space elements and match to instances
		for(BaseUMLElement se : space.m_links) {
			if (!(se instanceof Abstraction)) {
				continue;
			}
			Abstraction absElem = (Abstraction) se;
 			// Only links whose supplier is this very space and whose client is a Property map an
 			// instance into it.
 			if (absElem.m_supplier instanceof Property && absElem.m_supplier==m_space && absElem.m_client instanceof Property) {

				FunctionalInstance inst = FunctionalInstance.getSystemInstanceOf((Property)absElem.m_client);
				if (inst == null) {
					inst = FunctionalInstance.getEnvInstanceOf((Property)absElem.m_client);
				}
				if (inst == null) {
					UCReport.error("Instance "+absElem.m_client.getFullName()+" mapped in memory space "+m_space.getFullName()+" is not part of System or Environemt components");
					continue;					
				}
				assignMSpace(inst);
			}
		}
	}
	
	public FunctionalMSpace(Vector<FunctionalInstance> instances) {
		m_instances=new Vector<FunctionalInstance>();
		m_space=null;
		m_tcp_addr="127.0.0.1";
		m_tcp_server_port=mSpaceNum++;
		
		for(FunctionalInstance inst : instances ) {			
			assignMSpace(inst);
		}
	}
	
	public void assignMSpace(FunctionalInstance inst){

		// function that recursively adds instances to the memory space
		if(inst.m_space!=null) {
			// The first space to claim an instance keeps it and its subtree; later spaces only
			// print a message.
			System.out.println("Instance " + inst.m_name + ", mapped to space " + inst.m_space.getFullName() + " " + "cannot be also mapped to " + getFullName() );
			return;
		}
		
		inst.m_space=this;
		
		// A functional instance is a leaf here, and its children get no space. A non-functional
		// instance is only a container, so its children are mapped instead.
		if(inst.m_funcComp.isFunctional()){
			m_instances.add(inst);
			return;
		}
		
		for(FunctionalInstance el : inst.m_childInstances){
			assignMSpace(el);
		}
	}
	
	
	public String getName() {		
		if(m_space!=null) return m_space.getName();
		else return "default";
	}

	public String getFullName() {		
		if(m_space!=null) return m_space.getFullName();
		else return "default";
	}
	
	/**
	 * Requires a non-null m_space. A supplier with the OS stereotype is chosen over a processor,
	 * whatever the link order.
	 */
	public BaseUMLElement getMapping() {
		for(BaseUMLElement mem : m_space.m_links){
			if (mem instanceof Abstraction) {
				Abstraction abst = (Abstraction) mem;
				if (abst.m_supplier.getStereotype(BaseStereotype.STER_ID_OS) != null) {
					return abst.m_supplier;
				}
			}
		}
		
		// Reached only when no supplier carries the OS stereotype; gives null if neither
		// stereotype is found.
		for(BaseUMLElement mem : m_space.m_links){
			if (mem instanceof Abstraction) {
				Abstraction abst = (Abstraction) mem;
				if (abst.m_supplier.getStereotype(BaseStereotype.STER_ID_HwProcessor) != null) {
					return abst.m_supplier;
				}
			}
		}
		
		return null;
	}
}
