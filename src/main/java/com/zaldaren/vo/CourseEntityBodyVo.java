/*
 * Read-only page of course summaries plus a total page count. Each summary carries an id, name,
 * logo and lists of subject and teacher names. With only getters, values are set reflectively, and
 * absent lists stay null.
 */
package com.zaldaren.vo;

import java.util.List;

public class CourseEntityBodyVo {
	private List<CourseList> courseList;
	private int totalPage;

	public List<CourseList> getCourseList() {
		return courseList;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public static class CourseList {
		private int courseId;
		private String name;
		private String logo;
		private List<String> subjectList;// 分类名
		private List<String> teacherList;// 讲师名

		public int getCourseId() {
			return courseId;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public List<String> getSubjectList() {
			return subjectList;
		}

		public List<String> getTeacherList() {
			return teacherList;
		}
	}
}
