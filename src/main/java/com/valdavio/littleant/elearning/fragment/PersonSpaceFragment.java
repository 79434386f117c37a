/*
 * Builds the personal-center screen from five menu rows that share one click handler.
 * onActivityPrepared hides the logo, fills the rows through init, and then sets a search icon as
 * the right logo. init reads the logged-in user from ElApp and fills the content block only when a
 * user exists. onClick routes each row, and the right logo, to a fragment opened with
 * startFragment. The phone-binding fragment is subclassed so that its onFinish refreshes the phone
 * number shown on this screen.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.fragment.classroom.ELearningWebViewFragment;
import com.valdavio.littleant.elearning.utils.ResUtils;
import com.valdavio.littleant.elearning.widget.PersonaItemView;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.utils.EXToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.utils.ExUploadImageUtils;

public class PersonSpaceFragment extends ElearningBaseFragment implements View.OnClickListener {
    /**
     * All five rows register this fragment as their click listener, and onClick tells them apart
     * by object identity, so each row must stay the same instance that was found in
     * onCreateContentView.
     */
    private PersonaItemView item_collec, item_dingdan, item_phone, item_set,moneyNum;
    private TextView tv_name;
    private CircleImageView image;
    private LinearLayout ll_root;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.personal_space_layout, container, false);
        ll_root = (LinearLayout) view.findViewById(R.id.llcontent);
        image = (CircleImageView) view.findViewById(R.id.im_icon);
        item_phone = (PersonaItemView) view.findViewById(R.id.phone);
        moneyNum= (PersonaItemView) view.findViewById(R.id.moneyNum);
        item_dingdan = (PersonaItemView) view.findViewById(R.id.dingdan);
        item_collec = (PersonaItemView) view.findViewById(R.id.collec);
        item_set = (PersonaItemView) view.findViewById(R.id.setting);
        tv_name = (TextView) view.findViewById(R.id.tv_userName);
        item_phone.setOnClickListener(this);
        item_dingdan.setOnClickListener(this);
        item_collec.setOnClickListener(this);
        item_set.setOnClickListener(this);
        moneyNum.setOnClickListener(this);

        return view;
    }
    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        getLogo().setVisibility(View.GONE);
        init();
        setRightLogo(R.drawable.icon_search_elearning);
        // onClick compares the clicked view with getRightLogo(), so the search icon opens the
        // course search page only through this listener.
        getRightLogo().setOnClickListener(this);

    }
    //    获取登陆的用户信息
    public void init() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        // With no logged-in user the whole content block is hidden and initUI is skipped, because
        // initUI calls methods on the user without checking it for null.
        if (user == null) {
            ll_root.setVisibility(View.GONE);
        } else {

            ll_root.setVisibility(View.VISIBLE);
            initUI();
        }
    }

    private void initUI() {
        item_phone.setText(getString(R.string.bind_mobile_phone_number));
        item_phone.setImage(R.drawable.icon_personal_bind_phonenum);
        item_dingdan.setText(getString(R.string.my_order));
        item_dingdan.setImage(R.drawable.icon_personal_order);
        item_collec.setText(getString(R.string.my_collection));
        item_collec.setImage(R.drawable.icon_personal_my_collec);
        item_set.setText(getString(R.string.setting));
        item_set.setImage(R.drawable.icon_persona_setting);
        moneyNum.setText(getString(R.string.My_balance));
        moneyNum.setImage(R.drawable.icon_personal_antb);
        item_set.setLineVisible(View.INVISIBLE);
        // The user is read again here rather than passed in; init has already checked that it is
        // not null.
        ElUser user = ElApp.getInstance().getLoginUsers();
        tv_name.setText(user.getUserName());
        item_phone.setTips(user.getPhoneNumber());
        String icon_url = user.getAvatar();
        // The avatar URL is handed to ExUploadImageUtils, which loads it into the circular image
        // view.
        ExUploadImageUtils.getInstance(getActivity()).display(icon_url, image);
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.personal_center);
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one listener registered in onCreateContentView, so a new row needs
        // both a setOnClickListener call and a branch here. The right logo is checked last and
        // opens the course search page under ELEARNING_PHONE_SERVICE_ROOT.
        if (v == item_phone) {
            bindPhone();
        } else if (v == item_dingdan) {
            dingdan();
        } else if (v == item_collec) {
            enterCollect();
        } else if (v == item_set) {
            enterSetting();
        }else if (v==moneyNum){
            enterMoney();
        }else if (v==getRightLogo()){
            startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/permission/elearningSearchCourse"));
        }
    }
//    个人财务界面
    private void enterMoney() {
        startFragment(new SelfMoneyFragment());
    }

    //    绑定手机号
    private void bindPhone() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        // A user whose data source is exactly "Phone" only gets a toast saying no binding is
        // needed; any other source opens the binding screen.
        if (user.getDataSource().equals("Phone")) {
//            用户已绑定手机号，无需继续绑定
            EXToastUtils.getInstance(getActivity()).show(ResUtils.getString(R.string.users_do_not_have_to_continue_binding));
        } else {
            // The anonymous subclass overrides onFinish so that, when binding completes, the phone
            // tip is read again from the user ElApp holds at that moment rather than from the copy
            // fetched before binding.
            startFragment(new BindPhoneNumFragment() {
                @Override
                public void onFinish() {
                    ElUser user = ElApp.getInstance().getLoginUsers();
                    item_phone.setTips(user.getPhoneNumber());
                }
            });
        }
    }

    //    我的订单
    private void dingdan() {
        startFragment(new SelfOrderFragment());
    }

    //    收藏
    private void enterCollect() {
        ElUser user = ElApp.getInstance().getLoginUsers();
        // The collection list opens only for a logged-in user; otherwise the click does nothing.
        if (user != null) {
            startFragment(new ELearningWebViewFragment(ElApp.ELEARNING_PHONE_SERVICE_ROOT + "/elearning/getMyCollectCourseList"));
        }
    }

    //    设置
    private void enterSetting() {
        startFragment(new SettingFragment());
    }

}
