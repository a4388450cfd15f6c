package eltania;

import syrorio.FunctionalComponent;
import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;
import syrorio.FunctionalPart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import eldavio.TargetManager;
import eldavio.UCReport;
import eldavio.XMI;

/**
 * Contains the methods to generate general Makefiles:
 * general Makefile, Makefile.compilers, Makefile.paths
 * 
 *
 */
public class MakefilesGeneral {
	
	/**
	 * Writes the general generic Makefile
	 * 
	 * Contains the following targets:
	 * - all: points to the target named after the generation type
	 * - [generation type]: builds every component and links every memory space
	 * - install: installs every memory space
	 * - clean: cleans every component and memory space
	 * 
	 * The remaining content is appended by TargetManager.writeMakeRun()
	 * 
	 * @return 0 if file was generated successfully, 1 if unable to generate file
	 */
	public static int generateGeneralMakefile() {
		
		// Any IOException from opening or writing ends the whole method with 1, so a failure
		// partway can leave a partial Makefile on disk.
		try {
	
			// create File and FileWriter pointing to the general Makefile (-> output)
			// set file in [model_path]/generation/makefiles/Makefile
			File makefileGen = new File(XMI.getGenerationPath() + "/makefiles/Makefile");
			FileWriter mw = new FileWriter(makefileGen);
			
			// get type of generation for this model
			String genType = TargetManager.getGenerationType().toLowerCase();
			
			// Write default target "all:" (the target that's always executed
			// when doing make) and make it "point" to the generation type target
			mw.write("all: " + genType + "\n");
			
			// Write the definitions for the generation type target: depends on "clean"
			mw.write(genType+": clean" + "\n");
			
			//Generate target builds for components
			for(int idFunctionalComp=0;idFunctionalComp<XMI.getComponentList(false).size();idFunctionalComp++) {
				
				// Each name becomes one recursive make call, so a component with nested parts gets
				// several compile lines, one per name in depth-first order.
				Vector<String> namesList = getComponentsName(XMI.getComponentList(false).get(idFunctionalComp));
				for(String compNameId : namesList) {
					mw.write("\tmake -f Makefile." + genType + " " + genType + "_comp" + " MAKEFILE_BASE=Makefile." + compNameId + "\n");
				}
				
			}
			
			//Generate target builds for the second component list, if any
			for(int idFunctionalComp=0;idFunctionalComp<XMI.getComponentList(true).size();idFunctionalComp++){
				
				Vector<String> namesList = getComponentsName(XMI.getComponentList(true).get(idFunctionalComp));
				for(String compNameId : namesList) {
					mw.write("\tmake -f Makefile." + genType + " "+ genType + "_comp" + " MAKEFILE_BASE=Makefile." + compNameId + "\n");
				}
				
			}
			
			//Generate target builds for memory spaces
			for(FunctionalMSpace funcSpace : XMI.m_mainModel.m_profilesData.m_functionalSpacesList) {
				String memSpaceId=funcSpace.getName();
				
				// Link lines come after every compile line of the target, and make runs recipe
				// lines in order, so all components are compiled before any memory space is
				// linked.
				mw.write("\tmake -f Makefile." + genType + " "+ genType + "_link" + " MAKEFILE_BASE=Makefile." + memSpaceId + "\n");
			}
			
			// do newline
			mw.write("\n");
			
			//Generate target build for installation in executable file
			mw.write("install:\n");
			// The -p option keeps repeated installs from failing when ../bin already exists.
			mw.write("\tmkdir -p ../bin\n" );
			
			//Generate target builds for memory spaces
			for(FunctionalMSpace funcSpace : XMI.m_mainModel.m_profilesData.m_functionalSpacesList) {
				String memSpaceId=funcSpace.getName();
				
				mw.write("\tmake -f Makefile." + genType + " " + "install" + " MAKEFILE_BASE=Makefile." + memSpaceId + "\n");
			}
			
			// do newline
			mw.write("\n");
			
			//Generate target builds for clearing components
			// Write lines for the cleaning target (to clear compilation files)
			mw.write("clean:" + "\n");
			// ...for the second component list...
			for(int idFunctionalComp=0;idFunctionalComp<XMI.getComponentList(true).size();idFunctionalComp++) {
				
				// Cleaning runs the second component list first, then the first list, then the
				// memory spaces, which is the reverse of the list order used for building.
				Vector<String> namesList = getComponentsName(XMI.getComponentList(true).get(idFunctionalComp));
				
				for(String compNameId : namesList) {
			
					mw.write("\tmake -f Makefile." + genType + " "+ "clean" + " MAKEFILE_BASE=Makefile." + compNameId + "\n");
				}
			}
			// ...for the first component list...
			for(int idFunctionalComp=0;idFunctionalComp<XMI.getComponentList(false).size();idFunctionalComp++){
				
				Vector<String> namesList = getComponentsName(XMI.getComponentList(false).get(idFunctionalComp));
				
				for(String compNameId : namesList) {
					mw.write("\tmake -f Makefile." + genType + " "+ "clean" + " MAKEFILE_BASE=Makefile." + compNameId + "\n");
				}
			}
			
			//Generate target builds for memory spaces
			for(FunctionalMSpace funcSpace : XMI.m_mainModel.m_profilesData.m_functionalSpacesList) {
				String memSpaceId=funcSpace.getName();
				
				mw.write("\tmake -f Makefile." + genType + " "+ "clean" + " MAKEFILE_BASE=Makefile." + memSpaceId + "\n");
			}
			
			// write newline
			mw.write("\n");
			
			// Call TargetManager function which adds its run target to the Makefile
			TargetManager.writeMakeRun(mw);
			
			
			// newline
			mw.write("\n");
			
			// perform flush and close operations to confirm write
			mw.flush();
			mw.close();
			
			// all ok
			return 0;
			
		} catch (IOException e) {
			// did not write the file successfully
			UCReport.error("Error: exception when writing Makefile");
			e.printStackTrace();
			// exception hit
			return 1;
		}
		
	}
	
