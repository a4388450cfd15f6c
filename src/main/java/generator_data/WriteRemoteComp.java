/*
 * Writes a C++ header "<name>_s3d_rem.h" for a functional component that is reached remotely. The
 * header holds two classes: a port class whose operation stubs pack their arguments into a data
 * object and send it through RemoteClientSend::remoteRequest, and an interface class that creates
 * client ports and registers each operation as a service. fileWriter opens the static writers that
 * every other writer method writes into, so those methods only work while fileWriter has bw open.
 * Provided interfaces are computed on first need and cached in the component's
 * m_providedInterfaces. getCompOperations builds one ordered operation list, and each operation's
 * index in it is the func_id used by both the stubs and addServiceInfo.
 */
package generator_data;

import syrorio.FunctionalComponent;
import syrorio.FunctionalInstance;
import syrorio.FunctionalPort;
import syrorio.If_stereotype_info;
import syrorio.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import eldavio.UCReport;

import torvario.BaseUMLElement;
import torvario.Interface;
import torvario.Parameter;
import torvario.UMLOperation;
import torvario.UMLPort;

public class WriteRemoteComp {

	/**
	 * Shared by all writer methods, so only one header can be written at a time; fileWriter
	 * replaces both on each call.
	 */
	static FileWriter fw = null;
	static BufferedWriter bw = null;

	/**
	 * Returns 0 when the header was written, and 1 when the component has no name or writing
	 * throws an IOException.
	 */
	static int fileWriter(FunctionalComponent currentComponent, String path) {		
		String componentName;

		componentName = currentComponent.getName();

		if (componentName == null) {
			// The message names the first UML component's id, so get(0) requires at least one
			// entry in m_umlComponents.
			UCReport.error("Component " + currentComponent.m_umlComponents.get(0).m_id + " has no name");
			return 1;
		}

		try {
			// path is joined as is, so it must end with a separator: "out/" and "Nav" give
			// "out/Nav_s3d_rem.h".
			String fileName = path +currentComponent.getName() +"_s3d_rem.h"; 
			fw = new FileWriter(fileName);
			bw = new BufferedWriter(fw);

			Vector<FunctionalInstance> instances = currentComponent.m_instances;			
			
			// The guard macro uses the upper-cased name: "Nav" gives "__NAV_S3D_REM_H__". The
			// matching "#endif" is written last, after the classes.
			bw.write("#ifndef __"+ currentComponent.getName().toUpperCase() +"_S3D_REM_H__\n");
			bw.write("#define __"+ currentComponent.getName().toUpperCase() +"_S3D_REM_H__\n");
			
			includesWriter(instances);
			classWriter(currentComponent);
			bw.write("\n#endif");

			// Closing the BufferedWriter flushes its buffer into the FileWriter; without it the
			// header could be left incomplete.
			bw.close();
			fw.close();
		} catch (IOException e) {
			UCReport.error("IOException in WritingGeneratorFunctions.fileWriter");
			return 1;
		}

		return 0;
	}
	
	/**
	 * For each instance, writes the include lines of the instance's component, then the s3d_lib
	 * include and using directive. With two instances those library lines therefore appear twice.
	 */
	static void includesWriter(Vector<FunctionalInstance> instances) throws IOException {
		for (int k = 0; k < instances.size(); k++) {
			Vector<String> headers = getCompHeaders(instances.get(k).m_funcComp);
			for (String name: headers) {
				bw.write("#include \"" + name + "\"\n");
			}
			
			if (headers.size() == 0) {
				UCReport.info("No headers to include");
			}
				
			bw.write("#include \"s3d_lib.h\"\nusing namespace s3dlib;\n");
		}
	}
	
