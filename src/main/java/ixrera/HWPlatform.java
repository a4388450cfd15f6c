/*
 * Turns a UML hardware block into two XML files: HWPlatform.xml, holding the declared components
 * and their instances, and PathsCommunication.xml, holding processor-to-memory paths.
 * analyseHWBlock clears the shared static lists, opens both writers and walks the block's
 * children. Each stereotyped property goes to a Declare method, which writes one HW_Component
 * element and records the element in a list. instanceHW then reads those lists to write the
 * instances, the bus connections found through connectors, and the paths. getComment and the value
 * helpers read power and voltage figures from "$Name=value" comments and turn derived energies
 * into nJ.
 */
package ixrera;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import eldavio.UCReport;
import eldavio.XMI;

import stereotypes.BaseStereotype;
import stereotypes.HWBus;
import stereotypes.HWCProcessor;
import stereotypes.HWRAM;
import stereotypes.HwCache;

import torvario.BaseUMLElement;
import torvario.Connector;
import torvario.ConnectorEnd;
import torvario.Property;
import torvario.UMLComment;

public class HWPlatform 
{
	/**
	 * These lists are filled by the Declare methods and read by instanceHW; being static, they
	 * would carry over between calls, which is why analyseHWBlock clears them first.
	 */
	private static ArrayList<HWCProcessor> 	processors 		= new ArrayList<HWCProcessor>();
	private static ArrayList<HWRAM> 		memories 		= new ArrayList<HWRAM>();
	private static ArrayList<HWBus> 		buses 			= new ArrayList<HWBus>();
	private static ArrayList<BaseStereotype>bridges 		= new ArrayList<BaseStereotype>();
	private static ArrayList<BaseStereotype>IO 				= new ArrayList<BaseStereotype>();
	private static ArrayList<BaseStereotype>devices 		= new ArrayList<BaseStereotype>();
	/**
	 * Scratch lists for instanceHW: ports holds the other ends of one connector, and
	 * pathscomm_proc and pathscomm_mem hold the processors and memories reached through one bus.
	 */
	private static ArrayList<ConnectorEnd> 	ports 			= new ArrayList<ConnectorEnd>();
	private static ArrayList<BaseUMLElement> pathscomm_proc	= new ArrayList<BaseUMLElement>();	
	private static ArrayList<BaseUMLElement> pathscomm_mem	= new ArrayList<BaseUMLElement>();
	
	/**
	 * Hbw writes the platform file and Pbw the paths file; both stay null until analyseHWBlock
	 * opens them, so the Declare methods and instanceHW can only run inside that call.
	 */
	static FileWriter Hfw = null;
	static BufferedWriter Hbw = null;
	
	static FileWriter Pfw = null;
	static BufferedWriter Pbw = null;

