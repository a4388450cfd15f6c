/*
 * Generates C++ glue code for the first loaded UML model. generateWrappers has two writers emit
 * files for each component flagged functional into a glueCode/application_components folder.
 * operationsDataWriter emits one data_<operation> class per operation, derived from Base_S3D_Data.
 * Each class holds a member per parameter, constructors that copy pointer inputs into fresh
 * malloc'd storage, a destructor that frees them, an optional writeReturn, and
 * createBuffer/loadBuffer methods that serialise and restore the members in one fixed order. The
 * helper writers all print to the shared static writer, so they rely on operationsDataWriter
 * having set it first.
 */
package generator_data;

import syrorio.FunctionalComponent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import eldavio.XMI;

import torvario.Parameter;
import torvario.UMLOperation;

public class WrapperGenerator {

	/**
	 * Shared output target for every helper writer; it is null until operationsDataWriter assigns
	 * the caller's writer, and nothing here closes it.
	 */
	static BufferedWriter bw = null;

	/**
	 * Returns the sum of both writers' results over every component flagged functional, taking the
	 * functional list first and then the environment list; other components add nothing, and empty
	 * lists give 0.
	 */
	public static int generateWrappers(){
		int ret=0;
		String path = XMI.getGenerationPath()+"glueCode/application_components/";
		File folder = new File(path);
		// The folder and any missing parents are created before any writer runs, so both writers
		// can put files there.
		if (!folder.exists()) folder.mkdirs();

		// Only the first model in the list is read; an empty model list makes get(0) throw.
		Vector<FunctionalComponent> componentList = XMI.m_umlModelList.get(0).m_profilesData.m_functionalComponentList;
		Vector<FunctionalComponent> envComponentList = XMI.m_umlModelList.get(0).m_profilesData.m_envComponentList;
		for(int i=0;i<componentList.size();i++) {
			if(componentList.get(i).isFunctional()){
				ret+=WritingGeneratorFunctions.fileWriter(componentList.get(i), path);
				ret+=WriteRemoteComp.fileWriter(componentList.get(i), path);
			}
		}
		for(int i=0;i<envComponentList.size();i++) {
			if(envComponentList.get(i).isFunctional()){
				ret+=WritingGeneratorFunctions.fileWriter(envComponentList.get(i), path);
				ret+=WriteRemoteComp.fileWriter(envComponentList.get(i), path);
			}
		}
		return ret;
	}
	
	/**
	 * Writes one class per operation in list order; createBuffer and loadBuffer walk the same
	 * parameter list in the same order, so the byte layout one writes is the layout the other
	 * reads.
	 */
	static void operationsDataWriter(FunctionalComponent currentComponent,Vector<UMLOperation> operationsList,BufferedWriter l_bw ) throws IOException{
		int i;
		Vector<Parameter> parameterList;
		bw = l_bw;
		for(int k=0;k<operationsList.size();k++){
			String className=operationsList.get(k).getName();
			bw.write("\tclass data_"+className+": public Base_S3D_Data{\n"+
				"\tpublic:\n");
			parameterList = AuxGeneratorFunctions.getParameters(operationsList.get(k));
			Parameter par ;
			// unnamed parameters get a generated name
			for(i=0;i<parameterList.size();i++){
				par = parameterList.elementAt(i);
				// The renaming changes the Parameter objects in this list, so a third nameless
				// parameter is called parameter_2 in every writer call below.
				if(par.getName() == null || par.getName().length()<1)
					par.m_name = "parameter_"+i;
			}
			dataTypesWriter(parameterList);
			ctorTypesWriter(operationsList.get(k),parameterList);
			dtorTypesWriter(operationsList.get(k),parameterList);
			createWriteReturn(parameterList);
			createBufferWriter(parameterList);
			loadBufferWriter(parameterList);
			bw.write("\t};\n\n");
		}
	}
	
