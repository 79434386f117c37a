/*
 * Shows the static users list as plain text rows, each a name optionally followed by a punish
 * code. Because the list is static, all instances share it, and it is filled from outside through
 * clear and addAll.
 */
package com.valdavio.littleant.elearning.fragment.classroom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valdavio.littleant.elearning.base.ElearningBaseFragment;
import com.valdavio.littleant.modle.UserRole;
import com.valdavio.littleant.modle.XunshiUsers;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡视（考勤）：课堂里其他学生的列表，由课堂 socket 的 classKaoqin 整体替换
 */
@SuppressLint("ValidFragment")
public class ELearningXunshiFragment extends ElearningBaseFragment {
    private static final List<XunshiUsers> users = new ArrayList<>();
    private final List<UserRole> roles;
    private ListView listView;

    public ELearningXunshiFragment(List<UserRole> roles) {
        this.roles = roles;
    }

    public static void clear() {
        users.clear();
    }

    public static void addAll(List<XunshiUsers> list) {
        // list must be non-null. Entries are appended, so call clear first to replace the roster.
        users.addAll(list);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        listView = new ListView(inflater.getContext());
        return listView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Labels are built once here, so later changes to users appear only when the page is
        // prepared again.
        List<String> names = new ArrayList<>();
        for (XunshiUsers user : users) {
            // A user named A with code 3 gives A 3, and a null code gives the bare name.
            names.add(user.getName() + (user.getPunishCode() == null ? "" : " " + user.getPunishCode()));
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
