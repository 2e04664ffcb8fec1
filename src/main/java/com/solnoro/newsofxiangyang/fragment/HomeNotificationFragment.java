/*
 * Shows the member's notices in a pull-to-refresh list, ten per page, fetched from the notice list
 * endpoint by the inner Asyn task. The list view's tag holds the page of the latest request.
 * Pull-down, the broadcast receiver and the first resume set it to 1 and load page 1, while
 * pull-up raises it and loads the next page. onResult reads that tag to either rebuild the adapter
 * for page 1 or append later pages, and rolls it back when the server refuses.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.NoticeNewsAdapter;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeNotificationFragment extends BaseFragment {
    private TextView title;
    private PullToRefreshListView listView;
    private NoticeNewsAdapter adapter;
    ProgressDialog dialog;
    /**
     * Last result from Asyn; while it is null, onResume treats the fragment as never loaded and
     * fetches page 1.
     */
    Result<NoticeNewsBean> re;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.layout_homenotice);
    }

    @Override
    protected void initView() {
        title = (TextView) view.findViewById(R.id.TitleText_Abstract);
        listView = (PullToRefreshListView) view.findViewById(R.id.schoolnotificationList);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                listView.setTag("1");
                new Asyn().execute("1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The tag may be the string "1" or an Integer stored by an earlier pull-up, so it
                // goes through String.valueOf before parsing. For example, tag 2 gives page 3,
                // which becomes the new tag and the page_index sent.
                String tag = String.valueOf(refreshView.getTag());
                int page = Integer.parseInt(tag) + 1;
                listView.setTag(page);
                new Asyn().execute(String.valueOf(page));

            }

        });
        registerBroadcastReceiver();
    }
    private void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("发送广播更新通知列表");
        //注册广播
        getActivity().registerReceiver(receiver, myIntentFilter);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (re == null) {
            listView.setTag("1");
            new Asyn().execute("1");
        }else {
            // Later resumes do not reload; instead the item whose id matches the adapter's nid is
            // marked read in place.
            if (adapter!=null&&!StringUtils.isEmptyOrNull(adapter.getNid())){
                for (int i = 0; i < adapter.getCount(); i++) {
                    String id = adapter.getItem(i).getId();
                    if (adapter.getNid().equals(id)) {
                        adapter.notifyDataSetChanged();
                        adapter.getItem(i).setIs_read("1");
                    }
                }
            }

        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action forces a reload from page 1, dropping pages already
            // appended.
            if (intent.getAction().equals("发送广播更新通知列表")) {
                listView.setTag("1");
                new Asyn().execute("1");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView.
        getActivity().unregisterReceiver(receiver);
    }

    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }


        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            Map<String, String> map = new HashMap<>();
            map.put("member_id", PreferenceHelper.getUserID(getActivity()));
            // params[0] is the page number as a string, so every execute call here must pass one.
            map.put("page_index",params[0]);
            map.put("page_size","10");
            return BaseApplication.mApplication.task.CommonPost("/index.php?m=notice&a=get_list", map, NoticeNewsBean.class.getSimpleName(), getActivity());
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);

        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            re = (Result) result;
            if (re.getType() == 1) {
                // The page is read from the tag as it stands when the result arrives, not when the
                // request was made.
                int page = StringUtils.toInt(listView.getTag());
                if (page == 1) {
                    if (adapter != null) {
                        adapter.clear();
                    }
                    // Page 1 always replaces the adapter, so a pull-down or broadcast discards
                    // everything appended by earlier pull-ups.
                    adapter = new NoticeNewsAdapter(getActivity(), re.list);
                    listView.setAdapter(adapter);
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page ends the refresh animation but keeps the tag at that
                    // page, so the next pull-up asks for the page after it.
                    if (re.list.size() > 0) {
                        adapter.addAll(re.list);
                        listView.onRefreshComplete();
                    } else {
                        listView.onRefreshComplete();
                        toastMsg("没有更多数据了！");
                    }
                }
            } else {
                // A refused pull-up gives its page back, so the next one asks for it again.
                int page = StringUtils.toInt(listView.getTag());
                if (page > 1) {
                    listView.setTag(page - 1);
                }
                listView.onRefreshComplete();
                Toast.makeText(getActivity(), re.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }


    }
}
