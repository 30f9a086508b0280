/*
 * Checks, under Robolectric, the enchantment tables that EnchantRegistry loads from the
 * application: the listed items, the lookup by id, the text made from enchant id and level pairs,
 * and the enchants each listed item takes. The registry is read through static fields, so load()
 * calls loadAll before each test and every assertion sees loaded tables.
 */
package com.welrovan.plugin.extend.impl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selbezo.pesdk.mcfloat.model.EnchantItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnchantDataTest {

    @Before
    public void load() {
        EnchantRegistry.loadAll(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsEnchantsItemsAndTheirEnchantLists() {
        // end tags of the xml add no entries
        assertEquals(9, EnchantRegistry.enchantListItems.size());
        // Each item of allItems is expected under its own id; two items sharing an id would leave
        // the map smaller than the list.
        assertEquals(EnchantRegistry.allItems.size(), EnchantRegistry.itemsById.size());
        EnchantItem sharpness = EnchantRegistry.itemsById.get((short) 9);
        assertEquals("锋利", sharpness.chName);
        assertEquals(5, sharpness.level);
        // The input is read as id, level pairs: 9,5 gives 锋利 at level 5 and 17,3 gives 耐久 at level
        // 3, joined by a tab and a newline.
        assertEquals("锋利, 5级\t\n耐久, 3级", EnchantRegistry.formatEnchants("9, 5, 17, 3"));
        // Empty input gives an empty string rather than an error.
        assertEquals("", EnchantRegistry.formatEnchants(""));
    }

    @Test
    public void everyListedItemHasEnchantsIncludingTridentAndCrossbow() {
        for (EnchantItem item : EnchantRegistry.enchantListItems) {
            assertEquals(item.name, false, EnchantRegistry.getEnchantItems(item.id).isEmpty());
        }
        assertEquals(Arrays.asList(17, 26, 29, 30, 31, 32), ids(EnchantRegistry.getEnchantItems((short) 455)));
        assertEquals(Arrays.asList(17, 26, 33, 34, 35), ids(EnchantRegistry.getEnchantItems((short) 471)));
        // An id with no enchant list gives null, not an empty list.
        assertNull(EnchantRegistry.getEnchantItems((short) 1));
    }

    /**
     * Widens each short id to an int, so the result compares equal to Arrays.asList of int
     * literals.
     */
    private static List<Integer> ids(List<EnchantItem> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (EnchantItem item : items) {
            ids.add((int) item.id);
        }
        return ids;
    }
}
