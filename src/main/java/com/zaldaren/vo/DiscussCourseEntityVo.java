/*
 * Wraps a comment page under entity, which getEntity returns, possibly null.
 */
package com.zaldaren.vo;

/**
 * 课程评论
 */
public class DiscussCourseEntityVo {
	private DiscussCourseBodyVo entity;

	public DiscussCourseBodyVo getEntity() {
		return entity;
	}
}
