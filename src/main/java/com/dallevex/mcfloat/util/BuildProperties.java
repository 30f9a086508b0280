/*
 * Reads the system partition's build.prop into a Properties table and answers key lookups from it.
 * Each getInstance call builds a new instance, which reads the file again.
 */
package com.dallevex.mcfloat.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 系统工具类
 */
public class BuildProperties {

	private final Properties props;
	
	private BuildProperties() throws IOException {
		props = new Properties();
		FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
		try {
			props.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 根据属性名获取属性值
	 * 
	 * @param name 属性名
	 * @param defaultValue 默认值
	 * @return 属性值
	 */
	public String getProperty(String name, String defaultValue) {
		// When the key is absent, defaultValue is returned, and that may be null.
		return props.getProperty(name, defaultValue);
	}
	
	public static BuildProperties getInstance() throws IOException { 
		return new BuildProperties();
	}

}