	/**
	 * For an int a and a char* s it writes data_op(int a_in, char* s_in): a(a_in){ if(s_in != NULL
	 * ){ s = (char*)malloc(strlen(s_in)+1); strcpy(s, s_in); } else {s = NULL;}
	 * s3d_buffer_size=-1; }.
	 */
	static void ctorTypesWriter(UMLOperation operation,Vector<Parameter> parameterList) throws IOException{
		int i=0;
		if (parameterList.size()>0){
		bw.write("\n\t\tdata_"+operation.getName()+"(");
		for(Parameter param: parameterList){
			// The first pass skips the separator and only bumps i, so every later parameter is
			// preceded by a comma.
			if(i!=0)
				bw.write(", ");
			else
			i++;
			String str = param.getName().trim();
			if(param.isConst()){
				bw.write("const ");
			}
			bw.write(param.getDataType().getName()+" "+str+"_in");
		}
		i=0;
		bw.write(")");
		for(Parameter param: parameterList){
			String	str = param.getPlainName().trim();
			// Value members go in the initialiser list, which opens with ': ' before the first
			// one; pointers are handled in the body, so with only pointers no list is written.
			if(!param.isPointer()){
				{
					if(i!=0)
						bw.write(", ");
					else{
						bw.write(": ");
						i++;
					}
					bw.write(str+"("+str+"_in)");
				}
			}
		}
		bw.write("{\n");
		for(Parameter param: parameterList){
			if(param.isPointer()){
				String	str = param.getPlainName().trim();
				bw.write("\t\t\tif("+str+"_in != NULL ){\n");
				// Any type whose name contains char is copied as a NUL-terminated string of
				// strlen+1 bytes; other pointers copy multiplicity elements of the pointee's size.
				if(param.getDataType().getName().contains("char")){
					bw.write("\t\t\t\t"+str+" = ("+noConstType( param.getDataType().getName() )+"*)malloc(strlen("+str+"_in)+1);\n");
					bw.write("\t\t\t\tstrcpy("+str+", "+str+"_in);\n");
				}else{
					bw.write("\t\t\t\t"+str+" = ("+noConstType( param.getDataType().getName() )+"*)malloc(sizeof(*"+str+")*"+param.m_multiplicity+");\n");
					bw.write("\t\t\t\tmemcpy((void*)"+str+",(void*)"+str+"_in,sizeof(*"+str+")*"+param.m_multiplicity+");\n");
				}
				bw.write("\t\t\t} else {"+str+" = NULL;}\n\n");
			}
		}
		// -1 marks the buffer as not yet built, so size() computes the length instead of returning
		// a cached one.
		bw.write("\t\t\ts3d_buffer_size=-1;\n");
		bw.write("\t\t}\n");
		}
		// The no-argument constructor is written for every operation, and it is the only
		// constructor when there are no parameters.
		bw.write("\n\t\tdata_"+operation.getName()+"(){\n");
		for(Parameter param: parameterList){
			if( param.isPointer() ){
				String	data_name = param.getPlainName().trim();
				bw.write("\t\t\t"+data_name+" = NULL;\n");
			}
		}
		bw.write("\t\t\ts3d_buffer_size=-1;\n");
		bw.write("\t\t}\n");
		// Until createBuffer runs, this counts the bytes createBuffer will write, so it can size its
		// buffer. For an int i and a char* s it gives
		// baseSize()+sizeof(int)+(s!=NULL ? strlen(s)+1 : 0)+sizeof(int)*3.
		bw.write("\n\n\t\tint size(){if(s3d_buffer_size>-1) return s3d_buffer_size; return baseSize()");
		for(Parameter param: parameterList){
			String	str = param.getPlainName().trim();
			if(!param.isPointer())
				bw.write("+sizeof("+ param.getDataType().getName()+")");
			else if(param.getDataType().getName().contains("char"))
				bw.write("+("+str+"!=NULL ? strlen("+str+")+1 : 0)");
			else
				bw.write("+sizeof(*"+str+")*"+param.m_multiplicity);
		}
		// The trailing term reserves n+1 ints, so two parameters add sizeof(int)*3; createBuffer
		// writes one of them as the parameter count.
		bw.write("+sizeof(int)*("+parameterList.size()+"+1);}\n");
	}
	
