/*
 * Settings screen with a class-notice toggle, font size, cache clearing, an update check and a
 * quit label. onCreateContentView finds these views and routes all their clicks to onClick, which
 * dispatches by comparing the clicked view with each field. init, run from onActivityPrepared,
 * labels the rows and fills their tips from the stored toggle, the font scale, the app version and
 * the cache size. The toggle's state lives in isreciver and is written to SpUtil under
 * CLASS_NOTIFACATION each time it flips.
 */
package com.valdavio.littleant.elearning.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavio.littleant.elearning.ElApp;
import com.valdavio.littleant.elearning.R;
import com.valdavio.littleant.elearning.activity.ElearningMainActivity;
import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.elearning.service.ELearningMsgService;
import com.valdavio.littleant.elearning.utils.CacheUtils;
import com.valdavio.littleant.elearning.utils.ELUpdater;
import com.valdavio.littleant.elearning.utils.FontScaleUtils;
import com.valdavio.littleant.elearning.utils.SpUtil;
import com.valdavio.littleant.elearning.widget.PersonaItemView;
import com.valdavio.littleant.elearning.utils.ToastUtils;

public class SettingFragment extends ElearningBaseFragment implements View.OnClickListener {
    private PersonaItemView clazz_reciver;
    private PersonaItemView font_size;
    private PersonaItemView clear_cache;
    private PersonaItemView check_update;
    private TextView tv_quit;
    /**
     * Boxed Boolean loaded in init; toggleclass unboxes it, so init must run before the first
     * click.
     */
    private Boolean isreciver;
    /**
     * Public, so the same group name together with the "class_reciver" key can be used to read the
     * stored toggle.
     */
    public static final String CLASS_NOTIFACATION = "class_notifacation";


    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.setting_layout, container, false);
        clazz_reciver = (PersonaItemView) view.findViewById(R.id.class_reciver);
        check_update = (PersonaItemView) view.findViewById(R.id.check_update);
        clear_cache = (PersonaItemView) view.findViewById(R.id.clear_cache);
        font_size = (PersonaItemView) view.findViewById(R.id.font_size);
        tv_quit = (TextView) view.findViewById(R.id.tv_quit);

        clazz_reciver.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        check_update.setOnClickListener(this);
        font_size.setOnClickListener(this);
        tv_quit.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return getString(R.string.setting);
    }

    private void init() {
        clazz_reciver.setText(getString(R.string.class_notice));
        font_size.setText(getString(R.string.font_size));
        clear_cache.setText(getString(R.string.clear_cache));
        clear_cache.setLineVisible(View.INVISIBLE);
        check_update.setText(getString(R.string.check_for_updates));
        check_update.setLineVisible(View.INVISIBLE);
        clazz_reciver.setImageVisible(View.GONE);
        font_size.setImageVisible(View.GONE);
        clear_cache.setImageVisible(View.GONE);
        check_update.setImageVisible(View.GONE);

        // The default false is a Boolean, so the cast holds when nothing is stored yet, and a
        // first launch shows the closed icon.
        isreciver = (Boolean) SpUtil.get(CLASS_NOTIFACATION, "class_reciver", false);
        if (isreciver)
            clazz_reciver.setRightImage(R.drawable.icon_open_green);
        else
            clazz_reciver.setRightImage(R.drawable.icon_close_huise);

        font_size.setTips(FontScaleUtils.getInstance(getActivity()).getSizeStyle());
        check_update.setTips("V" + getVersion());
        clear_cache.setTips(CacheUtils.getTotalCacheSize(getActivity()));

    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the fields, so only these five views trigger an action.
        if (v == clazz_reciver) {
            toggleclass();
        }else if (v == font_size){
            setFontsize();
        }else if (v == clear_cache){
            clearCache();
        }else if (v == check_update){
            checkUpdate();
        }else if (v == tv_quit){
            quit();
        }
    }

    private void quit() {
        // Logs out by changing the app's users, closing this activity, stopping
        // ELearningMsgService and then starting ElearningMainActivity afresh.
        ElApp.getInstance().changeUsers();
        finishActivity();
        Intent intentStop = new Intent(getActivity(), ELearningMsgService.class);
        getActivity().stopService(intentStop);

        Intent intent = new Intent(getActivity(), ElearningMainActivity.class);
        startActivity(intent);
    }
    private void toggleclass() {
        if (isreciver) {
            clazz_reciver.setRightImage(R.drawable.icon_close_huise);
            isreciver = false;
        } else {
            clazz_reciver.setRightImage(R.drawable.icon_open_green);
            isreciver = true;
        }

        // Saved on every tap, so the stored value always matches the icon just set.
        SpUtil.put(CLASS_NOTIFACATION, "class_reciver", isreciver);
    }
    /*进入设置字号频道*/
    private void setFontsize(){
        startFragment(new SettingTextSizeFragment());
    }

    private void clearCache(){
        // The cache is cleared off the main thread; onPostExecute runs on the main thread and
        // re-reads the size, so the tip shows what remains after clearing.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                CacheUtils.clearAllCache(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                clear_cache.setTips(CacheUtils.getTotalCacheSize(getActivity()));
            }
        }.execute();
    }

    private void checkUpdate(){
        // The loading indicator is shown when the check starts and dismissed when it reports back;
        // a toast appears only when there is no newer version.
        ELUpdater.checkForUpdate(getActivity(), 12, new ELUpdater.UpdaterListner() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(boolean has) {
                dismissLoading();
                if (!has) {
                    ToastUtils.getInstance(getActivity()).show(getString(R.string.the_latest_version));
                }
            }
        });
    }

    public String getVersion() {
        // Kept if the package lookup throws. check_update prefixes "V", so its tip reads "Vv1.0"
        // in that case, or "V2.3" for a versionName of "2.3".
        String versionName = "v1.0";
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
}
