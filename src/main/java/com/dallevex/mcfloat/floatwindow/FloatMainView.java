/*
 * Runs the main floating overlay: it builds a root view, adds it to the WindowManager on show, and
 * lets a radio group switch the visible panel between settings, player, goods, creatures, potions,
 * enchanting, building and go points. The goods panel is a ViewPager with three fixed pages
 * (plugins, bag, collection) followed by one page per material type, each page owning a grid
 * adapter. Grid taps arrive through onItemClick and onItemSelected, which toggle selections in
 * fields inherited from ItemDataStore; the add, collect and delete buttons then act on those
 * selections through LauncherRuntime and redraw pages with refreshPage. The constructor must be
 * followed by initialize before show is called, because initialize creates every panel that show
 * and the listeners use. Launcher events reset or resync the panels when a map is loaded or freed.
 */
package com.dallevex.mcfloat.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrovan.plugin.extend.impl.data.EnchantRegistry;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.model.ItemEntry;
import com.dallevex.mcfloat.launcher.FloatLauncherManager;
import com.dallevex.mcfloat.util.CaptureCallback;
import com.dallevex.mcfloat.util.StringUtils;
import com.dallevex.mcfloat.util.ToastUtils;
import com.dallevex.mcfloat.widget.PagerSlidingTabStrip;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.archive.material.MaterialType;
import com.selbezo.pesdk.launcher.LauncherEventListener;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtItemLimit;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;
import com.selbezo.pesdk.mcfloat.func.DtPlugin;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 主浮窗界面：管理物品、生物、药水、附魔、建筑和传送等面板.
 */
public class FloatMainView extends ItemDataStore implements GameSettingsPanel.RefreshCallback, LauncherEventListener {

    /**
     * Log tag for the lifecycle messages in onLoadMap and onActivityResult.
     */
    private static String TAG = "FloatMainView";

    //当前控件类型：1 物品，2 生物，4 传送点
    private static int currentType = -1;

    /**
     * Tab numbers are pager positions plus one: position 0 is the plugin page, 1 the bag and 2 the
     * collection, because initGoodsPage adds those pages in that order. refreshPage turns a tab
     * back into an adapter index by subtracting one.
     */
    private static int TAB_COLLECT = 3;
    private static int TAB_PLUGIN = 1;
    private static int TAB_BAG = 2;
    /**
     * Holds the selected tab number, set by the tab-strip callback, by search and by the goods
     * radio choice; it is -1 until initGoodsPage sets it to 1, and search ignores input while it
     * is -1.
     */
    public static int currentTab = -1;

    private Context context = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Called with rootView each time the window closes itself: on a touch outside the children, on
     * the back key and in closeWindow.
     */
    private View.OnClickListener dismissListener = null;
    /**
     * Guards addView and removeView, so repeated show or hide calls never add the root twice or
     * remove it when it is not in the window.
     */
    private boolean attached = false;

    private ScrollView menuScrollView;
    private RadioGroup rightRadioGroup;
    private RelativeLayout normalLayout;
    public ResumePointPanel goView;
    private RelativeLayout goodsLayout;
    private SpawnPanel bioView;
    private RelativeLayout bioLayout;
    private RelativeLayout playerLayout;
    private RelativeLayout potionLayout;
    private RelativeLayout enchantLayout;
    private PlayerPanel playerView;
    private ItemEditPanel goodsView;
    private EnchantPanel enchantView;
    private PotionPanel potionView;
    private FontColorPanel fontColorView;
    private GameSettingsPanel normalView;
    private FloatBarPanel floatBar;

    private  RelativeLayout goodsAddLayout;
    private LinearLayout goodsSearchLayout;
    private LinearLayout goodsBottomLayout;
    private LinearLayout bioBottomLayout;


    /**
     * count is the goods amount used by addItems; it starts at 1 and is otherwise derived from
     * this seek bar through computeStep.
     */
    private SeekBar countSeekBar;
    private TextView countText;
    private int count;

    private Button goodsAddButton, goodsCollectButton;
    private ImageButton searchSwitchButton;
    private String searchKeyword;
    private TextView searchCancelButton, collectTip, pluginTip;
    private EditText searchEdit;
    private LinearLayout searchItemLayout;

    private Button delBagItemButton;
    private Button editBagItemButton;
    private LinearLayout bagLayout, itemLayout;

    private GridView bioGrid;
    private ItemGridAdapter bioAdapter;
    private SeekBar bioSeekBar;
    private TextView bioCountText;
    /**
     * Amount added per selected creature type; it starts at 1 and follows the creature seek bar
     * through computeStep.
     */
    private int bioCount;
    private Button bioButton, strongButton;

    /**
     * True only after a search that found results; closeSearch uses it to decide whether to drop
     * selections and redraw, rather than just swapping the layouts.
     */
    private boolean searching = false;
    private RelativeLayout buildingLayout;
    private BuildingPanel buildingView;
    private LauncherRuntime runtime = null;
    private RelativeLayout goLayout;

    private List<View> pageViews;
    private List<ItemGridAdapter> pageAdapters;
    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics displayMetrics;
    private ViewPager pager;
    /**
     * Number of goods pages, tabOffset fixed pages plus one per material type. It stays 0 when
     * Material.materialTypeMaps is null, and refreshPage then redraws no goods page.
     */
    private int pageCount;
    /**
     * Set by each tap on a material page and cleared at the start of the next onItemSelected call.
     */
    private List<Material> shownMaterials, typeMaterials;

    /**
     * Count of fixed pages before the first material type page; getPageTitle subtracts it so that
     * pager position 3 maps to material type 1.
     */
    private int tabOffset = 3;