	static void dtorTypesWriter(UMLOperation operation,Vector<Parameter> parameterList) throws IOException{
		bw.write("\n\t\t~data_"+operation.getName()+"(){\n");
		for(Parameter param: parameterList){
			if(param.isPointer()){
				String	data_name = param.getPlainName().trim();
				// Each pointer member is freed and reset to NULL, so the generated code does not
				// free it a second time.
				bw.write("\t\t\tif("+data_name+" !=NULL ){ free("+data_name+"); "+data_name+" = NULL;}\n");
			}
		}
		bw.write("\t\t}\n");
	}
	
	static String noConstType(String name){
		// Removes every occurrence of const and trims, so "const char" becomes "char" and members
		// and casts are declared assignable.
		return name.replace("const","").trim();
	}
	static void dataTypesWriter(Vector<Parameter> parameterList) throws IOException{
		
		for(Parameter param:parameterList){
			String str = param.getName().trim();
			// A reference marker is dropped from the member name, so "&result" declares the plain
			// member result.
			str = str.replace('&',' ').trim();
			if(param.isReturn())
				bw.write("\t\t"+noConstType( param.getDataType().getName() )+" "+str+"; //return _value;\n");
			else
				bw.write("\t\t"+noConstType( param.getDataType().getName() )+" "+str+";\n");
		}
		// Holds the cached buffer length read by size(); -1 means it is not yet known.
		bw.write("\t\tlong int s3d_buffer_size;\n");
	}
	
	static void createBufferWriter(Vector<Parameter> parameterList) throws IOException{
		bw.write("\t\tchar * createBuffer(){\n");
		// The buffer layout is infoToBuffer's base data, then an int holding the parameter count,
		// then each parameter in list order.
		bw.write("\t\t\tchar* buffer = (char*)malloc(size());\n");
		bw.write("\t\t\tchar* ptr = buffer;\n");
		bw.write("\t\t\tptr = infoToBuffer(ptr);\n");
		bw.write("\t\t\tint size;\n");
		bw.write("\t\t\tsize = "+parameterList.size()+";\n");
		bw.write("\t\t\tmemcpy(ptr ,&size, sizeof(int));\n");
		bw.write("\t\t\tptr += sizeof(int);\n");
		for(Parameter param: parameterList)
			sendDataToBuffer(param);
		// Stores the bytes actually written, so later size() calls return this figure instead of
		// recomputing it.
		bw.write("\t\t\ts3d_buffer_size = (long)ptr-(long)buffer;\n");
		bw.write("\t\t\treturn buffer;\n");
		bw.write("\t\t}\n");
	}
	
	static void sendDataToBuffer(Parameter param) throws IOException{
		String str= param.getPlainName().trim();
		if(param.isPointer()){
			// A NULL string is written with length 0, so strlen is never called on NULL.
			if(param.getDataType().getName().contains("char")){
				bw.write("\t\t\tif("+str+"!=NULL)\n");
				bw.write("\t\t\t\tptr = toBuffer(ptr,(void*)"+str+",strlen("+str+")+1);\n");
				bw.write("\t\t\telse\n");
				bw.write("\t\t\t\tptr = toBuffer(ptr,(void*)"+str+",0);\n");
			}else{
				bw.write("\t\t\tptr = toBuffer(ptr,(void*)"+str+",sizeof(*"+str+")*"+param.m_multiplicity+");\n");
			}
		}else{
			// A value member is passed by address with its own sizeof.
			bw.write("\t\t\tptr = toBuffer(ptr,(void*)&"+str+",sizeof("+str+"));\n");
		}
	}
	
