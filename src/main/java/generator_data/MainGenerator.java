/*
 * Generates one C++ main source per memory space of the first loaded UML model. For each space,
 * fileWriter opens the output file, includeWriter emits the wrapper headers, and mainWriter emits
 * main(). main() declares the local instances, creates the TCP, FIFO or MQ client/server managers
 * that the remote instances need, declares the remote instances, wires required ports to their
 * providers and finally starts and joins one pthread per instance that has a main function.
 * getProviderEnd, getConnectionProviderEnd and checkInternalProviderEnd walk the instance tree to
 * find provider connections, and addReqPort/addProvPort tag each connection with the ports crossed
 * on the way. The static fields carry state between these calls, so mainWriter must set the
 * transport flags before staticThreadManagement reads them.
 */
package generator_data;

import syrorio.FunctionalComponent;
import syrorio.FunctionalConnection;
import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;
import syrorio.FunctionalPart;
import syrorio.FunctionalPort;
import syrorio.If_stereotype_info;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import eldavio.TargetManager;
import eldavio.UCReport;
import eldavio.XMI;

import stereotypes.BaseStereotype;

import torvario.BaseUMLElement;
import torvario.ConnectorEnd;
import torvario.Interface;
import torvario.Property;
import torvario.UMLComponent;
import torvario.UMLPort;

/* This class generates the main file which creates all the s3d components.
 */

public class MainGenerator {
	
	static String m_includePath;
	static int semantics_num=0;
	/**
	 * Next id handed to a generated communication manager. It is reset to 1 only in
	 * generateMainFiles and then keeps counting across spaces, so ids stay distinct over one run:
	 * a first space needing TCP and FIFO uses 1 to 4, and the next space starts at 5.
	 */
	static int comm_manager_id=1;
	
	/**
	 * Set by mainWriter for the space being written. staticThreadManagement reads them to pick the
	 * server to wait on when the space has no threads.
	 */
	static boolean tcp_req=false;
	static boolean fifo_req=false;
	static boolean mq_req=false;

	/* main function for the class: writes one main file per memory space
	 *
	 * */
	
