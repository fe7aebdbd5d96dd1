/*
 * Collects a booking request from a form, checks that its required fields are filled in, and posts
 * it to a server. `init` wires the views, and the spinner listener stores the chosen type string
 * as the spinner's tag, which the submit handler reads later. On submit, `check` must pass first.
 * Then a non-member is sent to `SMSLogActivity`, while a member's form is posted through
 * `MyAsyncHttp` with a progress dialog held in `myDialog`, which both callbacks dismiss. A
 * `JsonTip` status of 1 closes the activity; any other status keeps the form open.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.yun.beng.carsheb.R;

import org.apache.http.Header;

public class YuyueOrderActivity extends BaseActivity {
    private static final String TAG = "YuyueOrderActivity";
    private Spinner stype;
    private EditText sname;
    private EditText stel;
    private EditText saddress;
    private EditText ssize;
    private EditText remark;
    private Button submit;

    /**
     * Holds the most recently parsed server reply; each successful response overwrites it.
     */
    private JsonTip tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yu_yue_order);
        // Both setup steps run after `setContentView`, because their `findViewById` lookups need
        // the inflated layout.
        initHeader();
        init();
    }

    /**
     * Hides two header views and sets the remaining title text.
     */
    private void initHeader() {
        findViewById(R.id.body_titleiii).setVisibility(View.GONE);
        findViewById(R.id.body_titlei).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.body_titleii)).setText("预约");
    }

    @Override
    protected void init() {
        sname = findViewById(R.id.s_name);
        stel = findViewById(R.id.s_tel);
        saddress = findViewById(R.id.s_address);
        ssize = findViewById(R.id.s_size);
        stype = findViewById(R.id.s_type);
        remark = findViewById(R.id.s_remark);
        submit = findViewById(R.id.submit);

        // Each of the four required fields reruns `check` when it loses focus, so leaving any of
        // them shows the message while any required field is still blank, including fields the
        // user has not reached yet.
        sname.setOnFocusChangeListener(new EditListener());
        stel.setOnFocusChangeListener(new EditListener());
        saddress.setOnFocusChangeListener(new EditListener());
        ssize.setOnFocusChangeListener(new EditListener());

        // The array is read once, and the spinner position indexes it directly, so it must have at
        // least as many entries as the spinner has items.
        final String[] strs = getResources().getStringArray(R.array.type_spinner);
        stype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This tag is the value sent later as the `stype` parameter.
                stype.setTag(strs[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation comes before the membership test, so a member is only asked to log in
                // after the form is complete.
                if (check()) {
                    if (! isMember()) {
                        Intent login = new Intent(YuyueOrderActivity.this, SMSLogActivity.class);
                        startActivity(login);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    } else {
                        // The dialog is kept in the shared `myDialog` field so that the
                        // asynchronous callbacks can dismiss it.
                        myDialog = new AlertDialog.Builder(YuyueOrderActivity.this).setMessage("提交预约中……").create();
                        myDialog.show();
                        myDialog.setCancelable(true);

                        RequestParams params = new RequestParams();
                        params.put("nickname", getMemberName());
                        params.put("sname", sname.getText().toString());
                        params.put("stel", stel.getText().toString());
                        params.put("saddress", saddress.getText().toString());
                        params.put("ssize", ssize.getText().toString());
                        params.put("stype", stype.getTag().toString());
                        // Unlike the other fields, the remark is sent as HTML produced from its
                        // styled text rather than as plain text.
                        params.put("remark", Html.toHtml(remark.getText()));
                        MyAsyncHttp.post(Constant.POSTTOEMAIL, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                myDialog.dismiss();
                                show("网络不给力");
                            }

                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                myDialog.dismiss();
                                // The body is decoded with the platform default charset before
                                // Gson maps it to `JsonTip`.
                                tip = MyGson.getInstance().fromJson(new String(bytes), JsonTip.class);
                                // Status 1 counts as success: the message is shown both through
                                // `show` and as a toast, and then `finish` closes the form. Any
                                // other status only shows the message.
                                if (tip.getStatus() == 1) {
                                    show(tip.getMessage());
                                    Toast.makeText(YuyueOrderActivity.this, tip.getMessage(), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    show(tip.getMessage());
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The four fields are trimmed before their lengths are tested, so a field holding only spaces
     * counts as empty: for example, "  " trims to length 0 and gives false. The remark and the
     * type are never checked.
     */
    public boolean check() {
        boolean res = false;
        if (sname.getText().toString().trim().length() > 0 && stel.getText().toString().trim().length() > 0
                && saddress.getText().toString().trim().length() > 0 && ssize.getText().toString().trim().length() > 0) {
            res = true;
        } else {
            show("必填项不能为空-=！");
        }
        return res;
    }

    /**
     * Validates only when a field loses focus, not when it gains focus.
     */
    class EditListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (! hasFocus) {
                check();
            }
        }
    }
}
