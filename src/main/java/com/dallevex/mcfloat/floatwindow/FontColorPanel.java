/*
 * Builds a §-prefixed text style from two style checkboxes and a color picker, and sends it to the
 * launcher runtime through setGameFontColor. bindViews must run once before anything else. It
 * looks up the views, wires the checkbox listener and the color grid, and selects the adapter's
 * last color entry as the starting color. Each checkbox toggle or color pick updates one of three
 * code fields and then calls applyStyle, so the runtime always gets the full prefix. The grid
 * starts collapsed and collapses after each pick; tapping the color row toggles it and scrolls the
 * ScrollView to show it.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.StringUtils;
import com.selbezo.pesdk.launcher.LauncherRuntime;

/**
 * 字体属性面板
 */
public class FontColorPanel {
    private Context context;
    private View rootView;
    private LauncherRuntime runtime;
    private CheckBox boldCheck;
    private CheckBox italicCheck;
    private TextView colorText;
    private GridView colorGrid;
    private LinearLayout colorLayout;
    private boolean expanded;
    private String colorCode = "";
    private String boldCode = "";
    private String italicCode = "";
    private ColorAdapter.ColorPickListener colorListener;
    private ScrollView scrollView;
    private int expandHeight;


    public FontColorPanel(Context cxt, View root, LauncherRuntime launcher) {
        context = cxt;
        rootView = root;
        runtime = launcher;
    }

    public void bindViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        boldCheck = (CheckBox) rootView.findViewById(R.id.type_blod);
        italicCheck = (CheckBox) rootView.findViewById(R.id.type_italics);
        colorText = (TextView) rootView.findViewById(R.id.color_txt);
        colorGrid = (GridView) rootView.findViewById(R.id.gridview);
        colorLayout = (LinearLayout) rootView.findViewById(R.id.color_ly);
        
        //GridView 放在 ScrollView 中，需手动调整滚动条的位置
        View gridItem = rootView.findViewById(R.id.layout_explode_forbidden);
        // expandHeight stays 0 when this view is not visible, and the later scroll target is then
        // simply the ScrollView's own height.
        if(gridItem.getVisibility() == View.VISIBLE) {
            gridItem.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Three item heights are taken as the space the expanded grid needs; e.g. a 40px item
            // gives 120px.
            expandHeight = gridItem.getMeasuredHeight() * 3;
        }

        colorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectColor also resets expanded to false, so a tap after a pick opens the grid
                // again instead of closing an already hidden one.
                expanded = !expanded;
                if (expanded) {
                    colorGrid.setVisibility(View.VISIBLE);
                    //等待布局调整完毕，再调整滚动条位置
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The target leaves expandHeight pixels below it; e.g. a 500px
                            // ScrollView with expandHeight 120 scrolls to y=380. If the ScrollView
                            // is shorter than expandHeight, it scrolls to its own height instead,
                            // which smoothScrollTo clamps to the bottom.
                            int targetY = scrollView.getHeight() - expandHeight;
                            if(targetY < 0) {
                                targetY = scrollView.getHeight();
                            }
                            scrollView.smoothScrollTo(0, targetY);
                        }
                    });
                } else {
                    colorGrid.setVisibility(View.GONE);
                }

            }
        });
        
        colorListener = new ColorAdapter.ColorPickListener() {

            @Override
            public void onColorPicked(ColorAdapter.ColorEntry colorEntry) {
                selectColor(colorEntry);

            }
        };
        ColorAdapter colorAdapter = new ColorAdapter(context, colorListener);
        colorGrid.setAdapter(colorAdapter);
        boldCheck.setOnCheckedChangeListener(styleListener);
        italicCheck.setOnCheckedChangeListener(styleListener);
        // Picking the last entry at bind time sets colorCode and calls applyStyle, so the runtime
        // gets a prefix before the user touches anything; this needs a non-empty color list.
        selectColor(colorAdapter.colors.get(colorAdapter.colors.size() - 1));

    }

    /**
     * Both checkboxes share this listener and are told apart by comparing against the bound
     * fields, so bindViews must have run first. Unchecking stores an empty string, which drops
     * that code from the prefix.
     */
    CompoundButton.OnCheckedChangeListener styleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.equals(boldCheck)) {
                if (isChecked) {
                    boldCode = "§l";
                } else {
                    boldCode = "";
                }
            } else if (buttonView.equals(italicCheck)) {
                if (isChecked) {
                    italicCode = "§o";
                } else {
                    italicCode = "";
                }
            }
            applyStyle();
        }
    };

    /**
     * The order is fixed as bold, italic, color; e.g. bold checked, italic unchecked and a color
     * entry named C send "§l" followed by C.
     */
    private void applyStyle() {
        boldCode = StringUtils.nullToEmpty(boldCode);
        italicCode = StringUtils.nullToEmpty(italicCode);
        colorCode = StringUtils.nullToEmpty(colorCode);
        runtime.setGameFontColor(boldCode + italicCode + colorCode);
    }

    /**
     * Called from the grid's pick callback and once from bindViews. A named entry is stored
     * verbatim as the color code and the label text is cleared, leaving only the background
     * swatch. In both branches applyStyle runs with the new code before the grid is collapsed.
     */
    public void selectColor(ColorAdapter.ColorEntry colorEntry) {
        colorText.setBackgroundResource(colorEntry.backgroundRes);
        // An entry named "无" means no color: the label shows "无" and the color code is
        // cleared.
        if (colorEntry != null && !colorEntry.name.equals("无")) {
            colorCode = colorEntry.name;
            applyStyle();
            colorText.setText("");
        } else {
            colorText.setText("无");
            colorCode = "";
            applyStyle();
        }
        // Resetting expanded here keeps it in step with the grid's visibility.
        expanded = false;
        colorGrid.setVisibility(View.GONE);

    }
}
