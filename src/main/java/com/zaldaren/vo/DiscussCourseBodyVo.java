/*
 * Read-only page of course comments, where each entry has a nickname, creation time and short
 * text, and Page carries the total page count. Values can only be set reflectively, and absent
 * ones stay null or zero.
 */
package com.zaldaren.vo;

import java.util.List;

public class DiscussCourseBodyVo {
	private List<DiscussCourseAssessList> assessList;
	private Page page;

	public List<DiscussCourseAssessList> getAssessList() {
		return assessList;
	}

	public Page getPage() {
		return page;
	}

	public static class DiscussCourseAssessList {
		private String nickname;
		private String createTime;
		private String shortContent;

		public String getNickname() {
			return nickname;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getShortContent() {
			return shortContent;
		}
	}

	public static class Page {
		private int totalPageSize;

		public int getTotalPageSize() {
			return totalPageSize;
		}
	}
}
