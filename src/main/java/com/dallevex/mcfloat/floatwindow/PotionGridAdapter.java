/*
 * Holds the runtime effect ids of attack potions already added, kept in a positive list and a
 * negative list, and shows one icon per id in a grid. addEffect first removes the conflicting
 * effect from the opposite list and then appends the id only if it is absent, so neither list
 * holds duplicates. Positions run through the positive ids first and then the negative ones.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.ToolUtils;
import com.selbezo.pesdk.mcfloat.func.DtPotion;
import com.selbezo.pesdk.mcfloat.model.PotionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加的攻击药水效果图标
 */
public class PotionGridAdapter extends BaseAdapter {

    private Context context;
    List<Integer> positiveIds = new ArrayList<Integer>();
    List<Integer> negativeIds = new ArrayList<Integer>();

    public PotionGridAdapter(Context cxt) {
        context = cxt;
    }

    /**
     * Type 1 goes to the positive list and type 2 to the negative list; any other type only runs
     * the conflict check. The caller must call notifyDataSetChanged afterwards.
     */
    public void addEffect(int type, Integer id) {
        removeConflicting(type, id);
        if (type == 1) {
            // 正面效果
            if (!positiveIds.contains(id))
                positiveIds.add(id);
        } else if (type == 2) {
            if (!negativeIds.contains(id))
                negativeIds.add(id);
        }

    }

    public boolean removeConflicting(int type, Integer id) {
        // 效果 21 与 7 互斥
        if (type == 1) {
            if (id == 21) {
                // Adding 21 as positive drops 7 from the negative list, and adding 7 as negative
                // drops 21 from the positive list. The value is boxed so that List.remove(Object)
                // removes by value instead of by index.
                negativeIds.remove(new Integer(7));
            }
        } else if (type == 2) {// 负面效果
            if (id == 7) {
                positiveIds.remove(new Integer(21));
            }
        }
        return false;
    }

    public void clearAll() {
        positiveIds.clear();
        negativeIds.clear();
    }

    public void clearNegativeIds() {
        negativeIds.clear();
    }

    @Override
    public int getCount() {
        return positiveIds.size() + negativeIds.size();
    }

    @Override
    public Object getItem(int position) {
        // e.g. with 2 positive and 3 negative ids, position 3 maps to negativeIds index 1.
        if (position >= positiveIds.size()) {
            return negativeIds.get(position - positiveIds.size());
        } else {
            return positiveIds.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Integer id = (Integer) getItem(position);

        if (convertView == null) {
            try {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.float_right_potion_gridview_item, null);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // The id is the runtime effect id. If potionItems has no entry, the icon keeps what the
        // recycled view showed.
        PotionItem potionItem = DtPotion.potionItems.get(id);
        if (potionItem != null) {
            Integer drawableId = ToolUtils.getDrawableId(context, potionItem.drawableName);
            if (drawableId != null) {
                icon.setBackgroundResource(drawableId);
            }
        }

        return convertView;
    }
}
