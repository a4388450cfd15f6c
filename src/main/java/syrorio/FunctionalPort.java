/*
 * Ties a UML port to the instance that owns it and to its connection list; names come from the UML
 * port, so m_port must not be null.
 */
package syrorio;

import java.util.Vector;

import torvario.UMLPort;

public class FunctionalPort {
	public UMLPort m_port;
	public FunctionalInstance m_instance;
	public Vector<FunctionalConnection> m_connList;
		
	public FunctionalPort(UMLPort port, FunctionalInstance instance,
			Vector<FunctionalConnection> connList) {
		super();
		m_port = port;
		m_instance = instance;
		m_connList = connList;
	}
	
	public String getName() {
		return m_port.getName();
	}

	public String getFullName() {
		return m_port.getFullName();
	}

}