	/**
	 * Writes the platform and path files for one hardware block, opening both files on every call
	 * and closing them on every return path.
	 */
	public static void analyseHWBlock(BaseUMLElement resource) throws IOException
	{
		processors.clear();
		memories.clear();
		buses.clear();
		bridges.clear();
		IO.clear();
		devices.clear();
		ports.clear();
		pathscomm_proc.clear();
		pathscomm_mem.clear();
	
		// Counts of declared processors, buses and RAMs decide at the end whether instances are
		// written; init makes the opening tags appear once, before the first stereotyped child.
		int size = resource.m_children.size();
		int proc = 0, bus = 0, ram = 0;
		boolean init = false;
		BaseUMLElement component = null;
		// Output goes to an xmlfiles folder under the generation path; FileWriter truncates any
		// earlier HWPlatform.xml or PathsCommunication.xml.
		String path = XMI.getGenerationPath()+"xmlfiles/";
		File folder = new File(path);
		if (!folder.exists()) {
			folder.mkdir();
		}
		String HWfname = path.concat("HWPlatform.xml");
		String Commfname = path.concat("PathsCommunication.xml");
		Hfw = new FileWriter(HWfname);
		Hbw = new BufferedWriter(Hfw);
		Pfw = new FileWriter(Commfname);
		Pbw = new BufferedWriter(Pfw);			
		
		// An empty block still leaves both files created, but empty.
		if(size == 0){
			UCReport.info("Empty component "+resource.m_name+" found");
			Hbw.close();
			Pbw.close();
			return;
          }else{	
            for(int i = 0; i < size; i++)	
			{
				component = resource.m_children.get(i);
				if(component.getUMLType().contentEquals("uml:Property"))
				{
					if(component.m_stereotypes.size() > 0){
						// The opening tags are written lazily, so a block whose properties carry
						// no stereotype writes nothing to either file.
						if(!init){ 
							Hbw.write("<HW_Platform>\n\t<HW_Components>");
							Pbw.write("<interconnections>");
							init=true;
						}
						if(component.getStereotype(BaseStereotype.STER_ID_HwProcessor) != null){
								HWCProcessor cpu_inst = (HWCProcessor) component.m_stereotypes.get(0);
								proc++;
								Property processor = (Property)component;
								BaseUMLElement proc_type;
								// A typed processor takes its declaration and caches from its
								// type, declared once for all processors of that type, while an
								// untyped one uses itself.
								if(processor.getType() != null){
									proc_type = processor.getType();
									// declared is computed before cpu_inst is added, so only
									// earlier processors count. With cpu0 and cpu1 both typed
									// Core, Core is declared once using cpu0's comments, yet both
									// are added and both later get their own instances.
									boolean declared = false;
									for(HWCProcessor other : processors)
										declared |= ((Property)other.m_base).getType() == proc_type;
									processors.add(cpu_inst);
									if(!declared){
										DeclareProc(proc_type,processor);
										setCaches(proc_type);
									}
								}else{
									proc_type = processor;
									DeclareProc(proc_type,processor);
									processors.add(cpu_inst);
									setCaches(proc_type);
								}
                        }else if(component.getStereotype(BaseStereotype.STER_ID_HwBus) != null){
								HWBus Bus = (HWBus) component.m_stereotypes.get(0);
								DeclareBus(Bus);
								bus++;
                        }else if(component.getStereotype(BaseStereotype.STER_ID_HwRAM) != null){
								HWRAM mem = (HWRAM) component.m_stereotypes.get(0);
								DeclareRAM(mem);
								ram++;
						}else if(component.getStereotype(BaseStereotype.STER_ID_HwBridge) != null){
								BaseStereotype bridg = component.m_stereotypes.get(0);
								DeclareBridge(bridg);
						}else if(component.getStereotype(BaseStereotype.STER_ID_HWSensor)!= null){
								// sensors are not declared
						}else if(component.getStereotype(BaseStereotype.STER_ID_HwI_O) != null){
								BaseStereotype I_O = component.m_stereotypes.get(0);
								DeclareIO(I_O);
						}else if(component.getStereotype(BaseStereotype.STER_ID_HwDevice) != null){
								BaseStereotype dev = component.m_stereotypes.get(0);
								DeclareHWdevice(dev);
						}else{
							UCReport.error("Component " + resource.m_children.get(i).m_name + " not supported. Stereotype "
                                					+component.m_stereotypes.get(0).getSterType());
						}
					}
                        
				}else if(resource.m_children.get(i).getUMLType().contentEquals("uml:Port")
					||resource.m_children.get(i).getUMLType().contentEquals("uml:Connector")){	
                 // Ports and connectors are not declared here; instanceHW reads connectors later
                 // from each bus's parent.
                 continue;	
				}else{
                	// Any other child type stops the whole analysis, so nothing after this child
                	// is written.
                	UCReport.error("Type " + resource.m_children.get(i).getUMLType() + " of "+resource.m_name+"not supported.");
					Hbw.close();
					Pbw.close();
					return;
                    }
				
			}
			// Instances and paths are written only when at least one processor, one bus and one
			// RAM were declared.
			if((proc == 0) || (bus == 0) || (ram == 0)){
				UCReport.error("Skipping empty HW element " + resource.m_name +" declaration");
			}else{
				instanceHW();                  
              }
			Hbw.close();
			Hfw.close();
			Pbw.close();
			Pfw.close();
		}
	}	
	/**
	 * Declares every cache child of the processor or processor type; instanceHW later scans the
	 * same children again to nest the cache instances.
	 */
	private static void setCaches(BaseUMLElement proc) throws IOException{
		for( int i = 0; i < proc.m_children.size(); i++){
			if(proc.m_children.get(i).getStereotype(BaseStereotype.STER_ID_HwCache) != null){
				BaseUMLElement cache = proc.m_children.get(i);
				HwCache cach = (HwCache) cache.m_stereotypes.get(0);
				DeclareCache(cach);
			}		
		}
	}
	/**
	 * proc supplies the processor stereotype and the component name, possibly from a shared type,
	 * while base is the concrete property whose comments give the power and voltage.
	 */
	public static void DeclareProc(BaseUMLElement proc, Property base) throws IOException{
		HWCProcessor cpu = (HWCProcessor)proc.getStereotype(BaseStereotype.STER_ID_HwProcessor);
		String stat_pow = getComment(base,"$StaticPower");
		String dyn_pow = getComment(base,"$DynamicPower");
		String volt = getComment(base,"$Voltage");
		Hbw.write("\n\t\t<HW_Component name = \""+proc.m_name +"\" category = \"processor\" type = \"cpu\" ");
		if(cpu.m_freq != null && !cpu.m_freq.isEmpty())
			Hbw.write("frequency = \""+ cpu.m_freq +"\" " );
		// getComment never returns null, so only the isEmpty test decides here.
		if(!stat_pow.isEmpty() && stat_pow != null)
			Hbw.write("static_power = \""+ stat_pow +"\" ");
		if(cpu.m_speedup != null && !cpu.m_speedup.isEmpty())
			Hbw.write("speedFactor = \"" + cpu.m_speedup +"\" " );
		// When the unit letters of dyn_pow are exactly "J", as in "3nJ", the text is written as
		// is. Otherwise it is derived as voltage times dynamic value times 1e9 and suffixed "nJ".
		// For "1.2V" and "0.5mA" this gives 1.2 * 0.0005 * 1e9 = 600000.0000000000nJ. An empty
		// value or an empty voltage writes nothing.
		if(getUnitString(dyn_pow).contentEquals("J")){
			Hbw.write("cycle_consumption = \""+ dyn_pow +"\" ");
		}else if(!getUnitString(dyn_pow).contentEquals("J") && !dyn_pow.isEmpty() && dyn_pow !=null && !volt.isEmpty() && volt != null){
			double V = getValue(volt);
			double D = getValue(dyn_pow);
			Hbw.write("cycle_consumption = \""+ String.format(Locale.US, "%.10f",V * D * 1000000000)+"nJ\" ");
		}
			Hbw.write("/>");
	}
	/**
	 * Writes a memory component under its lower-cased name and records the RAM for instanceHW,
	 * which names the instance with the upper-cased form.
	 */
	public static void DeclareRAM(HWRAM mem) throws IOException{
		Property prop = (Property)mem.m_base;
		String stat_pow = getComment(prop,"$StaticPower");
		String acc_cons = getComment(prop,"$AccessConsumption");
		String latency = getComment(prop,"$Latency");
		String volt = getComment(prop,"$Voltage");		
		String rpolicy = mem.repPolicy;
		String wpolicy = mem.writePolicy;
		if(rpolicy == "")
			rpolicy = "LRU";
		if(wpolicy == "")
			wpolicy = "writeBack";
		Hbw.write("\n\t\t<HW_Component name = \""+ mem.m_base.m_name.toLowerCase() +"\" category = \"memory\" ");
		if(!mem.m_size.isEmpty() && mem.m_size != null)
			Hbw.write("mem_size = \"" + mem.m_size +"\" "  );
		if(!latency.isEmpty() && latency != null)
			Hbw.write("mem_latency = \"" + latency +"\" "  );
		if(!stat_pow.isEmpty() && stat_pow != null)
			Hbw.write("static_power = \"" + stat_pow +"\" "  );
		// Access energy follows the same rule as the processor's cycle energy: a value in J is
		// kept, and any other value is scaled by the voltage into nJ.
		if(getUnitString(acc_cons).contentEquals("J")){
			Hbw.write("access_consumption = \""+ acc_cons +"\" ");
		}else if(!getUnitString(acc_cons).contentEquals("J") && !acc_cons.isEmpty() && acc_cons !=null && !volt.isEmpty() && volt != null){
			double V = getValue(volt);
			double D = getValue(acc_cons);
			Hbw.write("access_consumption = \""+ String.format(Locale.US, "%.10f",V * D * 1000000000)+"nJ\" ");
		}
		Hbw.write( "writePolicy = \"" + wpolicy +"\" repl_Policy = \"" + rpolicy + "\" />");
		memories.add(mem);
	}
	/**
	 * Cache components are not stored in any list; their instances come from the processor type's
	 * children in instanceHW.
	 */
	public static void DeclareCache(HwCache cache) throws IOException{
		BaseUMLElement prop = cache.m_base;
		String stat_pow = getComment(prop,"$StaticPower");
		String hit = getComment(prop,"$HitEnergy");
		String miss = getComment(prop,"$MissEnergy");
		String volt = getComment(prop,"$Voltage");
		String rpolicy = cache.repPolicy, wpolicy = cache.writePolicy;
		String type = cache.type;
		if(rpolicy == "")
			rpolicy = "LRU";
		if(wpolicy == "")
			wpolicy = "writeBack";
		// Any type other than "instruction" becomes a data cache, and level 2 overrides both
		// choices with l2, whatever the type.
		if(type.equals("instruction"))
			type = "icache";
		else
			type = "dcache";
		if(cache.level == 2)
			type = "l2";
		Hbw.write("\n\t\t<HW_Component name = \""+ cache.m_base.m_name.toLowerCase() +"\" category = \"" + type+"\" ");
		if(!cache.m_size.isEmpty() && cache.m_size != null)
			Hbw.write("mem_size = \"" + cache.m_size +"\" " );
		if(!cache.wordSize.isEmpty() && cache.wordSize != null)
			Hbw.write("wordSize = \"" + cache.wordSize +"\" " );
		if(!cache.blockSize.isEmpty() && cache.blockSize != null)
			Hbw.write("blockSize = \"" + cache.blockSize +"\" " );
		if(!cache.assoc.isEmpty() && cache.assoc != null)
			Hbw.write("associativity = \"" + cache.assoc +"\" " );
		if(!stat_pow.isEmpty() && stat_pow != null)
			Hbw.write("static_power = \"" + stat_pow +"\" "  );
		// Hit and miss energies are each kept when given in J, or else multiplied by the voltage
		// into nJ, using the same voltage.
		if(getUnitString(hit).contentEquals("J")){
			Hbw.write("hit_consumption = \""+ hit +"\" ");
		}else if(!getUnitString(hit).contentEquals("J") && !hit.isEmpty() && hit !=null && !volt.isEmpty() && volt != null){
			double V = getValue(volt);
			double D = getValue(hit);
			Hbw.write("hit_consumption = \""+ String.format(Locale.US, "%.10f",V * D * 1000000000)+"nJ\" ");
		}
		if(getUnitString(miss).contentEquals("J")){
			Hbw.write("miss_consumption = \""+ miss +"\" ");
		}else if(!getUnitString(miss).contentEquals("J") && !miss.isEmpty() && miss !=null && !volt.isEmpty() && volt != null){
			double V = getValue(volt);
			double D = getValue(miss);
			Hbw.write("miss_consumption = \""+ String.format(Locale.US, "%.10f",V * D * 1000000000)+"nJ\" ");
		}				
		Hbw.write( "writePolicy = \"" + wpolicy +"\" repl_Policy = \"" + rpolicy + "\" />");	
	}
	public static void DeclareBus(HWBus bus) throws IOException{
		Property prop = (Property)bus.m_base;
		String stat_pow = getComment(prop,"$StaticPower");
		String dyn_pow = getComment(prop,"$DynamicPower");
		String volt = getComment(prop,"$Voltage");
		Hbw.write("\n\t\t<HW_Component name = \""+ bus.m_base.m_name.toLowerCase() +"\" category = \"" + "bus" +"\" ");
		if(!bus.bandwidth.isEmpty() && bus.bandwidth != null)
			Hbw.write("bandWidth = \"" + bus.bandwidth +"\" "  );
		// A missing width is reported, but the element is still written and the bus is still
		// recorded.
		if(!bus.width.isEmpty() && bus.width != null)
			Hbw.write("width = \"" + bus.width +"\" "  );
		else
			UCReport.error("Width field is required in bus" + bus.m_base.m_name.toLowerCase());
		if(!bus.burst.isEmpty() && bus.burst != null)
			Hbw.write("burstSize = \""+ bus.burst +"\" " );
		if(!stat_pow.isEmpty() && stat_pow != null)
			Hbw.write("static_power = \"" + stat_pow +"\" "  );
		if(getUnitString(dyn_pow).contentEquals("J")){
			Hbw.write("cycle_consumption = \""+ dyn_pow +"\" ");
		}else if(!getUnitString(dyn_pow).contentEquals("J") && !dyn_pow.isEmpty() && dyn_pow !=null && !volt.isEmpty() && volt != null){
			double V = getValue(volt);
			double D = getValue(dyn_pow);
			Hbw.write("cycle_consumption = \""+ String.format(Locale.US, "%.10f",V * D * 1000000000)+"nJ\" ");
		}
		Hbw.write("/>");
		buses.add(bus);
	}
	/**
	 * Bridges, I/O and devices carry no attributes; they are only named and recorded for instances
	 * and connections.
	 */
	public static void DeclareBridge(BaseStereotype bridge) throws IOException{
			Hbw.write("\n\t\t<HW_Component name = \""+ bridge.m_base.m_name.toLowerCase() +"\" category = \"" + "bridge"+"\" />");
			bridges.add(bridge);
	}
	public static void DeclareIO(BaseStereotype io) throws IOException{
			Hbw.write("\n\t\t<HW_Component name = \""+ io.m_base.m_name.toLowerCase() +"\" category = \"" + "hwIO"+"\" />");
			IO.add(io);
	}
	public static void DeclareHWdevice(BaseStereotype dev) throws IOException{
			Hbw.write("\n\t\t<HW_Component name = \""+ dev.m_base.m_name.toLowerCase() +"\" category = \"" + "hwDevice"+"\" />");
			devices.add(dev);
	}
	/**
	 * Must run after all Declare calls, because it closes the HW_Components element opened in
	 * analyseHWBlock and then writes every instance and connection from the lists.
	 */
	public static void instanceHW() throws IOException{
		Hbw.write("\n\t</HW_Components>");
		Hbw.write("\n\n\t<HW_Architecture>");	
		int cores = 1;
		for(int i = 0; i < processors.size(); i++){
			HWCProcessor proc = processors.get(i);
			Property cpu = (Property)proc.m_base; 
			BaseUMLElement proc_type;
			if(cpu.getType() != null){ proc_type = cpu.getType(); }
			else{proc_type = cpu;}
			// The core count comes from the type's first stereotype when the processor is typed.
			// With 2 cores, cpu0 becomes instances cpu0_0 and cpu0_1, each with its own suffixed
			// L1 cache instances; a single core gets no suffix.
			HWCProcessor proc_base = (HWCProcessor)proc_type.m_stereotypes.get(0);
			cores = proc_base.getNbCores();
			UCReport.info("Cores "+cores);
			for(int c = 0; c < cores; c++){
				if(cores == 1)	Hbw.write("\n\t\t<HW_Instance component = \""+ proc_type.m_name +"\" name = \""+ cpu.m_name +"\" >");
				else	Hbw.write("\n\t\t<HW_Instance component = \""+ proc_type.m_name +"\" name = \""+ cpu.m_name +"_"+ c +"\" >" );
				for( int j = 0; j < proc_type.m_children.size(); j++){
					if(proc_type.m_children.get(j).getStereotype(BaseStereotype.STER_ID_HwCache)!= null){
							HwCache cache = (HwCache) proc_type.m_children.get(j).m_stereotypes.get(0);
						// Level-2 caches are declared but get no per-core instance here.
						if(cache.level != 2)
							if(cores == 1)
								Hbw.write("\n\t\t\t<HW_Instance component = \""+ cache.m_base.m_name.toLowerCase() +"\" name = \""+ cache.m_base.m_name.toUpperCase() + "\" />");
							else
								Hbw.write("\n\t\t\t<HW_Instance component = \""+ cache.m_base.m_name.toLowerCase() +"\" name = \""+ cache.m_base.m_name.toUpperCase()+ "_"+ c + "\" />");
					}
				}
				Hbw.write("\n\t\t</HW_Instance>");
			}
		}
		for(int i = 0; i < memories.size(); i ++){
			HWRAM mem = memories.get(i);
			Hbw.write("\n\t\t<HW_Instance component = \""+ mem.m_base.m_name.toLowerCase() +"\" name = \""+ mem.m_base.m_name.toUpperCase() +"\" />" );
		}
		for(int i = 0; i < bridges.size(); i ++){
			BaseStereotype bridg = bridges.get(i);
			Hbw.write("\n\t\t<HW_Instance component = \""+ bridg.m_base.m_name.toLowerCase() +"\" name = \""+ bridg.m_base.m_name.toUpperCase() +"\" />" );
		}
		for(int i = 0; i < IO.size(); i ++){
			BaseStereotype io = IO.get(i);
			Hbw.write("\n\t\t<HW_Instance component = \""+ io.m_base.m_name.toLowerCase() +"\" name = \""+ io.m_base.m_name.toUpperCase() +"\" />" );
		}
		for(int i = 0; i < devices.size(); i ++){
			BaseStereotype dev = devices.get(i);
			Hbw.write("\n\t\t<HW_Instance component = \""+ dev.m_base.m_name.toLowerCase() +"\" name = \""+ dev.m_base.m_name.toUpperCase() +"\" />" );
		}
		// nbridges is shared across all buses, so each bridge connection gets a distinct numbered
		// name even when one bridge joins several buses.
		boolean isConnected = false;
		int nbridges = 0;
		for(int i = 0; i < buses.size(); i++){
			HWBus bus = buses.get(i);
			Hbw.write("\n\t\t<HW_Instance component = \""+ bus.m_base.m_name.toLowerCase() +"\" name = \""+ bus.m_base.m_name.toUpperCase() +"\">" );
			BaseUMLElement parent = bus.m_base.getParent();
			// Each connector under the bus's parent is checked. Its ends not pointing at this bus
			// are collected, and they become connections only if some end does point at this bus.
			for(int j = 0; j < parent.m_children.size(); j++){
				if(parent.m_children.get(j).getUMLType().contentEquals("uml:Connector")){
					Connector conn = (Connector)parent.m_children.get(j);
						for(int c = 0; c < conn.m_children.size(); c++){
							ConnectorEnd port = (ConnectorEnd)conn.m_children.get(c);
							if(port.getRoleId().contentEquals(bus.m_base_id)){
								isConnected = true;
							}else{
								ports.add(port);
							}	
						}
						if (isConnected){
							for(int a = 0; a < ports.size(); a++){
								// Each collected end is dispatched on the first stereotype of its
								// port element; ends with any other stereotype get no connection.
								int sterType = ports.get(a).getPort().m_stereotypes.get(0).getSterType();
								if ( sterType == BaseStereotype.STER_ID_HwProcessor){
									pathscomm_proc.add( ports.get(a).getPort());
									Property p = (Property)ports.get(a).getPort();
									BaseUMLElement procbase = null;
									if(p.getType() != null ){ procbase = p.getType();}
									else{ procbase = p; }
									if(procbase.getStereotype(BaseStereotype.STER_ID_HwProcessor) != null){
										HWCProcessor basecore = (HWCProcessor)procbase.getStereotype(BaseStereotype.STER_ID_HwProcessor);
										int ncores = basecore.getNbCores();
										// A processor gets one connection per core, numbered like
										// its instances, so that each core instance is linked to
										// the bus.
										for(int k=0; k < ncores; k++){
											if(ncores == 1){
												Hbw.write("\n\t\t\t<HW_connection name = \"conn_"+(procbase.m_name)+"\" instance = \"" + ports.get(a).getPort().m_stereotypes.get(0).m_base.m_name+"\" channel = \""+bus.m_base.m_name.toUpperCase()+"\" />" );
											}else{
												Hbw.write("\n\t\t\t<HW_connection name = \"conn_"+(procbase.m_name)+"_"+k+"\" instance = \"" + ports.get(a).getPort().m_stereotypes.get(0).m_base.m_name +"_"+k+"\" channel = \""+bus.m_base.m_name.toUpperCase()+"\" />" );
											}
										}
									}
								}else if( sterType == BaseStereotype.STER_ID_HwRAM){
									pathscomm_mem.add( ports.get(a).getPort());
									Hbw.write("\n\t\t\t<HW_connection name = \"conn_"+(ports.get(a).getPort()).m_name+"\" instance = \"" + (ports.get(a).getPort()).m_name.toUpperCase()+"\" channel = \""+bus.m_base.m_name.toUpperCase()+"\" />" );
								}else if( sterType == BaseStereotype.STER_ID_HwBridge){
									Hbw.write("\n\t\t\t<HW_connection name = \"conn_"+(ports.get(a).getPort()).m_name+nbridges+"\" instance = \"" + (ports.get(a).getPort()).m_name.toUpperCase()+"\" channel = \""+bus.m_base.m_name.toUpperCase()+"\" />" );
									nbridges++;
								}else if(sterType == BaseStereotype.STER_ID_HwI_O || sterType == BaseStereotype.STER_ID_HwDevice){
									Hbw.write("\n\t\t\t<HW_connection name = \"conn_"+(ports.get(a).getPort()).m_name+"\" instance = \"" + (ports.get(a).getPort()).m_name.toUpperCase()+"\" channel = \""+bus.m_base.m_name.toUpperCase()+"\" />" );
								}
							}
						}
				}
				// Reset after every child, so ends from one connector never leak into the next.
				ports.clear(); isConnected=false;
			}
			// Paths pair only processors and memories found on this bus. For one 2-core processor
			// and two memories, this writes 2 * 2 = 4 connection entries, each naming this bus as
			// the component.
			if(!(pathscomm_proc.isEmpty()) && !(pathscomm_mem.isEmpty())){
				for(int k = 0; k < pathscomm_proc.size(); k++){
					Property prop = (Property)(pathscomm_proc.get(k)).m_stereotypes.get(0).m_base;
					BaseUMLElement core = null;
					if(prop.getType() != null){
						core = prop.getType();
					}else { core = prop; }
					HWCProcessor basecpu = (HWCProcessor)core.getStereotype(BaseStereotype.STER_ID_HwProcessor);
					for(int l = 0; l < pathscomm_mem.size(); l++){
						int ncores = basecpu.getNbCores();
						for(int nc = 0; nc < ncores; nc++){							
							if(ncores == 1){
								Pbw.write("\n\t<connection type = \"processor/memory\" origin = \""+prop.getName()+"\" target = \""+pathscomm_mem.get(l).m_name.toUpperCase()+"\">\n\t\t<component name = \""+bus.m_base.m_name.toUpperCase()+"\"/>\n\t</connection>");	
							}else{
								Pbw.write("\n\t<connection type = \"processor/memory\" origin = \""+prop.getName()+"_"+nc+"\" target = \""+pathscomm_mem.get(l).m_name.toUpperCase()+"\">\n\t\t<component name = \""+bus.m_base.m_name.toUpperCase()+"\"/>\n\t</connection>");	
							}
						}
					}
				}
			}
			// Cleared per bus, so a processor and a memory on different buses get no path.
			pathscomm_proc.clear();
			pathscomm_mem.clear();
			Hbw.write("\n\t\t</HW_Instance>");
		}
		// Closes the elements opened in analyseHWBlock; this is reached only when instanceHW runs.
		Hbw.write("\n\t</HW_Architecture>\n</HW_Platform>");
		Pbw.write("\n</interconnections>");
	}
	/**
	 * Returns the value of the first comment child whose text reads fieldtype followed by "=",
	 * such as "$Voltage=1.2 V". Characters other than letters, digits, dots, spaces and slashes
	 * are stripped. The result is "" when no such comment exists, never null.
	 */
	private static String getComment(BaseUMLElement item, String fieldtype){
		String value = "";
		String text = null;
		String type = null;
		
		if(item.m_children.size() > 0){
			for(int i = 0; i < item.m_children.size(); i++){
				// Only comment children are read; other children, such as caches, are skipped.
				if(!(item.m_children.get(i) instanceof UMLComment))
					continue;
				UMLComment pow = (UMLComment) item.m_children.get(i);
				text = pow.getText();
				// Comment text must have the form "$Name=value". Text without '=' is skipped.
				if(text != null && text.contains("=")){
					int equal = text.indexOf("=");
					type = text.substring(0, equal);
					if(type.contentEquals(fieldtype)){
						value = text.substring(equal+1);
						value = value.replaceAll("[^a-zA-Z0-9. /]", "");
						return value;
					}
				}
			}
		}
		return value;		
	}
	/**
	 * A value containing "/" after its first character is handed to getDivValue; the other
	 * branches read a number that may be scaled by a single prefix letter.
	 */
	private static double getValue(String valueUnit){

		int i = valueUnit.indexOf("/");	
		double value;
		
		if(i > 0){
			value = getDivValue(valueUnit);
			return value;		
		}
		if(getUnitString(valueUnit) != ""){
			value = getNumValue(valueUnit);
			double weight = getNumWeight(valueUnit);
			getUnitString(valueUnit);
			value *= weight;
			return value;
		}else{
			value = Double.valueOf(valueUnit);
			return value;
		}
	}
	private static double getNumWeight(String valueUnit){
		
		double weight = 1;
		// Only prefix letters are kept, and exactly one must remain. "mV" gives 0.001 and "MHz"
		// gives 1e6, while "V", or text with two prefix letters such as "nm", gives 1.
		String StrWeight = valueUnit.replaceAll("[^fpnumkKMG]", "");
			if(StrWeight.contentEquals("f"))
				weight = 1E-15;
			else if(StrWeight.contentEquals("p"))
				weight = 1E-12;
			else if(StrWeight.contentEquals("n"))
				weight = 1E-9;
			else if(StrWeight.contentEquals("u"))
				weight =1E-6;
			else if(StrWeight.contentEquals("m"))
				weight = 0.001;
			else if(StrWeight.contentEquals("k") || StrWeight.contentEquals("K"))
				weight = 1000;
			else if(StrWeight.contentEquals("M"))
				weight = 1000000;
			else if(StrWeight.contentEquals("G"))
				weight = 1000000000;
			else
				weight = 1;		
		return weight;
	}
	private static String getUnitString(String valueUnit){
		String Unit;
		// Only the letters A, V, H, h, Z, z, J and j are kept, so "nJ" yields "J", "MHz" yields
		// "Hz" and "mW" yields "".
		Unit = valueUnit.replaceAll("[^AVHhZzJj]", "");
		return Unit;
	}
	private static double getNumValue(String valueUnit){
		String StrValue;
       	double value;

		// Every digit and dot is kept, wherever it occurs. With no digits left, or with more than
		// one dot, Double.valueOf throws NumberFormatException.
		StrValue = valueUnit.replaceAll("[^\\.0123456789]", "");
       	value = Double.valueOf(StrValue);
		return value;
	}
	/**
	 * Scales the number by the prefix of the numerator divided by that of the denominator. For
	 * "3mW/MHz" the units are "mW" and "MHz", the weights are 0.001 and 1e6, and the result is 3 *
	 * 1e-9 = 3e-9.
	 */
	private static double getDivValue(String valueUnit){
		double value = getNumValue(valueUnit);
		String Units = valueUnit.replaceAll("[.0-9]", "");
		int i = Units.indexOf("/");
		String tmp1 = Units.substring(0,i);
		tmp1 = tmp1.replaceAll("[^a-zA-Z]", "");
		String tmp2 = Units.substring(i+1);
		tmp2 = tmp2.replaceAll("[^a-zA-Z]", "");
		double weight = getNumWeight(tmp1);
		weight /= getNumWeight(tmp2);
		value *= weight;
		return value;
	}
}
