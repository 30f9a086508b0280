/*
 * Empty base class for save-file entities, holding no state.
 */
package com.selbezo.pesdk.archive.entity;

/**
 * 存档中实体的基类
 */
public class Entity
{
	public Entity()
	{
	}
}