	public static int generateMainFiles(){
		// Counts the spaces whose file could not be written, because fileWriter returns 1 on an
		// IOException and 0 otherwise; 0 means every main file was produced.
		int ret;
		ret=0;
		
		semantics_num=0;
		comm_manager_id=1;
		
		// Only the first model in the list is used.
		Vector<FunctionalMSpace> memSpaces = XMI.m_umlModelList.get(0).m_profilesData.m_functionalSpacesList;

		for(FunctionalMSpace space: memSpaces){
			ret=ret+fileWriter(space);
		}
		
		return ret;
	}
	
	
	/*
	 * Writes the main file
	 * */
	static int fileWriter(FunctionalMSpace space){
		
		try {
			// The error is reported but writing goes on, so the folder and file names would
			// contain "null".
			if(space.getName()==null) UCReport.error("A memory space has no name");
			
			//we create the main file
			File folder = new File(XMI.getGenerationPath()+"glueCode/"+space.getName());
			// mkdir creates only the last folder; if glueCode itself is missing, the FileWriter
			// below throws and this space counts as one failure.
			if(!folder.exists()) folder.mkdir();
			// For a space named ms1 this gives <generation path>glueCode/ms1/ms1.cpp. Any existing
			// file is overwritten.
			String fileName= XMI.getGenerationPath()+"glueCode/"+space.getName()+"/"+space.getName() + ".cpp";
			FileWriter fw = new FileWriter(fileName);
			
			//write the includes
			includeWriter(fw, space);
			fw.write("\n");
			
			//write the main
			mainWriter(fw, space);
			
			fw.flush();
			fw.close();
		} catch (IOException e) {
			UCReport.error("Error when crating wrapper ");
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}

	
	// writes the code in charge of including all the necessary files for the main
	static void includeWriter(FileWriter writer, FunctionalMSpace space) throws IOException{
		// The TCP library header is written even when the space has no TCP connection.
		writer.write("#include \"remote/s3d_tcp_lib.h\"\n\n");
		
		Vector<FunctionalInstance> list = space.m_instances;
		
		// Local instances use the plain wrapper header and remote ones use the _rem header. A
		// component used by several instances gets its include repeated, because duplicates are
		// not filtered.
		for(FunctionalInstance instance: list){
			includeComponent(writer, instance.m_funcComp, false);
		}
		
		for(FunctionalInstance instance: space.m_remoteInst){
			includeComponent(writer, instance.m_funcComp, true);
		}
	}
	
	// function to include all the header files corresponding to one component
	static void includeComponent(FileWriter writer, FunctionalComponent component, boolean isRemote) throws IOException{
		
		// A non-functional component adds no header of its own, but its internal parts are still
		// visited.
		if(component.isFunctional()){
			if(isRemote) writer.write("#include \""+component.getName()+"_s3d_rem.h\"\n");
			else writer.write("#include \""+component.getName()+"_s3d.h\"\n");
		}
		for(FunctionalPart intPart: component.m_internalParts){
			// Skips a part whose component is the very same object as its parent, which would
			// otherwise recurse forever.
			if(intPart.m_funcComp==component){
				UCReport.error("Internal Error: internal component "+intPart.m_funcComp.getFullName()+" and its parent component are equal");
				continue;
			}
			
			includeComponent(writer, intPart.m_funcComp, isRemote);
		}
	}
	
	// writes the main function declaration
	static void mainWriter(FileWriter writer, FunctionalMSpace space) throws IOException{
		System.out.println("Creating main file for m space "+space.getFullName());
		Vector<FunctionalInstance> list = space.m_instances;
		int i;
		
		// write the instances
		writer.write("int main(int argc, char** argv){\n\n");
		// Local instances are declared with remoteType 0, so they get no _remote suffix and no
		// address arguments.
		for(i=0; i<list.size(); i++){
			FunctionalInstance instance = list.get(i);
			System.out.println("/t Adding instance "+ instance.m_name+" "+instance.toString());
			declareInstance(writer, instance, 0);
		}
		
		// The flags are static and describe only the current space, so they are cleared before
		// each space is scanned.
		mq_req=false;
		fifo_req=false;
		tcp_req=false;
		
		// find which communication managers are needed depending on the types of connections
		for(FunctionalInstance instance: space.m_remoteInst){
			// Remote type 1 selects TCP, 2 selects FIFO and any other value selects MQ.
			int remoteType=TargetManager.getRemoteType(space, instance);
			if(remoteType==1){
				tcp_req=true;
			}else if(remoteType==2){
				fifo_req=true;
			}else{
				mq_req=true;
			}
		}
		
		
		// Each needed transport takes two ids, client first. With comm_manager_id at 1 and only
		// TCP needed, the client gets 1, the server gets 2, and the counter ends at 3. The FIFO
		// and MQ servers are also given the space's TCP server port.
		if(tcp_req){
			writer.write("\n\ts3dlib::CommBase *tcp_client = new s3dlib::TCP_Client("+comm_manager_id+");\n ");
			comm_manager_id++;
			writer.write("\n\ts3dlib::CommBase *tcp_server = new s3dlib::TCP_Server("+space.m_tcp_server_port+","+comm_manager_id+");\n ");
			comm_manager_id++;
		}
		if(fifo_req){
			writer.write("\n\ts3dlib::CommBase *fifo_client = new s3dlib::FIFO_Client("+comm_manager_id+", \""+space.getName()+"\");\n ");
			comm_manager_id++;
			writer.write("\n\ts3dlib::CommBase *fifo_server = new s3dlib::FIFO_Server("+space.m_tcp_server_port+","+comm_manager_id+");\n ");
			comm_manager_id++;
		}
		if(mq_req){
			writer.write("\n\ts3dlib::CommBase *mq_client = new s3dlib::MQ_Client("+comm_manager_id+", \""+space.getName()+"\");\n ");
			comm_manager_id++;
			writer.write("\n\ts3dlib::CommBase *mq_server = new s3dlib::MQ_Server("+space.m_tcp_server_port+","+comm_manager_id+");\n ");
			comm_manager_id++;
		}
		
		//declare the instances for the remote instances
		for(FunctionalInstance instance: space.m_remoteInst){
			// Remote instances are declared with their transport type, so initialize() also
			// receives the address or space name of the space they live in.
			declareInstance(writer, instance, TargetManager.getRemoteType(space, instance));
		}		
		
		
		// write the ports
		for(i=0; i<list.size(); i++){
			// Local instances are wired first. The remote pass then sets ifRemote, so their
			// providers in this space are registered with a server manager instead of being
			// assigned to a port pointer.
			writeLinkPorts(writer, list.get(i), space, false);
		}
		
		//write the remote connections
		for(i=0; i<space.m_remoteInst.size(); i++){
			writeLinkPorts(writer, space.m_remoteInst.get(i), space, true);
		}
		
		// Thread start-up is written after all the wiring, so in the generated program every port
		// is connected before any thread runs.
		staticThreadManagement(writer,list);
		
		writer.write("\n\treturn 0;\n }\n");
			
	}
	
	// writes the code to create one of the instaces of the component
	static void declareInstance(FileWriter writer, FunctionalInstance instance, int remoteType) throws IOException{
		
		// The system and world instances are skipped together with their children, because the
		// return comes before the recursion.
		if(instance==XMI.m_mainModel.m_profilesData.m_systemInstance) return;
		if(instance==XMI.m_mainModel.m_profilesData.m_worldInstance) return;
		
		
		BaseUMLElement element=instance.m_umlProperty.getType();
		
		if(element instanceof UMLComponent){
			
			FunctionalComponent funcComp=((UMLComponent) element).m_funcComponent;
			// Only functional components emit a declaration; children of a non-functional one are
			// still declared with the same remoteType.
			if(funcComp.isFunctional()){
				writer.write("\t"+((UMLComponent) element).m_funcComponent.getName()+"_s3d");
				if(remoteType>0) writer.write("_remote");
				
				writer.write(" "+instance.m_name+";\n");
				// For a local instance sensor with id 3 this writes sensor.initialize("sensor",
				// 3); TCP adds the provider space's address and port, and other remote types add
				// that space's name and port. m_space here is the instance's own space, not the
				// one being generated.
				writer.write("\t"+instance.m_name+".initialize(\""+instance.m_name+"\", "+instance.m_componentID);
				
				if(remoteType==1){
					writer.write(", \""+instance.m_space.m_tcp_addr+"\", "+instance.m_space.m_tcp_server_port);
				
				}else if(remoteType>1){
					writer.write(", \""+instance.m_space.getName()+"\", "+instance.m_space.m_tcp_server_port);
				}
				
				writer.write(");\n\n");
			}
			
			for(int i=0; i<instance.m_childInstances.size(); i++){
				declareInstance(writer, instance.m_childInstances.get(i), remoteType);
			}

		}else{
			// Children of an instance whose type is not a component are not visited.
			UCReport.warning("Warning, obtaining type of instance which is not a component");
		}
		
	}
	
	// main writing port full link function
	static void writeLinkPorts(FileWriter writer, FunctionalInstance instance, FunctionalMSpace space, boolean ifRemote) throws IOException{
		if(instance==XMI.m_mainModel.m_profilesData.m_systemInstance) return;
		if(instance==XMI.m_mainModel.m_profilesData.m_worldInstance) return;
		
		
		System.out.println("generating port connections for instance "+instance.m_name);
		int i;
		// Only ports of kind 1, the request ports, are wired, and only on functional components.
		// Children are walked regardless.
		if(instance.m_funcComp.isFunctional()) {
			for(i=0; i<instance.m_reqPorts.size();i++){
				FunctionalPort p = instance.m_reqPorts.get(i);
				if(p.m_port.getPortKind()==1){
					writeReqPortConnections(writer, p, instance, space, ifRemote);
				}
			}
		}
		
		for(i=0; i<instance.m_childInstances.size(); i++){
			writeLinkPorts(writer, instance.m_childInstances.get(i), space, ifRemote);
		}
		
	}
	
	static void writeReqPortConnections(FileWriter writer, FunctionalPort port,FunctionalInstance instance, FunctionalMSpace space, boolean clientIsRemote) throws IOException{
		Vector<FunctionalConnection> list;
		
		UMLPort servPort=null;
		UMLPort clPort=port.m_port;
		
		list = port.m_connList;
		
		
		
		// The error is only reported; with an empty list the loop below writes nothing.
		if(list.size()<1)UCReport.error("No provider element found for port "+clPort.getFullName());

		for( FunctionalConnection conn: list){
			
			FunctionalInstance intInst = conn.target;
			
			
			// For a remote client, only providers living in this space matter, since this space
			// serves them through its server manager. Connections skipped here are not recorded on
			// the provider either.
			if(clientIsRemote && intInst.m_space!=space) continue;
			
			boolean interfaceFound = false;
			
			// get the server port from the connection (interface)
			for(int i=conn.provPorts.size()-1; i>=0; i--){
				if(conn.provPorts.get(i).getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort)!=null){
					interfaceFound=true;
					servPort=conn.provPorts.get(i);
					break;
				}
			}
			
			// get the client port from the interface
			for(UMLPort pp: conn.reqPorts){
				if(pp.getStereotype(BaseStereotype.STER_ID_ClientServerQueuePort)!=null){
					clPort=pp;
					break;
				}
			}

			
			// The server manager is chosen from the client instance's remote type, using the same
			// 1/2/other mapping as mainWriter.
			if(clientIsRemote){
				String server_mng=null;
				if(TargetManager.getRemoteType(space, instance)==1) server_mng="tcp_server";
				else if(TargetManager.getRemoteType(space, instance)==2) server_mng="fifo_server";
				else server_mng="mq_server";
				
				// Without a stereotyped provider port, the client semantics are passed alone with
				// defaults 0, 0, -1 for queue size, retry and timeout. Otherwise the client and
				// server semantics are OR-ed and the provider port supplies the queue size, retry
				// and timeout.
				if(!interfaceFound){
					writer.write("\tRemoteServerManager::addPort("+server_mng+", "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
							"&"+instance.m_name+", "+clPort.getClientSem()+", 0, 0, -1)]);\n");
				}else{
					writer.write("\tRemoteServerManager::addPort("+server_mng+", "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
							"&"+instance.m_name+", "+clPort.getClientSem()+" | "+servPort.getServerSem()+", "+servPort.getQueueSize()+", "+servPort.getRetry()+", "+servPort.getTimeout()+")]);\n");
				}
				
			}else{
				if(!interfaceFound){
					UCReport.info("\tClientServer stereotype not found for server port "+port.getName()+" in instance "+instance.m_name+"\n");
					// A provider in another space needs the matching client manager as an extra
					// argument; a provider in the same space is bound directly.
					if(intInst.m_space!=space){
						String client_mng=null;
						if(TargetManager.getRemoteType(space, intInst)==1) client_mng="tcp_client";
						else if(TargetManager.getRemoteType(space, intInst)==2) client_mng="fifo_client";
						else client_mng="mq_client";
						
						writer.write("\t"+instance.m_name+".m_functional->"+port.getName()+" = "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
								"&"+instance.m_name+", "+client_mng+", "+clPort.getClientSem()+", 0, 0, -1)];\n");
					}else{
						writer.write("\t"+instance.m_name+".m_functional->"+port.getName()+" = "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
								"&"+instance.m_name+", "+clPort.getClientSem()+", 0, 0, -1)];\n");
					}
				}else{
					if(intInst.m_space!=space){
						String client_mng=null;
						if(TargetManager.getRemoteType(space, intInst)==1) client_mng="tcp_client";
						else if(TargetManager.getRemoteType(space, intInst)==2) client_mng="fifo_client";
						else client_mng="mq_client";
						
						writer.write("\t"+instance.m_name+".m_functional->"+port.getName()+" = "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
								"&"+instance.m_name+", "+client_mng+", "+clPort.getClientSem()+" | "+servPort.getServerSem()+", "+servPort.getQueueSize()+", "+servPort.getRetry()+", "+servPort.getTimeout()+")];\n\n");
					}else{
						writer.write("\t"+instance.m_name+".m_functional->"+port.getName()+" = "+intInst.m_name+".m_client_port["+intInst.m_name+".createClientPort( " +
								"&"+instance.m_name+", "+clPort.getClientSem()+" | "+servPort.getServerSem()+", "+servPort.getQueueSize()+", "+servPort.getRetry()+", "+servPort.getTimeout()+")];\n\n");
					}
				}
			}
			writer.write("\n");
			
			// Records on the provider instance that this port uses the connection, once its code
			// is written.
			intInst.addProviderConnection(conn, port);
		}
		
	}
	