    /**
     * Only stores the services, inflates the root and creates the selection containers; panels and
     * pages are built later by initialize.
     */
    public FloatMainView(Context context, View.OnClickListener listener) {
        this.context = context;
        //关闭mainview的监听函数
        this.dismissListener = listener;
        //获取WindowManager服务
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        //根据xml文件生成视图对象
        rootView = LayoutInflater.from(this.context).inflate(R.layout.mcfloat_main, null);

        rootView.setTag(123);
        // The key and touch listeners on the root handle closing; being focusable in touch mode
        // lets the root take focus and so receive the back key.
        rootView.setOnKeyListener(keyListener);
        rootView.setOnTouchListener(touchListener);
        rootView.setFocusableInTouchMode(true);
        //设置rootview的布局参数
        layoutParams = new WindowManager.LayoutParams();
        //设置生成的位置
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Used by saveCollection and loadCollection to turn the collected list into JSON and back.
        gson = new Gson();

        //初始化选择的容器
        selectedEntities = new HashMap<>();

        selectedMaterials = new HashMap<>();

        //必要的集合或者Map定义
        searchResults = new ArrayList<>();
        materialIds = new ArrayList<>();
        // currentTab is static, so it is reset here; otherwise a value left by an earlier instance
        // would carry over.
        currentTab = -1;

        // Every game action in this class, from adding items to toggling settings, goes through
        // this runtime.
        runtime = FloatLauncherManager.getInstance().getLauncherRuntime();
    }

    /**
     * Must run once before show, which calls goView.refreshButtons and therefore needs the panels
     * created in findViews.
     */
    public void initialize() {
        findViews();
    }
    //显示并同步资源
    public void show() {
        //重置选项
        resetSelections();
        //更新游戏解锁的路径按钮
        goView.refreshButtons();
        //显示view
        if (!attached) {
            windowManager.addView(rootView, layoutParams);
            attached = true;
        }
        // currentType keeps the last goods (1) or creature (2) choice even after another panel was
        // picked, so reopening redraws every goods page, or only the creature grid when
        // currentType is 2.
        if(currentType == 1 || currentType == 2){
            refreshPage(false, TAB_BAG);
        }
    }

    public void hide() {
        if (attached) {
            windowManager.removeView(rootView);
            attached = false;
        }
    }

    /**
     * Removes the root from the window if it is attached; the attached flag is left as it is.
     */
    public void detach() {
        if (attached) {
            windowManager.removeView(rootView);
        }
    }

