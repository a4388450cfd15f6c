/*
 * Writes a trace-analysis description file, pathsInfo.dat, under the generation path, for the
 * interactions whose check boxes are selected. generateLists pairs each box index with the same
 * index in the current model's interaction list, sorts each chosen interaction's messages through
 * OrderInteraction, then writes one path line per interaction followed by the model's full
 * function list. applyResults does no work.
 */
package generator_data;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import eldavio.UCReport;
import eldavio.XMI;

import javax.swing.JCheckBox;

import torvario.UMLInteraction;
import torvario.UMLMessage;
import torvario.UMLMessageOcc;
import torvario.UMLOperation;
import torvario.UMLTimeInterval;

/*
 * Generates a file containing paths of functions for trace analysis.
 * */
public class TraceAnalyzer {

	/**
	 * Holds the array from the last generateLists call, read by index against the interaction
	 * list.
	 */
	static JCheckBox[] m_boxArray;
	
	/**
	 * Returns -1 when no selected interaction has messages, 1 on an I/O error and 0 otherwise.
	 */
	public static int generateLists(JCheckBox[] boxArray, int type) {
		UMLInteraction inter;
		UMLOperation oper;
		int count;
		int i;
		UMLTimeInterval interval;
		UMLMessageOcc event;
		String expression;
		
		m_boxArray = boxArray;
		
		try {
			XMI.setGenerationType(type);
			FileWriter fw = new FileWriter(XMI.getGenerationPath()+"/pathsInfo.dat");
						
			File fl = new File(XMI.getGenerationPath()+"/pathsResults.dat");
			if(fl.exists()) fl.delete();
						
			
			System.out.println("Wrinting Data Paths info to " + XMI.getGenerationPath() + "/pathsInfo.dat");

			// Counted in a separate pass so the header can carry the total: three boxes selected,
			// one with no messages, gives "interactions: 2 ;".
			count = 0;
			// Check selected interactions
			for(i = 0; i < m_boxArray.length; i++) {
				if(m_boxArray[i].isSelected()) {
					if(XMI.m_currentModel.m_profilesData.m_InteractionList.get(i).m_messages.size() > 0) {
						count++;
					}
				}
			}
			if(count == 0) {
				UCReport.info("No interactions selected. Nothing to do");
				// The writer has already created pathsInfo.dat, so this path leaves it empty.
				fw.close();
				return -1;
			}
			
			fw.write("interactions: "+ count + " ;\n");
			
			for(i = 0; i < m_boxArray.length; i++) {
				if(m_boxArray[i].isSelected()) {
					inter = XMI.m_currentModel.m_profilesData.m_InteractionList.get(i);
					
					if(inter.m_messages.size() < 1) {
						continue;
					}
					
					OrderInteraction.orderMessages(inter); // order messages according to initial time (using graphical coordinates)
					
					// Sorting first makes this the message with the greatest send position.
					event = inter.m_messages.lastElement().m_send;
					// "0" stands when the event has no constraint, interval or max bound.
					expression = "0";
					if( event.m_constraint != null && event.m_constraint.m_interval != null) {
					
						interval = event.m_constraint.m_interval;
						if(interval.m_max != null) {
							expression = interval.m_max.getExpression();
						}
					}
					fw.write("interaction: " + i +" "+ inter.getName() + " requirement: "+ expression +" size: "+inter.m_messages.size()+" path:");
					for(UMLMessage msg: inter.m_messages) {
						oper = msg.getInstanceOperation();
						fw.write(" " + oper.getTracepointId());
					}
					
					fw.write(" sync");
					
					for(UMLMessage msg: inter.m_messages) {
						fw.write(" " + msg.getSync());						
					}					
					
					fw.write("\n");
					
				}
				
			}
			
			fw.write("Functions: " + XMI.getTotalTracepoints() + "\n");
			
			for(UMLOperation ope: XMI.m_mainModel.m_profilesData.m_UMLOperationList) {
				fw.write("  Function: " + ope.getTracepointId()+ " "+ ope.getName() +"\n");
			}
			
			
			fw.flush();
			fw.close();
		} catch (IOException e) {
			UCReport.error("Error when crating wrapper ");
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	/**
	 * Ignores type and always returns 0.
	 */
	public static int applyResults(int type) {
		
		return 0;
	}
	
	


}