	static void loadBufferWriter(Vector<Parameter> parameterList) throws IOException{
		bw.write("\t\tvoid loadBuffer(char * buffer){\n");
		bw.write("\t\t\tchar* ptr = buffer;\n");
		bw.write("\t\t\tptr = infoFromBuffer(ptr);\n");
		bw.write("\t\t\tint size;\n");
		bw.write("\t\t\tmemcpy(&size, ptr, sizeof(int));\n");
		bw.write("\t\t\tptr += sizeof(int);\n");
		// A count mismatch is only printed; reading still goes on with this class's own parameter
		// list.
		bw.write("\t\t\tif(size!="+parameterList.size()+"){\n");
		bw.write("\t\t\t\tprintf(\"Communication ERROR: expected "+parameterList.size()+" parameters, received %d\\n\", size);\n");
		bw.write("\t\t\t}\n");
		for(Parameter param: parameterList)
			getDataFromBuffer(param);
		bw.write("\t\t}\n");
	}
	
	static void getDataFromBuffer(Parameter param) throws IOException{
		String str = param.getPlainName().trim();
		param.getDataType().getName();
		if(param.isPointer()){
			// Pointer members are released and nulled before fromBuffer is given the member's
			// address to fill.
			bw.write("\t\t\tif("+str+" != NULL){ free ("+str+"); "+str+" = NULL;}\n");
			if(param.getDataType().getName().contains("char")){
			bw.write("\t\t\tif("+str+"!=NULL)\n");
			bw.write("\t\t\t\tptr = fromBuffer(ptr,(void**)&"+str+",strlen("+str+")+1);\n");
			bw.write("\t\t\telse\n");
			bw.write("\t\t\t\tptr = fromBuffer(ptr,(void**)&"+str+",0);\n");
			}else{
			bw.write("\t\t\tptr = fromBuffer(ptr,(void**)&"+str+",0);\n");
			}
		}else{
			// Value members are filled in place with exactly sizeof(member) bytes.
			bw.write("\t\t\tptr = fromStaticBuffer(ptr,(void**)&"+str+",sizeof("+str+"));\n");
		}
	}

	/**
	 * Only the first parameter flagged as a return value gets a writeReturn; with none, the method
	 * is left out.
	 */
	static void createWriteReturn(Vector<Parameter> parameterList) throws IOException{
		String str ;
		Parameter return_param=null;
		for(Parameter param:parameterList){
			if(param.isReturn() ){
				return_param = param;
				break;
			}
		}
		if(return_param == null ) return;
		
		str = return_param.getPlainName().trim();
		String str_param = return_param.getName().trim();
		String type = return_param.getDataType().getName();
		bw.write("\t\tvoid writeReturn("+type+" "+str_param+"_in ){\n");
		// A value return is assigned directly; a pointer return frees any earlier copy and takes a
		// fresh malloc'd one, sized the same way as in the constructor.
		if( !return_param.isPointer()){
			bw.write("\t\t\t"+str+" = "+str+"_in;\n");
		}
		else{
			bw.write("\t\t\tif("+str+" != NULL){ free ("+str+"); "+str+" = NULL;}\n");
			if(return_param.getDataType().getName().contains("char")){
				bw.write("\t\t\t"+str+" = (char*)malloc(strlen("+str+"_in)+1);\n");
				bw.write("\t\t\tmemcpy("+str+","+str+"_in, strlen("+str+"_in)+1);\n");
			}else{
				bw.write("\t\t\t"+str+" = ("+noConstType(type)+"*)malloc(sizeof(*"+str+"_in)*"+return_param.m_multiplicity+");\n");
				bw.write("\t\t\tmemcpy("+str+","+str+"_in, sizeof(*"+str+"_in)*"+return_param.m_multiplicity+");\n");
			}
		}
		bw.write("\t\t}\n");
	}
}
