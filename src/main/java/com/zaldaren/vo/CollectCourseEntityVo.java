/*
 * Read-only holder for a page of favourite courses, nested as entity, then courseList plus
 * totalPageSize. With no setters or constructors, the private fields can only be filled
 * reflectively, and absent ones stay null or zero.
 */
package com.zaldaren.vo;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectCourseEntityVo {
	private Entity entity;

	public Entity getEntity() {
		return entity;
	}

	public static class Entity {
		private List<CourseList> courseList;
		private int totalPageSize;

		public List<CourseList> getCourseList() {
			return courseList;
		}

		public int getTotalPageSize() {
			return totalPageSize;
		}

		public static class CourseList {
			private int courseId;
			private String favouriteId;
			private String name;
			private String title;
			private String logo;

			public int getCourseId() {
				return courseId;
			}

			public String getFavouriteId() {
				return favouriteId;
			}

			public String getName() {
				return name;
			}

			public String getTitle() {
				return title;
			}

			public String getLogo() {
				return logo;
			}
		}
	}
}
