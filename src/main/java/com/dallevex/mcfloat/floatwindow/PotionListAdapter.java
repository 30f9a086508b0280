/*
 * Lists potion items, each with a checkbox, an icon and a level counter, and keeps the chosen
 * levels and checked rows for its owner to read. Levels live in two maps keyed by item id.
 * normalLevels spans 1 up to the item's own level, and advanceLevels spans 10 to 100 and is used
 * when advance mode is on. Both maps are public and must hold an entry for every shown item before
 * getView runs, because the level is unboxed into an int there. Checked rows are tracked by list
 * position in selectedPositions.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.ToastUtils;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.mcfloat.model.PotionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 药水效果列表适配器
 */
public class PotionListAdapter extends BaseAdapter {

    private Context context;
    private List<PotionItem> items = new ArrayList<PotionItem>();
    public Map<Integer, Integer> normalLevels = new HashMap<Integer, Integer>();
    public Map<Integer, Integer> advanceLevels = new HashMap<Integer, Integer>();
    public Set<Integer> selectedPositions = new HashSet<Integer>();
    ViewHolder holder = null;
    private boolean advanceMode = false;

    public Object getItem(int position) {
        return getPotionItem(position);
    }

    public PotionListAdapter(Context cxt) {
        context = cxt;
    }

    /**
     * A null or empty list is ignored and the previous items stay; otherwise the contents are
     * copied into the adapter's own list.
     */
    public void setItems(List<PotionItem> itemList) {
        if (itemList != null && itemList.size() > 0) {
            items.clear();
            items.addAll(itemList);
        }
    }

    /**
     * Only switches which map and range are used; the caller must refresh the list to show the
     * change.
     */
    public void setAdvanceMode(boolean mode) {
        this.advanceMode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PotionItem getPotionItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     *  调整等级
     * @param item
     * @param step 1 + ; -1 -
     */
    public void adjustLevel(PotionItem item, int step) {
        // In advance mode the step is scaled by ten and the range becomes 10 to 100, and a missing
        // entry counts as the maximum. E.g. in normal mode with item level 3 and a stored 3, step
        // +1 gives 4, which is out of range, so only a toast is shown. Step -1 stores 2 and
        // redraws the list.
        int maxLVL = item.level;
        int min = 1;
        Integer lvl;
        lvl = normalLevels.get(item.id);
        if (advanceMode) {
            lvl = advanceLevels.get(item.id);
            step = 10 * step;
            maxLVL = 100;
            min = 10;
        }

        if (lvl == null) {
            lvl = maxLVL;
        }

        int value = lvl + step;
        if (value >= min && value <= maxLVL) {
            if (advanceMode) {
                advanceLevels.put(item.id, value);
            } else {
                normalLevels.put(item.id, value);
            }
            notifyDataSetChanged();
        } else {
            ToastUtils.showImmediately(context, "不能大于" + maxLVL + "和小于" + min + "级");
        }
    }

    /**
     * The minimum is derived from maxLVL: 100 means the advance range starting at 10, and any
     * other value starts at 1. Both buttons are reset to their normal images first, then greyed at
     * the bounds. Plus is also greyed when the range is a single level.
     */
    public void updateButtons(Button plusBtn, Button minusBtn, int lvl, int maxLVL) {
        int min = 1;
        if (maxLVL == 100) {
            min = 10;
        }
        minusBtn.setBackgroundResource(R.drawable.float_minus);
        plusBtn.setBackgroundResource(R.drawable.float_plus);
        if (lvl == min) {
            minusBtn.setBackgroundResource(R.drawable.float_minus_grey);
        }
        if (lvl == maxLVL || maxLVL == min) {
            plusBtn.setBackgroundResource(R.drawable.float_plus_grey);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PotionItem item;

        // holder is a field overwritten on every bind. The listeners below capture item and
        // position, not holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.float_portion_listview_item, null);
            holder.background = convertView.findViewById(R.id.bg);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);
            holder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        item = getPotionItem(position);

        if (item == null) {
            return convertView;
        }
        // The row position becomes the checkbox id so the change listener can tell which row
        // fired; this replaces any id the checkbox had from the layout.
        holder.checkBox.setId(position);
        holder.title.setText(item.name);
        int lvl;
        int maxLvl = item.level;
        if (advanceMode) {
            // Unboxing throws if the map has no entry for this item, so the maps must be filled
            // before the list is drawn.
            lvl = advanceLevels.get(item.id);
            maxLvl = 100;
        } else {
            lvl = normalLevels.get(item.id);
        }

        holder.count.setText("" + lvl);

        updateButtons(holder.plusButton, holder.minusButton, lvl, maxLvl);

        // The checked state is restored on each bind. The listener from the previous bind is still
        // attached here and reads the id just set, so it writes the same state back for this same
        // position.
        if (selectedPositions.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        Integer drawableId = ToolUtils.getDrawableId(context, item.drawableName);
        if (drawableId != null) {
            holder.icon.setBackgroundResource(drawableId);
        }

        holder.background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checkbox must be the second child of the row background; a tap anywhere on
                // the row toggles it through a normal click.
                CheckBox cBox = (CheckBox) ((ViewGroup) v).getChildAt(1);
                if (cBox != null) {
                    cBox.performClick();
                }
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Integer index = buttonView.getId();
                if (isChecked == true) {
                    selectedPositions.add(index);
                } else {
                    selectedPositions.remove(index);
                }
            }
        });

        View.OnClickListener clickListen = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any view other than the plus button counts as minus.
                if (v.getId() == R.id.plus_btn) {
                    adjustLevel(item, 1);
                } else {
                    adjustLevel(item, -1);
                }
            }
        };

        holder.plusButton.setOnClickListener(clickListen);
        holder.minusButton.setOnClickListener(clickListen);

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    class ViewHolder {
        TextView title;
        TextView count;
        CheckBox checkBox;
        Button plusButton;
        Button minusButton;
        ImageView icon;
        View background;
    }
}
