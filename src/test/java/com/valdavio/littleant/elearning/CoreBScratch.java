package com.valdavio.littleant.elearning;

import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ArrayAdapter;

import com.lidroid.xutils.DbUtils;
import com.valdavio.littleant.modle.ElUser;
import com.valdavio.littleant.widget.RefreshGridView;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;
import com.valdavio.littleant.utils.SharePreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CoreBScratch {
    @Test
    public void db() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "x.db", 1, null);
        db.dropTable(ElUser.class);
        assertNull(db.findFirst(ElUser.class));
        ElUser u = new ElUser();
        u.setColUid(42L);
        u.setUserName("o'neil \"x\"");
        u.setPhoneNumber("123");
        db.save(u);
        ElUser r = db.findFirst(ElUser.class);
        assertEquals(42L, r.getColUid());
        assertEquals("o'neil \"x\"", r.getUserName());
        assertEquals("123", r.getPhoneNumber());
        r.setUserName("b");
        db.saveOrUpdate(r);
        assertEquals(1, db.findAll(ElUser.class).size());
        assertEquals("b", db.findFirst(ElUser.class).getUserName());
        db.deleteAll(ElUser.class);
        assertEquals(0, db.findAll(ElUser.class).size());
        DbUtils db2 = DbUtils.create(RuntimeEnvironment.getApplication(), "x.db", 2, new DbUtils.DbUpgradeListener() {
            public void onUpgrade(DbUtils d, int o, int n) { System.out.println("upgrade " + o + "->" + n); }
        });
        SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).put("f", "k", "v");
        assertEquals("v", SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getString("f", "k"));
        assertEquals("", SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getString("f", "none"));
        RefreshGridView g = new RefreshGridView(RuntimeEnvironment.getApplication(), null);
        g.addFooterView(new TextView(RuntimeEnvironment.getApplication()), null, false);
        g.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        assertEquals(3, g.getAdapter().getCount());
        final int[] n = {0};
        ExSwipeRefreshLayout s = new ExSwipeRefreshLayout(RuntimeEnvironment.getApplication(), null);
        s.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() { public void onRefresh() { n[0]++; } });
        s.autoRefresh();
        assertEquals(1, n[0]);
        assertTrue(s.isRefreshing());
    }
}
