/*
 * Checks the potion tables for unique ids, levels, icons and lookup, the item limits and their
 * damage rule, and that DtLocalStore keeps values across a second init and keeps per-world keys
 * apart.
 */
package com.selbezo.pesdk.mcfloat.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.mcfloat.model.PotionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FuncDataTest {

    @Test
    public void potionListsHaveDistinctEffectsWithIconsAndLookup() {
        Application app = RuntimeEnvironment.getApplication();
        Set<Integer> ids = new HashSet<Integer>();
        List<PotionItem> all = new ArrayList<PotionItem>(DtPotion.gainList);
        // Gain and negative potions are checked together so an id cannot repeat across the two
        // lists.
        all.addAll(DtPotion.negativeList);
        for (PotionItem item : all) {
            // Set.add returns false on a duplicate id.
            assertTrue(item.name, ids.add(item.id));
            assertTrue(item.name, item.level >= 1);
            // getDrawableId gives 0 when no drawable has that name.
            assertNotEquals(item.name, 0, (int) ToolUtils.getDrawableId(app, item.drawableName));
            // The lookup map must return the same instance, not an equal copy.
            assertSame(item, DtPotion.potionItems.get(item.id));
        }
        // 23 potions across both lists.
        assertEquals(23, all.size());
        assertEquals("speed", DtPotion.potionItems.get(1).key);
        assertEquals("poison", DtPotion.potionItems.get(19).key);
    }

    @Test
    public void itemLimitsApplyToEveryDamageAndMinusOneMeansNoLimit() {
        // The limits are read only after loadData.
        DtItemLimit.loadData();
        assertEquals(16, DtItemLimit.getLimitNum(332, 0));
        // Item 276 is limited to 1 even with damage 120, so the limit applies to any damage.
        assertEquals(1, DtItemLimit.getLimitNum(276, 120));
        // -1 means no limit is set.
        assertEquals(-1, DtItemLimit.getLimitNum(35, 14));
    }

    @Test
    public void localStoreKeepsValuesAcrossStartsAndWorldsApart() {
        Application app = RuntimeEnvironment.getApplication();
        DtLocalStore.init(app);
        // An unset string key reads as "", and an unset int key returns the given default.
        assertEquals("", DtLocalStore.getKeyVar("collect_bag_key"));
        assertEquals(-1, DtLocalStore.getKeyIntVar("x", -1));
        DtLocalStore.setKeyVar("collect_bag_key", "[]");
        DtLocalStore.setKeyIntVar("x", 40);
        DtLocalStore.setKeyVar("world1", "go_location", "a");
        DtLocalStore.setKeyVar("world2", "go_location", "b");

        // A second init reads the stored values back, as after a restart.
        DtLocalStore.init(app);
        assertEquals("[]", DtLocalStore.getKeyVar("collect_bag_key"));
        assertEquals(40, DtLocalStore.getKeyIntVar("x", -1));
        assertEquals("a", DtLocalStore.getKeyVar("world1", "go_location"));
        assertEquals("b", DtLocalStore.getKeyVar("world2", "go_location"));
        // The key alone does not find values stored under a world.
        assertEquals("", DtLocalStore.getKeyVar("go_location"));
    }
}
