/*
 * Writes two makefile fragments under the generation path's makefiles folder for each component in
 * the application or environment list. The .inc fragment lists the component's source folders and
 * files, plus the libraries of the component and of its internal parts. The main fragment includes
 * that .inc file and sets include paths, library paths and compiler variables.
 * generateComponentMakefiles adds up the error counts from generateMakefile, which adds the .inc
 * result to its own. Both file names come from the component's first UML component name plus
 * "_Component", so that list must not be empty.
 */
package eltania;

import syrorio.FunctionalComponent;

import generator_data.GlobalParameters;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import eldavio.TargetManager;
import eldavio.UCReport;
import eldavio.XMI;

public class MakefileComponents {
    
    /** 
     * Generate the compilation and linking parameters for the components used in the system
     * @param isEnv if true the environment components are handled, otherwise the application components
     * @return number of errors detected (0 -> success)
     * */
    public static int generateComponentMakefiles(boolean isEnv)
    {
        // Each component adds 0, 1 or 2 errors, one per fragment. Three components where only one
        // .inc fails to write give 1.
        int ret = 0; 

        // The list is fetched again on every pass, both for the bound and for the element.
        for (int i = 0; i < XMI.getComponentList(isEnv).size(); i++) {
            FunctionalComponent comp = XMI.getComponentList(isEnv).get(i);
            ret = ret + generateMakefile(comp);
        }
        return ret;
    }

    static int generateMakefile(FunctionalComponent comp) {
        int ret = 0;
        // The .inc fragment is written first. If it fails, the main fragment is still attempted,
        // and both failures are counted.
        ret = ret + generateIncMakefile(comp);
        try {
            // An empty m_umlComponents list makes get(0) throw IndexOutOfBoundsException, which
            // the IOException handler below does not catch, so it reaches the caller.
            String compNameId = comp.m_umlComponents.get(0).getName() + "_Component";

            // For a UML name Filter this is makefiles/Makefile.Filter_Component. FileWriter
            // replaces any existing file of that name.
            File file = new File(XMI.getGenerationPath() + "/makefiles/Makefile." + compNameId);
            FileWriter writer = new FileWriter(file);
            // The upper-case form names make variables; the lower-case form is used in library
            // file names.
            String type = TargetManager.getGenerationType().toUpperCase();
            
            // make resolves the include when it reads this file, so Makefile.Filter_Component.inc
            // must sit where make looks for includes.
            writer.write("include Makefile." + compNameId + ".inc\n");
            writer.write("\t\t\n");
            writer.write("include Makefile.compilers\n");
            writer.write("\n");
            writer.write("COMPONENT = " + compNameId + "\n");
            // With type HOST this gives libFilter_Component_host.a, the same name the -l flag from
            // addComponentLibs asks the linker for.
            writer.write("COMPONENT_LIB_NAME = lib" + compNameId + "_" + type.toLowerCase() + ".a\n");
            writer.write("\n");
            // Both are defined empty. The CFLAGS line below expands _LIBRARY_INCLUDES, which adds
            // nothing unless something else sets it.
            writer.write(compNameId + "_" + type + "_LIBRARY = \n");
            writer.write("\t\t\n");
            writer.write(compNameId + "_" + type + "_LIBRARY_INCLUDES =\n");

            writer.write("\n");
            
            writer.write("SYSTEM_DIRS += $(SYSTEM_FILES_PATH)\n");
            writer.write("\n");
            writer.write("INC += $(addprefix -I,$(SYSTEM_DIRS))\n");
            writer.write("INC += $(addprefix -I,$(COMPONENT_FOLDERS))\n");
            writer.write("INC += -I " + XMI.getGenerationPath() + "glueCode \n");
            writer.write("INC += -I " + XMI.m_mainModel.m_path + "/.. \n");
            writer.write("INC += -I $(LIB_S3D_DIR)/inc \n");
            writer.write("INC += -I $(VIPPE_HOME)/include \n");
            for (int i = 0; i < comp.m_files.size(); i++) {
                // Folder entries are added as include directories here only when their language
                // contains GlobalParameters.m_language. This match is case-sensitive, unlike the
                // filter in generateIncMakefile.
                if ((comp.m_files.get(i).m_type == 0) && (comp.m_files.get(i).m_language != null) &&
                comp.m_files.get(i).m_language.contains(GlobalParameters.m_language))
                {               
                    writer.write("COMPONENT_INCS += $(SYSTEM_FILES_PATH)/" + comp.m_files.get(i).m_path + "\n");
                }
                // This line runs for every entry, whatever its type or language, adding the path
                // joined with the name.
                writer.write("COMPONENT_INCS += $(SYSTEM_FILES_PATH)/" + comp.m_files.get(i).m_path + "/"
                        + comp.m_files.get(i).m_name + "\n");
            }
            // COMPONENT_FOLDERS, used just above, is filled by the included .inc fragment.
            writer.write("INC += $(addprefix -I,$(COMPONENT_INCS))\n");
            writer.write("INC += $(addprefix -I,$(LIB_S3D_DIR)/inc)\n");
            writer.write("");
            writer.write("LIB_PATHS = $(addprefix -L,$(SYSTEM_DIRS))\n");
            writer.write("LIB_PATHS += $(addprefix -L,$(LIB_S3D_DIR)/lib)\n");
            writer.write("\n");
            // The type's compiler is bound to a variable named after component and type, e.g.
            // HOST_CC=$(Filter_Component_CC_COMPILER_HOST). make expands it to nothing if no
            // included makefile or environment variable defines it.
            writer.write(type + "_CC=$(" + compNameId + "_CC_COMPILER_" + type + ") \n");
            writer.write(type + "_CXX=$(" + compNameId + "_CXX_COMPILER_" + type + ")\n");
            writer.write(type + "_CFLAGS=$(" + compNameId + "_" + type + "_CFLAGS) $(" +
            compNameId + "_" + type +
            "_LIBRARY_INCLUDES) -include operation_parameters.h -include s3d_lib.h\n");
            writer.write(type + "_LFLAGS=$(" + compNameId + "_" + type + "_LFLAGS)\n");

            writer.flush();
            writer.close();

        } catch (IOException e) {
            UCReport.error("Error: exception when writing Makefile");
            e.printStackTrace();
            // A failure adds one error, on top of whatever the .inc step returned.
            ret = ret + 1;
        }
        return ret;
    }


