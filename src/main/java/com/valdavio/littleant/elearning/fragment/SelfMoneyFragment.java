/*
 * Shows the logged-in user's balance and links to recharge and transaction records. initData,
 * called from onActivityPrepared, asks findUserCountById for the account by user id and writes the
 * returned count followed by "元". A loading dialog spans the request. The recharge web page is
 * subclassed so that its onDestroy calls initData again, which fetches the balance anew when that
 * page is closed. The record button opens a pager holding a recharge-record tab and a
 * consumption-record tab.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ELearningPagerFragment;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.service.ELearningWebService;
import com.valdavio.littleant.elearning.utils.CloudResUtils;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.elearning.utils.ToastUtils;

public class SelfMoneyFragment extends ElearningBaseFragment implements View.OnClickListener {
    private TextView moneyNum;
    private LinearLayout recharge, record;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.self_money_layout, container, false);
        moneyNum = (TextView) contentView.findViewById(R.id.moneyNum);
        recharge = (LinearLayout) contentView.findViewById(R.id.Recharge);
        record = (LinearLayout) contentView.findViewById(R.id.record);
        recharge.setOnClickListener(this);
        record.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        initData();
    }

    public void initData() {
        // The user id is read once and sent as a string, for example 42 becomes "42".
        ElUser user = ElApp.getInstance().getLoginUsers();
        ELearningWebService.getInsance(getActivity()).findUserCountById(new ObjectRequest<ElUser, QXResponse<ElUser>>() {
            @Override
            public void onResponse(QXResponse<ElUser> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                // The balance text changes only when both the result and its count are non-null; a
                // count of 120 shows "120元", and otherwise the previous text stays.
                if (response.getResult() != null) {
                    if (response.getResult().getCount()!=null){
                    moneyNum.setText(response.getResult().getCount()+"元");
                    }
                }
            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                dismissLoadingDialog();
                // Unlike a successful response, an error puts the error's message in a toast after
                // the dialog is closed.
                ToastUtils.getInstance(getActivity()).show(error.getMessage());
            }
        }, user.getColUid() + "");
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == recharge) {
            // The URL appends "pay/recharge.jsp?userId=" and the user id to EL_Recharge_URL, so a
            // user id of 42 ends in "pay/recharge.jsp?userId=42". Overriding onDestroy makes
            // leaving this page call initData, so the balance reflects any recharge made there.
            startFragment(new ELearningWebViewFragment(App.EL_Recharge_URL + "pay/recharge.jsp" + "?userId=" + ElApp.getInstance().getLoginUsers().getColUid()) {
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    initData();
                }
            });
        } else if (v == record) {
            // The two tabs are added in onPagerPrepared, and the order of the addFragment calls
            // sets the tab order: recharge records first, consumption records second. Each is an
            // anonymous subclass only to supply its tab title.
            startFragment(new ELearningPagerFragment() {
                @Override
                public void onPagerPrepared(Bundle savedInstanceState) {
                    addFragment(new RechargeRecordFragment() {
                        @Override
                        public String getTitle(Context context) {
                            return CloudResUtils.getString(R.string.Recharge_record);
                        }
                    });
                    addFragment(new ConsumptionRecordFragment() {
                        @Override
                        public String getTitle(Context context) {
                            return CloudResUtils.getString(R.string.Records_of_consumption);
                        }
                    });
                }

                @Override
                public boolean isShouldExpand() {
//                    每一个Tab占一半的空间
                    return true;
                }

                @Override
                protected boolean hasIndicator() {
                    return true;
                }

                // The pager's own title is the transaction-record string, and each tab keeps its
                // separate title.
                @Override
                public String getTitle(Context context) {
                    return CloudResUtils.getString(R.string.Transaction_record);
                }

                @Override
                protected boolean hasActionBar() {
                    return true;
                }
            });
        }
    }

    @Override
    public String getTitle(Context context) {
        return CloudResUtils.getString(R.string.My_balance);
    }
}