	/**
	 * Gets the unique names of elements to be compiled and linked
	 * 
	 * Each component has a unique name for the element to be compiled
	 * Moreover, its internal parts also result in unique compiled files
	 * that must be regarded unique 
	 * 
	 * @param functionalComp
	 * @return a list with all the names of files to be compiled recursively
	 */
	static Vector<String> getComponentsName(FunctionalComponent functionalComp) {
		
		Vector<String> namesList = new Vector<String>();
		
		// A component adds its own name only when it has at least one UML component whose first
		// entry is named, and only that first name is used. For example, "Ctrl" gives
		// "Ctrl_Component".
		if(functionalComp.m_umlComponents.size()>0 && functionalComp.m_umlComponents.get(0).getName()!=null){
			String compNameId=functionalComp.m_umlComponents.get(0).getName() + "_Component";
			namesList.add(compNameId);
		}
		
		// Internal parts are visited even when the parent added no name. A part tree A -> B -> C
		// yields [A_Component, B_Component, C_Component], parent before children. Repeated names
		// are kept, so a component used as two parts is built twice.
		for(FunctionalPart funcPart : functionalComp.m_internalParts) {
			Vector<String> namesListAux = getComponentsName(funcPart.m_funcComp);
			for(String name : namesListAux) {
				namesList.add(name);
			}
		}
		
		return namesList;
	}
	
			
	/**
	 * Writes the intermediate generic Makefile with compilers information, that includes the compilers for each functional instance
	 * 
	 * 
	 * 
	 * @return 0 if file was generated successfully, 1 if unable to generate file
	 */
	public static int generateCompilersMakefile() {
		
		try {
	
			// create File and FileWriter pointing to Makefile.compilers file (-> output)
			// set file in [model_path]/generation/makefiles/Makefile.compilers
			File makefileComp = new File(XMI.getGenerationPath() + "/makefiles/Makefile.compilers");
			FileWriter mw = new FileWriter(makefileComp);
			
			// get type of generation for this model in uppercase, used in the variable names
			String genType = TargetManager.getGenerationType().toUpperCase();
			
			// Write compilers info for every functional memory space: first its instances, then the space itself
			for(FunctionalMSpace funcMSpace : XMI.m_mainModel.m_profilesData.m_functionalSpacesList){
				
				Vector<FunctionalInstance> instancesList=funcMSpace.m_instances;
				
				String memSpaceId=funcMSpace.getName();
				
				for(FunctionalInstance funcInstance : instancesList) {
					
					// Generate compilers code for instance recursively
					generateCompilerInfo(funcInstance, genType, memSpaceId, mw);
					
				}
				
				// When finished looping instances, write compilers for the MSpace
				mw.write(memSpaceId + "_CC_COMPILER_" + genType + " = " + TargetManager.getCCompiler(funcMSpace.m_space) + "\n");
				// Space variables are written after the instance variables that refer to them.
				// Make expands "=" variables when they are used, so this order still resolves.
				mw.write(memSpaceId + "_CXX_COMPILER_" + genType + " = " + TargetManager.getCXXCompiler(funcMSpace.m_space) + "\n");
				// The linker is always g++, whatever C and C++ compilers the target gives.
				mw.write(memSpaceId + "_LD_COMPILER_" + genType + " = " + "g++" + "\n");
				
				// do newline
				mw.write("\n");
				
				/*Extending for the use of LTTng*/
				if(TargetManager.getGenerationTraces( ) != 0){//Using tracer
					// With tracing on, every memory space rewrites LTTNG_FLAGS with the same
					// value, so the last definition is identical to the first.
					mw.write("LTTNG_FLAGS = -llttng-ust -ldl -lpthread\n"  );
					mw.write("\n"  );
					mw.write(memSpaceId + "_"+ genType + "_LFLAGS = $(APPLICATION_LFLAGS) $(LTTNG_FLAGS)" + "\n");
				}
				else{
					mw.write(memSpaceId + "_"+ genType + "_LFLAGS = $(APPLICATION_LFLAGS)" + "\n");
				}
				
				//Finish compilers
				
				mw.write(memSpaceId + "_"+ genType + "_CFLAGS = $(APPLICATION_CFLAGS)" + "\n");
				
				// do newline
				mw.write("\n");
				
				
				// End spaceInstances loop
			}
			
			// perform flush and close operations to confirm write
			mw.flush();
			mw.close();
			
			// all ok
			return 0;
			
		} catch (IOException e) {
			// did not write the file successfully
			UCReport.error("Error: exception when writing Makefile.compilers");
			e.printStackTrace();
			// exception hit
			return 1;
		}
		
	}
		
		
	/**
	 * Generates compilers information 
	 * for every functional
	 * instance within the input instance
	 * 
	 * @param instance the instance that is to be fed into Makefile
	 * @param genType the generation type in uppercase
	 * @param memSpaceName the memory space the instance belongs to
	 * @param mw the writer of Makefile.compilers
	 */
	static void generateCompilerInfo(FunctionalInstance instance, String genType, String memSpaceName, FileWriter mw) throws IOException {
		
			
			// The instance takes its component's name, not the instance name, so two instances of
			// one component in the same space write the same variables twice.
			String compName=instance.m_funcComp.getName();
			String compNameId=compName + "_Component";
			
			//Write the compiler C/XX info for the functional components
				
				mw.write(compNameId + "_CC_COMPILER_" + genType + " = $(" + memSpaceName + "_CC_COMPILER_" + genType + ")" + "\n");
				mw.write(compNameId + "_CXX_COMPILER_" + genType + " = $(" + memSpaceName + "_CXX_COMPILER_" + genType + ")" + "\n");
				// Per-component flags extend the space flags with the CCSDS ones. For example,
				// with space MS1 and type NATIVE, the line is Ctrl_Component_NATIVE_CFLAGS =
				// $(MS1_NATIVE_CFLAGS) $(CCSDS_CFLAGS).
				mw.write(compNameId + "_" + genType + "_CFLAGS = $(" + memSpaceName + "_" + genType + "_CFLAGS) $(CCSDS_CFLAGS)" + "\n");
				mw.write(compNameId + "_" + genType + "_LFLAGS = $(" + memSpaceName + "_" + genType + "_LFLAGS) $(CCSDS_LFLAGS)" + "\n");
				
				mw.write("\n");
			
			
			// Recur on the child instances
			for(FunctionalInstance funcInstance : instance.m_childInstances) {
				
				// Child instances inherit the parent's memory space, so their variables point at
				// the same space settings.
				generateCompilerInfo(funcInstance, genType, memSpaceName, mw);
				
			}
			
			
			
		}
	
