/*
 * Checks entity data: the map from entity type to name strings, a drawable "animal" + id for each
 * type not excluded from the item grid, an equipment XML in which every slot begins with item 111,
 * and the defaults of sheep, wolf and primed TNT.
 */
package com.selbezo.pesdk.archive.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.floatwindow.ItemGridAdapter;
import com.dallevex.mcfloat.util.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EntityDataTest {

    @Test
    public void creaturesHaveChineseNamesAndIcons() {
        Application app = RuntimeEnvironment.getApplication();
        // namesMap is read only after both set-up calls have run.
        EntityTypeLocalization.initNamesMap();
        EntityTypeLocalization.addEntityMaps();
        assertEquals("狼", app.getString(EntityTypeLocalization.namesMap.get(EntityType.WOLF)));
        assertEquals("兔子", app.getString(EntityTypeLocalization.namesMap.get(EntityType.RABBIT)));
        for (EntityType type : EntityTypeLocalization.namesMap.keySet()) {
            // Excluded types skip the icon check; getResourceId gives 0 when no drawable has that
            // name.
            if (!ItemGridAdapter.isExcludedEntity(type)) {
                assertNotEquals(type.name(), 0, ToolUtils.getResourceId(app, "animal" + type.getId(), "drawable"));
            }
        }
    }

    @Test
    public void equipmentSlotsEachStartWithTheNoneEntry() throws Exception {
        // SpawnPanel takes item 111 of a slot for "none": picking it clears the slot.
        Map<Integer, Integer> firstOfSlot = new HashMap<Integer, Integer>();
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.item_animal_equip);
        // Holds the key of the enclosing items tag; an item before any items tag would be counted
        // under a null key.
        Integer slot = null;
        // next() advances to the next event and returns its type; the loop ends at END_DOCUMENT.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("items")) {
                slot = Integer.valueOf(parser.getAttributeValue(null, "key"));
            } else if (parser.getName().equals("item") && !firstOfSlot.containsKey(slot)) {
                firstOfSlot.put(slot, Integer.valueOf(parser.getAttributeValue(null, "dec")));
            }
        }
        // Exactly five slots, keyed 0 to 4.
        assertEquals(5, firstOfSlot.size());
        for (int key = 0; key <= 4; key++) {
            assertEquals(111, (int) firstOfSlot.get(key));
        }
    }

    @Test
    public void sheepWolfAndPrimedTnt() {
        Sheep sheep = new Sheep();
        sheep.setSheared(true);
        sheep.setColor((byte) 14);
        // A sheep's maximum health is 8, and a wolf's below is 10.
        assertEquals(8, sheep.getMaxHealth());
        assertTrue(sheep.isSheared());
        assertEquals(14, sheep.getColor());
        Animal wolf = new Wolf();
        assertEquals(10, wolf.getMaxHealth());
        TNTPrimed tnt = new TNTPrimed();
        // A new primed TNT has zero fuse; 80 fits in a signed byte, whose top is 127.
        assertEquals(0, tnt.getFuseTicks());
        tnt.setFuseTicks((byte) 80);
        assertEquals(80, tnt.getFuseTicks());
    }
}
