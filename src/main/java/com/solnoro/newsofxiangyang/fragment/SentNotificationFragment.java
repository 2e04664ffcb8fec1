/*
 * Lets a user pick who receives a message, either as checked teachers or as one teacher or parent
 * group, and then opens SendMessageActivity with that choice. initView wires the views and runs
 * the Asyn requests for the teacher groups, the teacher list and the parent groups. Asyn.onResult
 * stores each reply in teacherGroup, teachers or parentGroup and builds a fresh adapter on it.
 * Taps and check boxes then change the shared state: group_id and group_name, or the checked flags
 * on the TeachersBean objects. onClick reads that state into Intent extras, with type "M" for
 * members and "G" for a group.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.TeacherCheckAdapter01;
import com.solnoro.newsofxiangyang.adapter.TeacherCheckAdapter02;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.Group;
import com.solnoro.newsofxiangyang.entity.TeachersBean;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;
import com.solnoro.newsofxiangyang.ui.SendMessageActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;
import com.solnoro.newsofxiangyang.widget.InScrollLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SentNotificationFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * These are the request codes passed to Asyn.execute and switched on in doInBackground and
	 * onResult.
	 */
	private static final int GetQunZuList = 0;
	private static final int TeacherList = 1;
	private static final int ParentsList = 2;
	private static final int Search = 3;

	private InScrollLayout mScrollLayout;
	private RadioGroup mRadioGroup;
	private ListView listClass;

	private TeacherCheckAdapter01 mAdapter01;
	private TeacherCheckAdapter02 mAdapter02;

	/**
	 * Lists parentGroup in listClass; it stays null until a ParentsList reply with type 1 arrives.
	 */
	TeacherCheckAdapter02 mParentGroupAdapter;

	UserLoginInfo bean;

	private Button btnNext;

	private TextView btn_search;
	private ListView list01;
	private ListView list02;
	private CheckBox cb_all;

	private EditText edit_txt;
	/**
	 * Backs mAdapter01; each check mark lives on its bean, so replacing this list through
	 * TeacherList or Search drops every check.
	 */
	List<TeachersBean> teachers = new ArrayList<TeachersBean>();
	private Button btn_group_next;
	private Button btn_teacher_next;
	private RadioButton rb_teacher;
	private RadioButton rb_group;
	private RadioGroup check_group;
	private RelativeLayout layout_group;
	private RelativeLayout layout_teacher;
	/**
	 * Set by a tap in either group list, so the last tap in either list wins; an empty id means no
	 * group is chosen, and both group next buttons refuse it.
	 */
	String group_id = "";
	String group_name = "";
	List<Group> teacherGroup = new ArrayList<Group>();
	List<Group> parentGroup = new ArrayList<Group>();
	/**
	 * Rebuilt from the checked teachers on each teacher next click, as comma-joined ids and real
	 * names.
	 */
	String member = "";
	String memberName = "";
	private TextView title;

	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.layout_homesend);
		bean = AppConfig.getAppConfig(getActivity()).getUserbean();
	}

	@Override
	protected void initView() {
		title = (TextView) view.findViewById(R.id.TitleText_Abstract);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.my_radiogroup);
		mScrollLayout = (InScrollLayout) view.findViewById(R.id.inscroll);
		listClass = (ListView) view.findViewById(R.id.classList);
		btnNext = (Button) view.findViewById(R.id.btn_next);
		check_group = (RadioGroup) view.findViewById(R.id.check_group);
		rb_teacher = (RadioButton) view.findViewById(R.id.rb_teacher);
		rb_group = (RadioButton) view.findViewById(R.id.rb_group);
		layout_teacher = (RelativeLayout) view
				.findViewById(R.id.layout_teacher);
		edit_txt = (EditText) view.findViewById(R.id.edit_txt);
		btn_search = (TextView) view.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		list01 = (ListView) view.findViewById(R.id.list01);
		cb_all = (CheckBox) view.findViewById(R.id.cb_all);
		// Checking or unchecking the select-all box sets every loaded teacher's flag to match,
		// through setallcheck.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (cb_all.isChecked()) {
					setallcheck(true);
				} else {
					setallcheck(false);
				}
			}
		});
		btn_teacher_next = (Button) view.findViewById(R.id.btn_teacher_next);
		btn_teacher_next.setOnClickListener(this);
		layout_group = (RelativeLayout) view.findViewById(R.id.layout_group);
		list02 = (ListView) view.findViewById(R.id.list02);

		btn_group_next = (Button) view.findViewById(R.id.btn_group_next);
		btn_group_next.setOnClickListener(this);
		// Shows the teacher picker while rb_teacher is checked and the group picker for any other
		// choice in check_group.
		check_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (rb_teacher.isChecked()) {
					layout_teacher.setVisibility(View.VISIBLE);
					layout_group.setVisibility(View.GONE);
				} else {
					layout_teacher.setVisibility(View.GONE);
					layout_group.setVisibility(View.VISIBLE);
				}
			}
		});
		// A tap in the teacher-group list passes the position to the adapter and takes the id and
		// name from teacherGroup at that same index.
		list02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter02.notifyDataSetChanged();
				mAdapter02.setIndex(position);
				group_id = teacherGroup.get(position).getId();
				group_name = teacherGroup.get(position).getLong_name();
			}
		});
		// Same as the teacher-group tap, but reads parentGroup, overwriting any teacher group
		// picked before.
		listClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mParentGroupAdapter.notifyDataSetChanged();
				mParentGroupAdapter.setIndex(position);
				group_id = parentGroup.get(position).getId();
				group_name = parentGroup.get(position).getLong_name();
			}
		});

		btnNext.setOnClickListener(this);
		// Page sync is wired before the data requests start, so the radio tabs and pages match
		// even while the lists are empty.
		initListener();
		new Asyn().execute(GetQunZuList);
		new Asyn().execute(TeacherList);
		new Asyn().execute(ParentsList);
		edit_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied search box reloads the full teacher list (TeacherList). That replaces
				// teachers, so checks made on the search results are dropped.
				if (edit_txt.length() == 0) {
					new Asyn().execute(TeacherList);
					if (mAdapter01 != null) {
						mAdapter01.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Keeps the radio tabs and the InScrollLayout pages in step, using each RadioButton's tag as
	 * its page number.
	 */
	private void initListener() {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			View v = mRadioGroup.getChildAt(i);
			if (v instanceof RadioButton) {
				((RadioButton) v)
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// A tab whose tag is "2" snaps the layout to page 2; unchecking,
								// which also fires this listener, is ignored.
								int page = StringUtils.toInt(buttonView.getTag()
										.toString());
								if (isChecked) {
									switch (page) {
									default:
										mScrollLayout.snapToScreen(page);
										break;
									}
								}
							}
						});
			}
		}
		// The reverse direction: when a swipe changes the page, the tab whose tag equals the new
		// page is checked.
		mScrollLayout
				.setOnViewChangeListener(new InScrollLayout.OnViewChangeListener() {
					@Override
					public void OnViewChange(int whichScreen) {
						for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
							View v = mRadioGroup.getChildAt(i);
							if (v instanceof RadioButton) {
								if (whichScreen == StringUtils.toInt(v.getTag()))
									((RadioButton) v).setChecked(true);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_teacher_next:
			// Cleared first so earlier clicks don't pile up.
			member = "";
			memberName = "";
			for (int i = 0; i < teachers.size(); i++) {
				if (teachers.get(i).isIschecked()) {
					String id = teachers.get(i).getId();
					String name = teachers.get(i).getReal_name();
					// Each id is prefixed with a comma, so checked ids 7 and 9 give ",7,9";
					// memberName gets the same leading comma.
					member = member + "," + id;
					memberName = memberName + "," + name;
				}
			}

			Log.e("member", member);
			Log.e("member", memberName);

			// Still empty here means no teacher was checked.
			if (StringUtils.isEmptyOrNull(member)) {
				toastMsg("请选择成员");
				return;
			} else {
				Intent inSend = new Intent(getActivity(),
						SendMessageActivity.class);
				// The trailing comma wraps the ids, so ",7,9" is sent as ",7,9,".
				inSend.putExtra("receiver", member + ",");
				inSend.putExtra("group_name", memberName);
				inSend.putExtra("type", "M");
				startActivity(inSend);
			}

			break;
		case R.id.btn_search:
			if (StringUtils.isEmptyOrNull(edit_txt.getText().toString())) {
				toastMsg("请输入搜索内容");
				return;
			} else {
				new Asyn().execute(Search);
			}
			break;
		case R.id.btn_group_next:
			// Needs a group tapped in either list first.
			if (StringUtils.isEmptyOrNull(group_id)) {
				toastMsg("请选择群组");
				return;
			} else {
				Intent in = new Intent(getActivity(), SendMessageActivity.class);
				in.putExtra("group_id", group_id);
				in.putExtra("group_name", group_name);
				in.putExtra("type", "G");
				startActivity(in);
			}
			break;
		case R.id.btn_next:
			if (StringUtils.isEmptyOrNull(group_id)) {
				toastMsg("请选择群组");
				return;
			} else {
				Intent sendNotice = new Intent(getActivity(),
						SendMessageActivity.class);
				sendNotice.putExtra("group_id", group_id);
				sendNotice.putExtra("group_name", group_name);
				sendNotice.putExtra("type", "G");
				startActivity(sendNotice);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sets every flag in teachers to ischecked, then redraws; before the teacher list has loaded,
	 * teachers is empty and mAdapter01 is null, so nothing happens.
	 */
	public void setallcheck(boolean ischecked) {
		for (int i = 0; i < teachers.size(); i++) {
			if (ischecked) {
				teachers.get(i).setIschecked(true);
			} else {
				teachers.get(i).setIschecked(false);
			}
		}
		if (mAdapter01 != null) {
			mAdapter01.notifyDataSetChanged();
		}

	}

	/**
	 * Runs one request chosen by its what code; doInBackground posts it and onResult applies the
	 * reply.
	 */
	class Asyn extends AsyncTask<String, Object> {

		@Override
		protected Object doInBackground(int what, String... params)
				throws AppException {
			// An unknown code posts nothing and yields null.
			Object result = null;
			Map<String, String> map;
			switch (what) {
			case GetQunZuList:
				map = new HashMap<String, String>();
				// Every request sends the stored user id as member_id; the class simple name
				// passed to CommonPost tells it which entity type to read.
				map.put("member_id", PreferenceHelper.getUserID(getActivity()));
				result = BaseApplication.mApplication.task.CommonPost("/index.php?m=item_cate&a=get_list_teacher",
						map, Group.class.getSimpleName(), getActivity());
				break;
			case TeacherList:
				map = new HashMap<String, String>();
				map.put("member_id", PreferenceHelper.getUserID(getActivity()));
				result = BaseApplication.mApplication.task.CommonPost("/index.php?m=member&a=get_teacher_list",
						map, TeachersBean.class.getSimpleName(), getActivity());
				break;
			case ParentsList:
				map = new HashMap<String, String>();
				map.put("member_id", PreferenceHelper.getUserID(getActivity()));
				result = BaseApplication.mApplication.task.CommonPost("/index.php?m=item_cate&a=get_list_parents",
						map, Group.class.getSimpleName(), getActivity());
				break;
			case Search:
				map = new HashMap<String, String>();
				map.put("member_id", PreferenceHelper.getUserID(getActivity()));
				// Search uses the same path as TeacherList but adds the box text as keyword.
				map.put("keyword", edit_txt.getText().toString());
				result = BaseApplication.mApplication.task.CommonPost("/index.php?m=member&a=get_teacher_list",
						map, TeachersBean.class.getSimpleName(), getActivity());
				break;
			default:
				break;
			}

			return result;

		}

		@Override
		protected void onResult(int what, Object result) {
			super.onResult(what, result);
			switch (what) {
			case GetQunZuList:
				Result<Group> resultGroup = (Result<Group>) result;
				// A type of 1 counts as success here; any other type shows the reply's message.
				if (resultGroup.getType() == 1) {
					teacherGroup = resultGroup.list;
					mAdapter02 = new TeacherCheckAdapter02(getActivity(),
							teacherGroup);
					list02.setAdapter(mAdapter02);
				} else {
					Toast.makeText(getActivity(), resultGroup.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case TeacherList:
				Result<TeachersBean> resultTeachers = (Result<TeachersBean>) result;
				if (resultTeachers.getType() == 1) {
					// A new list and a new adapter replace the old ones, so earlier checks are
					// lost. The adapter shares teachers, so the flags toggled below show after
					// notifyDataSetChanged.
					teachers = resultTeachers.list;
					mAdapter01 = new TeacherCheckAdapter01(getActivity(),
							teachers);
					list01.setAdapter(mAdapter01);
					mAdapter01
							.setOnCheckedListener(new TeacherCheckAdapter01.OnCheckedListener() {

								@Override
								public void dochecked(int position) {
									for (int i = 0; i < teachers.size(); i++) {
										if (StringUtils.isEquals(
												teachers.get(i).getId(),
												mAdapter01
														.getItem(position)
														.getId())) {
											if (teachers.get(i).isIschecked()) {
												teachers.get(i).setIschecked(
														false);
											} else {
												teachers
														.get(i)
														.setIschecked(true);
											}
										}

									}

									mAdapter01.notifyDataSetChanged();

								}
							});
				} else {
					toastMsg(resultTeachers.getMsg());
				}
				break;
			case ParentsList:
				Result<Group> resultParents = (Result<Group>) result;
				if (resultParents.getType() == 1) {
					// Replaces the parent groups; a group_id picked from the old list stays set.
					parentGroup = resultParents.list;
					mParentGroupAdapter = new TeacherCheckAdapter02(getActivity(),
							parentGroup);
					listClass.setAdapter(mParentGroupAdapter);
				} else {
					toastMsg(resultParents.getMsg());
				}
				break;
			case Search:
				Result<TeachersBean> resultSearch = (Result<TeachersBean>) result;
				if (resultSearch.getType() == 1) {
					// The search results become teachers, so the next click, select-all and
					// toggles all act on the results only.
					teachers = resultSearch.list;
					mAdapter01 = new TeacherCheckAdapter01(getActivity(),
							teachers);
					list01.setAdapter(mAdapter01);
					mAdapter01
							.setOnCheckedListener(new TeacherCheckAdapter01.OnCheckedListener() {

								@Override
								public void dochecked(int position) {
									for (int i = 0; i < teachers.size(); i++) {
										if (StringUtils.isEquals(
												teachers.get(i).getId(),
												mAdapter01
														.getItem(position)
														.getId())) {
											if (teachers.get(i).isIschecked()) {

												teachers.get(i).setIschecked(
														false);
											} else {
												teachers
														.get(i)
														.setIschecked(true);
											}
										}
									}
									
									mAdapter01.notifyDataSetChanged();
								}
							});
				} else {
					toastMsg(resultSearch.getMsg());
				}
				break;

			default:
				break;
			}
		}
	}

}
