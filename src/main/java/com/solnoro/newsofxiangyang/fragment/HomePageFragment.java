/*
 * Builds the home screen from three separate requests run by the inner Asyn task. They are told
 * apart by the what code passed first to execute: the app's school name for the title, a short
 * top-news list, and a paged pull-to-refresh list of notices. initView starts all three, onResume
 * reloads the top news and notice page 1, and a broadcast reloads notice page 1. notice_list's tag
 * holds the page of the latest notice request, and onResult uses it to rebuild or extend the
 * notice adapter.
 */
package com.solnoro.newsofxiangyang.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.adapter.NoticeNewsAdapter;
import com.solnoro.newsofxiangyang.adapter.TopNewsAdapter;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseApplication;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.NoticeNewsBean;
import com.solnoro.newsofxiangyang.entity.SchoolNameBean;
import com.solnoro.newsofxiangyang.entity.TopNewsBean;
import com.solnoro.newsofxiangyang.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HomePageFragment extends BaseFragment {
    private TextView title;
    private TopNewsAdapter mTopNewsAdapter;
    private NoticeNewsAdapter mNoticeNewsAdapter;
    /**
     * Request codes passed as the first argument to execute and handed back as what to
     * doInBackground and onResult; they must stay distinct for the switches to route results.
     */
    private final static int GetSchoolName = 0;
    private final static int TOP = 1;
    private final static int Notification = 2;
    private ListView top_list;
    /**
     * Notice list whose tag carries the current page number, set before each notice request.
     */
    private PullToRefreshListView notice_list;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.layout_homepag);
    }

    @Override
    protected void initView() {
        title = (TextView) view.findViewById(R.id.TitleText_Abstract);
        top_list = (ListView) view.findViewById(R.id.top_list);
        notice_list = (PullToRefreshListView) view.findViewById(R.id.notice_list);
        notice_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                notice_list.setTag("1");
                // Pull-down resets the page to 1 before loading, so onResult rebuilds the list.
                new Asyn().execute(Notification, "1");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The tag is "1" or an Integer from an earlier pull-up. For example, tag 2 makes
                // page 3, which is stored back and sent as page_index.
                String tag = String.valueOf(refreshView.getTag());
                int page = Integer.parseInt(tag) + 1;
                notice_list.setTag(page);
                new Asyn().execute(Notification, String.valueOf(page));
            }
        });
        Log.e("hostFragment",PreferenceHelper.getHost(getActivity()));
        // GetSchoolName and TOP are sent without string params; only the Notification branch reads
        // params[0].
        new Asyn().execute(GetSchoolName);
        new Asyn().execute(TOP);
        new Asyn().execute(Notification, "1");
        // Shown by the list in place of rows whenever the notice adapter is empty.
        TextView textView = new TextView(getActivity());
        textView.setText("当前没有通知哦！");
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.blue_light));
        textView.setGravity(Gravity.CENTER);
        notice_list.setEmptyView(textView);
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
        // Resume reloads the top news and page 1 of the notices. The school name is
        // fetched only once, in initView.
        new Asyn().execute(TOP);
        // The tag must be set before the request, since onResult reads it to choose between
        // rebuild and append.
        notice_list.setTag("1");
        new Asyn().execute(Notification, "1");

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("发送广播更新通知列表")) {
                // Resets to page 1 so onResult rebuilds the notice adapter rather than appending.
                notice_list.setTag("1");
                new Asyn().execute(Notification, "1");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView.
        getActivity().unregisterReceiver(receiver);
    }

    class Asyn extends AsyncTask<String, Object> {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
        }

        @Override
        protected Object doInBackground(int what, String... params) throws AppException {
            AppConfig.getAppConfig(getActivity()).getUserbean();
            Object result = null;
            // what selects the endpoint and the bean class name passed to CommonPost; an unknown
            // code leaves result null.
            switch (what) {
                case GetSchoolName:
                    Map<String, String> map = new HashMap<>();
                    result = BaseApplication.mApplication.task.CommonPost("/index.php?m=setting&a=get_app_name", map, SchoolNameBean.class.getSimpleName(), getActivity());
                    break;
                case TOP:
                    Map<String, String> post = new HashMap<>();
                    // Asks for a top count of 3 along with a fixed main_host value.
                    post.put("top", "3");
                    post.put("main_host","http://www.mainhost.example");
                    result = BaseApplication.mApplication.task.CommonPost("/index.php?m=news&a=get_list", post, TopNewsBean.class.getSimpleName(), getActivity());
                    break;
                case Notification:
                    Map<String, String> post2 = new HashMap<>();
                    post2.put("member_id", PreferenceHelper.getUserID(getActivity()));
                    // page_index comes from the execute call's second argument, with ten notices
                    // per page.
                    post2.put("page_index",params[0]);
                    post2.put("page_size","10");
                    result = BaseApplication.mApplication.task.CommonPost("/index.php?m=notice&a=get_list", post2, NoticeNewsBean.class.getSimpleName(), getActivity());
                    break;

            }
            return result;
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);

        }

        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            switch (what) {
                case GetSchoolName:
                    Result<SchoolNameBean> re = (Result) result;
                    if (re.getType() == 1) {
                        // The school name is read from the first bean of the list.
                        title.setText(re.list.get(0).getData());
                    } else {
                        // Failures show the server message and leave the title unchanged.
                        toastMsg(re.getMsg());
                    }
                    break;
                case TOP:
                    Result<TopNewsBean> reTop = (Result) result;
                    if (reTop.getType() == 1) {
                        // Top news are replaced wholesale on each load, with no paging.
                        mTopNewsAdapter = new TopNewsAdapter(getActivity(), reTop.list);
                        top_list.setAdapter(mTopNewsAdapter);
                    } else {
                        // On failure the previous top adapter, if any, stays in place.
                        toastMsg(reTop.getMsg());
                    }
                    break;
                case Notification:
                    Result<NoticeNewsBean> reNotice = (Result) result;
                    if (reNotice.getType() == 1) {
                        // The branch is chosen from the tag as it stands when the result arrives:
                        // page 1 replaces the adapter, and later pages are appended.
                        int page = StringUtils.toInt(notice_list.getTag());
                        if (page == 1) {
                            if (mNoticeNewsAdapter != null) {
                                mNoticeNewsAdapter.clear();
                            }
                            mNoticeNewsAdapter = new NoticeNewsAdapter(getActivity(), reNotice.list);
                            notice_list.setAdapter(mNoticeNewsAdapter);
                            notice_list.onRefreshComplete();
                            mNoticeNewsAdapter.notifyDataSetChanged();
                        }else {
                            // An empty later page keeps the tag at that page and tells the user
                            // there is no more data.
                            if (reNotice.list.size() > 0) {
                                mNoticeNewsAdapter.addAll(reNotice.list);
                                notice_list.onRefreshComplete();

                            } else {
                                notice_list.onRefreshComplete();
                                toastMsg("没有更多数据了");
                            }
                        }
                    } else {
                        // A refused pull-up gives its page back, so the next one asks for it again.
                        int page = StringUtils.toInt(notice_list.getTag());
                        // Example: a refused request for page 3 sets the tag back to 2, so the
                        // next pull-up asks for 3 again; page 1 is never lowered.
                        if (page > 1) {
                            notice_list.setTag(page - 1);
                        }
                        notice_list.onRefreshComplete();
                        toastMsg(reNotice.getMsg());
                    }
                    break;
            }

        }
    }
}