	/**
	 * Get all headers files in the folders of the component 
	 * @param comp
	 * @return
	 */
	static Vector<String> getCompHeaders(FunctionalComponent comp) {
		// Only component files whose language contains GlobalParameters.m_language and whose
		// m_type is 0 are scanned. The folder on disk is the model path plus the file path, but
		// include names are built from the file path alone.
		Vector<String> headers = new Vector<>();
		
		for (int i = 0; i < comp.m_files.size(); i++) {
			if (comp.m_files.get(i).m_language != null && comp.m_files.get(i).m_language.contains(GlobalParameters.m_language) && 
					comp.m_files.get(i).m_type == 0) {
				File folder = new File(TextUtils.clean(comp.m_files.get(i).m_umlElement.m_model.m_path + comp.m_files.get(i).m_path));
				getFolderHeaders(folder,headers,comp.m_files.get(i).m_path);
			}
		}
		
		return headers;
	}
	/**
	 * Gets all headers files in file folder.
	 * @param folder
	 * @param headers
	 * @param path
	 */
	static void getFolderHeaders(File folder, Vector<String> headers, String path) {
		
		// A missing folder is only reported. The isDirectory check below then returns, so no
		// headers are added for it.
		if (!folder.exists()) {
			UCReport.error("Folder " + folder.getAbsolutePath() + " does not exist");
		}
		
		if (!folder.isDirectory()) {
			return;
		}
		
		// Subfolders are walked recursively, and each level extends the include prefix. With path
		// "inc", "inc/a.h" and "inc/sub/b.h" are both added (using the platform separator). The
		// suffix test ignores case, so "X.H" matches but "x.hpp" does not.
		for (File file: folder.listFiles()) {
			if (file.isFile() && file.getName().toLowerCase().endsWith(".h")) {
				headers.add(path + System.getProperty("file.separator") + file.getName());
			}
			if (file.isDirectory()) {
				getFolderHeaders(file,headers, path + System.getProperty("file.separator") + file.getName());
			}			
		}
		
	}
		
	/**
	 * getCompOperations runs first and may fill m_providedInterfaces, which addProvidedInterfaces
	 * then reuses. The same operation list feeds the data writer, the stubs, handleRemoteData and
	 * initialize, so their func_id indexes agree.
	 */
	static void classWriter(FunctionalComponent currentComponent) throws IOException {
		
		Vector<UMLOperation> operationsList = getCompOperations(currentComponent);
		
		bw.write("class " + currentComponent.getName() +"_s3d_remote_port : public virtual Base_S3D_client_serv_info\n");
		//Interfaces
		addProvidedInterfaces(currentComponent);
		
		bw.write("{\n  public:\n\n");
		
		// Writes into the same bw, so its output lands in the port class's public section, before
		// the operation stubs.
		WrapperGenerator.operationsDataWriter(currentComponent, operationsList, bw);

		//Function declarations
		functionsWriter(currentComponent,operationsList);
		
		//handle data function
		handleDataWriter(currentComponent,operationsList);
		
		bw.write("};\n\n");
		
		//Remote port class
		bw.write("class " + currentComponent.getName() +"_s3d_remote : public virtual Base_S3D_Interface\n");
		bw.write("{\n  public:\n\n");

		bw.write("\tstd::vector<" + currentComponent.getName() + "_s3d_remote_port*> m_client_port;\n\n");
		bw.write("\tint target_id;\n");
		bw.write("\tconst char* target_str;\n");
		
		// In the generated code the returned value is the new port's index in m_client_port,
		// because the size is read before push_back. The first port gets 0, the second 1.
		bw.write("\tint createClientPort(Base_S3D_Interface *client, CommBase* manager, int semantics, int queueSize, int retry, float timeout){\n");
		bw.write("\t\t" + currentComponent.getName() + "_s3d_remote_port *info = new " + currentComponent.getName() + "_s3d_remote_port();\n");
		bw.write("\t\tinfo->setInfo(client, this, semantics, queueSize, retry, timeout);\n");
		bw.write("\t\tint ret = m_client_port.size();\n");
		bw.write("\t\tm_client_port.push_back(info);\n");
		// Uses target_str and target_id, which only the generated initialize sets, so initialize
		// has to run before createClientPort.
		bw.write("\n\tRemoteClientManager::addRemoteLink(manager,info, target_str, target_id);\n");
		bw.write("\t\treturn ret;\n");
		bw.write("\t}\n\n");
		
		//initialize
		initializeWriter(currentComponent, operationsList);
		
		//execute
		executeWriter(currentComponent, operationsList);
		
		//private data
		privateDataWriter(currentComponent);
		
		bw.write("};\n\n");
	}
		
	/**
	 * Appends ", public virtual I" for each interface to the class line that classWriter has just
	 * written, before the "{". The list is recomputed when it is null or empty.
	 */
	static void addProvidedInterfaces(FunctionalComponent currentComponent) throws IOException {
		if (currentComponent.m_providedInterfaces == null || currentComponent.m_providedInterfaces.size() == 0) {
			currentComponent.m_providedInterfaces = getProvidedInterfaces(currentComponent);
		}
			
		for (Interface itf: currentComponent.m_providedInterfaces) {
			bw.write(", public virtual " + itf.getName());
		}
			
	}

