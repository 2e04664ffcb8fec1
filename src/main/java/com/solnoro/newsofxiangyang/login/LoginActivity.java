/*
 * Logs a teacher or parent in, then registers the device for XG push before opening the home
 * screen. initView fills the form from saved AppConfig values, restores the teacher/parent choice
 * from PreferenceHelper and sets up the buttons. doLogin checks the fields and runs Asyn with
 * LOGIN, sending member type 1 for a teacher and 2 for a parent. On a type-1 reply, onResult saves
 * the user name, the optional password, the role and the user bean, then starts a second Asyn with
 * LOGINXG. That task passes itself to registerPush as the callback, and only its onSuccess opens
 * HomeActivity, so login completes only after both steps.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.AppConfig;
import com.solnoro.newsofxiangyang.app.AppException;
import com.solnoro.newsofxiangyang.app.AsyncTask;
import com.solnoro.newsofxiangyang.app.BaseActivity;
import com.solnoro.newsofxiangyang.app.Result;
import com.solnoro.newsofxiangyang.chat.PreferenceHelper;
import com.solnoro.newsofxiangyang.entity.UserLoginInfo;
import com.solnoro.newsofxiangyang.fragment.HomeActivity;
import com.solnoro.newsofxiangyang.ui.PerfectInformationActivity;
import com.solnoro.newsofxiangyang.ui.SelectSchoolActivity;
import com.solnoro.newsofxiangyang.util.StringUtils;
import com.solnoro.newsofxiangyang.util.UpdateManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText editUserName, editPwd;
    private CheckBox cbxRememberPwd;
    private TextView forgetPwdBtn, SchoolName;
    private Button btnLogin, registerBtn;
    private RadioGroup radiogroup;
    private RadioButton rb_teacher, rb_family;
    private String register = null;
    public static final String TYPE = "type";// 接收标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        setRightButtonGone();
        setTitle("登录");
        initView();
    }

    /**
     * initView runs again on every resume, reloading the saved school name, user name, password
     * and role into the form and setting the listeners again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        // Because this sits in initView, the update check runs on each onResume as well as in
        // onCreate.
        UpdateManager.getUpdateManager().checkAppUpdate(mActivity, true);// 版本更新
        SchoolName = (TextView) findViewById(R.id.SchoOLName);
        SchoolName.setText(PreferenceHelper.getSchoolName(this));
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        rb_teacher = (RadioButton) findViewById(R.id.rb_teacher);
        rb_family = (RadioButton) findViewById(R.id.rb_family);
        editUserName = (EditText) findViewById(R.id.editUserName);
        editPwd = (EditText) findViewById(R.id.editPwd);
        // Stored values are only written into the fields when non-empty; otherwise whatever the
        // field holds is kept.
        if (!(StringUtils.isEmptyOrNull(AppConfig
                .getAppConfig(mContext).get("UserName")))) {
            editUserName.setText(AppConfig
                    .getAppConfig(mContext).get(
                            "UserName"));
        }
        if (!(StringUtils.isEmptyOrNull(AppConfig
                .getAppConfig(mContext).get("Psw")))) {
            editPwd.setText(AppConfig
                    .getAppConfig(mContext).get("Psw"));
        }
        cbxRememberPwd = (CheckBox) findViewById(R.id.cbx_rememberPwd);
        btnLogin = (Button) findViewById(R.id.loginBtn);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        forgetPwdBtn = (TextView) findViewById(R.id.forgetPwd);

        // Any stored type other than "t" checks the parent button; if nothing is stored neither
        // button is checked, and doLogin and the register button then do nothing.
        if (!StringUtils.isEmptyOrNull(PreferenceHelper
                .getPersonType(this))) {
            if (PreferenceHelper.getPersonType(this).equals("t")) {
                rb_teacher.setChecked(true);
            } else {
                rb_family.setChecked(true);
            }
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_teacher.isChecked()) {
                    showText("老师无需注册");
                } else if (rb_family.isChecked()) {
                    Intent in = new Intent(LoginActivity.this,
                            PerfectInformationActivity.class);
                    startActivity(in);
                }
            }
        });

        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this,
                        ForgetPwdActivity.class);
                startActivity(in);
            }
        });

        // buLeft comes from BaseActivity; it goes back to school selection and finishes this
        // screen instead of stacking a new one on top.
        buLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(LoginActivity.this,
                        SelectSchoolActivity.class);
                startActivity(in);
                finish();
            }
        });
    }

    /**
     * Both branches apply the same empty-field check and differ only in the member_type sent: "1"
     * for teacher, "2" for parent.
     */
    private void doLogin() {
        String username = editUserName.getText().toString();
        String psw = editPwd.getText().toString();

        // 直接执行登录操作
        if (rb_teacher.isChecked()) {
            if (StringUtils.isEmptyOrNull(username)
                    || StringUtils.isEmptyOrNull(psw)) {
                showText("用户名或密码不能为空");
            } else {
                // LOGIN picks the branch in doInBackground, and the three strings arrive there as
                // param[0], param[1] and param[2].
                new Asyn().execute(LOGIN, username, psw, "1");
            }
        } else if (rb_family.isChecked()) {
            if (StringUtils.isEmptyOrNull(username)
                    || StringUtils.isEmptyOrNull(psw)) {
                showText("用户名或密码不能为空");
            } else {
                new Asyn().execute(LOGIN, username, psw, "2");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens SelectSchoolActivity and finishes this activity, the same as the left
        // title button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(this, SelectSchoolActivity.class);
            startActivity(in);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Request codes that Asyn switches on in doInBackground, onPreResult and onResult.
     */
    private static final int LOGIN = 0; // 登录
    private static final int LOGINXG = 1; // 登录信鸽

    /**
     * One class covers both steps: as a task it branches on the request code, and as an
     * XGIOperateCallback it receives the result of the registerPush call it makes with itself.
     */
    class Asyn extends AsyncTask<String, Object> implements
            XGIOperateCallback {

        @Override
        protected void onPreExecute(int what) {
            super.onPreExecute(what);
            // Shown for both LOGIN and LOGINXG; onPreResult only closes it for LOGIN, so during
            // push registration it stays up until onSuccess or onFail closes it.
            BaseActivity.showProgressDialog(LoginActivity.mContext,
                    "正在登录…");

        }

        @Override
        protected Object doInBackground(int what, String... param)
                throws AppException {
            switch (what) {
                case LOGIN:
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("login_name", param[0]);
                    map.put("password", param[1]);
                    map.put("member_type", param[2]);
                    return mApplication.task.CommonPost(
                            "/index.php?m=member&a=login", map,
                            UserLoginInfo.class.getSimpleName(),
                            LoginActivity.this);
                // Uses the typed user name as the push account; this branch returns null, and the
                // outcome arrives later through onSuccess or onFail.
                case LOGINXG:
                    XGPushManager.registerPush(getApplicationContext(),
                            editUserName.getText().toString(), this);
                    break;
            }
            return null;

        }

        /**
         * Reached after the login data has already been saved; the user stays on this screen with
         * a failure message.
         */
        @Override
        public void onFail(Object data, int errCode, String msg) {
            BaseActivity.dismissProgressDialog(LoginActivity.mContext);
            Log.e("+++ register push Fail. token:", String.valueOf(data));
            showText("登录失败");

        }

        @Override
        public void onSuccess(Object data, int flag) {
            BaseActivity
                    .dismissProgressDialog(LoginActivity.mContext);
            Log.e("+++ register push sucess. token:",
                    data.toString());
            CacheManager
                    .getRegisterInfo(getApplicationContext());
            // The chosen role sets the TYPE extra to "teacher" or "parents"; finish() runs in
            // either case so Back does not return to login.
            if (rb_teacher.isChecked()) {
                Intent in = new Intent(LoginActivity.this,
                        HomeActivity.class);
                in.putExtra("TYPE", "teacher");
                startActivity(in);

            } else if (rb_family.isChecked()) {
                Intent in = new Intent(LoginActivity.this,
                        HomeActivity.class);
                in.putExtra("TYPE", "parents");
                startActivity(in);
            }
            finish();
        }

        @Override
        protected void onPreResult(boolean isSuccess, int what) {
            super.onPreResult(isSuccess, what);
            // Nothing is closed for LOGINXG here because the push callbacks own the dialog for
            // that step.
            switch (what) {
                case LOGIN:
                    BaseActivity.dismissProgressDialog(LoginActivity.mContext);
                    break;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onResult(int what, Object result) {
            super.onResult(what, result);
            switch (what) {
                case LOGIN:
                    Result<UserLoginInfo> re = (Result<UserLoginInfo>) result;
                    // Type 1 means success; any other type shows the server message and saves
                    // nothing.
                    if (re.getType() == 1) {
                        // 保存登录信息（密码只在勾选记住密码时保存）
                        AppConfig.getAppConfig(mContext).set(
                                "UserName",
                                editUserName.getText().toString());
                        if (cbxRememberPwd.isChecked()) {
                            AppConfig.getAppConfig(mContext).set("Psw",
                                    editPwd.getText().toString());
                        }

                        // Sta stores "2" for teacher and "1" for parent, the reverse of the
                        // member_type values sent in the request.
                        if (rb_teacher.isChecked()) {
                            AppConfig.getAppConfig(mContext)
                                    .set("Sta", "2");
                        } else {
                            AppConfig.getAppConfig(mContext)
                                    .set("Sta", "1");
                        }
                        // Only the first element of re.list is kept, so a success reply must carry
                        // a non-empty list.
                        AppConfig.getAppConfig(mContext).setUserbean(
                                re.list.get(0));
                        // 保存基本信息
                        PreferenceHelper.saveUserName(LoginActivity.this, editUserName
                                .getText().toString());// 用户名
                        // The saved user ID is the id from the returned bean, not the login name
                        // typed in the form.
                        PreferenceHelper.saveUserID(LoginActivity.this, re.list.get(0)
                                .getId());// ID
                        if (cbxRememberPwd.isChecked()) {
                            PreferenceHelper.savePwd(LoginActivity.this, editPwd.getText()
                                    .toString());// 密码
                        }
                        // 保存人员类型
                        if (rb_teacher.isChecked()) {
                            PreferenceHelper.savePersonType(LoginActivity.this, "t");
                        } else {
                            PreferenceHelper.savePersonType(LoginActivity.this, "p");
                        }

                        // Push registration starts only after all login data is stored, so
                        // HomeActivity opens with it already in place.
                        new Asyn().execute(LOGINXG);
                    } else {
                        showText(re.getMsg());
                    }
                    break;
            }

        }

    }

}
