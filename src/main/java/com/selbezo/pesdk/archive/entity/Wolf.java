/*
 * Animal subtype that adds no fields or behaviour of its own.
 */
package com.selbezo.pesdk.archive.entity;

public class Wolf extends Animal
{
	public Wolf()
	{
		super();
	}
}
