/*
 * Builds the data for a colour-picking grid. The constructor turns 16 colour resources into
 * entries named §0 to §f, each with its "#rrggbb" text, and then appends one 无 entry, for 17
 * cells. getView draws each entry as a square TextView whose background is the entry's resource,
 * and a tap hands that entry to the ColorPickListener given at construction.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallevex.mcfloat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色选择网格：游戏格式颜色 §0 至 §f，最后一项 "无" 表示不加颜色. 点击一格即通知 ColorPickListener.
 */
public class ColorAdapter extends BaseAdapter {

    /**
     * The array index doubles as the format digit: index 10 becomes "§a" and index 15 becomes
     * "§f", so reordering this array changes which code each colour gets.
     */
    private static final int[] FORMAT_COLORS = {
            R.color.format_color_0, R.color.format_color_1, R.color.format_color_2, R.color.format_color_3,
            R.color.format_color_4, R.color.format_color_5, R.color.format_color_6, R.color.format_color_7,
            R.color.format_color_8, R.color.format_color_9, R.color.format_color_a, R.color.format_color_b,
            R.color.format_color_c, R.color.format_color_d, R.color.format_color_e, R.color.format_color_f};

    public List<ColorEntry> colors = new ArrayList<ColorEntry>();
    private Context context;
    private ColorPickListener listener;

    public ColorAdapter(Context context, ColorPickListener listener) {
        this.context = context;
        this.listener = listener;
        for (int i = 0; i < FORMAT_COLORS.length; i++) {
            // Masking drops the alpha byte so that six hex digits remain. For example, 0xFFAA0000
            // becomes 0xAA0000 and is written "#aa0000", with zeros added in front when the value
            // is shorter.
            int rgb = context.getResources().getColor(FORMAT_COLORS[i]) & 0xFFFFFF;
            colors.add(new ColorEntry("§" + Integer.toHexString(i), String.format("#%06x", rgb), FORMAT_COLORS[i]));
        }
        colors.add(new ColorEntry("无", "#ffffff", R.drawable.white_circular_button));
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            // 30 dp converted to pixels, for example 60 px at density 2.0, and used for both sides
            // so the cell stays square.
            int size = (int) (30 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
        }
        // The click listener is set on every bind, not only when the cell is created, because a
        // recycled cell may still hold the listener of the entry it showed before.
        final ColorEntry entry = colors.get(position);
        cell.setBackgroundResource(entry.backgroundRes);
        // Colour cells show only their background; the 无 cell has no § prefix in its name, so it
        // shows its text in black.
        cell.setText(entry.name.startsWith("§") ? "" : entry.name);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(entry);
            }
        });
        return cell;
    }

    public interface ColorPickListener {
        void onColorPicked(ColorEntry entry);
    }

    /**
     * name: the format code put in front of text ("§c"), or "无" for no colour; color: "#rrggbb";
     * backgroundRes: what a chosen colour shows as a background.
     */
    public static class ColorEntry {
        public String name;
        public String color;
        public int backgroundRes;

        public ColorEntry(String name, String color, int backgroundRes) {
            this.name = name;
            this.color = color;
            this.backgroundRes = backgroundRes;
        }
    }
}
