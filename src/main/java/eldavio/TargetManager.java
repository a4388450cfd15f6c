/*
 * Chooses compiler commands, makefile run targets, file names and link flags for generated code,
 * according to a generation type (native, vippe, vippewl or a numbered cross target) and a traces
 * flag. Both settings are static fields that every method reads, so setGenerationTypeId and
 * setGenerationTraces must be called before the other methods for their values to apply. The
 * compiler getters read the ISA from a Property space through AuxGeneratorFunctions, and for cross
 * types they also search the shell's command list. writeMakeRun appends run targets to a makefile
 * being written, using makeRunMultiple and makeRunTraces.
 */
package eldavio;

import syrorio.FunctionalInstance;
import syrorio.FunctionalMSpace;

import generator_data.AuxGeneratorFunctions;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import torvario.Property;

public class TargetManager {
   

        /**
         * Any value other than 0, 1 or 2 selects a cross target, and the number goes into
         * generated names.
         */
        static int m_generationTypeId=0; // 0:native 1:vippe 2:vippewl, others: cross
        /**
         * 1 turns tracing on: the S3D_TRACES define is added to C++ commands and lttng targets are
         * written to the makefile. Any other value turns it off.
         */
        static int m_traces=1; 

        /**
         * The result is the suffix of make targets and executable names; for example, type 4
         * yields "cross_4", which appears in getExecutable names such as
         * "run_<isa>_cross_4_<name>.x".
         */
        public static String getGenerationType(){
                switch(m_generationTypeId){
                        case 0:
                                return "native";
                        case 1: 
                                return "vippe";
                        case 2: 
                                return "vippewl";
                        default:
                                return "cross_"+m_generationTypeId;

                }
        }

        public static void setGenerationTypeId(int type){
                m_generationTypeId=type;
        }

        public static int getGenerationTypeId(){
                return m_generationTypeId;
        }

        public static void setGenerationTraces(int type){
                m_traces=type;
        }

        public static int getGenerationTraces(){
                return m_traces;
        }