    /**
     * 根据收藏页或插件页是否为空，显示提示并切换按钮颜色.
     */
    private void updateButtonStates() {
        // Only the collection tab with no collected items and the plugin tab with no plugins get
        // the grey buttons and their empty tip; every other case, including a non-empty
        // collection, restores green buttons and hides both tips. Exceptions, for example from a
        // button not yet found, are only logged.
        try {
            if (currentTab == TAB_COLLECT && (collectedItems == null || collectedItems.size() == 0)) {
                if (collectTip != null) {
                    collectTip.setVisibility(View.VISIBLE);
                    collectTip.setText(context.getString(R.string.items_collect_tip));
                }
                goodsAddButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));
                goodsCollectButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));

                goodsAddButton.setTextColor(context.getResources().getColor(R.color.white));
                goodsCollectButton.setTextColor(context.getResources().getColor(R.color.white));
            } else if (currentTab == TAB_PLUGIN && (plugins == null || plugins.size() == 0)) {
                if (pluginTip != null) {
                    pluginTip.setVisibility(View.VISIBLE);
                    pluginTip.setText(context.getString(R.string.items_plugin_tip));
                }
                goodsAddButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));
                goodsCollectButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));

                goodsAddButton.setTextColor(context.getResources().getColor(R.color.white));
                goodsCollectButton.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                if (pluginTip != null) {
                    pluginTip.setVisibility(View.GONE);
                }
                if (collectTip != null) {
                    collectTip.setVisibility(View.GONE);
                }
                goodsAddButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_green));
                goodsCollectButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_green));
                goodsAddButton.setTextColor(context.getResources().getColor(R.color.float_btn_txt));
                goodsCollectButton.setTextColor(context.getResources().getColor(R.color.float_btn_txt));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void saveCollection(){
        // Stores the whole collection as one JSON array of ItemEntry under a fixed key in
        // DtLocalStore; loadCollection reads the same key.
        String str = gson.toJson(collectedItems);
        DtLocalStore.setKeyVar("collect_bag_key", str);
    }

    private void loadCollection() {
        String str = DtLocalStore.getKeyVar("collect_bag_key");
        try {
            // An empty or unparsable stored value leaves collectedItems unchanged; parse errors are
            // only logged.
            if (!StringUtils.isEmpty(str)) {
                // The TypeToken carries the generic List<ItemEntry> type, so Gson builds ItemEntry
                // objects instead of generic maps.
                collectedItems = gson.fromJson(str, new TypeToken<List<ItemEntry>>() {
                }.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void collectItems() {
        // On the collection tab the collect button reads "remove" (set by the tab-strip callback),
        // so the pending collected entries are removed, the page redrawn and the shortened list
        // saved.
        if (currentTab == TAB_COLLECT) {
            collectedItems.removeAll(pendingItems);
            refreshPage(true, currentTab);
            updateButtonStates();
            pendingItems.clear();
            saveCollection();
        } else {
            // On the other tabs each selected material becomes an ItemEntry with an empty enchant
            // string; contains relies on ItemEntry equality to skip entries already collected,
            // with a toast naming each one.
            if (selectedMaterials.size() > 0) {
                boolean listCreated = false;
                if (collectedItems == null) {
                    collectedItems = new ArrayList<ItemEntry>();
                    listCreated = true;
                }
                for (Map.Entry<Integer, Material> entry : selectedMaterials.entrySet()) {
                    Material material = entry.getValue();
                    ItemEntry itemEntry = new ItemEntry(material.getId(), material.getName(), material.getDamage(), "");
                    if (!collectedItems.contains(itemEntry)) {
                        collectedItems.add(itemEntry);
                        saveCollection();
                    }
                    else
                        ToastUtils.showImmediately(context,material.getName()+
                                context.getResources().getString(R.string.has_collected));
                }
                // When the list was created here the collection page had nothing before, so the
                // pager switches to it at position TAB_COLLECT - 1 = 2; otherwise only that page
                // is redrawn.
                if (listCreated) {
                    pager.setCurrentItem(TAB_COLLECT - 1);
                } else {
                    refreshPage(true, TAB_COLLECT);
                }
                // Clearing the selection after collecting leaves nothing highlighted on the
                // material pages.
                selectedMaterials.clear();
                updateButtonStates();
                Toast.makeText(context, R.string.collection_finish, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does nothing until a goods or creature panel has been opened, since currentType starts at
     * -1. Limit messages gathered in errorMsg are shown together in one toast after all adds.
     */
    private void addItems() {
        if (currentType == -1) {
            return;
        }
        StringBuilder errorMsg = new StringBuilder();
        // Creatures: each selected entity type is added bioCount times with a first argument of 1,
        // whereas item adds below pass 0. With no selection the prompt appears only when the game
        // mode is not 1.
        if (currentType == 2) {
            if (selectedEntities == null || selectedEntities.size() == 0) {
                if (runtime.getGameMode() != 1) {
                    Toast.makeText(context, R.string.select_biology_to_add, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, R.string.wait_adding, Toast.LENGTH_SHORT).show();
                for (Map.Entry<Integer, EntityItem> entry : selectedEntities.entrySet()) {
                    EntityItem item = entry.getValue();
                    runtime.addItemInventory(1, item.getEntityType().getId(), bioCount, 0);
                }
                selectedEntities.clear();
                refreshPage(true, currentTab);
                Toast.makeText(context, R.string.add_finish, Toast.LENGTH_SHORT).show();
            }
        } else if(currentType == 1) {
            // In game mode 1 no items are added; material and plugin selections are dropped and
            // the current page redrawn.
            if (runtime.getGameMode() == 1) {
                Toast.makeText(context, R.string.mcfloat_cannt_add_goods, Toast.LENGTH_SHORT).show();
                selectedMaterials.clear();
                pluginById.clear();
                refreshPage(true, currentTab);
                return;
            }
            if (currentTab == TAB_COLLECT) {
                if (collectedItems == null || collectedItems.size() == 0) {
                    return;
                }
                if (pendingItems.size() == 0) {
                    Toast.makeText(context, R.string.select_good_add, Toast.LENGTH_SHORT).show();
                } else {
                    if (runtime.getGameMode() != 1) {
                        Toast.makeText(context, R.string.wait_adding, Toast.LENGTH_SHORT).show();
                    }
                    // Collected entries with an enchant string are added as enchanted items. The
                    // string is a comma list of integers, e.g. "16, 34" becomes {16, 34} after
                    // trim; a part that is not an integer throws NumberFormatException out of this
                    // method.
                    for (ItemEntry item : pendingItems) {
                        if (!StringUtils.isEmpty(item.enchants)) {
                            String[] strs = item.enchants.split(",");
                            int enchants[] = new int[strs.length];
                            for (int i = 0; i < strs.length; i++) {
                                enchants[i] = Integer.parseInt(strs[i].trim());
                            }
                            runtime.addEnchantItemInventory(item.id, 0, enchants, count);
                        } else {
                            // Per-add limit: with count 64 and a limit of 1, nums becomes 1 and
                            // "每次只能添加1" is queued; a limit of -1 keeps count. Enchanted entries
                            // above skip this check.
                            int nums = 0;
                            int limitNum = DtItemLimit.getLimitNum(item.id, item.damage);
                            if (limitNum > -1) {
                                nums = Math.min(limitNum, count);
                            } else {
                                nums = count;
                            }
                            if (nums != count) {
                                errorMsg.append(String.format("每次只能添加%d", limitNum)).append("\t\n");
                            }
                            runtime.addItemInventory(0, item.id, nums, item.damage);
                        }
                    }
                    pendingItems.clear();
                    refreshPage(true, currentTab);
                    if (!StringUtils.isEmpty(errorMsg.toString())) {
                        Toast.makeText(context, errorMsg.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (currentTab == TAB_PLUGIN) {
                // Each selected plugin item is added count times with damage 0; the plugin
                // selection is kept afterwards.
                if(pluginById != null && pluginById.size() != 0){
                    for (Map.Entry<Integer, PluginItem> entry : pluginById.entrySet()) {
                        PluginItem item = entry.getValue();
                        runtime.addItemInventory(0, item.id,count, 0);
                    }
                }else{
                    Toast.makeText(context, R.string.select_good_add, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (selectedMaterials == null || selectedMaterials.size() == 0) {
                    if(runtime.getGameMode() != 1) {
                        Toast.makeText(context, R.string.select_good_add, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same limit rule as for collected entries, applied per selected material with
                    // its own id and damage.
                    for (Map.Entry<Integer, Material> entry : selectedMaterials.entrySet()) {
                        Material item = entry.getValue();
                        int nums = 0;
                        int limitNum = DtItemLimit.getLimitNum(item.getId(), item.getDamage());
                        if (limitNum > -1) {
                            nums = Math.min(limitNum, count);
                        } else {
                            nums = count;
                        }
                        if (nums != count) {
                            errorMsg.append(String.format("每次只能添加%d", limitNum)).append("\t\n");
                        }
                        runtime.addItemInventory(0, item.getId(), nums, item.getDamage());
                    }
                    // Both selections are cleared and the page redrawn before the result toast, so
                    // a failing toast cannot leave items selected.
                    pluginById.clear();
                    selectedMaterials.clear();
                    refreshPage(true, currentTab);
                    if (!StringUtils.isEmpty(errorMsg.toString())) {
                        Toast.makeText(context, errorMsg.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (runtime.getGameMode() != 1) {
                            Toast.makeText(context, R.string.add_finish, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns unless the creature panel is active; otherwise every entity of each selected type is
     * removed through the runtime and the selection cleared.
     */
    private void deleteBioItems() {
        if (currentType == -1 || currentType != 2) {
            return;
        }

        if(selectedEntities == null || selectedEntities.size() == 0){
            Toast.makeText(context, R.string.select_biology_to_delete, Toast.LENGTH_SHORT).show();
        }else{
            for(EntityItem item : selectedEntities.values()){
                runtime.removeEntityTypeItems(item.getEntityType().getId());
            }
            selectedEntities.clear();
            refreshPage(true, currentTab);
            Toast.makeText(context, R.string.select_biology_to_delete_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only material names are matched, with a case-sensitive substring test over every type list
     * in Material.materialTypeDataMaps. searchResults is cleared first, so a search with no match
     * empties the earlier results while the pager and flags stay as they were.
     */
    void search(String keyword) {
        if (keyword == null || currentTab == -1) return;
        searchResults.clear();
        if (currentType == 1) {
            Map<Integer, MaterialType> materialTypeMap = Material.materialTypeMaps;
            if (materialTypeMap != null) {
                Set<Integer> keys = materialTypeMap.keySet();
                for (int t : keys) {
                    List<Material> datas = Material.materialTypeDataMaps.get(t);
                    for (Material m : datas) {
                        if (m.getName() != null && m.getName().contains(keyword)) {
                            searchResults.add(m);
                        }
                    }
                }
            }

            if (searchResults.size() > 0) {
                // showingSearchResults stays true until closeSearch or resetSelections, so until
                // then item taps on type pages index into the search results.
                showingSearchResults = true;
                searching = true;
                // Position TAB_COLLECT (3) is the first material type page, and tab 4 is its
                // number. With showingSearchResults set, type pages show searchResults instead of
                // their own type list.
                pager.setCurrentItem(TAB_COLLECT);
                currentTab = TAB_COLLECT + 1;
                refreshPage(true, currentTab);
            }
        }
    }

    void editSelectedBagItem() {
        // Editing needs exactly one selected bag entry; then the edit panel is switched to edit
        // mode and asked to load its item.
        if (bagItems.size() == 0) {
            Toast.makeText(context, R.string.no_good, Toast.LENGTH_SHORT).show();
        } else if (selectedBagPositions.size() != 1) {
            Toast.makeText(context, R.string.good_one, Toast.LENGTH_SHORT).show();
        } else if(goodsView != null){
            goodsView.setEditMode(true);
            goodsView.loadItem();
        }
    }

    void deleteBagItems() {
        if (selectedBagPositions.size() == 0) {
            Toast.makeText(context, R.string.no_good, Toast.LENGTH_SHORT).show();
        } else {
            // Works on a copy so entries can be dropped with the iterator while idx still counts
            // original positions, e.g. with positions {0, 2} selected out of four entries, entries
            // 1 and 3 remain.
            List<BagItem> remaining = new ArrayList<BagItem>();
            boolean toDel = false;
            Log.d("mydebug", "before del:" + bagItems.size());
            remaining.addAll(bagItems);
            int idx = 0;
            // Walks a copy with a running index, so the indexes match positions in bagItems before
            // any removal. selectedBagPositions holds those original positions.
            for (Iterator<BagItem> iterator = remaining.iterator(); iterator.hasNext(); ) {
                iterator.next();
                if (selectedBagPositions.contains(idx)) {
                    iterator.remove();
                }
                idx++;
                toDel = true;
            }
            // The remaining entries replace bagItems in place, and refreshUserBag writes them to
            // the runtime bag; materialIds and the position selection are cleared because the old
            // positions no longer match.
            bagItems.clear();
            bagItems.addAll(remaining);
            materialIds.clear();
            selectedBagPositions.clear();
            Log.d("mydebug", "after del:" + bagItems.size());
            if (toDel) {
                runtime.refreshUserBag(bagItems);
                refreshPage(true, FloatMainView.currentTab);
            } else {
                Toast.makeText(context, R.string.select_good_delete, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Swaps the add bar for the search bar with an empty field; searching is reset, so closing
     * without a successful search skips the redraw.
     */
    void openSearch() {
        searchResults.clear();
        searching = false;
        searchEdit.setText("");
        goodsAddLayout.setVisibility(View.GONE);
        goodsSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Type pages go back to their own lists once showingSearchResults is false. After a successful
     * search the selection made on the result list is dropped and all pages are redrawn.
     */
    void closeSearch() {
        showingSearchResults = false;
        goodsAddLayout.setVisibility(View.VISIBLE);
        goodsSearchLayout.setVisibility(View.GONE);
        if (searching) {
            clearSelections();
            refreshPage(false, currentTab);
        }
    }

    /**
     * Replaces the local bag copy with the runtime's current bag and drops position selections,
     * which pointed into the old list.
     */
    void refreshBag() {
        bagItems.clear();
        bagItems.addAll(runtime.getUserBag());
        selectedBagPositions.clear();
    }

    private void clearBioSelection() {
        selectedEntities.clear();
    }

    private void clearSelections() {
        selectedMaterials.clear();
        pendingItems.clear();
    }

    /**
     * Only touches delivered to the root itself, not taken by a child view, close the window and
     * notify the owner. Returning true for ACTION_DOWN keeps the rest of the gesture coming to
     * this listener.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.equals(rootView)) {
                Log.d("mydebug", "view.getId():" + v.getId());
                if (v.getId() == R.id.mybag_bottom_layout) {
                } else {
                    hide();
                    dismissListener.onClick(rootView);
                }
            }
            return event.getAction() == MotionEvent.ACTION_DOWN;
        }
    };
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // Back closes the window 200 ms after the key is released, instead of at once.
                // The listener returns true, so every key reaching the root is consumed.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                        dismissListener.onClick(rootView);
                    }
                }, 200);
            }
            return true;
        }
    };

    /**
     * Order matters: layouts are found first, the radio listener is set before
     * check(R.id.rb_player) so the player panel shows at once, entity items are loaded before
     * initBioPage builds the creature grid, and the panels bind their views last.
     */
    private void findViews() {
        if (rootView != null) {
            menuScrollView = (ScrollView) rootView.findViewById(R.id.menuesv);
            normalLayout = (RelativeLayout) rootView.findViewById(R.id.right_normal);
            playerLayout = (RelativeLayout) rootView.findViewById(R.id.right_player);
            potionLayout = (RelativeLayout) rootView.findViewById(R.id.right_portion);
            goodsLayout = (RelativeLayout) rootView.findViewById(R.id.right_goods);
            bioLayout = (RelativeLayout) rootView.findViewById(R.id.right_bio);
            enchantLayout = (RelativeLayout) rootView.findViewById(R.id.right_enchant);
            buildingLayout = (RelativeLayout)rootView.findViewById(R.id.right_building);
            goLayout = (RelativeLayout)rootView.findViewById(R.id.right_go);

            rightRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup_right);
            rightRadioGroup.setOnCheckedChangeListener(checkedListener);
            // If check changes the selection it runs checkedListener before floatBar exists, which
            // is why hideAllPanels tests floatBar for null.
            rightRadioGroup.check(R.id.rb_player);
            enchantView = new EnchantPanel(context, enchantLayout, this, runtime);
            potionView = new PotionPanel(context, potionLayout, runtime);
            fontColorView = new FontColorPanel(context, normalLayout, runtime);
            normalView = new GameSettingsPanel(context, normalLayout, this, runtime);
            playerView = new PlayerPanel(context, playerLayout, runtime);
            buildingView = new BuildingPanel(context, buildingLayout,this, runtime);
            goView = new ResumePointPanel(context, goLayout, this, runtime);
            entityItems =ItemGridAdapter.loadEntityItems(context);
            initGoodsPage();
            initBioPage();

            normalView.bindViews();
            playerView.bindViews();
            enchantView.setupViews();
            fontColorView.bindViews();
            potionView.bindViews();
            buildingView.initViews();
            goView.initViews();

            floatBar = new FloatBarPanel(context, rootView, runtime);
            // Item limits are loaded here, before any add calls DtItemLimit.getLimitNum.
            DtItemLimit.loadData();
        }
    }

    /**
     * Runs on each show: creature and material selections and search results are dropped, and type
     * pages return to their own lists. Pending collected entries and bag positions are kept.
     */
    private void resetSelections() {
        selectedEntities.clear();
        selectedMaterials.clear();
        searchResults.clear();
        showingSearchResults = false;
    }

    /**
     * The creature grid adapter gets tag 0, which onItemSelected treats as a tap indexing
     * entityItems.
     */
    private void initBioPage() {
        bioGrid = (GridView) bioLayout.findViewById(R.id.gridview);
        bioAdapter = new ItemGridAdapter(context, 0, this, runtime);
        bioGrid.setAdapter(bioAdapter);

        bioCount = 1;
        bioSeekBar = (SeekBar) bioLayout.findViewById(R.id.bio_seek_bar);
        bioSeekBar.setProgress(bioCount);
        bioCountText = (TextView) bioLayout.findViewById(R.id.bio_count);
        bioCountText.setText(String.valueOf(count));
        bioSeekBar.setOnSeekBarChangeListener(seekBarListener);

        bioButton = (Button) bioLayout.findViewById(R.id.bio_add_btn);
        bioButton.setOnClickListener(clickListener);
        bioButton = (Button) bioLayout.findViewById(R.id.bio_del_btn);
        bioButton.setOnClickListener(clickListener);
        strongButton = (Button) bioLayout.findViewById(R.id.strong_btn);
        strongButton.setOnClickListener(clickListener);
        bioBottomLayout = (LinearLayout)bioLayout.findViewById(R.id.bio_bottom_layout);
        strongButton.setVisibility(View.VISIBLE);

        // SpawnPanel receives handler, so its MSG_SAVE message reaches the handler below and greys
        // the strength button.
        bioView = new SpawnPanel(bioLayout, context, handler, runtime);
        bioView.initViews();
    }
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == ItemEditPanel.MSG_REFRESH) {
                refreshPage(true, TAB_BAG);
            }else if(msg.what == SpawnPanel.MSG_SAVE){
                strongButton.setOnClickListener(null);
                strongButton.setBackgroundResource(R.color.desc_grey);
                bioAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * One listener serves all buttons and dispatches on view id; the goods and creature add
     * buttons both call addItems, which picks its branch from currentType.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.goods_add_btn || v.getId() == R.id.bio_add_btn) {
                addItems();
            } else if (v.getId() == R.id.bio_del_btn) {
                deleteBioItems();
            } else if(v.getId() == R.id.strong_btn){
                // The strength button opens the spawn panel only with exactly one creature
                // selected; none does nothing and several show a toast. The loop just takes the
                // single map value, and the selection is cleared once bound.
                if(selectedEntities.size() == 0){
                }else if(selectedEntities.size() != 1) {
                    ToastUtils.show(context.getApplicationContext(), R.string.animal_one);
                } else{
                    if(bioView != null){
                        bioView.showPanel(true);
                        EntityItem entityItem = null;
                        for (Map.Entry<Integer, EntityItem> entry : selectedEntities.entrySet()) {
                            entityItem = entry.getValue();
                        }
                        bioView.bindAnimal(entityItem);
                        selectedEntities.clear();
                    }
                }
            } else if (v.getId() == R.id.goods_collect_btn) {
                collectItems();
            } else if (v.getId() == R.id.search_switch_item) {
                openSearch();
            } else if (v.getId() == R.id.search_cancel_btn) {
                closeSearch();
            } else if (v.getId() == R.id.item_search_layout) {
                // Tapping the search area runs the same search as the keyboard search action.
                searchKeyword = searchEdit.getText().toString();
                if (searchKeyword != null)
                    search(searchKeyword);
            } else if (v.getId() == R.id.del_bagitem_btn) {
                deleteBagItems();
            } else if (v.getId() == R.id.sel_bagall_btn) {
                editSelectedBagItem();
            }
        }
    };
    /**
     * Both seek bars share this listener and are told apart by id; the raw progress becomes an
     * amount through computeStep.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.bio_seek_bar) {
                bioCount = computeStep(progress);
                bioCountText.setText(String.valueOf(bioCount));
            } else if (seekBar.getId() == R.id.seek_bar) {
                // With an empty collection tab the goods amount is pinned to 1 and the bar pushed
                // back to 1.
                if (currentTab == TAB_COLLECT
                        && (collectedItems == null || collectedItems.size() == 0)) {
                    count = 1;
                    countText.setText(String.valueOf(count));
                    countSeekBar.setProgress(1);
                    return;
                }
                count = computeStep(progress);
                countText.setText(String.valueOf(count));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Pages are added in a fixed order, plugins, bag, collection, then material types 1..size, and
     * that order makes tab number minus one the index into pageAdapters and pageViews. The plugin
     * list and the stored collection are read before any page is built.
     */
    private void initGoodsPage() {
        Map<Integer,MaterialType> materialTypeMap = Material.materialTypeMaps;
        pageViews = new ArrayList<View>();
        pageAdapters = new ArrayList<ItemGridAdapter>();
        DtPlugin dtPlugin = runtime.getDtPlugin();
        if(dtPlugin.getPluginList() != null){
            plugins =dtPlugin.getPluginList();
        }
        loadCollection();
        if(materialTypeMap != null){
            // If Material.materialTypeMaps is null no page is added at all, pageCount stays 0 and
            // the pager is empty.
            addPage(67890);
            addPage(100);
            addPage(12345);
            int size = materialTypeMap.size();
            pageCount = tabOffset + size;
            for (int i = 1; i <= size; i++) {
                addPage(i);
            }
        }
        // The plugin page, tab 1, is the starting tab.
        currentTab = 1;

        goodsView = new ItemEditPanel(goodsLayout, context, runtime, handler, this);
        goodsView.initViews();

        goodsAddLayout = (RelativeLayout) goodsLayout.findViewById(R.id.goods_add_layout);
        goodsSearchLayout = (LinearLayout) goodsLayout.findViewById(R.id.goods_search_layout);
        bagLayout = (LinearLayout)goodsLayout.findViewById(R.id.mybagly);
        itemLayout = (LinearLayout)goodsLayout.findViewById(R.id.itemly);

        goodsBottomLayout = (LinearLayout)goodsLayout.findViewById(R.id.goods_bottom_layout);

        count = 1;
        goodsCollectButton = (Button) goodsLayout.findViewById(R.id.goods_collect_btn);
        goodsCollectButton.setOnClickListener(clickListener);
        goodsAddButton = (Button) goodsLayout.findViewById(R.id.goods_add_btn);
        goodsAddButton.setOnClickListener(clickListener);
        delBagItemButton = (Button) goodsLayout.findViewById(R.id.del_bagitem_btn);
        delBagItemButton.setOnClickListener(clickListener);
        editBagItemButton = (Button) goodsLayout.findViewById(R.id.sel_bagall_btn);
        editBagItemButton.setOnClickListener(clickListener);
        countSeekBar = (SeekBar) goodsLayout.findViewById(R.id.seek_bar);
        countSeekBar.setProgress(count);
        countText = (TextView) goodsLayout.findViewById(R.id.count);
        countText.setText(String.valueOf(count));

        searchCancelButton = (TextView) goodsLayout.findViewById(R.id.search_cancel_btn);
        searchCancelButton.setOnClickListener(clickListener);
        searchSwitchButton = (ImageButton) goodsLayout.findViewById(R.id.search_switch_item);
        searchSwitchButton.setOnClickListener(clickListener);
        searchEdit = (EditText) goodsLayout.findViewById(R.id.float_search_etxt);
        // Searches only on IME_ACTION_SEARCH; any action moves focus back to the root so the back
        // key reaches keyListener again. Returning false keeps the default editor handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEdit.getText().toString();
                    if (searchKeyword != null)
                        search(searchKeyword);
                }
                rootView.requestFocus();
                return false;
            }
        });
        // Back in the search field hands focus to the root but is not consumed.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    rootView.requestFocus();
                return false;
            }
        });
        searchItemLayout = (LinearLayout) goodsLayout.findViewById(R.id.item_search_layout);
        searchItemLayout.setOnClickListener(clickListener);
        countSeekBar.setOnSeekBarChangeListener(seekBarListener);

        displayMetrics = context.getResources().getDisplayMetrics();
        pager = (ViewPager) goodsLayout.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) goodsLayout.findViewById(R.id.tabs);
        // The callback receives the pager position and turns it into a tab number, e.g. position 2
        // becomes TAB_COLLECT. It switches between the item grid and the bag layout, sets the
        // collect button's text and refreshes button states.
        tabStrip.setOnTabPageChangeListener(new PagerSlidingTabStrip.b() {
            @Override
            public boolean a(int index) {
                currentTab = index + 1;
                if(currentTab == TAB_COLLECT){
                    itemLayout.setVisibility(View.VISIBLE);
                    bagLayout.setVisibility(View.GONE);
                    goodsCollectButton.setText(context.getResources().getString(R.string.remove));
                    refreshPage(true,TAB_COLLECT);
                } else if(currentTab == TAB_BAG){
                    // In game mode 1 the bag page is emptied instead of reading the runtime bag.
                    if(runtime.getGameMode() == 1){
                        bagItems.clear();
                    } else {
                        refreshBag();
                        refreshPage(true,TAB_BAG);
                    }
                    itemLayout.setVisibility(View.GONE);
                    bagLayout.setVisibility(View.VISIBLE);
                    editBagItemButton.setVisibility(View.VISIBLE);
                } else {
                    itemLayout.setVisibility(View.VISIBLE);
                    bagLayout.setVisibility(View.GONE);
                    goodsCollectButton.setText(context.getResources().getString(R.string.collect));
                }
                updateButtonStates();
                return true;
            }
        });
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        styleTabs(tabStrip);
    }

    /**
     * Each page gets its own inflated grid and adapter, appended to both lists at the same index.
     * The pages tagged 12345 and 67890 also supply collectTip and pluginTip from their layouts,
     * and only the 67890 adapter receives pluginCallback; every other tag, including 100 and
     * 1..size, uses the plain adapter.
     */
    private void addPage(Integer tag) {
        View view = LayoutInflater.from(context).inflate(R.layout.float_right_gridview_normal, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        ItemGridAdapter adapter = null;
        if (tag == 12345) {
            if (collectTip == null) {
                collectTip = (TextView) view.findViewById(R.id.tip);
            }
        } else if(tag == 67890) {
            if (pluginTip == null) {
                pluginTip = (TextView) view.findViewById(R.id.tip);
            }
            adapter = new ItemGridAdapter(context, tag, pluginCallback, this, runtime);
        }

        if(adapter == null){
            adapter = new ItemGridAdapter(context, tag, this, runtime);
        }
        gridView.setAdapter(adapter);
        pageAdapters.add(adapter);
        pageViews.add(view);
    }

    /**
     * Views are built once in addPage and kept in pageViews; instantiateItem only attaches the
     * stored view and destroyItem detaches it, so the same view and adapter are reused each time a
     * page returns.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0, 1 and 2 give "JS", the bag and the collection strings; later positions
            // look up the material type at position - tabOffset + 1, e.g. position 5 gives type 3.
            return (position+1) == TAB_PLUGIN ? "JS" : (position+1) == TAB_COLLECT ?
                    context.getResources().getString(R.string.collect):(position+1) == TAB_BAG ?
                    context.getResources().getString(R.string.my_bag):
                    Material.materialTypeMaps.get(position - tabOffset + 1).getName();
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };

    /**
     * While the creature panel is active only the creature grid is redrawn, whatever tab is
     * passed. Otherwise onlySelf redraws the adapter at index tab - 1, ignoring tabs outside
     * 1..pageCount such as 0 or -1, and false redraws every goods page, the tab then only being
     * logged.
     */
    public void refreshPage(boolean onlySelf, int tab) {
        if (currentType == 2) {
            bioAdapter.notifyDataSetChanged();
        } else {
            if (onlySelf) {
                Log.d("mydebug", "singelPage:" + tab);
                if (tab < 1 || tab > pageCount) return;
                pageAdapters.get(tab - 1).notifyDataSetChanged();
            } else {
                Log.d("mydebug", "allPage:" + tab);
                for (int i = 1; i <= pageCount; i++) {
                    pageAdapters.get(i - 1).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Creature list indexed by the tap position on the creature grid; filled in findViews by
     * ItemGridAdapter.loadEntityItems.
     */
    private List<EntityItem> entityItems = new ArrayList<>();
    private Gson gson;
    /**
     * Each tap toggles one selection, chosen by the page tag: 0 for creatures, below 10 for
     * material type pages, 100 for bag positions, 12345 for collected entries and 67890 for
     * plugins. Out-of-range positions are ignored. The current tab's page is redrawn afterwards so
     * highlights follow the selection.
     */
    public void onItemSelected(int tab, View view, int position) {
        shownMaterials = null;
        typeMaterials = null;
        if (tab == 0) {
            EntityItem item = null;
            if(entityItems.size() > position){
                item = entityItems.get(position);
            }
            if (item == null) return;
            int itemid = item.getEntityType().getId();
            if (selectedEntities.containsKey(itemid)) {
                selectedEntities.remove(itemid);
            } else {
                selectedEntities.put(itemid, item);
            }
            // The strength button is live only with exactly one creature selected, matching the
            // check in clickListener.
            if(selectedEntities.size() == 1){
                strongButton.setOnClickListener(clickListener);
                strongButton.setBackgroundResource(R.color.much_green);
            }else{
                strongButton.setOnClickListener(null);
                strongButton.setBackgroundResource(R.color.desc_grey);
            }
        } else if (tab < 10) {
            // The tag is the material type index given in addPage; while search results are shown
            // the position indexes searchResults instead of the type list.
            typeMaterials = Material.materialTypeDataMaps.get(tab);
            if (!showingSearchResults) {
                shownMaterials = typeMaterials;
            } else {
                shownMaterials = searchResults;
            }
            Material material = null;
            if (shownMaterials != null &&shownMaterials.size() > position) {
                material = shownMaterials.get(position);
            }
            if (material == null) return;

            // Materials are keyed by id in the high bits and damage in the low 16 bits, e.g. id 5
            // with damage 2 gives 5 * 65536 + 2 = 327682, so each damage variant is selected
            // separately.
            int key = (material.getId() << 16) + material.getDamage();
            if (selectedMaterials.containsKey(key)) {
                selectedMaterials.remove(key);
            } else {
                selectedMaterials.put(key, material);
            }

        } else if (tab == 100) {
            if (selectedBagPositions.contains(position)) {
                selectedBagPositions.remove(position);
            } else {
                selectedBagPositions.add(position);
            }
            // The edit button is live only while exactly one bag entry is selected, matching the
            // check in editSelectedBagItem.
            if (selectedBagPositions.size() == 1) {
                editBagItemButton.setOnClickListener(clickListener);
                editBagItemButton.setBackgroundResource(R.color.much_green);
            } else {
                editBagItemButton.setOnClickListener(null);
                editBagItemButton.setBackgroundResource(R.color.desc_grey);
            }
        } else if (tab == 12345) {
            // Selecting an enchanted collected entry shows its enchant list as formatted by
            // EnchantRegistry; deselecting is silent.
            if (collectedItems != null && collectedItems.size() > position) {
                ItemEntry item = collectedItems.get(position);
                if (pendingItems.contains(item)) {
                    pendingItems.remove(item);
                } else {
                    pendingItems.add(item);
                    if(!StringUtils.isEmpty(item.enchants)) {
                        String enchantText = EnchantRegistry.formatEnchants(item.enchants);
                        if(!StringUtils.isEmpty(enchantText)) {
                            ToastUtils.show(context.getApplicationContext(), enchantText);
                        }
                    }
                }
            }
        } else if (tab == 67890 && plugins != null && plugins.size() > position){
            PluginItem item = plugins.get(position);
            if(pluginById.containsKey(item.id)){
                pluginById.remove(item.id);
            }else{
                pluginById.put(item.id, item);
            }
        }
        refreshPage(true, currentTab);
    }

    /**
     * Maps seek progress to an amount: 0 gives 1; 1 to 31 give progress / 3 with a minimum of 1,
     * e.g. 2 gives 1 and 31 gives 10; 32 to 48 give 16; 49 to 61 give 32; 62 and above give 64.
     */
    private int computeStep(int progress){
        int step = 1;
        if (progress == 0) {
            step = 1;
        } else if (progress < 32) {
            int i = progress / 3;
            step = i == 0 ? step : i;
        } else if (progress <= 48) {
            step = 16;
        } else {
            step = progress < 62 ? 32 : 64;
        }
        return step;
    }

    /**
     * Tabs stretch to fill the strip, dividers and tab backgrounds are transparent, and sizes are
     * converted from dp or sp with the display metrics read in initGoodsPage, which must be set
     * before this runs.
     */
    private void styleTabs(PagerSlidingTabStrip strip) {
        strip.setShouldExpand(true);
        strip.setDividerColor(Color.parseColor("#00000000"));
        strip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                54, displayMetrics));
        strip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, displayMetrics));
        strip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                15, displayMetrics));
        strip.setIndicatorColor(Color.parseColor("#27a377"));
        strip.setSelectedTextColor(Color.parseColor("#ffffff"));
        strip.setTabBackground(Color.parseColor("#00000000"));
    }
    /**
     * Handed only to the plugin page adapter; when it fires, a loading toast is shown and DtPlugin
     * loads the plugins, reporting to pluginLoadedHandler.
     */
    CaptureCallback pluginCallback = new CaptureCallback() {
        @Override
        public void onResult(Object... params) {
            ToastUtils.show(context.getApplicationContext(), R.string.toast_loading_js);
            runtime.getDtPlugin().loadPluginDrw(pluginLoadedHandler);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler pluginLoadedHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            isReady = true;
            refreshPage(true, TAB_PLUGIN);
        }
    };

    /**
     * Each choice hides every panel and then shows its own; only goods (1), creatures (2) and go
     * points (4) change currentType, and the command choice leaves every panel hidden.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int id) {
            if(id == R.id.rb_normal){
                hideAllPanels();
                normalLayout.setVisibility(View.VISIBLE);
            }else if(id == R.id.rb_player){
                hideAllPanels();
                playerLayout.setVisibility(View.VISIBLE);
            }else if(id == R.id.rb_building){
                hideAllPanels();
                buildingLayout.setVisibility(View.VISIBLE);
                scrollToBottom();
            }else if(id == R.id.rb_thing){
                currentType = 1;
                hideAllPanels();
                goodsLayout.setVisibility(View.VISIBLE);
                clearSelections();
                // Entering the goods panel always lands on the bag tab; when it was not current
                // the bag is reread and the pager moved to position 1, then every goods page is
                // redrawn.
                if(currentTab != TAB_BAG){
                    currentTab = TAB_BAG;
                    refreshBag();
                    pager.setCurrentItem(TAB_BAG - 1);
                }
                refreshPage(false, tabOffset + 1);
            }else if(id == R.id.rb_biological){
                currentType = 2;
                hideAllPanels();
                bioLayout.setVisibility(View.VISIBLE);
                // currentType is already 2 here, so refreshPage redraws only the creature grid
                // despite tab 0.
                refreshPage(true, 0);
                clearBioSelection();
                scrollToBottom();
            }else if(id == R.id.rb_portion){
                hideAllPanels();
                potionLayout.setVisibility(View.VISIBLE);
                scrollToBottom();
            }else if(id == R.id.rb_enchant){
                hideAllPanels();
                enchantLayout.setVisibility(View.VISIBLE);
                scrollToBottom();
            }else if(id == R.id.rb_command){
                hideAllPanels();
            }else if(id == R.id.rb_go){
                currentType = 4;
                hideAllPanels();
                goLayout.setVisibility(View.VISIBLE);
                goView.refreshButtons();
                scrollToBottom();
            }
        }
    };

    /**
     * The float bar is hidden together with the panels, so switching panels never leaves it
     * showing.
     */
    private void hideAllPanels(){
        normalLayout.setVisibility(View.GONE);
        potionLayout.setVisibility(View.GONE);
        goodsLayout.setVisibility(View.GONE);
        bioLayout.setVisibility(View.GONE);
        enchantLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.GONE);
        buildingLayout.setVisibility(View.GONE);
        goLayout.setVisibility(View.GONE);
        if(floatBar != null){
            floatBar.hide();
        }
    }
    /**
     * Posted so the scroll runs after the pending layout pass, when the menu's height is known.
     */
    public void scrollToBottom() {
        menuScrollView.post(new Runnable() {
            @Override
            public void run() {
                menuScrollView.smoothScrollTo(0, menuScrollView.getHeight());
            }
        });
    }

    /**
     * Called back by GameSettingsPanel; re-syncs the player panel's toggles.
     */
    @Override
    public void refresh() {
        playerView.syncToggles();
    }

    @Override
    public void onCloseGame() {
    }

    /**
     * When a map is freed the panels are reset, flying is turned off and selections dropped;
     * goView is marked released before its points are released, and the runtime's debug script
     * messages are cleared.
     */
    @Override
    public void onFreeMap(String mapName) {
        enchantView.resetLevelToggle();
        runtime.enableCanFly(false);
        clearSelections();
        if(potionView != null){
            potionView.reset();
        }
        if (normalView != null) {
            normalView.resetToggles();
        }
        if(playerView != null){
            playerView.hideLocation();
        }
        if(buildingView != null){
            buildingView.reset();
        }
        if(goView != null){
            goView.setReleased(true);
            goView.release();
        }
        FloatLauncherManager.getInstance().getLauncherRuntime().clearDebugScriptMsg();
    }

    @Override
    public void onLoadNetMap() {

    }

    /**
     * Each loaded map starts with fixed runtime switches: mini map, invincibility and both sprint
     * modes off; no drop on death, blood display and potion attack on. The panels then sync to
     * them, go points reload and the local bag copy is emptied. An exception is logged and skips
     * the remaining steps.
     */
    @Override
    public void onLoadMap(String mapName) {
        try {
            Log.d(TAG,"come into onLoadMap");
            runtime.enableMiniMap(false);
            runtime.enablePlayerInvincible(false);
            runtime.enableSprintRunInternal(false);
            runtime.enableSprintRunDoubleClick(false);
            runtime.enableDeathNoDrop(true);
            runtime.enableShowBlood(true);
            runtime.enablePotionAttack(true);

            if (normalView != null) {
                Log.d(TAG,"come into resetNormalSettings");
                normalView.syncWithRuntime();
            }
            if(playerView != null){
                Log.d(TAG,"come into mPlayerNomalView reset");
                playerView.refresh();
            }
            if(goView != null){
                goView.setReleased(false);
                goView.reloadPoints();
            }
            bagItems.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onScreenShotSucceed(Bitmap bitmap, String filePath) {
        // Forwards the captured screenshot to the go panel.
        goView.onShareResult(bitmap, filePath);
    }
    @Override
    public void onStartGame() {
    }
    @Override
    public void onNetConnect() {
    }
    @Override
    public void onStop() {
    }
    @Override
    public void onDestory() {
    }

    @Override
    public void closeWindow() {
        // After the base call the window closes and the owner is notified, as on an outside
        // touch.
        super.closeWindow();
        this.hide();
        dismissListener.onClick(rootView);
    }

    @Override
    public void reset() {
        // After the base reset the float bar is hidden if it is showing.
        super.reset();
        if(floatBar != null && floatBar.isShowing()) floatBar.hide();
    }

    @Override
    public void onItemClick(int tab, View view, int position) {
        // Adapter taps arrive here; exceptions from the selection update are logged so that a bad
        // tap does not propagate to the caller.
        super.onItemClick(tab, view, position);
        try {
            onItemSelected(tab, view, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode:"+requestCode+", resultCode:"+resultCode);
        // Only request code 10011 goes to the go panel's screenshot handling; any other result is
        // just logged.
        if (requestCode == 10011) {
            goView.onScreenshotResult(resultCode, data);
        }
    }
}
