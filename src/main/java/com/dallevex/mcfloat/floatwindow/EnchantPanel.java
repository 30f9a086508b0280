/*
 * Builds a custom-enchant panel inside a given root view. A collapsible grid picks an item from
 * EnchantRegistry.enchantListItems, and a list shows that item's enchants, each with a checkbox
 * and plus/minus level buttons. setupViews must run once before anything else, because it binds
 * the views, loads the registry and seeds two level tables: one for normal mode and one for
 * max-level mode. The checked enchant ids plus the active table become flat id/level pairs. These
 * pairs either go to the runtime as an enchanted inventory item or are appended as text to the
 * store's collection and saved as JSON.
 */
package com.dallevex.mcfloat.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.ItemEntry;
import com.dallevex.mcfloat.util.ToastUtils;
import com.welrovan.plugin.extend.impl.data.EnchantRegistry;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.archive.material.icon.MaterialIcon;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtLocalStore;
import com.selbezo.pesdk.mcfloat.model.EnchantItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 自定义附魔控件
 */
public class EnchantPanel {
    private Context context;
    private View rootView;
    private ItemDataStore dataStore;
    private LauncherRuntime runtime;

    private ImageView itemIcon;
    private Button makeButton;
    private Button collectButton;
    private ToggleButton levelToggle;
    private GridView iconGrid;
    private ListView itemList;
    private Gson gson;

    private IconGridAdapter iconAdapter;
    private EnchantItemAdapter itemAdapter;

    /**
     * Enchants for the currently selected item, reloaded only by refreshItems; null before the
     * first refresh, which the list adapter's count treats as empty.
     */
    private List<EnchantItem> enchantItems;
    /**
     * Normal-mode level per enchant id, seeded with each enchant's registry level and moved by the
     * minus/plus buttons within 1 up to that level.
     */
    private Map<Short, Short> baseLevels = new HashMap<>();
    /**
     * Max-level-mode level per enchant id, seeded to 100 for every enchant and moved in steps of
     * 10 within 10..100.
     */
    private Map<Short, Short> maxLevels = new HashMap<>();
    /**
     * Enchant ids currently checked in the list; the only source used to build id/level pairs, and
     * cleared on every refresh and after making an item.
     */
    private Set<Short> selectedIds = new HashSet<>();
    /**
     * Index into EnchantRegistry.enchantListItems of the chosen item, starting at 0, so that list
     * must be non-empty by the time setupViews refreshes.
     */
    private int selectedIndex;
    /**
     * Whether the item grid is shown; flipped by tapping the item icon and reset to false when a
     * grid cell picks a new item.
     */
    private boolean expanded;
    /**
     * Chooses which level table is read and written; kept in step with the level toggle.
     */
    private boolean maxLevelMode;

    /**
     * Warning texts built the first time isBlocked refuses the matching enchant, then reused for
     * later toasts.
     */
    String crossbowWarning;
    String tridentWarning;

    /**
     * Only stores the collaborators; no view is touched until setupViews.
     */
    public EnchantPanel(Context ctx, View root, ItemDataStore store, LauncherRuntime rt) {
        context = ctx;
        rootView = root;
        dataStore = store;
        runtime = rt;
        gson = new Gson();
    }