	public static Vector<FunctionalConnection> getProviderEnd(UMLPort port, FunctionalInstance instance, FunctionalInstance previous, int prevKind){
		Vector<FunctionalConnection> list = new Vector<FunctionalConnection>();
		// The port's connector ends are looked up as seen from this instance's property.
		Vector<ConnectorEnd> connections = port.getConnections(instance.m_umlProperty);
		int i;
		
		if(port.getPortKind()!=1){
			UCReport.error("Expected request port, but port "+ port.getFullName()+" has kind "+port.getPortKind());
			return list;
		}
		
		
		for(i=0; i<connections.size(); i++){
			Vector<FunctionalConnection> addList;
			addList=getConnectionProviderEnd(connections.get(i), port, instance, previous, prevKind);
			if(addList!=null) 
				for(FunctionalConnection addedConn: addList)
					list.add(addedConn);
		}
		
		if(list.size()==0){
			// A top-level instance with no connection has no parent to search, so the empty list
			// is returned after the error.
			if(instance.m_parentInstance==null){
				UCReport.error("No connections found for port "+port.getFullName());
				return list;
			}
			
			Vector<If_stereotype_info> reqIf = port.getInterfaces();
			// NO proper connection found: check all ports of parent
			for(UMLPort tryPort: instance.m_parentInstance.m_funcComp.m_internalPorts){
				Vector<If_stereotype_info> interfaces = tryPort.getInterfaces();
				if(interfaces!=null && interfaces.size()>0 && Interface.areCompatibleWithSameDirection(reqIf, interfaces)){
					
					//try with this one
					Vector<FunctionalConnection> addList;
					addList=addReqPort(port, getProviderEnd(tryPort, instance.m_parentInstance,instance, prevKind));
					if(addList!=null) 
						for(FunctionalConnection conn:addList)
							list.add(conn);
					
				}
			}
		}
		
		return list;
		
	}
	
