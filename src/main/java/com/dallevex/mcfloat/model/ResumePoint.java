/*
 * Mutable holder for one teleport point; the constructor copies its four arguments into public
 * fields without checking them.
 */
package com.dallevex.mcfloat.model;

/**
 * 传送点：所在世界目录、名称、"x,y,z" 坐标与截图时间（毫秒，亦为截图文件名）。
 * 以 JSON 存在各世界的 "go_location" 键下。
 */
public class ResumePoint {
    public String worldDir;
    public String name;
    public String location;
    public long time;

    public ResumePoint(String worldDir, String name, String location, long time) {
        this.worldDir = worldDir;
        this.name = name;
        this.location = location;
        this.time = time;
    }
}