	/**
	 * Walks every provided port of every instance and collects each interface once, matched by
	 * exact name. An interface is accepted only when its kind is 2 and it is compatible with the
	 * component's own m_interfaces. The shared simpleList is cleared before each check so it
	 * always holds one entry.
	 */
	static Vector<Interface> getProvidedInterfaces(FunctionalComponent currentComponent){
		Vector<Interface> interfaceList = new Vector<>();
		Vector<Interface> simpleList = new Vector<>();
		//for each provided port if the interface has not been added to list
		for (FunctionalInstance instance:currentComponent.m_instances) {
			for (FunctionalPort fport:instance.m_provPorts) {
				UMLPort port = fport.m_port;
				
				for (If_stereotype_info intf: port.getInterfaces()) {
					boolean add = true;
					for (Interface known: interfaceList) {
						// The match is exact and case-sensitive, whereas getCompOperations matches
						// names ignoring case.
						if (known.getName().contentEquals(intf.uml_interface.getName())) {
							add = false;
							break;
						}
					}
					if (add) { //check that the port provides the interface
						if (intf.kind == 2) {
							simpleList.clear();
							simpleList.add(intf.uml_interface);								
							//check if provided interface is within those contained in the component
							if (Interface.areCompatibleIfWithIf(simpleList, currentComponent.m_interfaces)) {
								interfaceList.add( intf.uml_interface);								
							} else {
								 UCReport.error("Type - Internal: Interface " + intf.uml_interface.getName() + " is supposed to be provided by component " + 
										 currentComponent.getName() + " but not. It includes:");
								 for (Interface internal: currentComponent.m_interfaces) {
									 UCReport.info("\t" + internal.getName());
								 }
								 // Leaves only the loop over this port's interfaces; the next port
								 // is still processed.
								 break;
							}
						} else {
							// Any kind other than 2 only produces a warning, and the interface is
							// not added.
							UCReport.warning("Interface " + intf.uml_interface.getName() + " is supposed to be provided by component " + 
									currentComponent.getName() + " but port " + port.getFullName() + " is not provider.");
						}
					}
				}				
			}
		}
			
		return interfaceList;
	}
	