    public void setupViews() {
        itemIcon = (ImageView) rootView.findViewById(R.id.item_icon);
        makeButton = (Button) rootView.findViewById(R.id.make_btn);
        collectButton = (Button) rootView.findViewById(R.id.collect_btn);
        levelToggle = (ToggleButton) rootView.findViewById(R.id.tb_level);
        iconGrid = (GridView) rootView.findViewById(R.id.item_gridview);
        itemList = (ListView) rootView.findViewById(R.id.item_listview);
        iconAdapter = new IconGridAdapter();
        iconGrid.setAdapter(iconAdapter);
        itemAdapter = new EnchantItemAdapter();
        itemList.setAdapter(itemAdapter);

        // The toggle listener is not attached yet, so this setChecked changes no selection.
        maxLevelMode = false;
        levelToggle.setChecked(maxLevelMode);

        // prevent click through
        rootView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        levelToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Turning the toggle off drops the whole selection, and turning it on checks every
                // enchant of the current item that isBlocked allows; isBlocked may raise a warning
                // toast for each refused enchant.
                if (!isChecked) {
                    selectedIds.clear();
                } else if (enchantItems != null) {
                    for (EnchantItem ei : enchantItems) {
                        if (!isBlocked(ei.id)) {
                            selectedIds.add(ei.id);
                        }
                    }
                }

                // The mode is switched after the selection changes, so the redraw below reads
                // levels from the newly active table.
                maxLevelMode = isChecked;
                itemAdapter.notifyDataSetChanged();
            }
        });

        collectButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    // With nothing checked, only a prompt is shown and nothing is stored.
                    if (selectedIds.size() == 0) {
                        ToastUtils.showImmediately(context, context.getResources().getString(R.string.mcfloat_enchant_collect_item));
                        return;
                    }

                    EnchantItem enchantItem = EnchantRegistry.enchantListItems.get(selectedIndex);
                    // This branch is reached only by a null entry in the registry list; an index
                    // out of range throws instead and ends up in the catch below.
                    if (enchantItem == null) {
                        ToastUtils.showImmediately(context, context.getResources().getString(R.string.mcfloat_enchant_collect_item));
                    } else {
                        // Flattens the selection into alternating id and level values from the
                        // table of the current mode, skipping ids with no level there; the order
                        // follows HashSet iteration, not the order the boxes were ticked.
                        List<Integer> enchants = new ArrayList<>();
                        for (Short id : selectedIds) {
                            Short enchantLevel = null;
                            if (maxLevelMode) {
                                enchantLevel = maxLevels.get(id);
                            } else {
                                enchantLevel = baseLevels.get(id);
                            }

                            if (enchantLevel != null) {
                                enchants.add((int) id);
                                enchants.add((int) enchantLevel);
                            }
                        }

                        // List.toString gives e.g. "[9, 5, 12, 3]", and stripping the brackets
                        // leaves "9, 5, 12, 3", the text saved with the entry.
                        String enchantTxt = enchants.toString().replace("[", "").replace("]", "");
                        //收藏逻辑
                        ItemEntry entry = new ItemEntry(enchantItem.id, enchantItem.name, (short) 0, enchantTxt);
                        // The collection list is created on first use; saveCollection then writes
                        // the whole list, not just the new entry.
                        if (dataStore.collectedItems == null) {
                            dataStore.collectedItems = new ArrayList<>();
                        }
                        dataStore.collectedItems.add(entry);
                        saveCollection();
                        ToastUtils.showImmediately(context, context.getResources().getString(R.string.mcfloat_enchant_collect_success));
                        itemAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while collecting is printed and swallowed, so no toast reports
                    // it.
                    e.printStackTrace();
                }
            }
        });

        itemIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Tapping the item icon shows or hides the grid; refreshItems also discards the
                // current enchant selection.
                expanded = !expanded;
                refreshItems();
            }
        });

        makeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Game mode 1 refuses adding items with a toast before any selection check.
                if (runtime.getGameMode() == 1) {
                    ToastUtils.show(context.getApplicationContext(), R.string.mcfloat_cannt_add_goods);
                    return;
                }

                if (selectedIds.size() == 0) {
                    ToastUtils.showImmediately(context.getApplicationContext(), context.getResources().getString(R.string.mcfloat_enchant_choose_item));
                    return;
                }

                short itemId = EnchantRegistry.enchantListItems.get(selectedIndex).id;
                // Uses the same flattening as the collect button; e.g. ids 9 and 12 at levels 5
                // and 3 in normal mode give {9, 5, 12, 3}.
                List<Integer> enchants = new ArrayList<>();
                for (Short id : selectedIds) {
                    Short enchantLevel = null;
                    if (maxLevelMode) {
                        enchantLevel = maxLevels.get(id);
                    } else {
                        enchantLevel = baseLevels.get(id);
                    }

                    if (enchantLevel != null) {
                        enchants.add((int) id);
                        enchants.add((int) enchantLevel);
                    }
                }

                // The runtime is called only if at least one selected id had a level, while the
                // success toast below is shown either way.
                if (enchants.size() > 0) {
                    int[] arr = new int[enchants.size()];
                    for (int i = 0; i < enchants.size(); i++) {
                        arr[i] = enchants.get(i);
                    }

                    runtime.addEnchantItemInventory(itemId, 0, arr);
                }

                // If the toggle was on, unchecking it runs its listener, which clears the
                // selection and leaves max-level mode; the explicit clear below covers the case
                // where it was already off.
                resetLevelToggle();
                ToastUtils.showImmediately(context, context.getResources().getString(R.string.mcfloat_enchant_success));
                selectedIds.clear();
                // The make button is greyed directly, and the redraw then unchecks every row
                // against the now empty selection.
                makeButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));
                itemAdapter.notifyDataSetChanged();
            }
        });

        // The registry must be loaded before the tables are seeded and before refreshItems reads
        // enchantListItems; every enchant in itemsById gets an entry in both tables, which getView
        // needs to print a level.
        EnchantRegistry.loadAll(context);
        baseLevels.clear();
        maxLevels.clear();
        for (EnchantItem item : EnchantRegistry.itemsById.values()) {
            baseLevels.put(item.id, item.level);
            maxLevels.put(item.id, (short) 100);
        }

        refreshItems();
    }

    /**
     * Decides whether max-level selection must skip an enchant for the selected item. Item 471
     * refuses enchant 35 and item 455 refuses enchants 30 and 31. The refusals of 35 and 30 raise
     * a long warning toast, and 31 is refused silently. The toast is a side effect that fires
     * inside the selection loops of the toggle and refreshItems.
     */
    private boolean isBlocked(short id) {
        if (EnchantRegistry.enchantListItems.get(selectedIndex).id == 471 && id == 35) {
            if (crossbowWarning == null) {
                crossbowWarning = "快速冲锋最高只能附魔3级，否则弩将无法使用；";
            }

            ToastUtils.showImmediately(context, crossbowWarning, Toast.LENGTH_LONG);
            return true;
        } else if (EnchantRegistry.enchantListItems.get(selectedIndex).id == 455) {
            if (id == 30) {
                if (tridentWarning == null) {
                    tridentWarning = "激流与忠诚、引雷不能同时附魔，否则无效；忠诚最高只能附魔3级，否则三叉戟无法正常返回";
                }

                ToastUtils.showImmediately(context, tridentWarning, Toast.LENGTH_LONG);
                return true;
            } else if (id == 31) {
                return true;
            }
        }

        return false;
    }

    /**
     * Redraws the chosen item's icon, shows or hides the grid and reloads the item's enchant list,
     * always discarding the previous selection; in max-level mode every enchant isBlocked allows
     * is selected again.
     */
    public void refreshItems() {
        MaterialKey mk = new MaterialKey(EnchantRegistry.enchantListItems.get(selectedIndex).id, (short) 0);
        MaterialIcon mi = MaterialIcon.icons.get(mk);
        if (mi != null) {
            // Dithering, anti-aliasing and filtering are off so the small bitmap scales with hard
            // pixel edges; if no icon is registered for the item, the previous image stays.
            BitmapDrawable bd = new BitmapDrawable(mi.bitmap);
            bd.setDither(false);
            bd.setAntiAlias(false);
            bd.setFilterBitmap(false);
            itemIcon.setImageDrawable(bd);
        }

        // The expanded state shows the grid and marks the icon as selected; the collapsed state
        // uses GONE so the grid takes no space.
        if (expanded) {
            iconGrid.setVisibility(View.VISIBLE);
            itemIcon.setBackgroundResource(R.drawable.float_menu_select);
            iconAdapter.notifyDataSetChanged();
        } else {
            iconGrid.setVisibility(View.GONE);
            itemIcon.setBackgroundResource(R.drawable.float_menu);
        }

        selectedIds.clear();
        // The enchant list is looked up in EnchantRegistry by the selected item's id.
        enchantItems = EnchantRegistry.getEnchantItems(EnchantRegistry.enchantListItems.get(selectedIndex).id);
        if (maxLevelMode) {
            for (EnchantItem ei : enchantItems) {
                if (!isBlocked(ei.id)) {
                    selectedIds.add(ei.id);
                }
            }
        } else {
            selectedIds.clear();
        }

        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves max-level mode. setChecked fires the toggle listener only when the toggle was on, and
     * that listener also clears the selection. The null check lets this run before setupViews has
     * bound the toggle.
     */
    public void resetLevelToggle() {
        maxLevelMode = false;
        if (levelToggle != null) {
            levelToggle.setChecked(maxLevelMode);
        }
    }

    /**
     * 物品选择
     */
    class IconGridAdapter extends BaseAdapter {
        /**
         * One cell per registry item; a tapped cell's position becomes selectedIndex.
         */
        public int getCount() {
            return EnchantRegistry.enchantListItems.size();
        }

        public Short getItemIdAt(int position) {
            return EnchantRegistry.enchantListItems.get(position).id;
        }

        public Object getItem(int position) {
            return getItemIdAt(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView holder;
            View view;

            // Recycled cells keep their ImageView in the view tag, so only new cells inflate the
            // layout.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.float_enchant_gridview_item, null);
                holder = (ImageView) view.findViewById(R.id.item_icon);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ImageView) view.getTag();
            }

            if (getItemIdAt(position) != null) {
                MaterialKey mk = new MaterialKey(getItemIdAt(position), (short) 0);
                MaterialIcon mi = MaterialIcon.icons.get(mk);
                if (mi != null) {
                    BitmapDrawable bd = new BitmapDrawable(mi.bitmap);
                    bd.setDither(false);
                    bd.setAntiAlias(false);
                    bd.setFilterBitmap(false);
                    holder.setImageDrawable(bd);
                }

                // Only the selected cell gets the highlighted frame; notifyDataSetChanged from
                // refreshItems repaints the frames after a change.
                if (selectedIndex == position) {
                    holder.setBackgroundResource(R.drawable.float_kuang_choice);
                } else {
                    holder.setBackgroundResource(R.drawable.float_kuang);
                }

                // Tapping another cell selects that item, collapses the grid and reloads the
                // enchant list, which clears the selection, while tapping the selected cell does
                // nothing; the listener is reattached on every bind so recycled cells use their
                // current position.
                holder.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (selectedIndex != position) {
                            selectedIndex = position;
                            expanded = false;
                            refreshItems();
                        }
                    }
                });
            }

            return view;
        }
    }

    /**
     * 附魔选择
     */
    class EnchantItemAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound, shared across getView calls and only meaningful during
         * the current call.
         */
        private ItemViewHolder holder = null;

        public int getCount() {
            return enchantItems == null ? 0 : enchantItems.size();
        }

        public EnchantItem getEnchantItem(int i) {
            return enchantItems.get(i);
        }

        public Object getItem(int position) {
            return getEnchantItem(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Moves an enchant's level by the given number of steps, where one step is 1 in normal
         * mode and 10 in max-level mode. Normal mode allows 1 up to the enchant's own level, and
         * max-level mode allows 10..100. Example: in max-level mode a stored 90 goes to 80 on
         * minus, while a stored 100 would become 110 on plus and is refused with a toast.
         */
        public void adjustLevel(final EnchantItem ei, short level) {
            short min = 1;
            short max = ei.level;
            Short storedLevel = baseLevels.get(ei.id);
            if (maxLevelMode) {
                storedLevel = maxLevels.get(ei.id);
                min = 10;
                max = 100;
                level *= 10;
            }

            // An enchant missing from the active table counts as already at the top of its range;
            // the sum is cast back to short before the range check.
            short currentLevel = storedLevel == null ? max : storedLevel;
            level = (short) (currentLevel + level);
            if (level < min || level > max) {
                // adjust failed
                ToastUtils.showImmediately(context, "不能大于" + max + "和小于" + min + "级");
            } else {
                if (maxLevelMode) {
                    maxLevels.put(ei.id, level);
                } else {
                    baseLevels.put(ei.id, level);
                }

                notifyDataSetChanged();
            }
        }

        /**
         * Greys minus at the bottom of the range and plus at the top. The bottom is re-derived
         * from max: a max of 100 means max-level mode with bottom 10, and any other max means
         * normal mode with bottom 1. An enchant whose own level is 1 has max equal to min, so both
         * buttons grey. Example: in normal mode, level 5 of 5 greys only plus.
         */
        public void updateButtons(Button plusButton, Button minusButton, Short val, Short max) {
            int min = 1;
            if (max == 100) {
                min = 10;
            }

            minusButton.setBackgroundResource(R.drawable.float_minus);
            plusButton.setBackgroundResource(R.drawable.float_plus);
            if (val == min) {
                minusButton.setBackgroundResource(R.drawable.float_minus_grey);
            }

            if (max == val || max == min) {
                plusButton.setBackgroundResource(R.drawable.float_plus_grey);
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup viewgroup) {
            // Rows are recycled through the view tag, and every bind below rewrites all texts,
            // states and listeners because a recycled row still carries the previous enchant.
            if (view == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.float_enchant_listview_item, null);
                holder.rowBackground = view.findViewById(R.id.bg);
                holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.countView = (TextView) view.findViewById(R.id.count);
                holder.plusButton = (Button) view.findViewById(R.id.plus_btn);
                holder.minusButton = (Button) view.findViewById(R.id.minus_btn);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            final EnchantItem item = getEnchantItem((short) position);
            if (item != null) {
                // The checkbox id carries the enchant id to the change listener, which reads it
                // from the button. Because the id is set first, the still-attached listener of a
                // recycled row updates the right id when setChecked runs below.
                holder.checkBox.setId(item.id);
                holder.titleView.setText(item.chName);
                Short max = item.level; // max value of selected item
                Short val;

                // In max-level mode the shown level comes from maxLevels with 100 as the top;
                // otherwise it comes from baseLevels with the enchant's own level as the top. Both
                // tables must hold this id, since the level is printed unconditionally.
                if (maxLevelMode) {
                    val = maxLevels.get(item.id);
                    max = 100;
                } else {
                    val = baseLevels.get(item.id);
                }

                holder.countView.setText(val.toString());
                updateButtons(holder.plusButton, holder.minusButton, val, max);

                if (selectedIds.contains(item.id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Tapping anywhere on the row clicks its first child, expected to be the checkbox,
                // so the row toggles the same way a direct tap does.
                holder.rowBackground.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ViewGroup row = (ViewGroup) v;
                        CheckBox checkBox = (CheckBox) row.getChildAt(0);
                        if (checkBox != null) {
                            checkBox.performClick();
                        }
                    }
                });

                // Keeps selectedIds in sync with each checkbox, and colours both action buttons
                // green while anything is selected and grey otherwise.
                holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        Short enchantId = (short) button.getId();
                        if (isChecked) {
                            selectedIds.add(enchantId);
                        } else {
                            selectedIds.remove(enchantId);
                        }

                        if (selectedIds.size() > 0) {
                            makeButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_green));
                            collectButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_green));
                        } else {
                            makeButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));
                            collectButton.setBackgroundColor(context.getResources().getColor(R.color.float_btn_grey));
                        }
                    }
                });

                // Plus and minus pass one step, which adjustLevel scales to 10 in max-level mode;
                // the list is redrawn on success.
                holder.plusButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adjustLevel(item, (short) 1);
                    }
                });

                holder.minusButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        adjustLevel(item, (short) -1);
                    }
                });
            }

            return view;
        }

        class ItemViewHolder {
            View rowBackground;
            CheckBox checkBox;
            TextView titleView;
            TextView countView;
            Button plusButton;
            Button minusButton;
        }
    }

    /**
     * Serialises the whole collection list to JSON and stores it under the collect_bag_key key.
     */
    private void saveCollection() {
        DtLocalStore.setKeyVar("collect_bag_key", gson.toJson(dataStore.collectedItems));
    }
}
