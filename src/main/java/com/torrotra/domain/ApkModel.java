/*
 * A serializable app record with public fields id, url, name, iconUrl and packagename, plus a
 * priority that is set to 50 when built with the no-argument constructor.
 */
package com.torrotra.domain;

import java.io.Serializable;

/**
 * 应用对象
 * 
 */
public class ApkModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String url;
	public String name;
	public String iconUrl;
	public int priority;
	public String packagename;

	public ApkModel() {
		super();
		priority = 50;
	}
}
