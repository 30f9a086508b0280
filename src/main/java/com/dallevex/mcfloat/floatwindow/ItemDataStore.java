package com.dallevex.mcfloat.floatwindow;

import android.view.View;

import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.model.ItemEntry;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds item, bag and plugin data; recentItems, iconMap, materials, materialIds and materialById
 * stay null until assigned elsewhere.
 */
public class ItemDataStore implements ItemPanelState {
    public List<ItemEntry> pendingItems;
    public List<ItemEntry> recentItems;
    public ArrayList<BagItem> bagItems;
    public Set<Integer> selectedIds;
    public Map<Integer, EntityItem> iconMap;
    public ArrayList<Material> materials;
    public ArrayList<Integer> materialIds;
    public boolean dirty;
    public Map<Integer, Material> materialById;

    /**
     * Static, so shared by all instances.
     */
    public static boolean isLoading;
    public static boolean isReady;
    public List<PluginItem> plugins;
    public Map<Integer, PluginItem> pluginById;

    public ItemDataStore()
    {
        this.pendingItems = new LinkedList<ItemEntry>();
        this.bagItems = new ArrayList<BagItem>();
        this.selectedIds = new HashSet<Integer>();
        this.dirty = false;
        // plugins starts null while pluginById starts empty; check plugins before iterating.
        this.plugins = null;
        this.pluginById = new HashMap<Integer, PluginItem>();
    }

    public void refresh2()
    {
    }

    public void bindItem(final int position, final View view, final int type) {
    }


    public void reset()
    {

    }
}