	/**
	 * Writes the file for Makefile.paths for including relative paths in model folder
	 * 
	 * @return 0 if file was generated successfully, 1 if unable to generate file
	 */
	public static int generateMakefilePaths() {
		
		try {
	
			// create File and FileWriter pointing to Makefile.paths file (-> output)
			// set file in [model_path]/generation/makefiles/Makefile.paths
			File makefilePaths = new File(XMI.getGenerationPath() + "/makefiles/Makefile.paths");
			
			// get type of generation for this model and change it to lowercase
			String genType = TargetManager.getGenerationType().toLowerCase();
			
			// write static content
			FileWriter mw = new FileWriter(makefilePaths);
			
			// Only the model root is absolute, and every other directory here is derived from it.
			mw.write("MODEL_BASE_DIR = " + XMI.m_mainModel.m_path + "\n");
			mw.write("SYSTEM_FILES_PATH = $(MODEL_BASE_DIR)" + "\n");
			// Traced builds link the _tr library variants, and VIPPE and VIPPEWL share the same
			// library in both cases.
			if(TargetManager.getGenerationTraces( ) != 0){
				mw.write("NATIVE_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_tr.a" + "\n");
				mw.write("VIPPEWL_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_vippe_tr.a"+"\n");
				mw.write("VIPPE_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_vippe_tr.a"+"\n");
				mw.write("CROSS_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_tr.a"+"\n");
			}
			else{
				mw.write("NATIVE_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d.a" + "\n");
				mw.write("VIPPEWL_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_vippe.a"+"\n");
				mw.write("VIPPE_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d_vippe.a"+"\n");
				mw.write("CROSS_LIB_COMM = $(LIB_S3D_DIR)/lib/libs3d.a"+"\n");
			}
			// The generation type is lowercase here because it names directories.
			// Makefile.compilers uses it uppercase inside variable names.
			mw.write("WRAPPERS_DIR = $(MODEL_BASE_DIR)/generation/" + genType + "/glueCode" + "\n");
			mw.write("MAKES_DIR = $(MODEL_BASE_DIR)/generation/" + genType + "/makefiles" + "\n");
			mw.write("XML_DIR = $(MODEL_BASE_DIR)/generation/" + genType + "/xmlfiles" + "\n");
			
			// perform flush and close operations to confirm write
			mw.flush();
			mw.close();
			
			// all ok
			return 0;
			
		} catch (IOException e) {
			// did not write the file successfully
			UCReport.error("Error: exception when writing Makefile.paths");
			e.printStackTrace();
			// exception hit
			return 1;
		}
		
	}
		
}
