/*
 * Checks that ItemEntry values survive a Gson round trip and still compare by value afterwards, so
 * saved collections can be searched and pruned with objects built in memory.
 */
package com.dallevex.mcfloat.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ModelDataTest {

    @Test
    public void storedCollectionEntriesStillMatchAfterReload() {
        List<ItemEntry> collection = new ArrayList<ItemEntry>(Arrays.asList(
                new ItemEntry(35, "红色羊毛", (short) 14, ""),
                new ItemEntry(276, "钻石剑", (short) 0, "9, 5"),
                new ItemEntry(276, "钻石剑", (short) 0, "")));
        Gson gson = new Gson();
        String json = gson.toJson(collection);
        // Gson writes fields under their Java names, so this pins the keys "damage" and
        // "enchants"; renaming either field would leave JSON saved earlier unreadable into that
        // field.
        assertTrue(json.contains("\"damage\":14") && json.contains("\"enchants\":\"9, 5\""));
        List<ItemEntry> reloaded = gson.fromJson(json, new TypeToken<List<ItemEntry>>() {
        }.getType());

        assertTrue(reloaded.contains(new ItemEntry(35, "红色羊毛", (short) 14, "")));
        // Damage takes part in equality: the same id and name with damage 0 instead of 14 is not a
        // match.
        assertFalse(reloaded.contains(new ItemEntry(35, "红色羊毛", (short) 0, "")));
        // Enchants take part too: "9, 4" does not match the stored "9, 5", while the sword with ""
        // is present but also differs.
        assertFalse(reloaded.contains(new ItemEntry(276, "钻石剑", (short) 0, "9, 4")));

        List<ItemEntry> pending = new LinkedList<ItemEntry>();
        pending.add(collection.get(1));
        // The reloaded list holds new instances, so removeAll matches only through equals; only
        // the "9, 5" sword is removed, and the sword with "" enchants stays.
        reloaded.removeAll(pending);
        assertEquals(Arrays.asList(collection.get(0), collection.get(2)), reloaded);
    }
}
