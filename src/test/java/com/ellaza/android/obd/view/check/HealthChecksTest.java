package com.ellaza.android.obd.view.check;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ellaza.android.obd.Host;
import com.ellaza.android.obd.bean.CheckInfo;
import com.ellaza.obd.R;
import com.ellaza.stub.box.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health checks as a new user runs them: each job through its pages, against the box and the engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HealthChecksTest extends HealthHost {

    @Test
    public void aCheckShowsBothFaultCodesWithTheirDescriptions() {
        connect(new Car().rpm(800).coolant(85).voltage(14.0f).faults("P0133", "P0300"));
        show(8);
        click(R.id.btn_again);
        ListView list = (ListView) view(R.id.lv);
        Host.idleUntil(() -> list.getAdapter().getCount() == 2, 30000);
        CheckInfo first = (CheckInfo) list.getAdapter().getItem(0);
        CheckInfo second = (CheckInfo) list.getAdapter().getItem(1);
        assertEquals("P0133", first.getTitle());
        assertEquals("氧传感器电路响应慢（第1排传感器1）", first.getContent());
        assertEquals("P0300", second.getTitle());
        assertEquals("检测到随机/多缸失火", second.getContent());
    }
}
