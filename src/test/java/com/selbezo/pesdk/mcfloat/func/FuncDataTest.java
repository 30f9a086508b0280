package com.selbezo.pesdk.mcfloat.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.mcfloat.model.PluginItem;
import com.selbezo.pesdk.mcfloat.model.PotionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FuncDataTest {

    @Test
    public void potionListsHaveDistinctEffectsWithIconsAndLookup() {
        Application app = RuntimeEnvironment.getApplication();
        Set<Integer> ids = new HashSet<Integer>();
        List<PotionItem> all = new ArrayList<PotionItem>(DtPotion.gainList);
        all.addAll(DtPotion.negativeList);
        for (PotionItem item : all) {
            assertTrue(item.name, ids.add(item.id));
            assertTrue(item.name, item.level >= 1);
            assertNotEquals(item.name, 0, (int) ToolUtils.getDrawableId(app, item.drwPath));
            assertSame(item, DtPotion.enchantItems.get(item.id));
        }
        assertEquals(23, all.size());
        assertEquals("speed", DtPotion.enchantItems.get(1).key);
        assertEquals("poison", DtPotion.enchantItems.get(19).key);
    }

    @Test
    public void itemLimitsApplyToEveryDamageAndMinusOneMeansNoLimit() {
        DtItemLimit.loadData();
        assertEquals(16, DtItemLimit.getLimitNum(332, 0));
        assertEquals(1, DtItemLimit.getLimitNum(276, 0));
        assertEquals(1, DtItemLimit.getLimitNum(276, 120));
        assertEquals(-1, DtItemLimit.getLimitNum(1, 0));
        assertEquals(-1, DtItemLimit.getLimitNum(35, 14));
    }

    @Test
    public void localStoreKeepsValuesAcrossStartsAndWorldsApart() {
        Application app = RuntimeEnvironment.getApplication();
        DtLocalStore.init(app);
        assertEquals("", DtLocalStore.getKeyVar("collect_bag_key"));
        assertEquals(-1, DtLocalStore.getKeyIntVar("x", -1));
        DtLocalStore.setKeyVar("collect_bag_key", "[]");
        DtLocalStore.setKeyIntVar("x", 40);
        DtLocalStore.setKeyVar("world1", "go_location", "a");
        DtLocalStore.setKeyVar("world2", "go_location", "b");

        DtLocalStore.init(app);
        assertEquals("[]", DtLocalStore.getKeyVar("collect_bag_key"));
        assertEquals(40, DtLocalStore.getKeyIntVar("x", -1));
        assertEquals("a", DtLocalStore.getKeyVar("world1", "go_location"));
        assertEquals("b", DtLocalStore.getKeyVar("world2", "go_location"));
        assertEquals("", DtLocalStore.getKeyVar("go_location"));
    }

    @Test
    public void pluginIconsLoadInBackgroundThenMessageTheHandler() throws Exception {
        File png = File.createTempFile("plugin", ".png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Map<Integer, File> files = new HashMap<Integer, File>();
        files.put(500, png);
        DtPlugin plugin = new DtPlugin(Collections.singletonList(new PluginItem(500, "js")), files);
        final List<Message> received = new ArrayList<Message>();
        plugin.loadPluginDrw(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg);
            }
        });
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, received.size());
        assertNotNull(plugin.getDrwId(500));
    }
}
