/*
 * Prints model-checking messages to a shared static stream, standard output by default, and counts
 * errors and warnings for summary to report. restart resets the counters. A null stream silences
 * every method, and errors and warnings are then not counted either.
 */
package eldavio;

import java.io.OutputStream;
import java.io.PrintStream;

public class UCReport{

        static int errors=0;
        static int warnings=0;
        static OutputStream stream=System.out;


        public static void restart(){
                errors=0;
                warnings=0;
        }

        public static void setStream(OutputStream iStream){
                stream=iStream;
        }
        
        public static void warning(String text){
		if (stream==null) return;
                ((PrintStream)stream).println("Warning: "+text);
                warnings++;
        }
        
        public static void error(String text){
		if (stream==null) return;
                ((PrintStream)stream).println("Error "+errors+": "+text);
                errors++;
        }

        public static void info(String text){
		if (stream==null) return;
                ((PrintStream)stream).println("Info: "+text);
        }

	public static void summary(){
		if (stream==null) return;
		((PrintStream)stream).println("\nModel Error Summary - Errors: "+errors+" Warnings: "+warnings);
	}
        


}
