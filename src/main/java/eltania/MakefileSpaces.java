/*
 * Writes one makefile fragment, Makefile.<space name>, per functional memory space of the main
 * model, and returns how many could not be written. Each fragment includes the .inc fragment of
 * the component behind every local and remote instance mapped to the space. The per-component
 * writer produces those .inc files, and they must exist when make reads this one. The fragment
 * then binds the type's compiler, flag and executable variables to space-specific names. Last, it
 * lists the generated wrapper, component and main sources and the object files derived from them.
 */
package eltania;

import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import eldavio.TargetManager;
import eldavio.UCReport;
import eldavio.XMI;

public class MakefileSpaces {

    /** 
     * Generate the compilation and linking parameters for the functional
     * spaces used in the system.
     * @return number of errors detected (0 is success)
     * */
    public static int generateMSpaceMakefiles()
    {
        // Each space adds 0 or 1 error; a failed space does not stop the others.
        int ret = 0; 
        for (FunctionalMSpace space : XMI.m_mainModel.m_profilesData.m_functionalSpacesList) {
            ret = ret + generateMSpace(space);
        }
        return ret;
    }

    static int generateMSpace(FunctionalMSpace mSpace) {
        String memSpaceId="";
        try {
            memSpaceId = mSpace.getName();

            File file;
            // For a space named cpu0 this is makefiles/Makefile.cpu0, replacing any existing file.
            file = new File(XMI.getGenerationPath() + "/makefiles/Makefile." + mSpace.getName());
            FileWriter writer = new FileWriter(file);
            String type = TargetManager.getGenerationType().toUpperCase();

            writer.write("include Makefile.paths\n");
            writer.write("include Makefile.compilers\n");
            writer.write("\n");
            // Each instance adds its own include line. Two instances of one component include the
            // same .inc twice, which repeats its += entries.
            for (FunctionalInstance instance : mSpace.m_instances) {
                String compNameId = instance.m_funcComp.m_umlComponents.get(0).getName() + "_Component";
                writer.write("include Makefile." + compNameId + ".inc\n");
            }
            for (FunctionalInstance instance : mSpace.m_remoteInst) {
                String compNameId = instance.m_funcComp.m_umlComponents.get(0).getName() + "_Component";
                writer.write("include Makefile." + compNameId + ".inc\n");
            }
            writer.write("\n");
            writer.write("INC += $(addprefix -I,$(COMPONENT_FOLDERS))\n");
            writer.write("\n");
            // Same indirection as the component fragments, but keyed by space name, e.g.
            // HOST_CC=$(cpu0_CC_COMPILER_HOST). A linker variable is bound here as well.
            writer.write(type + "_CC=$(" + memSpaceId + "_CC_COMPILER_" + type + ") \n");
            writer.write(type + "_CXX=$(" + memSpaceId + "_CXX_COMPILER_" + type + ")\n");
            writer.write(type + "_LD=$(" + memSpaceId + "_LD_COMPILER_" + type + ")\n");
            writer.write(type + "_CFLAGS = $(" + memSpaceId + "_" + type + "_CFLAGS) \n");
            writer.write(type + "_LFLAGS = $(" + memSpaceId + "_" + type + "_LFLAGS) \n");
            // The executable name and extra link flags are asked of TargetManager when the file is
            // written, not when make runs.
            writer.write(type + "_EXEC = " + TargetManager.getExecutable(mSpace.m_space) + "\n");
            writer.write(type + "_LFLAGS += $(LIBRARY_APPLICATION_" + type + ") $(LIBRARY_SYSTEM_" + type + ") " +
            TargetManager.getLinkFlags() + "\n");
            writer.write("\n");
            writer.write("SYSTEM_DIRS += $(SYSTEM_FILES_PATH)\n");
            writer.write("\n");
            writer.write("INC += $(addprefix -I,$(SYSTEM_DIRS))\n");
            writer.write("INC += $(addprefix -I,$(LIB_S3D_DIR)/inc)\n");
            writer.write("INC += -I " + XMI.m_mainModel.m_path + "/.. \n");
            writer.write("\n");
            writer.write("LIB_PATHS = $(addprefix -L,$(SYSTEM_DIRS))\n");
            writer.write("LIB_PATHS += $(addprefix -L,$(LIB_S3D_DIR)/lib)\n");
            writer.write("\n");
            writer.write("SYSTEM_COMPONENT_DIR += -L $(SYSTEM_FILES_PATH)\n");
            writer.write("\n");

            // Defined empty, so references to ENV_DIRS add nothing.
            writer.write("ENV_DIRS = \n");
            writer.write("\n");

            // Space P reads its sources from $(WRAPPERS_DIR)/P, and its main file is
            // $(WRAPPERS_DIR)/P/P.cpp, as MainGenerator writes it.
            writer.write("MEM_PART_DIR = $(WRAPPERS_DIR)/" + memSpaceId + "\n");
            writer.write("\n");
            writer.write("WRP_DIR = $(MEM_PART_DIR)/wrappers\n");
            writer.write("INC+= -I$(MEM_PART_DIR)/wrappers\n");
            // Sources are whatever files exist in the folder when make runs.
            writer.write("WRP_SRCS = $(wildcard $(WRP_DIR)/*.c)\n");
            writer.write("WRP_SRCS_CPP = $(wildcard $(WRP_DIR)/*.cpp)\n");
            // Substitution references turn a.c into a.o and b.cpp into b.o.
            writer.write("WRP_OBJS = $(WRP_SRCS:.c=.o) \n");
            writer.write("WRP_OBJS += $(WRP_SRCS_CPP:.cpp=.o) \n");
            writer.write("\n");
            writer.write("COMP_DIR =  $(WRAPPERS_DIR)/application_components\n");
            writer.write("INC+=  -I$(WRAPPERS_DIR)/application_components\n");
            writer.write("COMP_SRCS = $(wildcard $(COMP_DIR)/*.c)\n");
            writer.write("COMP_SRCS_CPP = $(wildcard $(COMP_DIR)/*.cpp)\n");
            writer.write("COMP_OBJS = $(COMP_SRCS:.c=.o)\n");
            writer.write("COMP_OBJS += $(COMP_SRCS_CPP:.cpp=.o)\n");
            writer.write("\n");
            writer.write("ENV_COMP_DIR =  $(WRAPPERS_DIR)/environment_components\n");
            writer.write("INC+=  -I$(WRAPPERS_DIR)/environment_components\n");
            writer.write("ENV_COMP_SRCS = $(wildcard $(ENV_COMP_DIR)/*.c)\n");
            writer.write("ENV_COMP_SRCS_CPP = $(wildcard $(ENV_COMP_DIR)/*.cpp)\n");
            writer.write("ENV_COMP_OBJS = $(ENV_COMP_SRCS:.c=.o)\n");
            writer.write("ENV_COMP_OBJS += $(ENV_COMP_SRCS_CPP:.cpp=.o)\n");
            writer.write("\n");
            // Groups the three generated folders, their sources and objects for use by rules
            // defined outside this fragment.
            writer.write("GENERATED_DIR = $(WRP_DIR) $(COMP_DIR) $(ENV_COMP_DIR) \n");
            writer.write(
            "GENERATED_SRCS =  $(WRP_SRCS) $(WRP_SRCS_CPP) $(COMP_SRCS) $(COMP_SRCS_CPP) $(ENV_COMP_SRCS) $(ENV_COMP_SRCS_CPP)\n");
            writer.write("GENERATED_OBJS =  $(WRP_OBJS) $(COMP_OBJS) $(ENV_COMP_OBJS)\n");
            writer.write("\n");

            // MAIN_SRC is empty, so MAIN_OBJ gets its entry only from the .cpp main.
            writer.write("MAIN_SRC =\t\n");
            writer.write("\n");
            writer.write("MAIN_SRC_CPP = $(MEM_PART_DIR)/" + memSpaceId + ".cpp\n");
            writer.write("\n");
            writer.write("MAIN_OBJ = $(MAIN_SRC:.c=.o)\n");
            // For cpu0 this gives $(WRAPPERS_DIR)/cpu0/cpu0.o.
            writer.write("MAIN_OBJ += $(MAIN_SRC_CPP:.cpp=.o)\n");
            writer.write("\n");

            writer.flush();
            writer.close();

        } catch (IOException e) {
            UCReport.error("Error: exception when writing Makefile");
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

}
