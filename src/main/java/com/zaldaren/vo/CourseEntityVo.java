/*
 * Wraps the course-list page under entity, read through getEntity.
 */
package com.zaldaren.vo;

/**
 * 课程列表（首页、试听、已购）
 */
public class CourseEntityVo {
	private CourseEntityBodyVo entity;

	public CourseEntityBodyVo getEntity() {
		return entity;
	}
}
