/*
 * Entity that holds a byte fuse tick count, starting at zero, with plain accessors.
 */
package com.selbezo.pesdk.archive.entity;

public class TNTPrimed extends Entity
{
	private byte fuseTicks;
		
	public TNTPrimed() 
	{
		super();
		
		fuseTicks = 0;
	}
	
	public byte getFuseTicks() 
	{
		return fuseTicks;
	}
	
	public void setFuseTicks(byte fuseTicks) 
	{
		this.fuseTicks = fuseTicks;
	}
}
