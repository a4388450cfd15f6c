package torvario;

import syrorio.If_stereotype_info;

import java.util.Vector;

import org.w3c.dom.Element;

public class Interface extends BaseUMLElement {
	//This class represents an UML::Interface
	//It is mostly used as a type or parameter

	String m_name;

	@Override
	public void analizeElement(Element elemento, BaseUMLElement parent) {
		super.analizeElement(elemento, parent);

		m_name = elemento.getAttribute("name");
	}

	@Override
	public String getName() {
		return m_name;
	}


	//Auxiliary funtions for compatibility check between connections
	public static boolean areCompatibleWithSameDirection(Vector<If_stereotype_info> reqIf, Vector<If_stereotype_info> foundIf){
		//Returns the features of reqIf is satisfied by foundIf (considering their directions are the same)

		boolean ok;
		// Every entry of reqIf needs a same-kind match in foundIf. An empty reqIf returns true,
		// and a null interface met during the scan fails the check.
		for(If_stereotype_info info:reqIf){
			if(info.uml_interface == null){
				return false;
			}
			ok = false;
			for(If_stereotype_info found: foundIf){
				
				if(found.uml_interface == null){
					return false;
				}

				// Names are compared lower-cased, so 'IData' matches 'idata'.
				if(info.uml_interface.getName().toLowerCase().contentEquals(found.uml_interface.getName().toLowerCase()) && info.kind == found.kind){
					ok = true;
					break;
				}
			}
			if(!ok){
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rules as areCompatibleWithSameDirection, but each match must have a different kind.
	 */
	public static boolean areCompatibleWithOppositeDir(Vector<If_stereotype_info> reqIf, Vector<If_stereotype_info> foundIf){
		//Comutative method that accomodates the opposite direction interface type
		//Eg. Ifs: I1/PROV | I1/REQ connects to I1/PROV | I1/REQ

		//Returns the features of reqIf is satisfied by foundIf (considering their directions are opposite)

		boolean ok;
		for(If_stereotype_info info:reqIf){
			if(info.uml_interface == null){
				return false;
			}
			ok = false;
			for(If_stereotype_info found: foundIf){
				if(found.uml_interface == null){
					return false;
				}

				if(info.uml_interface.getName().toLowerCase().contentEquals(found.uml_interface.getName().toLowerCase()) && info.kind != found.kind){
					ok = true;
					break;
				}
			}
			if(!ok){
				return false;
			}
		}
		return true;
	}

	public static boolean areCompatibleIfWith(Vector<Interface> reqIf, Vector<If_stereotype_info> foundIf){
		//Returns the features of reqIf is satisfied by foundIf

		boolean ok;
		// A plain Interface carries no kind, so only names are compared, ignoring case. Every
		// required name must appear in foundIf.
		for(Interface info:reqIf){
			ok = false;
			for(If_stereotype_info found: foundIf){
				if(found.uml_interface == null){
					return false;
				}
				if(info.getName().toLowerCase().contentEquals(found.uml_interface.getName().toLowerCase())){
					ok = true;
					break;
				}
			}
			if(!ok){
				return false;
			}
		}
		return true;
	}

	/**
	 * Mirror of areCompatibleIfWith, with the plain interfaces on the found side. Only a null
	 * required interface fails early.
	 */
	public static boolean areCompatibleWithIf(Vector<If_stereotype_info> reqIf, Vector<Interface> foundIf){
		//Returns the features of reqIf is satisfied by foundIf

		boolean ok;
		for(If_stereotype_info info:reqIf){
			if(info.uml_interface == null){
				return false;
			}
			ok = false;
			for(Interface found: foundIf){
				if(info.uml_interface.getName().toLowerCase().contentEquals(found.getName().toLowerCase())){
					ok = true;
					break;
				}
			}
			if(!ok){
				return false;
			}
		}
		return true;
	}

	public static boolean areCompatibleIfWithIf(Vector<Interface> reqIf, Vector<Interface> foundIf){
		//Returns the features of reqIf is satisfied by foundIf

		boolean ok;
		for(Interface info:reqIf){
			ok = false;
			for(Interface found: foundIf){
				if(info.getName().toLowerCase().contentEquals(found.getName().toLowerCase())){
					ok = true;
					break;
				}
			}
			if(!ok){
				return false;
			}
		}
		return true;
	}
}
