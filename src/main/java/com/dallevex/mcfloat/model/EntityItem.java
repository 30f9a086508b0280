/*
 * Plain holder pairing a display name with an entity type; both stay null until their setters run.
 */
package com.dallevex.mcfloat.model;

import com.selbezo.pesdk.archive.entity.EntityType;

/**
 * 生物页中的一项：本地化名称与实体类型
 */
public class EntityItem {
    private String name;
    private EntityType type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EntityType getEntityType() {
        return type;
    }

    public void setEntityType(EntityType type) {
        this.type = type;
    }
}