        /**
         * For cross types the result can be null when no compiler is found, so callers must handle
         * null.
         */
        public static String getCCompiler(Property space){
                String isa="";
                // Only vippe and cross types need the ISA. With a null space the method reports an
                // error and returns a fallback command without reaching the switch below.
                if (m_generationTypeId!=0 && m_generationTypeId!=2){
                        if (space==null){
                                UCReport.error("Unable to get ISA since property space is null");
                                if (m_generationTypeId==1)
                                        return "vippe-gcc --vippe-nocaches --vippe-notimes";
                                else
                                        return "gcc";
                        }
                        isa=AuxGeneratorFunctions.getISA(space);
                }
                switch(m_generationTypeId){
                        case 0:
                                return "gcc";
                        case 1: 
                                return "vippe-gcc --vippe-cpu="+isa;
                        case 2: 
                                return "vippe-gcc --vippe-nocaches --vippe-notimes";
                        default: // find cross-compiler
                                // Only the first line of output is used, i.e. the first
                                // gcc-suffixed command containing the ISA. No such command, or an
                                // IOException, reports an error and returns null. The ISA is passed
                                // to the shell as an argument, never as part of the command.
                                String cmd="compgen -ac | grep gcc$ | grep -- \"$1\"";
                                try(BufferedReader buffer = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(new String[]{"bash", "-c", cmd, "bash", String.valueOf(isa)}).getInputStream()))){
                                        String str=buffer.readLine();
                                        // An empty search result is turned into an IOException so
                                        // that it takes the same catch path as a failed exec: an
                                        // error report and null.
                                        if (str==null) throw new IOException("no match");
                                        UCReport.info("Using "+str+" as C cross-compiler for "+isa);
                                        return str;
                                }catch(IOException e){
                                        UCReport.error("Unable to get gcc cross-compiler for "+isa+" in the path");
                                        return null;
                                }

                }

        }

        /**
         * Resolves the command the same way as getCCompiler, using g++ names and adding defines
         * chosen by m_traces: S3D_TRACES when tracing, VIPPE_PERF for vippe without tracing, and
         * VIPPE_WORKLOAD always for vippewl.
         */
        public static String getCXXCompiler(Property space){
                String isa="";
                // With a null space, vippe falls back to a command with no CPU option and cross
                // types fall back to plain g++; neither fallback gets the trace define.
                if (m_generationTypeId!=0 && m_generationTypeId!=2){
                        if (space==null){
                                UCReport.error("Unable to get ISA since property space is null");
                                if (m_generationTypeId==1)
                                        return "vippe-g++ --vippe-nocaches --vippe-notimes";
                                else
                                        return "g++";
                        }
                        isa=AuxGeneratorFunctions.getISA(space);
                }
                switch(m_generationTypeId){
                        case 0:
                                if (m_traces==1)
                                        return "g++ -DS3D_TRACES";
                                else
                                        return "g++";
                        case 1: 
                                if (m_traces==1)
                                        return "vippe-g++ --vippe-cpu="+isa+" -DS3D_TRACES";
                                else 
                                        return "vippe-g++ --vippe-cpu="+isa+" -DVIPPE_PERF";
                        case 2: 
                                if (m_traces==1)
                                        return "vippe-g++ --vippe-nocaches --vippe-notimes -DS3D_TRACES -DVIPPE_WORKLOAD";
                                else
                                        return "vippe-g++ --vippe-nocaches --vippe-notimes -DVIPPE_WORKLOAD";

                        default: // find cross-compiler
                                // In grep's basic regex "+" is literal and "$" anchors the end, so
                                // only command names ending in "g++" match.
                                String cmd="compgen -ac | grep g++$ | grep -- \"$1\"";
                                try(BufferedReader buffer = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(new String[]{"bash", "-c", cmd, "bash", String.valueOf(isa)}).getInputStream()))){
                                        String str=buffer.readLine();
                                        if (str==null) throw new IOException("no match");
                                        UCReport.info("Using "+str+" as C++ cross-compiler for "+isa);
                                        // The trace define is appended to the found name; for
                                        // example, "x-g++" becomes "x-g++ -DS3D_TRACES".
                                        if (m_traces==1)
                                                return str+" -DS3D_TRACES";
                                        else 
                                                return str;
                                }catch(IOException e){
                                        UCReport.error("Unable to get g++ cross-compiler for "+isa+" in the path");
                                        return null;
                                }

                }

        }

        /**
         * For cross types nothing is written; native writes one target per functional space, and
         * vippe and vippewl write a single run target.
         */
        public static void writeMakeRun(FileWriter writer) throws IOException{
                switch(m_generationTypeId){
                        case 0:
                                makeRunMultiple(writer);
                                if (m_traces==1)
                                        makeRunTraces(writer);
                                break;
                        case 1: 
                        case 2: 
                                // The single target runs vippe.x once from the directory above the
                                // model path and points it at the generated xmlfiles and makefiles
                                // directories.
                                writer.write("run_"+getGenerationType()+":"+"\n");
                                // The trailing backslash joins cd and the next recipe line into
                                // one shell command. Without it, make runs each line in its own
                                // shell and the directory change would be lost.
                                writer.write("\tcd "+XMI.m_mainModel.m_path+System.getProperty("file.separator")+".. &&\\"+"\n");
                                writer.write("\tvippe.x --vippe-platform-xml "+XMI.getGenerationPath()+"xmlfiles --vippe-mapping-xml "+XMI.getGenerationPath()+"xmlfiles --vippe-so-path "+XMI.getGenerationPath()+"makefiles --vippe-max-sim-time 9999999999 "+"\n");
                                writer.write("\tcd -"+"\n");
                                if (m_traces==1)
                                        makeRunTraces(writer);
                                break;
                        default:
                                break;
                         
                }
        }

        /**
         * Writes one execute_<i> target per functional space, plus an aggregate target. run_<type>
         * calls make with -j set to the number of spaces so that all execute targets can run at
         * once.
         */
        public static void makeRunMultiple(FileWriter writer) throws IOException{
                // Example: three spaces give "make -j3 execute_native" and the targets execute_0
                // to execute_2.
                int num_commands=XMI.m_mainModel.m_profilesData.m_functionalSpacesList.size();

                writer.write("run_"+getGenerationType()+":"+"\n");
                writer.write("\tmake -j"+num_commands+" execute_"+getGenerationType()+"\n");
                writer.write("\n");

                writer.write("execute_"+getGenerationType()+":");
                // Only native adds clean_fifo as a prerequisite; it deletes the fifo_rec_* and
                // fifo_send_f files in the directory above the model path.
                if (getGenerationTypeId()==0)
                    writer.write(" clean_fifo ");
                for(int i=0;i<num_commands;i++)
                        writer.write(" execute_"+i);
                writer.write("\n");
                writer.write("\n");

                // i counts spaces in list order, so each execute_<i> written here matches a name
                // in the prerequisite list written by the loop above.
                int i=0;    
                if (getGenerationTypeId()==0)
                        writer.write("clean_fifo:\n\tcd "+XMI.m_mainModel.m_path+System.getProperty("file.separator")+".. &&\\\n\trm fifo_rec_* fifo_send_f -f\n\tcd -\n");
                for(FunctionalMSpace s1: XMI.m_mainModel.m_profilesData.m_functionalSpacesList){
                        writer.write("execute_"+i+":\n");
                        writer.write("\tcd "+XMI.m_mainModel.m_path+System.getProperty("file.separator")+".. &&\\\n");
                        // The first space runs in the terminal make was started from. Each later
                        // space opens its own gnome-terminal, titled with the space name, to run
                        // its run_<type>_<name>.x.
                        if(i==0)             
                                writer.write("\t"+XMI.getGenerationPath()+"makefiles"+System.getProperty("file.separator")+"run_"+getGenerationType()+"_"+s1.getName()+".x \n");
                        else{        
                                writer.write("\tgnome-terminal  --title=\""+s1.getName()+
                                "\" -- bash -ic \""+XMI.getGenerationPath()+"makefiles"+System.getProperty("file.separator")+"run_"+getGenerationType()+"_"+s1.getName()+".x\" \n");
                        }
                        i++;
                        writer.write("\tcd -\n");
                }
                writer.write("\n");

        }

        /**
         * run-tracing first runs trace-init as a prerequisite, then run_<type>, then trace-stop.
         * The leading "-" on the daemon line lets make continue if that command fails. The session
         * writes its output to the generation path and records userspace events matching
         * trace_generator:*.
         */
        public static void makeRunTraces(FileWriter writer) throws IOException{

    writer.write("run-tracing: trace-init\n");
    writer.write("\tmake run_"+getGenerationType()+" &&\\\n");
    writer.write("\tmake trace-stop\n");
    writer.write("\n");
    writer.write("trace-init:\n");
    writer.write("\t-lttng-sessiond --daemonize\n");
    writer.write("\tlttng create trace-test --output="+XMI.getGenerationPath()+" &&\\\n");
    writer.write("\tlttng enable-channel --userspace trace-channel &&\\\n");
    writer.write("\tlttng enable-event --userspace --channel=trace-channel trace_generator:* &&\\\n");
    writer.write("\tlttng start\n");
    writer.write("\n");
    writer.write("trace-stop:\n");
    writer.write("\tlttng stop &&\\\n");
    writer.write("\tlttng destroy\n");


        }


        /**
         * Builds native executable names, .so names for vippe and vippewl, and ISA-prefixed names
         * for cross types. Example: type 3, ISA "isaX" and space "cpu0" give
         * "run_isaX_cross_3_cpu0.x".
         */
        public static String getExecutable(Property space)throws IOException{
                String isa="";

                switch(m_generationTypeId){
                        case 0:
                                return "run_"+getGenerationType()+"_"+space.getName()+".x";
                        case 1:
                                return space.getName()+".so";
                        case 2:
                                return space.getName()+".so";
                        default: // cross-compiled executable
                                // A null space gets a fallback name such as
                                // "run_cross_3_default.x" after an error is reported.
                                if (space==null){
                                        UCReport.error("Unable to get ISA since property space is null");
                                        return "run_"+getGenerationType()+"_default"+".x";
                                }
                                isa=AuxGeneratorFunctions.getISA(space);
                                return "run_"+isa+"_"+getGenerationType()+"_"+space.getName()+".x";

                }

        }

        /**
         * vippe and vippewl link with -shared -rdynamic, which matches the .so names from
         * getExecutable. Other types add no flags.
         */
        public static String getLinkFlags()throws IOException{

                switch(m_generationTypeId){
                        case 0:
                                return "";
                        case 1:
                                return "-shared -rdynamic";
                        case 2:
                                return "-shared -rdynamic";
                        default:
                                return "";

                }

        }

        /**
         * Returns an integer code for how an instance relates to a functional space: 0 when both
         * refer to the same Property object, compared by reference; otherwise a code chosen by
         * generation type.
         */
        public static int getRemoteType(FunctionalMSpace space, FunctionalInstance instance){

                Property p_space1=space.m_space;
                Property p_space2=null;
                // An instance without a space leaves p_space2 null, so it yields 0 only when the
                // space's m_space is also null.
                if (instance.m_space!=null) p_space2=instance.m_space.m_space;
                
                if (p_space1==p_space2) 
			return 0;

                // Types 0 to 2 give 3. Type 3 gives 2 when both mappings are the same object and 1
                // otherwise. Other cross types give 1.
                switch(m_generationTypeId){
                        case 0:  // native
                                return 3;
                        case 1: // vippe
                                return 3;
                        case 2: // vippewl
                                return 3;
                        case 3:
                                if (instance.m_space!=null && space.getMapping()==instance.m_space.getMapping()) return 2;
                                else return 1;
                        default:
                                return 1;

                }

        }


}
