/*
 * Plain holder for a channel's subject ID, name and description.
 */
package com.main.data.zones;

public class Channels {
	public	int  SubjectID;
	public	String  Name;
	public	String Description;
}
