/*
 * Feeds a grid in a floating window, drawing each cell from a data source chosen by the fixed
 * mode: an entity list built once at construction, a material tab list or the store's search
 * results, bag items, collected entries, or plugins. getCount, getItem and getView all branch on
 * the same mode, so they always read the same list. The checked mark comes from selection state
 * held in ItemDataStore, and cell clicks are passed back to the store with the mode and position.
 * In plugin mode, binding a cell can start a single plugin load through the callback, guarded by
 * static flags that every adapter shares.
 */
package com.dallevex.mcfloat.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.model.ItemEntry;
import com.dallevex.mcfloat.util.CaptureCallback;
import com.dallevex.mcfloat.util.StringUtils;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.archive.entity.EntityType;
import com.selbezo.pesdk.archive.entity.EntityTypeLocalization;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.archive.material.icon.MaterialIcon;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.PluginItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ItemGridAdapter extends BaseAdapter {

    // mode: 0 生物, 1~9 各tab物品, 100 背包, 12345 最近物品, 67890 插件
    private int mode = -1;
    /**
     * Used to inflate cells and to look up drawables and string resources.
     */
    private Context context;
    /**
     * Only plugin mode calls this, to start loading plugin data; the four-argument constructor
     * leaves it null.
     */
    private CaptureCallback loader = null;
    /**
     * Shared state read on every getCount, getItem and getView call, so its lists and selections
     * can change between calls without rebuilding the adapter.
     */
    private ItemDataStore dataStore;

    /**
     * Filled only in mode 0.
     */
    private List<EntityItem> entityItems;
    /**
     * The list stored under this mode's key in Material.materialTypeDataMaps; it is null if that
     * map has no entry, and getCount then treats it as empty.
     */
    private List<Material> materials;
    private LayoutInflater inflater;
    private LauncherRuntime launcherRuntime;

    public ItemGridAdapter(Context context, int mode, CaptureCallback loader, ItemDataStore dataStore,LauncherRuntime launcherRuntime) {
        this.context = context;
        this.mode = mode;
        this.loader = loader;
        this.dataStore = dataStore;
        this.launcherRuntime = launcherRuntime;

        // Mode 12345 loads no list here. Collected items and plugins are read from the store on
        // each call.
        if (mode == 0) {
            // Built once here, so entity names do not change for the life of this adapter.
            entityItems = loadEntityItems(context);
        } else if (mode != 12345){
            // Also runs for modes 100 and 67890, whose branches in getCount, getItem and getView
            // never read this list.
            materials = Material.materialTypeDataMaps.get(mode);
        }

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Delegates with a null loader.
     */
    public ItemGridAdapter(Context context, int mode, ItemDataStore dataStore,LauncherRuntime launcherRuntime) {
        this(context, mode, null, dataStore,launcherRuntime);
    }

    @Override
    public int getCount() {
        // Any mode without a branch below, such as 50, keeps this 0 and shows an empty grid.
        int count = 0;
        if (mode == 0) {
            count = (entityItems != null) ? entityItems.size() : 0;
        } else if (mode < 10) {                  //各tab中的物品列表
            // While the store shows search results, its searchResults list replaces the tab's own
            // list. getItem and getView follow the same switch, so all three must agree on which
            // list is used.
            if (!dataStore.showingSearchResults) {
                count = (materials != null) ? materials.size() : 0;
            } else {
                ArrayList<Material> m = dataStore.searchResults;
                count = (m != null) ? m.size() : 0;
            }
        } else if (mode == 100) {        //背包
            // bagItems is read without a null check, so the store must hold a list in bag mode.
            count = dataStore.bagItems.size();
        }else if (mode == 12345){
            if (dataStore.collectedItems != null) {
                count = dataStore.collectedItems.size();
            } else {
                count = 0;
            }
        }else if (mode == 67890){
            if (dataStore.plugins != null) {
                count = dataStore.plugins.size();
            } else {
                count = 0;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Stays null for modes without a branch; a position outside the current list makes the
        // list's get throw, so callers must stay below getCount.
        Object item = null;
        if (mode == 0) {
            item = entityItems.get(position);
        } else if (mode < 10) {
            item = (!dataStore.showingSearchResults) ? materials.get(position) : dataStore.searchResults.get(position);
        } else if (mode == 100) {
            item = dataStore.bagItems.get(position);
        }else if (mode == 12345){
            if (dataStore.collectedItems != null) {
                item = dataStore.collectedItems.get(position);
            } else {
                item = null;
            }
        }else if (mode == 67890){
            if (dataStore.plugins != null) {
                item = dataStore.plugins.get(position);
            } else {
                item = null;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder is built once per inflated view and kept as its tag, so later binds skip
        // findViewById.
        ViewHolder viewHolder;
        View view = convertView;

        if (convertView == null) {
            // The layout is picked only when inflating; since mode never changes, a recycled view
            // always has the right layout.
            if (mode == 0) {
                view = inflater.inflate(R.layout.float_right_gridviewbio_item, null);
            } else {
                view = inflater.inflate(R.layout.float_right_gridview_item, null);
            }
            viewHolder = new ViewHolder(
                    (ImageView) view.findViewById(R.id.iv),
                    (ImageView) view.findViewById(R.id.item_checked_icon),
                    (TextView) view.findViewById(R.id.tv),
                    (TextView) view.findViewById(R.id.enchant_icon),
                    (TextView) view.findViewById(R.id.count),
                    view.findViewById(R.id.line_icon),
                    (ImageView) view.findViewById(R.id.img2));

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Modes without a branch leave this false, so the checked icon is hidden.
        boolean checkedFlag = false;
        if (mode == 0) {
            EntityItem entityItem = entityItems.get(position);
            // The drawable name joins "animal" and the type id; for example id 10 looks up
            // "animal10", and the fallback is item_imgbg.
            Drawable drawable = ToolUtils.getDrawableByName(context, "animal" + entityItem.getEntityType().getId());
            if (drawable != null)
                viewHolder.icon.setBackgroundDrawable(drawable);
            else
                viewHolder.icon.setBackgroundResource(R.drawable.item_imgbg);

            Map<Integer, EntityItem> map = dataStore.selectedEntities;
            // selectedEntities is keyed by entity type id.
            checkedFlag = (map != null && map.containsKey(entityItem.getEntityType().getId())) ? true : false;

            viewHolder.title.setText(entityItem.getName());
        } else if (mode < 10) {
            // Picks the same list getCount used, so positions match the current count.
            List<Material> datas = (!dataStore.showingSearchResults) ? materials : dataStore.searchResults;
            Map<Integer, Material> map = dataStore.selectedMaterials;
            // If the list shrank since the count was taken, the view comes back unchanged and
            // keeps whatever a recycled cell last showed.
            Material material = (position < datas.size()) ? datas.get(position) : null;
            if (material == null)
                return view;

            // Tries the exact id and damage first, then damage 0; for example id 35 with damage 14
            // falls back to the icon for id 35, damage 0.
            MaterialIcon icon = MaterialIcon.icons.get(new MaterialKey((short) material.getId(), material.getDamage()));
            if (icon == null)
                icon = MaterialIcon.icons.get(new MaterialKey((short) material.getId(), (short) 0));

            if (icon != null) {
                viewHolder.icon.setImageBitmap(icon.bitmap);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.iconCopy.setImageBitmap(icon.bitmap);
            } else {
                // icon is only hidden, not cleared, and INVISIBLE keeps its space so the grid
                // layout does not shift.
                viewHolder.iconCopy.setImageBitmap(null);
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
            viewHolder.title.setText(material.getName());
            // Packs id into the high 16 bits and damage into the low bits, the same key shape
            // selectedMaterials is looked up with. For example, id 5 and damage 2 give 5 << 16 + 2 =
            // 327682.
            int key = (material.getId() << 16) + material.getDamage();
            checkedFlag = (map != null && map.containsKey(key)) ? true : false;
        } else if (mode == 100) {
            // Bag selection is kept by position in selectedBagPositions, not by item key.
            BagItem item = (position < dataStore.bagItems.size()) ? dataStore.bagItems.get(position) : null;
            if (item == null)
                return view;

            MaterialIcon icon = MaterialIcon.icons.get(new MaterialKey((short) item.getId(), (short) item.getData()));
            if (icon == null)
                icon = MaterialIcon.icons.get(new MaterialKey((short) item.getId(), (short) 0));
            // Cleared first so a recycled cell does not keep an old title when no later step sets
            // one.
            viewHolder.title.setText("");
            if (icon != null) {
                // Dithering, anti-aliasing and filtering are off so a scaled icon keeps hard pixel
                // edges instead of blurring.
                BitmapDrawable drawable = new BitmapDrawable(icon.bitmap);
                drawable.setDither(false);//设置防抖动
                drawable.setAntiAlias(false);//设置抗锯齿
                drawable.setFilterBitmap(false);//设置过滤
                viewHolder.icon.setImageDrawable(drawable);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.iconCopy.setImageDrawable(drawable);
            } else {
                viewHolder.iconCopy.setImageBitmap(null);
                viewHolder.icon.setImageBitmap(null);
                // With no material icon, a plugin whose id equals the item id supplies both the
                // image and the title; a missing or recycled plugin bitmap falls back to
                // mcfloat_js_default.
                PluginItem plugin = findPluginItem(item.getId());
                if (plugin != null && launcherRuntime != null) {
                    Bitmap b = launcherRuntime.getDtPlugin().getDrwId(plugin.id);
                    if (null != b && !b.isRecycled()) {
                        viewHolder.icon.setImageBitmap(b);
                    }else {
                        viewHolder.icon.setImageResource(R.drawable.mcfloat_js_default);
                    }
                    viewHolder.title.setText(plugin.name);
                }
            }
            viewHolder.count.setText(String.valueOf(item.getCount()));
            viewHolder.count.setVisibility(View.VISIBLE);
            checkedFlag = (dataStore.selectedBagPositions.contains(position)) ? true : false;
            // Looked up only for the name, with the same damage-0 fallback as the icon.
            Material material = Material.materialMap.get(new MaterialKey((short) item.getId(), (short) item.getData()));
            if (material == null) {
                material = Material.materialMap.get(new MaterialKey((short) item.getId(), (short) 0));
            }
            // The item's own show name wins; otherwise the material name; otherwise the title
            // stays as set above, either empty or the plugin name.
            if (!StringUtils.isEmpty(item.getShowName())) {
                viewHolder.title.setText(item.getShowName());
            } else {
                if (material != null && material.getName() != null) {
                    viewHolder.title.setText(material.getName());
                }
            }
            // The null check allows a layout with no enchant view.
            if (viewHolder.enchantIcon != null) {
                if (item.getEnchantData() != null) {
                    viewHolder.enchantIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.enchantIcon.setVisibility(View.GONE);
                }
            }
        }
        else if (mode == 12345){
            // getItem is called twice and its result cast to ItemEntry, so collected items must be
            // ItemEntry objects.
            ItemEntry item = (getItem(position) == null) ? null : (ItemEntry)getItem(position);
            if (item == null)
                return view;

            MaterialIcon icon = MaterialIcon.icons.get(new MaterialKey((short) item.id, item.damage));
            if (icon == null)
                icon = MaterialIcon.icons.get(new MaterialKey((short) item.id, (short) 0));

            if (icon != null) {
                BitmapDrawable drawable = new BitmapDrawable(icon.bitmap);
                drawable.setDither(false);//设置防抖动
                drawable.setAntiAlias(false);//设置抗锯齿
                drawable.setFilterBitmap(false);//设置过滤
                viewHolder.icon.setImageDrawable(drawable);
                viewHolder.iconCopy.setImageDrawable(drawable);
                viewHolder.icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iconCopy.setImageBitmap(null);
                viewHolder.icon.setVisibility(View.INVISIBLE);
            }
            viewHolder.title.setText(item.name);
            // Whether a collected entry is marked depends on how ItemEntry defines equality in
            // pendingItems.
            checkedFlag = dataStore.pendingItems.contains(item) ? true : false;
            if (viewHolder.enchantIcon != null) {
                // An empty or missing enchant string hides the badge.
                if (StringUtils.isEmpty(item.enchants)) {
                    viewHolder.enchantIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.enchantIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (mode == 67890) {
            // The result of getItem is cast, so the store's plugin list must hold PluginItem
            // objects.
            PluginItem item = (getItem(position) == null) ? null : (PluginItem)getItem(position);
            if (item == null)
                return view;

            viewHolder.title.setText(item.name);
            Bitmap b = null;
            // isReady and isLoading are static on ItemDataStore, so all adapters share them.
            if (ItemDataStore.isReady) {
                b = launcherRuntime.getDtPlugin().getDrwId(item.id);
            } else {
                // 插件数据未就绪时只触发一次加载
                if (!ItemDataStore.isLoading) {
                    // The flag is set before onResult() so that other cells bound in the same pass do
                    // not start a second load.
                    ItemDataStore.isLoading = true;
                    loader.onResult();
                }
            }

            if (null != b && !b.isRecycled()) {
                viewHolder.iconCopy.setImageBitmap(b);
                viewHolder.icon.setImageBitmap(b);
            } else {
                viewHolder.iconCopy.setImageBitmap(null);
                viewHolder.icon.setImageResource(R.drawable.mcfloat_js_default);
            }

            // pluginById is keyed by plugin id.
            checkedFlag = dataStore.pluginById.containsKey(item.id) ? true : false;
        }

        if (checkedFlag) {
            viewHolder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkedIcon.setVisibility(View.GONE);
        }

        // The null check allows a layout with no line_icon view.
        if (viewHolder.lineIcon != null) {
            // The touch listener is attached only in tab, collect and plugin modes. On release or
            // cancel it swaps the first two children of a LinearLayout and resets the store. It
            // returns false so the click listener still fires.
            if (mode != 0 && mode != 100) {
                // A new listener is set on every bind and replaces the one a recycled view already
                // carried.
                viewHolder.lineIcon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            // Only a LinearLayout has its first child hidden and its second shown;
                            // other views just trigger the reset.
                            if (v instanceof LinearLayout) {
                                ((LinearLayout) v).getChildAt(0).setVisibility(View.GONE);
                                ((LinearLayout) v).getChildAt(1).setVisibility(View.VISIBLE);
                            }
                            dataStore.reset();
                        }
                        return false;
                    }
                });
            }

            // 设置点击事件
            viewHolder.lineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode and position are captured from this bind, and the listener is replaced
                    // each time, so a recycled cell reports the position it now shows.
                    dataStore.onItemClick(mode, v, position);
                }
            });
        }

        return view;
    }

    /*
	 *加载可生成的实体列表及其本地化名称.
	 */
    static List<EntityItem> loadEntityItems(Context context) {
        // namesMap is built only when missing or empty, but addEntityMaps runs on every call. Each
        // entry maps a type to a string resource id. Entries with a null key or value are skipped,
        // and so are excluded types. If an exception escapes, loading stops and the items gathered
        // so far are returned.
        List<EntityItem> newItems = new ArrayList<EntityItem>();
        try {

            if (EntityTypeLocalization.namesMap == null || EntityTypeLocalization.namesMap.size() == 0) {
                EntityTypeLocalization.initNamesMap();
            }
            EntityTypeLocalization.addEntityMaps();
            Iterator<Map.Entry<EntityType, Integer>> it = EntityTypeLocalization.namesMap.entrySet().iterator();
            Map.Entry<EntityType, Integer> entry;
            while (it.hasNext()) {
                entry = it.next();
                EntityType type = entry.getKey();
                Integer value = entry.getValue();
                if (type == null || value == null) {
                    continue;
                }
                if (isExcludedEntity(type)) {
                    continue;
                }
                EntityItem entityItem = new EntityItem();
                String name;
                try {
                    // getText is tried first; if it throws, getString is tried with the same
                    // resource id, and an exception from that ends the whole loop.
                    name = context.getResources().getText(value).toString();
                } catch (Exception e) {
                    name = context.getResources().getString(value);
                }
                entityItem.setName(name);
                entityItem.setEntityType(type);
                newItems.add(entityItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newItems;
    }

    public static boolean isExcludedEntity(EntityType entityType) {
        // A null type or UNKNOWN returns true at once; otherwise eight more types (player, falling
        // block, primed TNT, painting, snowball, arrow, item, egg) give true, and every other type
        // gives false.
        boolean result = false;
        if (entityType == null || entityType.equals(EntityType.UNKNOWN)) {
            return true;
        }
        if (entityType.equals(EntityType.PLAYER)) {
            result = true;
        }
        if (entityType.equals(EntityType.FALLING_BLOCK)) {
            result = true;
        }
        if (entityType.equals(EntityType.PRIMED_TNT)) {
            result = true;
        }
        if (entityType.equals(EntityType.PAINTING)) {
            result = true;
        }
        if (entityType.equals(EntityType.SNOWBALL)) {
            result = true;
        }
        if (entityType.equals(EntityType.ARROW)) {
            result = true;
        }
        if (entityType.equals(EntityType.ITEM)) {
            result = true;
        }
        if (entityType.equals(EntityType.EGG)) {
            result = true;
        }
        return result;
    }

    public PluginItem findPluginItem(int id) {
        // A linear scan that returns the first plugin with a matching id, or null when the list is
        // null or has no match.
        if (dataStore.plugins != null) {
            for (PluginItem p : dataStore.plugins) {
                if (p.id == id) return p;
            }
        }

        return null;
    }

    class ViewHolder {
        /**
         * Fields stay null when the inflated layout lacks the matching id; getView checks this
         * only for enchantIcon and lineIcon.
         */
        public ImageView icon;
        public ImageView checkedIcon;
        public TextView title;
        public TextView enchantIcon;
        public TextView count;
        public View lineIcon;
        /**
         * Bound to img2; getView gives it the same image as icon, or clears it when there is none.
         */
        public ImageView iconCopy;

        ViewHolder(ImageView icon, ImageView checkedIcon, TextView title, TextView enchantIcon, TextView count, View lineIcon, ImageView iconCopy) {
            this.icon = icon;
            this.checkedIcon = checkedIcon;
            this.title = title;
            this.enchantIcon = enchantIcon;
            this.count = count;
            this.lineIcon = lineIcon;
            this.iconCopy = iconCopy;
        }
    }
}
