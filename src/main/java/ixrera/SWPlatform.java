/*
 * Generates two XML files in the xmlfiles folder under the generation path: one listing OS
 * software components and their instances, the other mapping each OS instance to memory partitions
 * and processor cores. analyseSWBlock opens both writers and has initFiles write the opening tags.
 * It then walks the model's OS list twice and closes both files with matching end tags. The
 * writers are static fields shared by all three methods, so the helpers only work between opening
 * and closing.
 */
package ixrera;

import syrorio.FunctionalMSpace;

import generator_data.AuxGeneratorFunctions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import eldavio.UCReport;
import eldavio.XMI;

import stereotypes.HWCProcessor;

import torvario.Abstraction;
import torvario.BaseUMLElement;
import torvario.Property;
import torvario.UMLComponent;

/**
 * The class <b>SWPlatform</b> extracts the software platform and mapping related information and writes it to the
 * SWPlatform.xml and Mapping.xml files.
 * 
 */
public class SWPlatform {

	/**
	 * Static so the helper methods can write without parameters; each call to analyseSWBlock
	 * replaces them.
	 */
	static FileWriter Sfw = null;
	static BufferedWriter Sbw = null;
	static FileWriter Mfw = null;
	static BufferedWriter Mbw = null;

	public static void analyseSWBlock() throws IOException {

		boolean addDefault = true; // only the first mapped instance gets the partitions without links

		String path = XMI.getGenerationPath() + "xmlfiles/";

		// Directory creation
		File folder = new File(path);
		// mkdir creates only the last folder, so if the generation path itself is missing the
		// FileWriter below throws an IOException.
		if (!folder.exists()) {
			folder.mkdir();
		}

		String SWfname = path.concat("SWPlatform.xml");
		String Mapping = path.concat("Mapping.xml");
		Sfw = new FileWriter(SWfname);
		Sbw = new BufferedWriter(Sfw);

		Mfw = new FileWriter(Mapping);
		Mbw = new BufferedWriter(Mfw);

		System.out.println("Number of OS ster: "+XMI.m_mainModel.m_profilesData.m_sterOSlist.size());
		System.out.println("Number of OS instance: "+XMI.m_mainModel.m_profilesData.m_OSlist.size());

		// initialization
		SWPlatform.initFiles();

		// write OS definitions
		for (Property SWBlock : XMI.m_mainModel.m_profilesData.m_OSlist) {
			// The component's type name is preferred, with spaces turned into underscores, e.g.
			// "My OS" becomes "My_OS".
			BaseUMLElement element = SWBlock.getType();
			if (element != null && element instanceof UMLComponent) {
				SWPlatform.Sbw.write("\n\t\t<SW_component name =\""
						+ element.getName().replaceAll(" ", "_")
						+ "\" category = \"OS\" cacheFlush = \"\" SOCyclesOverheadPerCent = \"\" SOInstructionsOverheadPerCent = \"\" type = \"\" />");
			} else {
				// no component type: use the property itself
				SWPlatform.Sbw.write("\n\t\t<SW_component name =\""
						+ SWBlock.getName().replaceAll(" ", "_")
						+ "\" category = \"OS\" cacheFlush = \"\" SOCyclesOverheadPerCent = \"\" SOInstructionsOverheadPerCent = \"\" type = \"\" />");
			}
		}
		SWPlatform.Sbw.write("\n\t</SW_Components>\n\n\t<SW_architecture>");

		// This pass repeats the type-or-property fallback, so each instance's component attribute
		// matches a name written by the first loop.
		for (Property SWBlock : XMI.m_mainModel.m_profilesData.m_OSlist) {
			BaseUMLElement OS = SWBlock.getType();
			if ((OS == null) || (!(OS instanceof UMLComponent))) {
				OS = SWBlock;
			}

			SWPlatform.Sbw.write("\n\t\t<SW_Instance component =\""
					+ OS.getName().replaceAll(" ", "_")
					+ "\" name = \""
					+ SWBlock.getName() + "\" />");

			Vector<Property> cpuList = AuxGeneratorFunctions
					.getMappedProcessors(SWBlock);

			// Sums cores over all mapped processors that have HWCProcessor info; processors with 2
			// and 1 cores give 3, since mult is fixed at 1.
			int ncores = 0;
			for (Property cpu : cpuList) {
				HWCProcessor st = HWCProcessor.getInfo(cpu);
				if (st == null) {
					continue;
				}
				int mult = 1; // TODO: Manage deployment/multiplicity
				ncores += mult * st.getNbCores();
			}

			// Only instances with at least one core get an SW_instance entry in Mapping.xml; the
			// others are only reported.
			if (0 < ncores) {
				UCReport.info("Mapping "+ncores+" cpus for "+SWBlock.getName());

				SWPlatform.Mbw.write("\n\t\t<SW_instance name = \""
						+ SWBlock.getName() + "\">");

				// Get the mapped memory spaces
				SWPlatform.findMemPartitions(SWBlock, addDefault);
				// Cleared only after a mapped instance, so an unmapped first OS does not use up
				// the default partitions.
				addDefault = false;

				// Get the mapped HW instance
				for (Property cpu : cpuList) {
					HWCProcessor st = HWCProcessor.getInfo(cpu);
					if (st == null) {
						continue;
					}

					// A single-core processor is written under its own name; a 2-core processor
					// "P" yields "P_0" and "P_1".
					for (int a = 0; a < st.getNbCores(); a++) {
						if (st.getNbCores() == 1) {
							SWPlatform.Mbw.write("\n\t\t\t<HW_instance name = \""
									+ cpu.m_name + "\" />");
						} else {
							// multicore
							SWPlatform.Mbw.write("\n\t\t\t<HW_instance name = \""
									+ cpu.m_name
									+ "_"
									+ a
									+ "\" />");
						}
					}
				}

				SWPlatform.Mbw.write("\n\t\t</SW_instance>");
			}
			else {
				UCReport.info("No processors assigned to execute memory space "+SWBlock.getName());
			}
		}

		// These close SW_architecture and the SW_Platform root, and the SW_allocation section that
		// initFiles opened, then add an empty HW_allocation.
		SWPlatform.Sbw.write("\n\t</SW_architecture>\n</SW_Platform>");
		SWPlatform.Mbw.write("\n\t</SW_allocation>\n"
				+ "\n\t<HW_allocation>\n\t</HW_allocation>"
				+ "\n\n</Mapping_Allocation>");

		// final : close file
		SWPlatform.Sbw.close();
		SWPlatform.Sfw.close();
		SWPlatform.Mbw.close();
		SWPlatform.Mfw.close();
	}