	//auxiliary function which gets the end of a provider
	static Vector<FunctionalConnection> getConnectionProviderEnd(ConnectorEnd connection, UMLPort port, FunctionalInstance instance, FunctionalInstance previous, int prevKind){
		
		UMLPort connPort;
		Property connProp=null;
		
		// Ends not on a UMLPort return null, which the caller ignores.
		if(!(connection.getPort() instanceof UMLPort)) return null;
		connPort = (UMLPort) connection.getPort();
		
		if(connection.getProperty() instanceof Property) connProp = (Property) connection.getProperty();
		
		// The end leading back to the child the search came from is skipped, which stops the walk
		// from bouncing between levels.
		if(previous!=null && connProp==previous.m_umlProperty) return null;
		

		// An end with no property lies on the parent's own boundary port, so the search climbs to
		// the parent. A provider port there is an error, and an unknown kind (0) only warns.
		if(connProp==null){
	
			if(connPort.getPortKind()==2){
				UCReport.error("Expected request port in parent instance "+instance.m_parentInstance.m_name+", but port "+connPort.getFullName()+" has kind "+connPort.getPortKind());
				return null;
			}
			
			if(connPort.getPortKind()==0){
				UCReport.warning("Expected request port in parent instance "+instance.m_parentInstance.m_name+", but port "+connPort.getFullName()+" has kind "+connPort.getPortKind());
			}
			
			return addReqPort(port, getProviderEnd(connPort, instance.m_parentInstance, instance, 1));
			
		}
		
		FunctionalInstance newInstance=null;
		
		// Otherwise the property names a sibling, which is matched by identity among the parent's
		// children.
		for(FunctionalInstance funcI: instance.m_parentInstance.m_childInstances){
			if(funcI.m_umlProperty==connProp){
				newInstance=funcI;
				break;
			}
		}
				
		if(newInstance==null){
			UCReport.error("Connector end not found as sibling for "+connProp.getFullName());
			return null;
		}

		if(connPort.getPortKind()==1){
			UCReport.error("Expected provider port in sibling instance "+newInstance.m_name+", but port "+connPort.getFullName()+" has kind "+connPort.getPortKind());
			return null;
		}
		
		if(connPort.getPortKind()==0){
			UCReport.warning("Expected provider port in sibling instance "+newInstance.m_name+", but port "+connPort.getFullName()+" has kind "+connPort.getPortKind());
		}
		
		// The search descends into the sibling to reach the functional provider, then appends this
		// request port to every connection found.
		return addReqPort(port, checkInternalProviderEnd(connPort, newInstance));
		
	}
	
	
	// auxiliary function which gets the end of a provider
	static Vector<FunctionalConnection> checkInternalProviderEnd(UMLPort port, FunctionalInstance instance){
		
		Vector<FunctionalConnection> list = new Vector<FunctionalConnection>();
		int i;
		
		// Only ends carrying a Property point into a child instance; ends without one are skipped.
		Vector<ConnectorEnd> connections = port.getConnections(instance.m_umlProperty);
		
		for(i=0; i<connections.size(); i++){
			UMLPort connPort;
			Property connProp;
			ConnectorEnd connection= connections.get(i);
			
			if(!(connection.getPort() instanceof UMLPort)) continue;
			connPort = (UMLPort) connection.getPort();
			
			if(!(connection.getProperty() instanceof Property))
			{
				//the port may be found inside the component
				continue;
			}else{
				connProp = (Property) connection.getProperty();
			}
			
			//search inside the internal instances
			for(FunctionalInstance internal:instance.m_childInstances){
				if((internal.m_umlProperty==connProp))
				{
					// A compatible child port is followed recursively, and this port is appended
					// to what it returns; an incompatible one is only reported.
					if(Interface.areCompatibleWithSameDirection(port.getInterfaces(), connPort.getInterfaces())){
						Vector<FunctionalConnection> addlist=addProvPort(port, checkInternalProviderEnd(connPort, internal));
						
						//add the element found to the list
						for(FunctionalConnection addedConn: addlist)
							list.add(addedConn);
							
						
						continue;
					}else{
						UCReport.error("Connection links port "+port.getFullName()+" with non compatible port "+connPort.getFullName()+". Different interfaces/kind found");
					}
				}
			}
		}
			
		//nothing found through the connections of the port
		if(list.size()==0){
			// no internal connections could be found: we need to check the primitive components inside
			for(FunctionalInstance internal: instance.m_childInstances ){
								
				for(UMLPort intPort: internal.m_funcComp.m_internalPorts){
					
					if(Interface.areCompatibleWithSameDirection(port.getInterfaces(), intPort.getInterfaces())){		
						return addProvPort(port, checkInternalProviderEnd(intPort, internal));
					}
					
				}
				
			}
			
			// Search the internal instances by their interfaces
			for(FunctionalInstance internal: instance.m_childInstances ){
				
				// Next, the first child whose component interfaces match is searched by interface
				// instead of by port.
				if( Interface.areCompatibleWithIf(port.getInterfaces(), internal.m_funcComp.m_interfaces)){
					
					Vector<Interface> internalInterfaces=internal.m_funcComp.m_interfaces;

					return addProvPort(port,checkInternalProviderEnd(internalInterfaces, internal));
				}
				
			}
			
			// With nothing inside, a functional instance is itself the provider; a non-functional
			// one gives an empty list.
			if(instance.m_funcComp.isFunctional()){
				FunctionalConnection conn = new FunctionalConnection();
				conn.target=instance;
				list.add(conn);
				
				return addProvPort(port, list);
			}
			
		}
		
		
		return list;
	}
	
	
	// Auxiliary function for checking if it is interface to interface
		static Vector<FunctionalConnection> checkInternalProviderEnd(Vector<Interface> interfaces, FunctionalInstance instance){
			
			Vector<FunctionalConnection> list = new Vector<FunctionalConnection>();
				
				//search inside the internal instances
				for(FunctionalInstance internal:instance.m_childInstances){
					// The first compatible child port found is added as provider port in place of
					// any caller port.
					for(UMLPort intPort: internal.m_funcComp.m_internalPorts){
						
						if(Interface.areCompatibleIfWith(interfaces, intPort.getInterfaces())){
							
							return addProvPort(intPort ,checkInternalProviderEnd(intPort, internal));
						}
					}
				}
					
				// no internal ports could be found: we need to check the primitive components inside
				for(FunctionalInstance internal: instance.m_childInstances ){
					
					// This descent adds no port; it only moves one level down by interface.
					if( Interface.areCompatibleIfWithIf(interfaces, internal.m_funcComp.m_interfaces)){
						
						return checkInternalProviderEnd(interfaces, internal);
					}
					
				}
				
				if(instance.m_funcComp.isFunctional()){
					FunctionalConnection conn = new FunctionalConnection();
					conn.target=instance;
					list.add(conn);
				}
				
			
			return list;
	}

	
	// writes the code for starting the threads of the instances and waiting for them
	static void staticThreadManagement(FileWriter writer, Vector<FunctionalInstance> list) throws IOException
	{
		Vector<FunctionalInstance> pthreadList = new Vector<FunctionalInstance>();
		// The list is filled depth-first with each parent before its children, which sets the
		// order of tids.
		fillStaticThreadList(list, pthreadList);
		
		writer.write("\t{\n");
		writer.write("\t\tint tid_index;\n");
		writer.write("\t\n");
		// With two threaded instances this writes pthread_t tids[2]; each is then started with
		// <mainFunc>_static and the address of the instance object.
		writer.write("\t\tpthread_t tids["+pthreadList.size()+"];\n");
		
		
		for(int i=0; i<pthreadList.size(); i++){
			FunctionalInstance instance = pthreadList.get(i);
			
			String funcName=instance.m_funcComp.mainFunc();
			
			writer.write("\t\t//Instance "+instance.m_name+"\n");
			writer.write("\t\tpthread_create(&tids["+i+"], NULL, "+funcName+"_static, &"+instance.m_name+");\n");
			}
			
		writer.write("\t\n");
		// With no threads, main blocks on one server instead, checked in the order TCP, FIFO, MQ,
		// so only the first one needed is waited on.
		if(pthreadList.size()<1){
			if(tcp_req) writer.write("\n\t\ttcp_server->waitEnd();\n ");
			else if(fifo_req) writer.write("\n\t\tfifo_server->waitEnd();\n ");
			else if(mq_req) writer.write("\n\t\tmq_server->waitEnd();\n ");
			else UCReport.warning("No threads or communication servers assigned to memory space");
		
		}else{
			writer.write("\t\tfor(tid_index=0;tid_index<"+pthreadList.size()+";tid_index++){\n");
			writer.write("\t\t\tpthread_join(tids[tid_index], NULL);\n");
			writer.write("\t\t}\n");
		}
		writer.write("\t}\n");
	}
	
	static void fillStaticThreadList(Vector<FunctionalInstance> list, Vector<FunctionalInstance> pthreadList){
		for(FunctionalInstance instance: list){
			// Instances whose component returns no main function get no thread, but their children
			// are still scanned.
			if(instance.m_funcComp.mainFunc()!=null)
				pthreadList.add(instance);
			
			if(instance.m_childInstances.size()>0)
				fillStaticThreadList(instance.m_childInstances, pthreadList);
		}
	}
	
	// Auxiliary function to create a list of connections with the port pointing to them
	static Vector<FunctionalConnection> addProvPort(UMLPort port, Vector<FunctionalConnection> connections){
		// Both helpers change the given connections in place and return the same vector; a null
		// port leaves them unchanged.
		if(port==null) return connections;
		
		for(FunctionalConnection conn: connections){
			conn.provPorts.add(port);
		}
		
		return connections;
	}
	
	static Vector<FunctionalConnection> addReqPort(UMLPort port, Vector<FunctionalConnection> connections){
		if(port==null) return connections;
		
		for(FunctionalConnection conn: connections){
			conn.reqPorts.add(port);
		}
		
		return connections;
	}
	
}
