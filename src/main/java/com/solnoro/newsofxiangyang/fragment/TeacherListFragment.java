/*
 * Shows the teachers for the logged-in member and opens a chat with whichever teacher is tapped.
 * initView sets up the item click handler and starts Asyn. On a background thread, Asyn reads the
 * login bean from AppConfig and posts the member id to the teacher-list endpoint. onResult then
 * builds the adapter from the returned list. The click handler reads both bean and adapter, which
 * only this task assigns, so taps can only do something after a successful load.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.TeacherListAdapter;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.ChatActivity;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.TeachersBean;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师列表
 * **/
public class TeacherListFragment extends BaseFragment {

    @Override
    protected void setLayout(Bundle bundle) {
        setLayoutId(R.layout.layout_teachelist);
    }

    private TextView title;
    private ListView listView;
    private TeacherListAdapter adapter;
    /**
     * Login info from AppConfig, set in doInBackground and handed on unchanged to ChatActivity as
     * the "bean" extra.
     */
    private UserLoginInfo bean;

    @Override
    protected void initView() {
        title = (TextView) view.findViewById(R.id.TitleText_Abstract);
        listView = (ListView) view.findViewById(R.id.teacherList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Name, UserId and HeadIco all come from the tapped row's TeachersBean; UserId is
                // filled from long_tel, so the chat is keyed by that field.
                startActivity(new Intent(getActivity(), ChatActivity.class)
                        .putExtra("bean", bean)
                        .putExtra("Name", adapter.getItem(position).getReal_name())
                        .putExtra("UserId", adapter.getItem(position).getLong_tel())
                        .putExtra("HeadIco", adapter.getItem(position).getImg()));
            }
        });

        // Starts loading as soon as the listener is in place; doInBackground ignores its param
        // array, so nothing needs to be passed.
        new Asyn().execute();
    }

    class Asyn extends AsyncTask<String, Object> {
        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            BaseActivity.showProgressDialog(getActivity());
        }

        @Override
        protected Object doInBackground(int what, String... param) throws AppException {
            bean = AppConfig.getAppConfig(getActivity()).getUserbean();// 当前登陆时候返回的数据
            Map<String, String> map = new HashMap<String, String>();
            map.put("member_id", PreferenceHelper.getUserID(getActivity()));
            // onResult casts the returned object to Result<TeachersBean>, so the class name passed
            // here has to match that type.
            return BaseApplication.mApplication.task
                    .CommonPost("/index.php?m=member&a=get_teacher_list", map,
                            TeachersBean.class.getSimpleName(), getActivity());

        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // This override ignores isSuccess, so the progress dialog shown in onPreExecute is
            // closed whatever the outcome.
            BaseActivity.dismissProgressDialog(getActivity());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            Result<TeachersBean> re = (Result<TeachersBean>) result;
            // Type 1 means success; any other type shows the server message and leaves the
            // ListView with no adapter, so nothing is listed or clickable.
            if (re.getType() == 1) {
                adapter = new TeacherListAdapter(getActivity(), re.list);
                listView.setAdapter(adapter);
            } else {
                toastMsg(re.getMsg());
            }

        }

    }

}
