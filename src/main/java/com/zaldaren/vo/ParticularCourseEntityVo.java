/*
 * Read-only tree for one course's detail: the course with its HTML description and teachers,
 * whether the current user bought it, a catalogue grouped by chapter, and related courses.
 * Catalogue entries are Kpoint nodes that can nest through childList. Every class exposes getters
 * only, so values are filled reflectively, and absent fields stay null, false or zero.
 */
package com.zaldaren.vo;

import java.util.List;

/**
 * 课程详情：介绍、是否已购、目录、相关课程
 */
public class ParticularCourseEntityVo {
	private ParticularCourseBodyVo entity;

	public ParticularCourseBodyVo getEntity() {
		return entity;
	}

	public static class ParticularCourseBodyVo {
		private Course course;
		private boolean isok;// 当前用户是否已购买
		private List<List<Kpoint>> catalogList;// 每组：第0项为章，其后为节
		private List<BoundCourseList> boundCourseList;

		public Course getCourse() {
			return course;
		}

		/**
		 * Returns false when the flag is absent, since a boolean field defaults to false.
		 */
		public boolean getIsok() {
			return isok;
		}

		public List<List<Kpoint>> getCatalogList() {
			return catalogList;
		}

		public List<BoundCourseList> getBoundCourseList() {
			return boundCourseList;
		}

		public static class Course {
			private String name;
			private String context;// HTML
			private List<Teacher> teacherList;

			public String getName() {
				return name;
			}

			public String getContext() {
				return context;
			}

			public List<Teacher> getTeacherList() {
				return teacherList;
			}
		}

		public static class Teacher {
			private String name;

			public String getName() {
				return name;
			}
		}

		/** 目录项（章或节） */
		public static class Kpoint {
			private String kpointId;
			private String name;
			private String videoUrl;// 播放器的vid，视频在第一个子项上时为""
			private List<Kpoint> childList;

			public String getKpointId() {
				return kpointId;
			}

			public String getName() {
				return name;
			}

			public String getVideoUrl() {
				return videoUrl;
			}

			public List<Kpoint> getChildList() {
				return childList;
			}
		}

		/**
		 * A related course: its id is a String, unlike the int ids in the other holders, plus a
		 * lesson count, teachers and a logo.
		 */
		public static class BoundCourseList {
			private String courseId;
			private String courseName;
			private int lessionnum;
			private List<Teacher> teahcerList;
			private String logo;

			public String getCourseId() {
				return courseId;
			}

			public String getCourseName() {
				return courseName;
			}

			public int getLessionnum() {
				return lessionnum;
			}

			public List<Teacher> getTeahcerList() {
				return teahcerList;
			}

			public String getLogo() {
				return logo;
			}
		}
	}
}
