/*
 * Sheep-type Animal that holds a sheared flag and a byte color, with plain accessors, and reports
 * a fixed maximum health.
 */
package com.selbezo.pesdk.archive.entity;

public class Sheep extends Animal
{
    private boolean sheared;
    private byte color;
    
	public Sheep() 
	{
		// A new sheep starts unsheared with color value 0.
		this.sheared = false;
		this.color = 0;
	}
	
	public boolean isSheared() 
	{
		return this.sheared;
	}
	
	public void setSheared(boolean sheared) 
	{
		this.sheared = sheared;
	}
	
	public byte getColor() 
	{
		return this.color;
	}
	
	public void setColor(byte color) 
	{
		this.color = color;
	}
	
	@Override
	public int getMaxHealth() 
	{
		return 8;
	}
}
