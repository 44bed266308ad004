package com.taobao.htao.android.service.model;

import java.util.List;

/**
 * One service of the service config: the class to build, its name, the thread it runs on and the
 * names of the services it depends on.
 */
public class ServiceConfigItem {
	private String className;
	private String name;
	private int threadType;
	private List<String> dependencies;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}

	public List<String> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<String> dependencies) {
		this.dependencies = dependencies;
	}
}
