/*
 * Holds item-panel state as public fields for other code to fill and read. This covers pending
 * item entries, bag items with their selected positions, search results and selected materials,
 * and the plugin list with a lookup by id. The ItemPanelState callbacks here leave every field
 * unchanged.
 */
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
 * Holds item, bag and plugin data; collectedItems, selectedEntities, searchResults, materialIds and
 * selectedMaterials stay null until assigned elsewhere.
 */
public class ItemDataStore implements ItemPanelState {
    public List<ItemEntry> pendingItems;
    public List<ItemEntry> collectedItems;
    public ArrayList<BagItem> bagItems;
    public Set<Integer> selectedBagPositions;
    public Map<Integer, EntityItem> selectedEntities;
    public ArrayList<Material> searchResults;
    public ArrayList<Integer> materialIds;
    public boolean showingSearchResults;
    public Map<Integer, Material> selectedMaterials;

    /**
     * These flags are static, so all instances share them, and nothing in this class sets them.
     */
    public static boolean isLoading;
    public static boolean isReady;
    public List<PluginItem> plugins;
    public Map<Integer, PluginItem> pluginById;

    /**
     * plugins starts null while pluginById starts as an empty map, so callers need a null check
     * for the list but not for the map.
     */
    public ItemDataStore()
    {
        this.pendingItems = new LinkedList<ItemEntry>();
        this.bagItems = new ArrayList<BagItem>();
        this.selectedBagPositions = new HashSet<Integer>();
        this.showingSearchResults = false;
        this.plugins = null;
        this.pluginById = new HashMap<Integer, PluginItem>();
    }

    /**
     * The close, item-click and reset callbacks have empty bodies, so calling them changes none of
     * the stored data.
     */
    public void closeWindow()
    {
    }

    public void onItemClick(final int tab, final View view, final int position) {
    }


    public void reset()
    {

    }
}
