/*
 * Lists the member's groups from the parents-list endpoint and opens a details screen for the
 * group tapped. The request starts in setLayout, before initView has found listView, yet onResult
 * sets the adapter on that listView, so the result must arrive after initView has run. A progress
 * dialog covers the request from onPreExecute until onPreResult.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.ClassListAdapter;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.Group;
import com.solnoro.newsofxiangyang.ui.ParentsInformationActivity;

import java.util.HashMap;
import java.util.Map;

public class ParentsListFragment extends BaseFragment {
    private TextView title;
    private ListView listView;
    private ClassListAdapter mAdapter;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.layout_parsentlist);
        // Started before initView runs, so onResult depends on listView being set by the time the
        // result comes back.
        new Asyn().execute();
    }

    @Override
    protected void initView() {
        title = (TextView) view.findViewById(R.id.TitleText_Abstract);
        listView = (ListView) view.findViewById(R.id.parentsList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(getActivity(), ParentsInformationActivity.class);
                // Passes the id of the tapped Group read from mAdapter; clicks need a loaded
                // adapter, since mAdapter is only set in onResult.
                in.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(in);
            }
        });
    }

    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            BaseActivity.showProgressDialog(getActivity());
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            AppConfig.getAppConfig(getActivity()).getUserbean();
            Map<String, String> map = new HashMap<>();
            // The request carries just the stored member_id, with no paging.
            map.put("member_id", PreferenceHelper.getUserID(getActivity()));
            return BaseApplication.mApplication.task.CommonPost("/index.php?m=item_cate&a=get_list_parents", map, Group.class.getSimpleName(), getActivity());
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // Dismissed before onResult whatever isSuccess is, pairing with the dialog shown in
            // onPreExecute.
            BaseActivity.dismissProgressDialog(getActivity());
        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            Result<Group> re = (Result) result;
            if (re.getType() == 1) {
                // Each success builds a new adapter from the full list; a failure keeps any
                // earlier one and shows the server message.
                mAdapter = new ClassListAdapter(getActivity(), re.list);
                listView.setAdapter(mAdapter);
            } else {
                toastMsg(re.getMsg());
            }
        }
    }

}
