/*
 * Holds the server address and request paths as string constants. Paths start with HOST, which
 * picks the module through m; NewAction paths also pick the action through a, e.g. Login resolves
 * to /index.php?m=member&a=login. Most paths are relative and need a host prepended at call time,
 * as CommonPost does. MainLoading and School already include MAIN_HOST.
 */
package com.solnoro.newsofxiangyang.net;

import com.solnoro.newsofxiangyang.app.BaseActivity;

public class URLs extends BaseActivity {
	public static final String HOST = "/index.php?m=";
	public static final String MAIN_HOST = "http://www.school-news.example";
	/**
	 * Full address of the update descriptor that ApiClient.checkVersion fetches.
	 */
	public static final String UPDATE_VERSION = MAIN_HOST+ "/APK/update.txt";
	/**获取JavaBean的包名*/
	public static final String BeanPackage="com.solnoro.newsofxiangyang.entity";
	/**
	 * The trailing '?' lets SendMsg and QunFa append their id parameter directly.
	 */
	public static final String XGPush	="/XgPush/demo.php?";
	

	public static class NewAction {
		public static final String Login = HOST + "member&a=login";
		public static final String UpdatePwd = HOST + "member&a=update_pwd_by_old";
		public static final String Register = HOST + "member&a=register";
		public static final String ForgetPwd = HOST + "member&a=update_pwd";
		public static final String TopNews = HOST + "news&a=get_list";
		public static final String  NoticeDetail = HOST + "notice&a=get_detail";
		public static final String HomeNotification = HOST + "notice&a=get_list";
		public static final String Adv = HOST + "ad&a=get_ad_new_detail";
		public static final String AdvForNotice = HOST + "ad&a=get_ad_notice_detail";//公告的广告
		public static final String ParentList = HOST + "member&a=get_parents_list";//通讯录家庭成员
		public static final String TeacherList =HOST + "member&a=get_teacher_list";//通讯录老师
		public static final String ParentGroup=HOST +"item_cate&a=get_list_parents";//通讯录家长分组
		public static final String TeacherGroup=HOST +"item_cate&a=get_list_teacher";//通讯录老师分组
		public static final String CallName=	HOST	+"member&a=get_call_name_list";//含有家校通权限的用户
		public static final String GetNewsNotice=HOST+"notice&a=get_list_not_read";//获取未读的新闻和公告
		public static final String SendByMember=HOST+"notice&a=send_to_member";//发送通知
		public static final String SendByGroup=HOST+"notice&a=send_to_group";
		public static final String NewDetail=HOST+"news&a=get_detail";
		public static final String GetSchoolName=HOST+"setting&a=get_app_name";//获取学校名称
		public static final String GetListByGroup=HOST+"member&a=get_list_by_group_id";//家校通分组
	}

	/**
	 * Module-only paths with no a= action, which leaves the action to be appended later, e.g. News
	 * plus &a=get_list.
	 */
	public static class MethodName {
		public static final String News = HOST + "news";
		public static final String Member =HOST +"member";
		public static final String Adv = HOST + "ad";
		public static final String Notice=HOST+"notice";
		public static final String Item =HOST+"item_cate";//从item_cate表获取信息
		/**
		 * Unlike the other paths these are absolute, because MAIN_HOST is already prefixed.
		 */
		public static final String MainLoading=MAIN_HOST+HOST+"ad&a=index";
		public static final String School=MAIN_HOST+HOST+"school";
		public static final String getSchoolName=HOST+"setting";//获取学校名称的表
		public static final String SendMsg=XGPush+"id=1";//发送
		public static final String QunFa=XGPush+"id=2";
		public static final String GetWelcomeAd=HOST+"ad&a=index";//获取欢迎广告图
		
	}

}
