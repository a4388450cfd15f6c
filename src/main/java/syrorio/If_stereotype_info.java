/*
 * Plain data holder; isHref starts at 0 and uml_interface at null.
 */
package syrorio;

import torvario.Interface;

public class If_stereotype_info {
	public String id;
	public int kind;
	public int isHref = 0; 	
	public Interface uml_interface = null;
}