	/**
	 * Writes initialize file of the class
	 * @param currentComponent
	 * @param operations
	 * @throws IOException
	 */
	static void initializeWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations) throws IOException {

		// In the generated initialize, str and id become the remote target. str is copied with
		// malloc(strlen+1) to leave room for the terminator, and tracepoints with id 0 mark its
		// start.
		bw.write("\tvoid initialize(const char *name, int comp_id, const char* str, int id){\n"+
				 "\t\tpthread_t tid = pthread_self();\n"+
				 "\t\ttarget_str = str;\n"+
				 "\t\ttarget_id = id;\n"+
				 "\t\ts3d_tracepoint(0, tid, getms());\n");
		bw.write("\t\tBase_S3D_Interface::initialize(name, comp_id, NULL);\n"+
				 "\t\tif(str!=NULL){\n"+
				 "\t\t\tm_space_name = (char*)malloc(strlen(str)+1);\n"+
				 "\t\t\tstrcpy(m_space_name,str);\n"+
				 "\t\t} else m_space_name = NULL;\n"+
				 "\t\ts3d_tracepoint(0, tid, getms());\n");

		UMLOperation operation;
		// The loop index is the service id. It matches the func_id the stubs pass, because both
		// iterate the same list: the third operation gets 2.
		for (int op = 0; op < operations.size(); op++) {
			operation = operations.get(op);
			// Debug output on stdout. The synch kind is printed only when the operation has at
			// least one rt service.
			System.out.println("Component: " + currentComponent.getFullName() + " operation " + operation.getFullName() + " " + operation.m_rtService.size());
			if (operation.m_rtService.size() > 0 ) {
				System.out.println( " " + operation.m_rtService.get(0).m_synchKind);
			}
			bw.write("\t\taddServiceInfo( \"" + operation.getName() + "\", " + operation.getSemantics(currentComponent.isPpUnit()) + ", " +
					op + ", " + operation.getTracepointId() + "/*" + operation.m_parent.getFullName() +  "*/);\n");			
		}
		
		// For a main component, each operation in m_operations whose name equals the main
		// operation's name gets an addMainId line, so two overloads of that name would give two
		// lines.
		if (currentComponent.isMain()) {
			UMLOperation basemainOperation  = AuxGeneratorFunctions.checkMainOperation(currentComponent);
			if (basemainOperation != null) {
				for (UMLOperation mainOperation: currentComponent.m_operations) {
					if (mainOperation.getName().equals(basemainOperation.getName())) {
						bw.write("\t\taddMainId(" + mainOperation.getTracepointId() + "/*" + mainOperation.m_parent.getFullName() + "*/);\n");
					}
				}
			}
		}
		bw.write("\t}\n\n");
	}
	
	/**
	 * Writer of the execute method. For the remote component it does nothing, since the execution
	 * is not performed locally.
	 * @param currentComponent
	 * @param operations
	 * @throws IOException
	 */
	static void executeWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations) throws IOException {

		// The generated execute ignores pack and has an empty body.
		bw.write("\tvoid execute(Base_S3D_Data* pack){\n");
		bw.write("\t\n"+
				 " //Execution is not performed locally\n");
		bw.write("\t}\n");
	}
	
	//===========================================================================================
	// Returns the list of component operations for the final generated component
	//===========================================================================================
	static Vector<UMLOperation> getCompOperations(FunctionalComponent currentComponent) {
		Vector<UMLOperation> operations = new Vector<>();

		// Recomputed only when null; a cached empty vector is kept, which gives no operations.
		if (currentComponent.m_providedInterfaces == null) {
			currentComponent.m_providedInterfaces = getProvidedInterfaces(currentComponent);
		}

		// The order is interface order, then function order within each interface. func_id values
		// follow this order, so reordering changes the ids in the generated code.
		for (Interface intf : currentComponent.m_providedInterfaces) {
			for (Interface myIntf : currentComponent.m_interfaces) {
				if (myIntf.getName().toLowerCase().contentEquals(intf.getName().toLowerCase())) {
					Vector<UMLOperation> tmpOp = AuxGeneratorFunctions.getFunctions(myIntf);
					for (UMLOperation aux : tmpOp) {
						operations.add(aux);
					}
					// only the first matching interface is used
					break;
				}
			}
		}

		return operations;
	}
	
	/**
	 * Gets the return parameter of the operation. It returns null in case that there is no return parameter
	 * @param operation
	 * @return
	 */
	static Parameter getReturnParameter(UMLOperation operation) {
		// Returns the first parameter whose direction is "return", or null if none has it.
		Parameter currentParam;
		Vector<Parameter> paramsList = AuxGeneratorFunctions.getParameters(operation);

		for (int param = 0; param < paramsList.size(); param++) {
			currentParam =  paramsList.get(param);
			if (currentParam.getDirection().contentEquals("return")) {
				return currentParam;
			}
		}
	
		return null;
	}
	

	//===========================================================================================
	// Writes down the adaptor class functions (0 to m.size()-1) files of the class
	//===========================================================================================

	static void functionsWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations) throws IOException {
		Vector<Parameter> paramsList;
		Vector<Parameter> auxParamList;
		
		Parameter returnParam;
		Parameter currentParam;
		
		// Operations without a return parameter are declared "virtual void"; others get the return
		// type name, followed by "* " for a pointer or, failing that, "& " for a reference. The
		// return parameter is excluded from the argument list by identity, and null entries are
		// skipped.
		for (int op = 0; op < operations.size(); op++) {
			returnParam = getReturnParameter(operations.get(op));
			paramsList = AuxGeneratorFunctions.getParameters(operations.get(op));
			auxParamList = new Vector<>();
				
			if (returnParam == null) {
				bw.write("\tvirtual void " + operations.get(op).getName() + "(");
				
				for (int param = 0; param < paramsList.size(); param++) {
					currentParam = paramsList.get(param);
					if (currentParam != null) {
						auxParamList.add(paramsList.get(param));
					}
				}				
			} else {
				bw.write("\t" + returnParam.getDataType().getName() + " ");
				if (returnParam.isPointer()) {
					bw.write("* ");
				} else {
					if (returnParam.isReference()) {
						bw.write("& ");
					}
				}
		
				bw.write(operations.get(op).getName() +"(");
							
				for (int param = 0; param < paramsList.size(); param++) {
					currentParam = paramsList.get(param);
					if (currentParam != null && currentParam != returnParam) {
						auxParamList.add(paramsList.get(param));
					}
						
				}
			}
			
			for (int param = 0; param < auxParamList.size(); param++) {
				BaseUMLElement dataType = auxParamList.get(param).getDataType();
				if (auxParamList.get(param).isConst()) {
					bw.write("const ");
				}
				// The name is written as stored, including any '*' or '&'. dataFunctionCodeWriter
				// strips those characters when it passes the argument on.
				bw.write(dataType.getName()+ " " + auxParamList.get(param).getName());
				
				// A comma separates arguments, with none after the last: (a, b).
				if (param < auxParamList.size() - 1) {
					bw.write(", ");
				}
			}
			
			bw.write("){\n");
			
			//Code to send data to the thread
			internalFunctionCodeWriter(returnParam, currentComponent, op, paramsList, operations.get(op));
			
			bw.write("\t}\n\n");
		}
	}
	
	static void internalFunctionCodeWriter(Parameter returnParam, FunctionalComponent currentComponent, int func_id, Vector<Parameter> argList, UMLOperation operation) throws IOException {
		// A reference result is held in a static, so the reference the stub returns outlives the
		// call. A pointer result starts as NULL.
		if (returnParam != null) {
			// A reference is returned to a static, which outlives the call.
			bw.write("\t\t" + (returnParam.isReference() ? "static " : "") + returnParam.getDataType().getName());
			if (returnParam.isPointer()) {
				bw.write("* retData=NULL;");
			} else {
				bw.write(" retData;\n");
			}
		}
		bw.write("\t\tpthread_t tid = pthread_self();\n");
		// returnParam is passed both as returnParam and as returnType.
		dataFunctionCodeWriter(returnParam, currentComponent, func_id, argList, operation,returnParam);
		bw.write("\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
		// aux_data is declared by the code dataFunctionCodeWriter wrote just above, so that call
		// must come before this line. Tracepoints with the operation's id bracket the request.
		bw.write("\t\tint ret = RemoteClientSend::remoteRequest(this, aux_data);\n");
		if (returnParam != null) {
			// The result is read back from the aux_data member named by the return parameter's
			// plain name.
			bw.write("retData = aux_data->" + returnParam.getPlainName() + ";\n");
		}
		bw.write("\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
		if (returnParam != null) {
			bw.write("\t\treturn retData;\n");
		}
	}
	
	/**
	 * Fills structure with data
	 */
	static void dataFunctionCodeWriter(Parameter returnParam, FunctionalComponent currentComponent, int func_id, Vector<Parameter> argList, UMLOperation operation,Parameter returnType) throws IOException {
		// Constructor arguments follow argList order, and a return parameter becomes "retData".
		// For parameters (a, return r, *b) the output is "new data_op(a, retData,  b)", because
		// '*' and '&' are replaced by spaces. With no parameters it writes "()".
		bw.write("\t\tdata_" + operation.getName() + " *aux_data = new data_" + operation.getName());
		if (argList.size() > 0) {
			bw.write("(");
			
			for (int param = 0; param < argList.size(); param++) {
				String argName = argList.get(param).getName();
	
				if (argList.get(param).isReturn()) {
					argName = "retData";
				} else {
					argName = argName.replace('*', ' ');
					argName = argName.replace('&', ' ');
				}
				if (param == 0) {
					bw.write(argName);
				} else {
					bw.write(", " + argName);
				}
				
			}
			bw.write(");\n");
		} else {
			bw.write("();\n");
		}
		// Stamps the request with the parent and client component ids, the operation index, a
		// fresh id from RemoteClientManager and the port's semantics.
		bw.write("\t\taux_data->general_info(m_parent->get_comp_id(), m_client->get_comp_id(), " + func_id + ", s3dlib::RemoteClientManager::getNewId(), m_port_semantics.getSemantics());\n");
	}
	
	//===========================================================================================
	// Writes down private data of the class
	//===========================================================================================
	static void privateDataWriter(FunctionalComponent currentComponent) throws IOException {
		// Writes the interface class's only private member.
		bw.write("private:\n\tconst char* inst_name;\n");
	}
	
	//===========================================================================================
	// Writes down the handleRemoteData function of the class
	//===========================================================================================
	static void handleDataWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations) throws IOException {
		// The port class's generated handleRemoteData ignores its arguments and always returns
		// NULL.
		bw.write("\tBase_S3D_Data* handleRemoteData(int func_id, char* buffer){return NULL;}\n");
	}
	
	
}
