package generator_data;

import syrorio.FunctionalComponent;
import syrorio.FunctionalPart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import eldavio.UCReport;
import eldavio.XMI;

import torvario.UMLOperation;

/**
 * @Classname OperationParameters
 * 
 * @Description Generates operations' parameters info
 */
public class OperationParameters {

	
	/**
	 * Function that generates code for allowing the retrieval of run-time operation parameter's information 
	 * @return 0 if no errors. 1 on error.
	 */
	public static int generateOperationInfo() {
		FunctionalComponent comp;
		
		try {
			String fileName=XMI.getGenerationPath()+"glueCode/operation_parameters.h";
			File file = new File(fileName);
			// An existing header is renamed to ".old" first. If the rename fails, the FileWriter
			// below overwrites it.
			if(file.exists()) {
				file.renameTo(new File(fileName+".old"));
			}
			
			FileWriter fw = new FileWriter(fileName);
			fw.write("#ifndef __OPERATION_PARAMETERS_H__ \n");
			fw.write("#define __OPERATION_PARAMETERS_H__ \n\n");

			fw.write("\n");
			fw.write("void s3d_check_rendezvous(void* comp, const char* func, int num);\n");
			// #func turns the function name into a string. CHECK_RENDEZVOUS always passes a count
			// of 1, and CHECK_RENDEZVOUS_AND passes the given count.
			fw.write("#define CHECK_RENDEZVOUS(comp,func) {s3d_check_rendezvous((void*) comp, #func, 1 );}\n");
			fw.write("#define CHECK_RENDEZVOUS_AND(comp,func, num) {s3d_check_rendezvous((void*) comp, #func, num );}\n");

			for(int i=0; i<XMI.m_mainModel.m_profilesData.m_functionalComponentList.size(); i++) {
				comp = XMI.m_mainModel.m_profilesData.m_functionalComponentList.get(i);
				// Functional components need at least one instance and must be functional.
				// Environment components below need only an instance.
				if(comp.m_instances.size() >0 && comp.isFunctional())
					generateInfo(comp,fw);
			}
			for(int i=0; i<XMI.m_mainModel.m_profilesData.m_envComponentList.size(); i++) {
				comp = XMI.m_mainModel.m_profilesData.m_envComponentList.get(i);
				if(comp.m_instances.size() >0)
					generateInfo(comp,fw);
			}
			fw.write("\n");

			
			fw.write("\n#endif\n");
			fw.flush();
			fw.close();
			
		} catch (IOException e) {
			UCReport.error("Problem generating operations info - IOException");
			e.printStackTrace();
			// Returns 1 after reporting. The header may be left partly written.
			return 1;
		}
		return 0;

		
	}
	
	
	/**
	 * Function that generates the parameter's data for a given component and calls itself for the sub-levels
	 * recursively.
	 * @param comp Component for which the parameter information will be obtained
	 * @param fw FileWriter object for writing the code to the file
	 * @throws IOException on file I/O error.
	 */
	static void generateInfo(FunctionalComponent comp, FileWriter fw) throws IOException {
		System.out.println("Componente: "+comp.getFullName());
		
		for(UMLOperation op: comp.m_operations) {
			// A blank line follows only the operations for which writeOperationParams returns 0.
			if(op.writeOperationParams(comp, fw) == 0)
				fw.write("\n");
		}
	
		// Depth-first: a component's operations are written before those of its internal parts.
		for(FunctionalPart part: comp.m_internalParts) {
			generateInfo(part.m_funcComp, fw);
		}
	}
}