    /**
     * Returns 0 on success or 1 if writing fails. Entries with no language, a language not
     * containing GlobalParameters.m_language (compared ignoring case), or a type other than 0 or 1
     * are left out.
     */
    static int generateIncMakefile(FunctionalComponent comp) {
        String compNameId = comp.m_umlComponents.get(0).getName() + "_Component";
        try {
            File file = new File(XMI.getGenerationPath() + "/makefiles/Makefile." + compNameId + ".inc");
            FileWriter writer = new FileWriter(file);
            String type = TargetManager.getGenerationType().toUpperCase();
            
            writer.write("include Makefile.paths\n");
            for (int i = 0; i < comp.m_files.size(); i++) {
                if ((comp.m_files.get(i).m_language != null) && (comp.m_files.get(i).m_language.toLowerCase()
                        .contains(GlobalParameters.m_language.toLowerCase())))
                {
                    // type 0 is a folder, type 1 a single file
                    if (comp.m_files.get(i).m_type == 0) {
                        // A path starting with / is taken as absolute. Otherwise it is prefixed,
                        // so src/filter becomes $(SYSTEM_FILES_PATH)/src/filter.
                        if (comp.m_files.get(i).m_path.startsWith("/")) {
                            writer.write("COMPONENT_FOLDERS += " + comp.m_files.get(i).m_path + "\n");
                        } else {
                            writer.write("COMPONENT_FOLDERS += $(SYSTEM_FILES_PATH)/" + comp.m_files.get(i).m_path + "\n");
                        }
                    } else if (comp.m_files.get(i).m_type == 1) {
                        if (comp.m_files.get(i).m_path.startsWith("/")) {
                            writer.write("COMPONENT_FILES += " + comp.m_files.get(i).m_path + "\n");
                        } else {
                            writer.write("COMPONENT_FILES += $(SYSTEM_FILES_PATH)/" + comp.m_files.get(i).m_path + "\n");
                        }
                    }
                }
            }
            
            writer.write("\t\t\n");
            
            // Library lines go after the source lists, in the same open writer.
            addComponentLibs(comp, writer, type);
            writer.flush();
            writer.close();

            return 0;
        } catch (IOException e) {
            UCReport.error("Error: exception when writing Makefile." + compNameId + ".inc");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Appends two lines per component reached: this component's own, then, depth first, those of
     * each non-null internal part. A part whose m_funcComp is null is skipped with a warning by
     * the first check. A component with no UML components adds nothing and stops the descent at
     * that point.
     */
    static void addComponentLibs(FunctionalComponent comp, FileWriter writer, String type) throws IOException {
        if (comp == null) {
                System.out.println("Warning: null comp");
                return;
            }
            if(comp.m_umlComponents.size()==0){
                System.out.println("comp: "+comp.mainFunc());
                return;
            } else if(comp.m_umlComponents.get(0).getName()==null){
                System.out.println("Warning: comp with null name");
            }
            String compNameId = comp.m_umlComponents.get(0).getName() + "_Component";
        
            writer.write("COMPONENT_LIBS += lib" + compNameId + "_" + type.toLowerCase() + ".a\n");
            // -lFilter_Component_host makes the linker search the LIB_PATHS folders for
            // libFilter_Component_host.a.
            writer.write("COMPONENT_L_LIBS += -l" + compNameId + "_" + type.toLowerCase() + "\n");
            
        // recurse into the internal parts so their libraries are linked too
        for (int i = 0; i < comp.m_internalParts.size(); i++) {
            if (comp.m_internalParts.get(i) != null)
                addComponentLibs(comp.m_internalParts.get(i).m_funcComp, writer, type);
        }
    }
}
