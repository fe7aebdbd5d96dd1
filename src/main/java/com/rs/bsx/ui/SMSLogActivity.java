/*
 * Phone-number login screen. A tap on login reads and trims the number, refuses an empty one with
 * a toast, and otherwise shows a progress dialog and posts the number to Constant.M_LOGIN. The
 * reply, or a failure, dismisses the dialog and toasts a message; only a reply with status 1 saves
 * the number as the member's name and closes the screen, so BaseActivity.isMember turns true.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.yun.beng.carsheb.R;

import org.apache.http.Header;

public class SMSLogActivity extends BaseActivity {
    private EditText tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_log);
        init();
    }

    @Override
    protected void init() {
        tel = findViewById(R.id.tel);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes an all-space entry count as empty, so no request is sent for it.
                final String phone = tel.getText().toString().trim();
                if (phone.length() == 0) {
                    show("请输入手机号");
                    return;
                }
                // Kept in the inherited field so both callbacks can dismiss it; the tests also
                // poll it to know when a reply has been handled.
                myDialog = new AlertDialog.Builder(SMSLogActivity.this).setMessage("登录中……").create();
                myDialog.show();

                RequestParams params = new RequestParams();
                params.put("tel", phone);
                MyAsyncHttp.post(Constant.M_LOGIN, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        myDialog.dismiss();
                        show("网络不给力");
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        myDialog.dismiss();
                        // The body is decoded with the platform's default charset, then mapped
                        // onto JsonTip's status and message fields.
                        JsonTip tip = MyGson.getInstance().fromJson(new String(bytes), JsonTip.class);
                        show(tip.getMessage());
                        // Any other status, such as 0, leaves the user logged out with only the
                        // server's message shown.
                        if (tip.getStatus() == 1) {
                            // Storing the trimmed phone makes getMemberName return it, e.g.
                            // "13800000000", and isMember true.
                            member().edit().putString("name", phone).commit();
                            finish();
                        }
                    }
                });
            }
        });
    }
}
