/*
 * Collects the data for a password reset and runs a 60-second countdown on the get-code button.
 * Tapping that button starts a daemon Timer. Each second its CountdownTask hops to the UI thread,
 * lowers recLen and relabels the button, then restores the button once recLen drops below zero.
 * The next button passes the phone, student name and code from edit_Phone, edit_name and edit_zcm
 * to UpdatePwdActivity under the login_name, student_name and poll_code keys. onDestroy cancels
 * the timer so no tick touches the button after the activity is gone.
 */
package com.solnoro.newsofxiangyang.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnoro.newsofxiangyang.R;
import com.solnoro.newsofxiangyang.app.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 * **/
public class ForgetPwdActivity extends BaseActivity {

    private EditText editPhone, edit_code, edit_Phone, edit_zcm, edit_name;
    private TextView txtMin;
    private Button btngetCode, btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgetpwd);
        setRightButtonGone();
        setTitle("忘记密码");
        initView();
    }

    private void initView() {
        editPhone = (EditText) findViewById(R.id.editPhone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        txtMin = (TextView) findViewById(R.id.forgetPwd_min);
        btngetCode = (Button) findViewById(R.id.btn_getcode);
        btngetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Timer is created on each click, but the button is disabled right after, so
                // only one countdown runs until it resets.
                timer = new Timer(true);
                // First tick fires after one second, then once per second.
                timer.schedule(new CountdownTask(), 1000, 1000);
                btngetCode.setBackgroundResource(R.drawable.bg_code_enter);
                btngetCode.setTextColor(btngetCode.getResources().getColor(
                        R.color.white));
                btngetCode.setEnabled(false);
            }
        });
        edit_Phone = (EditText) findViewById(R.id.edit_Phone);
        edit_zcm = (EditText) findViewById(R.id.edit_zcm);
        edit_name = (EditText) findViewById(R.id.edit_name);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(ForgetPwdActivity.this, UpdatePwdActivity.class);
                in.putExtra("login_name", edit_Phone.getText().toString());
                in.putExtra("student_name", edit_name.getText().toString());
                in.putExtra("poll_code", edit_zcm.getText().toString());
                startActivity(in);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Seconds left, shared across ticks and reset to 60 when a countdown ends so the next click
     * starts from the full value.
     */
    private int recLen = 60;
    private Timer timer = null;

    // 计时器
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            // Timer threads must not touch views, so every tick posts its work to the UI thread,
            // which is also the only place recLen changes.
            runOnUiThread(new Runnable() {
                public void run() {
                    recLen--;
                    btngetCode.setText(recLen + "秒后重试");
                    // Starting from 60, ticks 1 to 60 show 59 down to 0; tick 61 makes recLen -1,
                    // cancels the timer and restores the default label, background and colour.
                    if (recLen < 0) {
                        timer.cancel();
                        btngetCode.setEnabled(true);
                        btngetCode.setText("获取验证码");
                        btngetCode
                                .setBackgroundResource(R.drawable.bg_code_default);
                        btngetCode.setTextColor(btngetCode.getResources()
                                .getColor(R.color.txt_color));
                        recLen = 60;
                    }
                }
            });
        }
    }

}
