/*
 * Developer screen that switches the app between a debug environment with hand-entered server and
 * web hosts and the fixed release environment. The fragment first shows the saved mode and hosts,
 * and it writes the mode to preferences as soon as a radio button changes, blanking both saved
 * hosts at the same time. Watchers track the edited host text, and Save writes the non-empty
 * hosts, drops the cached message, contact and file tables, and closes the screen. When the
 * activity is destroyed, ElApp.changeApiEnvironment reads the same preference keys
 * ("changeMode"/"isDebug" and "changeApiUrl"/"serverip"/"webip"), so the new hosts apply as soon
 * as the screen goes away.
 */
package com.valdavio.littleant.elearning.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valdavio.littleant.App;
import com.valdavio.littleant.base.BaseActivity;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.modle.Badge;
import com.valdavio.littleant.modle.ChatGroup;
import com.valdavio.littleant.modle.CloudFile;
import com.valdavio.littleant.modle.DownloadTransferFile;
import com.valdavio.littleant.modle.ExpressionItem;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageAttachMent;
import com.valdavio.littleant.modle.MessageUser;
import com.valdavio.littleant.modle.RedEnvelopes;
import com.valdavio.littleant.modle.UploadTransferFile;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.utils.SharePreferencesUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class ApiEnvironmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a restored activity gets its page back from the saved state
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ApiEnvironmentFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs on every destroy, including leaving with Back without saving. The mode already
        // written by the radio listener is therefore applied even if Save was never pressed.
        ElApp.getInstance().changeApiEnvironment();
    }

    @SuppressLint("ValidFragment")
    public static class ApiEnvironmentFragment extends BaseFragment implements View.OnClickListener {

        private RadioGroup mRadioGroup;
        private EditText mServerEditText;
        private EditText mWebEditText;
        /**
         * Holds the last text of the server field, filled from preferences in showBuildEnvironment
         * and then kept current by the watcher. A null or empty value means Save leaves the stored
         * server host unchanged.
         */
        private String mServeIp;
        /**
         * Holds the web host text, following the same rules as mServeIp.
         */
        private String mWebIp;
        private LinearLayout mWebUrl;
        private LinearLayout mServerUrl;
        private Button mSave;

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
            View mView = inflater.inflate(R.layout.fragment_api_enviroment, container,
                    false);
            mServerEditText = (EditText) mView.findViewById(R.id.server_edit_text);
            mWebEditText = (EditText) mView.findViewById(R.id.web_edit_text);
            mWebUrl = (LinearLayout) mView.findViewById(R.id.web_url);
            mServerUrl = (LinearLayout) mView.findViewById(R.id.server_url);
            mSave = (Button) mView.findViewById(R.id.save);
            mRadioGroup = (RadioGroup) mView.findViewById(R.id.radioGroup);

            return mView;
        }

        @Override
        protected void onActivityPrepared(Bundle savedInstanceState) {
            // This runs before the radio listener is attached. Checking the saved button therefore
            // does not fire the listener, and the stored hosts are not blanked on opening.
            showBuildEnvironment();
            mSave.setOnClickListener(this);

            mServerEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps mServeIp equal to the field text, so onClick never has to read the
                    // EditText directly.
                    mServeIp = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mWebEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mWebIp = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    SharePreferencesUtils.getInstance(getActivity()).put("changeApiUrl", "serverip", "");
                    SharePreferencesUtils.getInstance(getActivity()).put("changeApiUrl", "webip", "");
                    if (checkedId == R.id.btn_debug) {
                        mWebUrl.setVisibility(View.VISIBLE);
                        mServerUrl.setVisibility(View.VISIBLE);
                        SharePreferencesUtils.getInstance(getActivity()).put("changeMode", "isDebug", "0");
                    } else {
                        // INVISIBLE hides the host rows but keeps their space in the layout.
                        mWebUrl.setVisibility(View.INVISIBLE);
                        mServerUrl.setVisibility(View.INVISIBLE);
                        SharePreferencesUtils.getInstance(getActivity()).put("changeMode", "isDebug", "1");
                    }
                }
            });
        }

        private void showBuildEnvironment() {
            // If no mode is saved, or it is neither "0" nor "1", no button is checked and the host
            // rows keep their layout visibility.
            if (!TextUtils.isEmpty(SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeMode", "isDebug"))) {
                String debugMode = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeMode", "isDebug");
                if (debugMode.equals("0")) {
                    mRadioGroup.check(R.id.btn_debug);
                    mWebUrl.setVisibility(View.VISIBLE);
                    mServerUrl.setVisibility(View.VISIBLE);
                } else if (debugMode.equals("1")) {
                    mRadioGroup.check(R.id.btn_release);
                    mWebUrl.setVisibility(View.INVISIBLE);
                    mServerUrl.setVisibility(View.INVISIBLE);
                }
            }
            if (!TextUtils.isEmpty(SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl", "serverip"))) {
                String serverip = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl", "serverip");
                mServerEditText.setText(serverip);
                // the watchers come later: what the field shows is what a save keeps
                mServeIp = serverip;
            }
            if (!TextUtils.isEmpty(SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl", "webip"))) {
                String webip = SharePreferencesUtils.getInstance(App.getInstance().getApplicationContext()).getString("changeApiUrl", "webip");
                mWebEditText.setText(webip);
                mWebIp = webip;
            }
        }

        @Override
        protected boolean hasActionBar() {
            return false;
        }

        @Override
        public void onClick(View v) {
            // An empty field is skipped, so clearing a field never erases a saved host. Only the
            // radio listener blanks the stored hosts.
            if (!TextUtils.isEmpty(mServeIp)) {
                SharePreferencesUtils.getInstance(getActivity()).put("changeApiUrl", "serverip", mServeIp);
            }

            if (!TextUtils.isEmpty(mWebIp)) {
                SharePreferencesUtils.getInstance(getActivity()).put("changeApiUrl", "webip", mWebIp);
            }

            // cached data belongs to the previous server, so drop it
            DbUtils dbUtils = App.getInstance().getDatabaseUtils();
            try {
                dbUtils.dropTable(MessageAttachMent.class);
                dbUtils.dropTable(RedEnvelopes.class);
                dbUtils.dropTable(ExpressionItem.class);
                dbUtils.dropTable(Message.class);
                dbUtils.dropTable(ChatGroup.class);
                dbUtils.dropTable(Badge.class);
                dbUtils.dropTable(Users.class);
                dbUtils.dropTable(MessageUser.class);

                dbUtils.dropTable(CloudFile.class);
                dbUtils.dropTable(UploadTransferFile.class);
                dbUtils.dropTable(DownloadTransferFile.class);
                Log.e("dev_two", "清空消息...");
            } catch (DbException e) {
                e.printStackTrace();
            }
            // Finishing leads to the activity's onDestroy, which applies the saved environment.
            getActivity().finish();
        }
    }


}
