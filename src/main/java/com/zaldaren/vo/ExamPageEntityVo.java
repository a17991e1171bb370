/*
 * Holds the list of title and url entries under item, null when absent.
 */
package com.zaldaren.vo;

import java.util.List;

/**
 * 网页入口列表（考证、助学宝）
 */
public class ExamPageEntityVo {
	private List<ExamPageEntityBodyVo> item;

	public List<ExamPageEntityBodyVo> getItem() {
		return item;
	}
}
