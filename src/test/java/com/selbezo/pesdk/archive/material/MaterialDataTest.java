/*
 * Loads material data before each test, then checks the four material types and their first
 * entries, that every item has an icon with a bitmap, and that MaterialKey lookups need both id
 * and damage to match.
 */
package com.selbezo.pesdk.archive.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.archive.material.icon.MaterialIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialDataTest {

    @Before
    public void load() {
        // Runs before each test, so both tests read freshly loaded maps.
        ToolUtils.loadMaterialData(RuntimeEnvironment.getApplication());
    }

    @Test
    public void itemDataFillsTypesItemsAndIcons() {
        assertEquals(4, Material.materialTypeMaps.size());
        assertEquals("方块", Material.materialTypeMaps.get(1).getName());
        assertEquals("石头", Material.materialTypeDataMaps.get(1).get(0).getName());
        // every item of every type has its icon
        for (int type = 1; type <= 4; type++) {
            for (Material m : Material.materialTypeDataMaps.get(type)) {
                // Icons are keyed by the item id narrowed to short together with its damage.
                MaterialIcon icon = MaterialIcon.icons.get(new MaterialKey((short) m.getId(), m.getDamage()));
                assertNotNull(m.getName(), icon);
                assertNotNull(m.getName(), icon.bitmap);
            }
        }
    }

    @Test
    public void lookupByIdAndDamageFindsWhatTheParserStored() {
        Material wool = Material.materialMap.get(new MaterialKey((short) 35, (short) 14));
        assertEquals("红色羊毛", wool.getName());
        // The two-argument key equals the three-argument one with 0 as the third value.
        assertEquals(new MaterialKey((short) 35, (short) 14), new MaterialKey((short) 35, (short) 14, 0));
        // A third value of 1 makes a different key, which finds nothing.
        assertNull(Material.materialMap.get(new MaterialKey((short) 35, (short) 14, 1)));
        // Swapping id and damage misses too, so the order matters.
        assertNull(Material.materialMap.get(new MaterialKey((short) 14, (short) 35)));
    }
}
