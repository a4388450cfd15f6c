/*
 * Records a link to one target functional instance, with the provided and required ports that take
 * part in it.
 */
package syrorio;

import java.util.Vector;

import torvario.UMLPort;

public class FunctionalConnection {
		//! Target of connection
		public FunctionalInstance target;
		//! Provided ports
		public Vector<UMLPort> provPorts;
		//! Required ports
		public Vector<UMLPort> reqPorts;
		
		/**
		 * Both port lists start empty so callers can add to them at once; target stays null until
		 * assigned.
		 */
		public FunctionalConnection() {
			provPorts = new Vector<UMLPort>();
			reqPorts = new Vector<UMLPort>();
		}
}
