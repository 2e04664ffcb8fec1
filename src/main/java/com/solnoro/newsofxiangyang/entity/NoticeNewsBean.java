/*
 * Holds one notice as plain string fields with getters and setters, plus the pingyin string
 * inherited from BaseBean. When an instance is decoded by Gson, as BaseBean's parse methods do,
 * JSON keys are matched to these field names by default. The underscore names are therefore the
 * keys a response must carry, and renaming a field changes which key fills it.
 */
package com.solnoro.newsofxiangyang.entity;

public class NoticeNewsBean extends BaseBean{
	    private String title;            
		private String id;             //发通知id
		private String member_id;         // 发送通知人id
		private String send_time; //发送通知时间
		private String the_content;      //通知内容
		private String img ;
		/**
		 * The read and unread person lists are each held as a single string, not a collection.
		 */
		private String have_read_person;   // 已读人员列表
		private String not_read_person;    //未读人
		private String member_name;     //发送通知人
		/**
		 * Read state is kept as text rather than a boolean, so callers compare string values.
		 */
		private String is_read;
		
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getMember_id() {
			return member_id;
		}
		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}
		public String getSend_time() {
			return send_time;
		}
		public void setSend_time(String send_time) {
			this.send_time = send_time;
		}
		public String getThe_content() {
			return the_content;
		}
		public void setThe_content(String the_content) {
			this.the_content = the_content;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getHave_read_person() {
			return have_read_person;
		}
		public void setHave_read_person(String have_read_person) {
			this.have_read_person = have_read_person;
		}
		public String getNot_read_person() {
			return not_read_person;
		}
		public void setNot_read_person(String not_read_person) {
			this.not_read_person = not_read_person;
		}
		public String getMember_name() {
			return member_name;
		}
		public void setMember_name(String member_name) {
			this.member_name = member_name;
		}
		public String getIs_read() {
			return is_read;
		}
		public void setIs_read(String is_read) {
			this.is_read = is_read;
		}
}
