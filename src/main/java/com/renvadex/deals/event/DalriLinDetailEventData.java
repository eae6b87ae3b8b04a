/*
 * Holds a public label and visibility flag; visible defaults to true.
 */
package com.renvadex.deals.event;

public class DalriLinDetailEventData {

	public String label;
	public boolean visible = true;
	
	private int index = 0;
	
}
