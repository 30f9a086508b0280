/*
 * Entity subclass that adds only an overridable maximum health.
 */
package com.selbezo.pesdk.archive.entity;

/**
 * 存档中的动物，子类可改写最大生命值
 */
public class Animal extends Entity
{
	public Animal()
	{
		super();
	}

	/**
	 * 默认 10 点生命值（5 颗心）
	 */
	public int getMaxHealth()
	{
		return 10;
	}
}