	/**
	 * 
	 * @param OS the OS instance whose memory partitions are written
	 * @param addDefault also write the memory spaces that have no links
	 * @return the number of OS memory partitions.
	 * @throws IOException
	 */
	private static int findMemPartitions(Property OS, boolean addDefault) throws IOException {
		// Counts only partitions linked to this OS; unlinked spaces written because of addDefault
		// are not counted.
		int ret = 0;
		// Iter on all memory space
		for (FunctionalMSpace mp : XMI.m_mainModel.m_profilesData.m_functionalSpacesList) {
			if (mp.m_space.m_links != null) {
				for (BaseUMLElement mem : mp.m_space.m_links) {
					if (!(mem instanceof Abstraction)) {
						continue;
					}
					Abstraction abs = (Abstraction) mem;
					// Identity comparison with the OS object; the break keeps a partition from
					// being written twice when several links point to this OS.
					if (abs.m_supplier == OS) {
						SWPlatform.Mbw.write("\n\t\t\t<memory_partition name = \""
								+ mp.getName() + "\" />");
						ret++;
						break;
					}
				}
			}
			if (addDefault) {
				if ((mp.m_space.m_links == null) || (mp.m_space.m_links.size() < 1)) {
					SWPlatform.Mbw.write("\n\t\t\t<memory_partition name = \""
							+ mp.getName() + "\" />");
				}
			}
		}

		// Can warn even when default partitions were written, because those are not counted.
		if (ret == 0) {
			UCReport.warning("No memory partition assigned to "+OS.getName());
		}
		return ret;
	}

	/**
	 * Must run after the writers are open and before any element is written; the tags it opens are
	 * closed at the end of analyseSWBlock.
	 */
	private static void initFiles() throws IOException {
		// SW file
		SWPlatform.Sbw.write("<SW_Platform>");// write the <SW_Platform> tag
		SWPlatform.Sbw.write("\n\t<SW_Components>");

		// Mapping file
		SWPlatform.Mbw.write("<Mapping_Allocation>");
		SWPlatform.Mbw.write("\n\t<SW_allocation>");
	}
}
