package com.solnoro.newsofxiangyang.chat;

import com.solnoro.newsofxiangyang.app.BaseActivity;

public class ChatActivity extends BaseActivity {
}
