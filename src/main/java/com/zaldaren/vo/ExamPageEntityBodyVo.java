/*
 * One entry holding a title and a url string, both read-only.
 */
package com.zaldaren.vo;

public class ExamPageEntityBodyVo {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
