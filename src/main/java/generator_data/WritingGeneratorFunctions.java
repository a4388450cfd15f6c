/*
 * Generates a C++ header named after a functional component, holding a port class, an interface
 * wrapper class and an optional thread entry function. fileWriter opens the output and calls the
 * writers in a fixed order: include lines, then classWriter, then mainFunctionWriter, then the
 * closing #endif. Every writer emits through the static bw field, so they can only run while
 * fileWriter has it open. The operation list from getCompOperations is computed once per class and
 * passed to every writer. Each operation's index in that list becomes the func_id used by the port
 * methods, handleRemoteData, initialize and execute, so all four agree on numbering.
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
import eldavio.XMI;

import torvario.BaseUMLElement;
import torvario.Interface;
import torvario.Parameter;
import torvario.UMLOperation;
import torvario.UMLPort;

public class WritingGeneratorFunctions {

	/**
	 * Set by fileWriter for each generated file; every writer method below writes through bw
	 * without receiving it as an argument.
	 */
	static FileWriter fw = null;
    static BufferedWriter bw = null;
	
	/**
	 * Returns 0 once the header is written, and 1 on a missing name or any IOException, after
	 * reporting the problem through UCReport.
	 */
	static int fileWriter(FunctionalComponent currentComponent, String path)
	{
	    
	    //Check componente name
	    String componentName = currentComponent.getName();
	    if(componentName == null){
	        // With no name available, the error identifies the component by the id of its first
	        // UML component.
	        UCReport.error("Component " + currentComponent.m_umlComponents.get(0).m_id + " has no name");
	        return 1;
	    }
	    
	    //Open file
	    try{
	        // The path is concatenated directly, so path must end with a separator. Example:
	        // "out/" and "Motor" give "out/Motor_s3d.h".
	        String fileName = path + currentComponent.getName() + "_s3d.h";
	            
	        fw = new FileWriter(fileName);
	        bw = new BufferedWriter(fw);
	    
	        //Write file
	        Vector<FunctionalInstance> instances = currentComponent.m_instances;
	        
	        //General Information
	        bw.write("#ifndef __" + currentComponent.getName().toUpperCase() + "_S3D_H__\n");
	        // Include guard built from the upper-cased name, for example Motor gives
	        // __MOTOR_S3D_H__ in both the ifndef and the define.
	        bw.write("#define __" + currentComponent.getName().toUpperCase() + "_S3D_H__\n");
	        
	        //Includes
	        includesWriter(instances);
	        
	        //Class definition
	        classWriter(currentComponent);
	        
	        //Main Funcion
	        mainFunctionWriter(currentComponent);
	        
	        //End
	        bw.write("\n#endif");
	        // Closing bw flushes the buffered text into fw, so the #endif must be written before
	        // this point.
	        bw.close();
	        fw.close();
	    }catch(IOException IOE){
	        UCReport.error("IOException in WritingGeneratorFunctions.fileWriter");
	        return 1;
	    }
	    return 0;
	}
	
	/**
	 * For each instance, writes an include for every header found for that instance's component,
	 * then the s3d_lib include and using directive. Those two lines repeat once per instance, and
	 * an empty instance list writes no includes at all.
	 */
	static void includesWriter(Vector<FunctionalInstance> instances) throws IOException
	{
	    for(int k = 0; k < instances.size(); k++){
	        Vector<String> headers = getCompHeaders(instances.get(k).m_funcComp);
	            
	        for(String name: headers){
	            bw.write("#include \"" + name + "\"\n");
	        }
	            
	        if(headers.size() == 0) UCReport.info("No headers to include");
	        bw.write("#include \"s3d_lib.h\"\nusing namespace s3dlib;\n");
	    }
	}
	
	/**
	 * Collects header paths from the component's file entries whose language contains
	 * GlobalParameters.m_language, compared case-insensitively, and whose type is 0. Other entries
	 * are only logged.
	 */
	static Vector<String> getCompHeaders(FunctionalComponent comp){
	    Vector<String> headers = new Vector<String>();
	    
	    //Get all header files from suitable folders
	    for(int i = 0; i < comp.m_files.size(); i++){
	        File folder;
	        
	        System.out.println("Searching headers in " + XMI.m_mainModel.m_path + comp.m_files.get(i).m_path + " language: " + comp.m_files.get(i).m_language + " type " + comp.m_files.get(i).m_type);
	        if(comp.m_files.get(i).m_language != null && comp.m_files.get(i).m_language.toUpperCase().contains(GlobalParameters.m_language.toUpperCase()) && comp.m_files.get(i).m_type == 0){
	            //Relative path
	            if(!comp.m_files.get(i).m_path.startsWith("/"))
	                folder = new File(TextUtils.clean(comp.m_files.get(i).m_umlElement.m_model.m_path + comp.m_files.get(i).m_path));
	            //Absolute path
	            else
	                folder = new File(comp.m_files.get(i).m_path);
	        
	            //Get headers from folders
	            getFolderHeaders(folder, headers, comp.m_files.get(i).m_path);
	        }
	    }   
	    return headers;
	}
	
	/**
	 * Recursively appends every file ending in .h, in any case, under folder. Each is recorded as
	 * the given path plus separator plus the names below it, so the list keeps the model's own
	 * path rather than the absolute folder. Example: path inc with inc/sub/a.h on disk yields
	 * inc/sub/a.h.
	 */
	static void getFolderHeaders(File folder, Vector<String> headers, String path)
	{
	    // A missing folder is reported but not fatal: isDirectory is then false, and the method
	    // returns with headers unchanged.
	    if(!folder.exists())
	        UCReport.error("Folder " + folder.getAbsolutePath() + " does not exist");
	    
	    if(!folder.isDirectory()){
	        return;
	    }
	    
	    for(File file:folder.listFiles()){
	        if(file.isFile() && (file.getName().toLowerCase().endsWith(".h"))){
	            //Absolute
	            if(file.getName().startsWith("/"))
	                headers.add(file.getName());
	            //Relative
	            else
	                headers.add(path + System.getProperty("file.separator") + file.getName());
	        }
	        
	        // Subfolders recurse with the path extended by their name, so nesting depth is
	        // unbounded and all entries accumulate into the same vector.
	        if(file.isDirectory())
	            if(file.getName().startsWith("/"))
	                getFolderHeaders(file, headers, file.getName());
	            else
	                getFolderHeaders(file, headers, path + System.getProperty("file.separator") + file.getName());
	    }
	}
	
	/**
	 * Emits two classes: <Name>_s3d_port, which clients call through, and <Name>_s3d, which
	 * creates ports and dispatches calls into the functional object. The operation list is
	 * computed once here and shared by every writer, so the func_id values match between them.
	 */
	static void classWriter(FunctionalComponent currentComponent) throws IOException
	{
	    Vector<UMLOperation> operationsList;
	    
	    //Get all component operations
	    operationsList = getCompOperations(currentComponent);
	    
	    bw.write("class " + currentComponent.getName() + "_s3d_port : public virtual Base_S3D_client_serv_info\n");
	    // The base list continues on the next output line because the previous write ended with a
	    // newline; C++ accepts the split.
	    addProvidedInterfaces(currentComponent);
	    bw.write("{\n  public:\n\n");
	    bw.write("  " + currentComponent.getName() + " *m_functional;\n\n");
	    
	    
	    //Buffers data
	    WrapperGenerator.operationsDataWriter(currentComponent, operationsList, bw);

	    functionsWriter(currentComponent, operationsList);
	    
	    handleDataWriter(currentComponent, operationsList);
	    bw.write("};\n\n");
	    
	    //Wrapper
	    bw.write("class " + currentComponent.getName() + "_s3d : public virtual Base_S3D_Interface\n");
	    bw.write("{\n  public:\n\n");
	    bw.write("\tstd::vector<" + currentComponent.getName() + "_s3d_port*> m_client_port;\n\n");
	    bw.write("\t" + currentComponent.getName() + " *m_functional;\n\n");
	    
	    
	    // Generated createClientPort returns the index the new port will occupy, read before
	    // push_back, so the first port gets 0 and the second gets 1.
	    bw.write("\tint createClientPort("
			+ "Base_S3D_Interface *client, int semantics, int queueSize, int retry, float timeout){\n");
	    bw.write("\t\t" + currentComponent.getName() + "_s3d_port *info = new "
	    		+ currentComponent.getName() + "_s3d_port();\n");
	    bw.write("\t\tinfo->setInfo("
	    		+ "client, " + "this" + ", semantics, queueSize, retry, timeout);\n");
	    // Each port copies the wrapper's m_functional pointer at creation, and initialize is what
	    // sets it, so a port created before initialize keeps the earlier value.
	    bw.write("\t\tinfo->m_functional = m_functional;\n");
	    bw.write("\t\tint ret = m_client_port.size();\n");
	    bw.write("\t\tm_client_port.push_back(info);\n");
	    bw.write("\t\treturn ret;\n");
	    bw.write("\t}\n\n");
	    
	    initializeWriter(currentComponent, operationsList);
	    
	    executeWriter(currentComponent, operationsList);
	    
	    privateDataWriter(currentComponent);
	    
	    bw.write("};\n\n");
	}
	
	/**
	 * Lazily fills and caches m_providedInterfaces on the component, then appends each interface
	 * as a public virtual base of the port class.
	 */
	static void addProvidedInterfaces(FunctionalComponent currentComponent) throws IOException
	{
	    if(currentComponent.m_providedInterfaces == null){
	        currentComponent.m_providedInterfaces = getProvidedInterfaces(currentComponent);
	    }
	    for(Interface itf:currentComponent.m_providedInterfaces){

	        bw.write(", public virtual " + itf.getName());
	    }
	}
	
	/**
	 * Gathers the interfaces offered through the provided ports of all instances, de-duplicated by
	 * exact name. Only entries with kind 2 are accepted; others raise a warning. Accepted
	 * interfaces must also be compatible with the component's own interfaces, checked one at a
	 * time through a reused single-element list.
	 */
	static Vector<Interface> getProvidedInterfaces(FunctionalComponent currentComponent)
	{
	    Vector<Interface> interfaceList = new Vector<Interface>();
	    
	    Vector<Interface> simpleList = new Vector<Interface>();
	    
	    //Iterate all functional instances
	    for(FunctionalInstance instance: currentComponent.m_instances){
	        
	        //Iterate all provided ports of functional component
	        for(FunctionalPort fport: instance.m_provPorts){
	            
	            UMLPort port = fport.m_port;
	            
	            //iterate all interfaces provides by port
	            for(If_stereotype_info intf: port.getInterfaces()){
	                boolean add = true;
	                
	                //Skip interfaces already in the list
	                for(Interface existing: interfaceList){

	                    // Duplicates are checked only against accepted interfaces, so a rejected
	                    // interface can be reported again for each port that lists it.
	                    if(existing.getName().contentEquals(intf.uml_interface.getName())){
	                        add = false;
	                        break;
	                    }
	                }
	                
	                if(add){
	                    if(intf.kind != 2){
	                        UCReport.warning("Interface " + intf.uml_interface.getName() + " is supposed to be provided by component " + currentComponent.getName() +  " but port " + port.getFullName() + " is not provider.");
	                    }
	                    else{
	                        //Check that interface is inside component
	                        
	                        simpleList.clear();
	                        simpleList.add(intf.uml_interface);
	                        
	                        if(!Interface.areCompatibleIfWithIf(simpleList, currentComponent.m_interfaces)){
	                            UCReport.error("Type - Internal: Interface " + intf.uml_interface.getName() + " is supposed to be provided by component " + currentComponent.getName() + " but not. It includes:");
	                            
	                            for(Interface internal:currentComponent.m_interfaces)
	                                UCReport.info("\t" + internal.getName());
	                            // The break leaves only the loop over this port's interfaces, so
	                            // later interfaces on the same port are skipped while other ports
	                            // are still examined.
	                            break;
	                        }
	                        interfaceList.add(intf.uml_interface);
	                    }
	                }
	            }
	        }
	    }
	    return interfaceList;
	}
	
	/**
	 * Generated initialize creates the functional object, runs the base initialization and
	 * registers every operation with its index as service id, bracketed by tracepoints with id 0.
	 */
	static void initializeWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations)
	    throws IOException
	{
	    bw.write("\tvoid initialize(const char *name, int comp_id){" + "\n");
	    bw.write("\t\tpthread_t tid = pthread_self();\n");
	    bw.write("\t\ts3d_tracepoint(0, tid, getms());\n");
	    bw.write("\t\tm_functional = new " + currentComponent.getName() + "();\n\n" +
	        "\t\tBase_S3D_Interface::initialize(name, comp_id, m_functional);\n");
	    bw.write("\t\ts3d_tracepoint(0, tid, getms());\n");
	
	    
	    
	    for(int op = 0; op < operations.size(); op++){
	    	 UMLOperation operation = operations.get(op);
	    	 System.out.println("Component: " + currentComponent.getFullName() + " operation " +  operation.getFullName() + " " + operation.m_rtService.size());
	    	 if(operation.m_rtService.size() > 0)
	    		System.out.println(" " + operation.m_rtService.get(0).m_synchKind);
	         // The registration index op must match the case labels in execute and
	         // handleRemoteData, and the func_id passed by the port methods.
	         bw.write("\t\taddServiceInfo( \"" + operation.getName() + "\", " + operation.getSemantics(currentComponent.isPpUnit()) + ", " + op + ", " + operation.getTracepointId() + "/*" + operation.m_parent.getFullName() + "*/);\n");
	    }
	    
	    // For the main component, every operation whose name equals the main operation's name gets
	    // an addMainId, so overloads sharing that name each register.
	    if(currentComponent.isMain()){
	        UMLOperation basemainOperation = AuxGeneratorFunctions.checkMainOperation(currentComponent);
	        
	        if(basemainOperation != null){
	            //Match the main operation by name against the component operations
	            for(UMLOperation mainOperation: currentComponent.m_operations){
	                if(mainOperation.getName().equals(basemainOperation.getName()))
	                    bw.write("\t\taddMainId(" + mainOperation.getTracepointId() + "/*" + mainOperation.m_parent.getFullName() + "*/);\n");
	            }
	        }
	    }

	    bw.write("\t}\n\n");
	}
 
	/**
	 * Generated execute casts the incoming data to the data type of the operation chosen by
	 * func_id and calls the functional object with the stored fields. When there is a return
	 * parameter, it hands the result to writeReturn. An unknown func_id matches no case and does
	 * nothing.
	 */
	static void executeWriter(FunctionalComponent currentComponent, Vector<UMLOperation> operations)
	    throws IOException
	{
	    bw.write("\tvoid execute(Base_S3D_Data* base){\n");
	    
	    //Declare data packs
	    for(int op = 0; op < operations.size(); op++){
	        UMLOperation operation = operations.get(op);
	        //Data type
	        bw.write("\t\t" + currentComponent.getName() + "_s3d_port::data_" + operation.getName() + 
	            " *data_pack" + op + ";\n");
	    }
	    
	    bw.write("\t\tpthread_t tid = pthread_self();\n");
	
	    //Switch
	    bw.write("\n\t\tswitch(base -> func_id){\n");
	    
	    //Instantiate base data & execute
	    for(int op = 0; op < operations.size(); op++){
	        UMLOperation operation = operations.get(op);
	        Parameter returnParam = getReturnParameter(operations.get(op));
	        
	        //Case
	        bw.write("\t\t\tcase " + op + ":\n");
	        bw.write("\t\t\t\tdata_pack" + op + " = ( " + currentComponent.getName() + "_s3d_port::data_" + operation.getName()
	            + " *) base;\n");
	        bw.write("\t\t\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
	        bw.write("\t\t\t\t");
	        if(returnParam != null)
	        	bw.write("data_pack" + op + "->writeReturn(");
	        	
	        bw.write("m_functional->" + operation.getName() + "(");
	        Vector<Parameter> parameters = AuxGeneratorFunctions.getParameters(operation);
	        
	        //write all parameters except return
	        for(int param = 0; param < parameters.size(); param++){
	            // Only a leading * or & is stripped here, unlike internalFunctionCodeWriter, which
	            // blanks every occurrence.
	            if(!parameters.get(param).getDirection().contentEquals("return")){
	                String str = parameters.get(param).getName();
	                //remove '*' or '&' in parameter
	                if(str.charAt(0) == '*' || str.charAt(0) == '&')
	                    str = str.substring(1);
	                bw.write("data_pack" + op + "->" + str + " ");
	                // Traced for parameters a, b, return: a is followed by a comma, while b sits
	                // at size minus 2 with a trailing return, so nothing follows it. This gives
	                // data_pack0->a , data_pack0->b .
	                if(param == parameters.size() - 2 && parameters.get(parameters.size()-1).getDirection().contentEquals("return"));//No comma before a trailing return parameter
	                else if(param < parameters.size() - 1)
	                    bw.write(", ");
	            }
	        }
	        if(returnParam != null)
	        	bw.write(")");
	        bw.write(");\n");
	        bw.write("\t\t\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
	        bw.write("\t\t\t\tbreak;\n");
	    }
	
	    bw.write("\t\t}\n");
	    
	    bw.write("\t}\n");
	}
 
	/**
	 * Builds the operation list whose order fixes every func_id. Provided interfaces are taken in
	 * order, each matched case-insensitively by name to the first component interface, which
	 * contributes its functions. A provided interface with no match adds nothing.
	 */
	static Vector<UMLOperation> getCompOperations(FunctionalComponent currentComponent)
	{
	    Vector<UMLOperation> operations = new Vector<UMLOperation>();
	    Vector<UMLOperation> tmpOp;
	    
	    if(currentComponent.m_providedInterfaces == null)
	        currentComponent.m_providedInterfaces = WritingGeneratorFunctions.getProvidedInterfaces(currentComponent);
	    
	    for(Interface intf:currentComponent.m_providedInterfaces){
	        for(Interface myIntf:currentComponent.m_interfaces){
	            if(myIntf.getName().toLowerCase().contentEquals(intf.getName().toLowerCase())){
	                tmpOp = AuxGeneratorFunctions.getFunctions(myIntf);
	                for(UMLOperation aux: tmpOp)
	                    operations.add(aux);
	                break;
	            }
	        }
	    }
	    
	    return operations;
	}

	/**
	 * Returns the first parameter whose direction is exactly return, or null when the operation
	 * has none.
	 */
	static Parameter getReturnParameter(UMLOperation operation)
	{
	    Parameter currentParam;
	    Vector<Parameter> paramsList = AuxGeneratorFunctions.getParameters(operation);
	
	    for(int param = 0; param < paramsList.size(); param++){
	

	        currentParam = paramsList.get(param);
	        if(currentParam.getDirection().contentEquals("return"))
	            return currentParam;
	    }
	    return null;
	}
	
	//FUNCTION DEFINITIONS
	//Writes the port function definitions
	
	static void functionsWriter(FunctionalComponent currentComponent,
	    Vector<UMLOperation> operations) throws IOException
	{
	    // Writes one port method per operation. Without a return parameter it is a virtual void
	    // method taking every non-null parameter. Otherwise it has the return type, with * or & if
	    // marked, and every non-null parameter except the return one, compared by identity.
	    for(int op = 0; op < operations.size(); op++){
	
	        Parameter returnParam = getReturnParameter(operations.get(op));
	        Vector<Parameter> paramsList = AuxGeneratorFunctions.getParameters(operations.get(op));
	        Vector<Parameter> auxParamList = new Vector<Parameter>();
	        
	        //prepare function argument list - auxParamList
	        if(returnParam == null) {
	            bw.write("\tvirtual void " + operations.get(op).getName() + "(");
	            for (int param = 0; param < paramsList.size(); param++) {
	                if (paramsList.get(param) != null) {
	                    auxParamList.add(paramsList.get(param));
	                }//endif
	            }//endfor
	        }//endif null
	        else{
	            bw.write("\t" + returnParam.getDataType().getName() + " ");
	            if (returnParam.isPointer())
	                bw.write("* ");
	            else if (returnParam.isReference())
	                bw.write("& ");
	            bw.write(operations.get(op).getName() + "(");
	            for(int param = 0; param < paramsList.size(); param++){
	                if(paramsList.get(param) == null || paramsList.get(param) == returnParam){
	                }
	                else {
	                    auxParamList.add(paramsList.get(param));
	                }//endif
	            }//endfor
	        }//endelse
	        
	        for(int param = 0; param < auxParamList.size(); param++){
	
	            BaseUMLElement dataType = auxParamList.get(param).getDataType();
	
	
	            if(auxParamList.get(param).isConst())
	                bw.write("const ");
	            // Parameter names are written unchanged, so a * or & at the start of a name stays
	            // in the declaration, as in int *buf.
	            bw.write(dataType.getName() + " " + auxParamList.get(param).getName());
	
	            if(param < auxParamList.size() - 1)
	                bw.write(", ");
	        }//endfor
	        
	        bw.write("){\n");
	        
	        
	        // The body gets the full parameter list, return included, because the asynchronous
	        // data pack takes retData in the return parameter's position.
	        internalFunctionCodeWriter(returnParam, currentComponent, op, paramsList, operations.get(op));
	    
	        bw.write("\t}\n\n");
	    }//endfor
	}//end fun
 
	/**
	 * Writes the port method body: a precondition check returning a call record, and an early
	 * return when that record is NULL. A nonzero check takes the deferred or asynchronous branch.
	 * Otherwise it makes a synchronous call wrapped by tracepoints, followed by post-condition and
	 * finish_call.
	 */
	static void internalFunctionCodeWriter(Parameter returnParam,
	    FunctionalComponent currentComponent, int func_id, Vector<Parameter> argList, UMLOperation operation) throws IOException
	{
		
	    //Return data var
	    if(returnParam != null){
	        // A reference is returned to a static, which outlives the call.
	        bw.write("\t\t" + (returnParam.isReference() ? "static " : "") + returnParam.getDataType().getName());
	        // Pointer return values start as NULL, which is what the early returns hand back when
	        // no call record is obtained.
	        if (returnParam.isPointer())
	            bw.write("* retData=NULL;");
	        else
	        	bw.write(" retData;\n");
	    }//endif
	    
	    bw.write("\t\tpthread_t tid = pthread_self();\n");
	    
	    bw.write("\t\tint check;\n");
	    // func_id is the operation's index from getCompOperations, the same number execute
	    // switches on.
	    bw.write("\t\tBase_S3D_call_info *call = m_parent->checkPreCondition(" + func_id + ", this, check);\n");
	    bw.write("\t\tif(call == NULL) \n");
	    if(returnParam != null) {
	        bw.write("\t\t\treturn retData;\n\n");
	    }else {
	    	bw.write("\t\t\treturn;\n\n");
	    }
	    
	    bw.write("\t\tif(check != 0){\n");
	    
	    asynchFunctionCodeWriter(returnParam, currentComponent, func_id, argList, operation, returnParam);
	
	    bw.write("\t\t} \n");
	    
	    bw.write("\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
	    
	    bw.write("\t\t//Añadir código\n");
	    
	    bw.write("\t\t");
	    
	    if(returnParam != null)
	    	bw.write("retData = ");
	    
	    bw.write("m_functional->" + operation.getName() + "(");
	    //Function arguments
	    int param_num = 0;
	    // Return parameters are skipped, and param_num rather than the loop position decides the
	    // comma, so a skipped first entry leaves no leading comma.
	    for(Parameter param:argList){
	        if(param.isReturn())
	            continue;
	
	        if(param_num != 0){
	            bw.write(", ");
	        }
	        String str = param.getName();
	        // Every * and & becomes a space, so *buf is passed as buf with leading blanks, which
	        // C++ ignores.
	        str = str.replace('*', ' ');
	        str = str.replace('&', ' ');
	        
	        bw.write(str);
	        
	        param_num++;
	    }
	    bw.write(");\n");
	    
	    bw.write("\t\tm_parent->m_manager->checkPostCondition(call);\n");
	    bw.write("\t\tm_parent->m_manager->finish_call(call);\n");
	    bw.write("\t\ts3d_tracepoint(" + operation.getTracepointId() + ", tid, getms());\n");
	
	    
	    if(returnParam != null)
	        bw.write("\t\treturn retData;\n");
	}//endfun
 
	/**
	 * Writes the branch taken when check is nonzero. It builds a data_<op> pack from the arguments
	 * in argList order, with retData in the return parameter's place. It tags the pack with
	 * caller, client, func_id, request id and semantics and attaches it to the call. The call is
	 * then stored as deferred when check is positive, or run asynchronously when check is
	 * negative.
	 */
	static void asynchFunctionCodeWriter(Parameter returnParam,
	    FunctionalComponent currentComponent, int func_id,
	    Vector<Parameter> argList, UMLOperation operation, Parameter returnType) throws IOException
	{
	    String str;
	    
	    bw.write("\t\t\tdata_" + operation.getName() + " *aux_data = new data_" + operation.getName());
	
	    
	    if(argList.size() > 0){
	        bw.write("(");
	        for(int param = 0; param < argList.size(); param++){
	            
	            str = argList.get(param).getName();
	            
	            if(argList.get(param).isReturn())
	                str = "retData";
	            else{
	                str = str.replace('*', ' ');
	                str = str.replace('&', ' ');
	            }
	            
	            if(param == 0)
	                bw.write(str);
	            else
	                bw.write(", " + str);
	        }
	        bw.write(");\n");
	    }
	    else{
	        // With no parameters, the pack is built by its default constructor.
	        bw.write("();\n");
	    }
	
	    //Call information
	    bw.write("\t\t\taux_data->general_info(m_parent->get_comp_id(), m_client->get_comp_id(), " + 
	    	func_id + ", m_parent->get_request_id(), m_port_semantics.getSemantics());\n");
	    
	    //Store data
	    bw.write("\t\t\tcall->call_data =  aux_data;\n");
	
	    bw.write("\t\t\tif(check>0) \n");
	    bw.write("\t\t\t\tm_parent->m_manager->storeDeferredCall(call, this, " + func_id + ") ;\n");
	    bw.write("\t\t\telse\n");
	    bw.write("\t\t\t\tm_parent->m_manager->executeAsyncCall(call) ;\n");
	 
	    //Return
	    if(returnParam != null)
	        bw.write("\t\t\treturn retData;\n");
	    else
	        bw.write("\t\t\treturn;\n");
	}
 
	/**
	 * Closes the wrapper class with a private inst_name field.
	 */
	static void privateDataWriter(FunctionalComponent currentComponent)
	        throws IOException
	{
	    bw.write("private:\n\tconst char* inst_name;\n");
	}
 
	/**
	 * Generated handleRemoteData builds the data pack for func_id and fills it from the raw
	 * buffer; ids outside 0 to count minus 1 return NULL. Variables are named after the operation
	 * plus its index, for example move0 and move1, so repeated names stay distinct.
	 */
	static void handleDataWriter(FunctionalComponent currentComponent,
	    Vector<UMLOperation> operations) throws IOException
	{
	    bw.write("\tBase_S3D_Data* handleRemoteData(int func_id, char* buffer){\n");
	    
	    //Declare data packs
	    for(int op = 0; op < operations.size(); op++)
	        bw.write("\t\t\tdata_" + operations.get(op).getName() + " *" + operations.get(op).getName() + op + ";\n");
	    
	    //Switch
	    bw.write("\n\t\tswitch(func_id){\n");
	    
	    //Instantiate base data
	    for(int op = 0; op < operations.size(); op++){
	        UMLOperation operation = operations.get(op);
	        
	        bw.write("\t\t\tcase " + op + ":\n");
	        bw.write("\t\t\t\t" + operation.getName() + op + "= new data_" +
	            operation.getName() + "();\n");
	        bw.write("\t\t\t\t" + operation.getName() + op + "->loadBuffer(buffer);\n");
	        bw.write("\t\t\t\treturn " + operation.getName() + op + ";\n");
	    }
	    bw.write("\t\t}\n");
	    bw.write("\t\treturn NULL;\n");
	    bw.write("\t}\n");
	}
 
	/**
	 * When a main operation exists, writes a free function <main>_static with a void* (void*)
	 * signature. It casts its argument to the wrapper class and calls the main operation on its
	 * functional object. It is written after classWriter's output, so the wrapper class is already
	 * declared.
	 */
	static void mainFunctionWriter(FunctionalComponent currentComponent)
	    throws IOException
	{
	    String args = "";
	    
	    //No main
	    UMLOperation mainOperation = AuxGeneratorFunctions.checkMainOperation(currentComponent);
	    if(mainOperation == null)
	        return;
	    
	    //Function arguments
	    Vector<Parameter> paramsList = AuxGeneratorFunctions.getParameters(mainOperation);
	    for(Parameter param:paramsList){
	
	        if(param.getDirection().equals("return"))
	            continue;
	        
	        // Placeholder arguments: names starting with * get NULL and all others get 0, so
	        // parameters *argv, argc give NULL, 0.
	        if(param.getName().charAt(0) == '*'){
	            if(args.length() < 1)
	                args += "NULL";
	            else
	                args += ", NULL";
	        }
	        else{
	            if(args.length() < 1)
	                args += "0";
	            else
	                args += ", 0";
	        }//endif
	    }//endfor
	
	    bw.write("void *" + mainOperation.getName() + "_static(void *data){\n\n"+
	        "\t" + currentComponent.getName() + "_s3d *instance = (" + currentComponent.getName() + "_s3d *)data;\n"+
	        "\tinstance->m_functional->" + mainOperation.getName() + "(" + args + ");\n"+
	        "\treturn NULL;\n"+
	        "}");
	    return;
	}
}//end class
