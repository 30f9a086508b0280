/*
 * Drives the potion panel, made of a gain list page, a negative list page and an advance page. The
 * advance page holds a level toggle, an attack-potion toggle, a duration bar and a grid of added
 * attack potions. bindViews builds the pages, hands them to the pager and tab strip and fills the
 * lists from DtPotion, and must run before any button is used. The add button reads the checked
 * rows of the current list. The attack toggle decides whether they become player effects or attack
 * potions, and the remove buttons follow the same switch. currentTab, levelMode and attackMode are
 * shared by these listeners, and reset returns the modes to off.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.widget.PagerSlidingTabStrip;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtPotion;
import com.selbezo.pesdk.mcfloat.model.PotionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 药水面板
 */
public class PotionPanel {
    private Context context;
    private ViewPager pager = null;
    private PotionPagerAdapter pagerAdapter = null;
    private View rootView;
    private List<PotionListAdapter> listAdapters = new ArrayList<PotionListAdapter>();
    private List<View> pageViews = new ArrayList<View>();
    private Integer currentTab = 0;
    private DisplayMetrics metrics;
    private LauncherRuntime runtime;
    private boolean attackMode = false;
    private boolean attackTipShown = false;
    /**
     * Never changed here; it is passed with every player effect.
     */
    private boolean persistEffects = true;
    public PotionPanel(Context cxt, View root,
            LauncherRuntime launcher) {
        context = cxt;
        rootView = root;
        metrics = context.getResources().getDisplayMetrics();
        runtime = launcher;
    }

    public void bindViews() {

        Button potionAdd = (Button) rootView.findViewById(R.id.btn_potion_add);
        Button potionRemove = (Button) rootView.findViewById(R.id.btn_potion_remove);
        Button potionRemoveNegative = (Button) rootView.findViewById(R.id.btn_potion_remove_negative);

        potionAdd.setOnClickListener(addClickListener);
        potionRemove.setOnClickListener(removeClickListener);
        potionRemoveNegative.setOnClickListener(removeClickListener);
        // 防点击穿透
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabs.setOnTabPageChangeListener(new PagerSlidingTabStrip.b() {

            @Override
            public boolean a(int index) {
                // currentTab only follows the two list pages. On the advance page it keeps the
                // last list index, so adding from there uses that list.
                if (listAdapters.size() > index) {
                    currentTab = index;
                    listAdapters.get(index).notifyDataSetChanged();
                }
                return true;
            }
        });

        // Pages must exist before the pager adapter is created, because PotionPagerAdapter copies
        // the list when it is constructed.
        buildPages();

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pagerAdapter = new PotionPagerAdapter(pageViews, context);
        pager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive, so list scroll positions and the advance
        // page's state survive tab switches.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);

        styleTabStrip(tabs);
        // refreshLists needs both list adapters that buildPages created.
        refreshLists();
    }

    /**
     * Rebuilds listAdapters and pageViews from scratch. Order matters: index 0 is the gain list, 1
     * the negative list, and 2 the advance page added last. The duration bar and
     * setAdvanceGridVisible both look the advance page up by index 2.
     */
    public void buildPages() {
        listAdapters.clear();
        pageViews.clear();
        
        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < 2; ++i) {

            View pageView = inflater.inflate(R.layout.float_right_potion_listview, null);
            ListView listView = (ListView) pageView.findViewById(R.id.listview);
            PotionListAdapter adapter = new PotionListAdapter(context);
            listView.setAdapter(adapter);

            listAdapters.add(adapter);
            pageViews.add(pageView);
        }

        View advanceView = inflater.inflate(R.layout.float_right_potion_advance, null);

        final GridView gridView = (GridView) advanceView.findViewById(R.id.item_gridview);
        attackGrid = new PotionGridAdapter(context);
        gridView.setAdapter(attackGrid);

        levelToggle = (ToggleButton) advanceView.findViewById(R.id.tBtn_level);
        levelToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The add button reads levelMode to choose between advanceLevels and normalLevels.
                // Both list adapters switch together so the numbers shown match the numbers used.
                levelMode = isChecked;
                if (listAdapters.size() >= 2) {
                    listAdapters.get(0).setAdvanceMode(isChecked);
                    listAdapters.get(1).setAdvanceMode(isChecked);
                    listAdapters.get(0).notifyDataSetChanged();
                    listAdapters.get(1).notifyDataSetChanged();
                }
            }
        });
        attackToggle =(ToggleButton) advanceView.findViewById(R.id.tBtn_attackPotion);
        attackToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                attackMode = isChecked;
                // Turning attack mode off clears every registered attack potion and hides the
                // grid. The tip toast shows only on the first turn-on during this panel's life.
                if (isChecked == false) {
                    clearAttackPotions();
                } else {
                    if (!attackTipShown) {
                        Toast.makeText(context, R.string.mcfloat_potion_advance_tips,
                                Toast.LENGTH_SHORT).show();
                        attackTipShown = true;
                    }
                }
            }
        });

        SeekBar seekBar = (SeekBar) advanceView.findViewById(R.id.seekBar_attack_potion_duration);
        // The listener is detached before progress is reset to 0, so the reset reports to no
        // listener.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Only the release counts: progress snaps to one of three stops and sets the attack
            // duration. E.g. a release at 45 snaps to 50 and sets 3600; 30 or below snaps to 0
            // with 300, and above 70 snaps to 100 with 1000000. The label is looked up on page
            // index 2.
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                View v = pageViews.get(2);
                TextView tv = (TextView) v.findViewById(R.id.tv_attack_potion_duration);
                if (progress <= 30) {
                    seekBar.setProgress(0);
                    runtime.changeAttackPotionDuration(300);
                    tv.setText(context.getResources().getString(
                            R.string.mcfloat_potion_attack_duration_s));
                } else if (progress > 30 && progress <= 70) {
                    seekBar.setProgress(50);
                    runtime.changeAttackPotionDuration(3600);
                    tv.setText(context.getResources().getString(
                            R.string.mcfloat_potion_attack_duration_m));
                } else if (progress > 70) {
                    seekBar.setProgress(100);
                    runtime.changeAttackPotionDuration(1000000);
                    tv.setText(context.getResources().getString(
                            R.string.mcfloat_potion_attack_duration_l));
                }

            }
        });

        pageViews.add(advanceView);
    }

    /**
     * Both lists get the current DtPotion contents, and every item's levels are reset: normal to
     * the item's own maximum and advance to 100. These entries are what getView and the add button
     * unbox.
     */
    public void refreshLists() {
        if (listAdapters.get(0) != null) {
            listAdapters.get(0).setItems(DtPotion.gainList);
            listAdapters.get(0).notifyDataSetChanged();
        }

        if (listAdapters.get(1) != null) {
            listAdapters.get(1).setItems(DtPotion.negativeList);
            listAdapters.get(1).notifyDataSetChanged();
        }

        for (PotionItem pi : DtPotion.gainList) {
            listAdapters.get(0).normalLevels.put(pi.id, pi.level);
            listAdapters.get(0).advanceLevels.put(pi.id, 100);
        }
        for (PotionItem pi : DtPotion.negativeList) {
            listAdapters.get(1).normalLevels.put(pi.id, pi.level);
            listAdapters.get(1).advanceLevels.put(pi.id, 100);
        }
    }
    
    /**
     * Does nothing unless exactly two list adapters exist.
     */
    public void clearSelections() {
        if (listAdapters == null || listAdapters.size() != 2)
            return;

        listAdapters.get(0).selectedPositions.clear();
        listAdapters.get(1).selectedPositions.clear();

        listAdapters.get(0).notifyDataSetChanged();
        listAdapters.get(1).notifyDataSetChanged();
    }

    /**
     * Selected positions are used as indexes into the DtPotion list of the same tab, so that list
     * must not change between selecting and adding. Items whose key the runtime cannot resolve to
     * an effect id are skipped.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listAdapters.size() < 2)
                return;
            Set<Integer> selectedSet = listAdapters.get(currentTab).selectedPositions;
            if (selectedSet.size() == 0) {
                Toast.makeText(context, R.string.mcfloat_potion_choose, Toast.LENGTH_SHORT).show();
                return;
            }

            List<PotionItem> list;
            int addtype = 0;
            if (currentTab == 0) {
                // 增益
                list = DtPotion.gainList;
                // Type 1 means gain and 2 means negative; the same numbers go to addAttackPotion
                // and PotionGridAdapter.addEffect.
                addtype = 1;
            } else if (currentTab == 1) {
                // 负面
                list = DtPotion.negativeList;
                addtype = 2;
            } else {
                return;
            }

            if (list == null || list.size() <= 0)
                return;

            PotionItem potionItem;

            // After registering, the pager moves to the advance page and the grid is shown, so the
            // user sees what was added.
            if (attackMode) {
                for (Integer idx : selectedSet) {
                    potionItem = list.get(idx);
                    Integer effectId = runtime.getEffectIdByName(potionItem.key);
                    if (effectId != null) {
                        int level;
                        if (levelMode) {
                            // The runtime gets the shown level minus one; e.g. a shown level 3 is
                            // sent as 2.
                            level = listAdapters.get(currentTab).advanceLevels.get(potionItem.id);
                        } else {
                            level = listAdapters.get(currentTab).normalLevels.get(potionItem.id);
                        }
                        if (level != 0) {
                            runtime.addAttackPotion(addtype, effectId, level - 1);
                        } else {
                            // A zero level is skipped; the other selections are still added.
                            continue;
                        }

                        // The grid receives the runtime effect id, which it looks up in
                        // DtPotion.potionItems.
                        attackGrid.addEffect(addtype, effectId);
                    }
                }

                attackGrid.notifyDataSetChanged();
                pager.setCurrentItem(2);
                setAdvanceGridVisible(true);

            } else {

                for (Integer idx : selectedSet) {
                    potionItem = list.get(idx);
                    Integer effectId = runtime.getEffectIdByName(potionItem.key);
                    if (effectId != null) {
                        int level;
                        if (levelMode) {
                            level = listAdapters.get(currentTab).advanceLevels.get(potionItem.id);
                        } else {
                            level = listAdapters.get(currentTab).normalLevels.get(potionItem.id);
                        }
                        
                        // Player effects always use duration 1000000, the same value as the
                        // longest attack duration. A zero level is skipped, as in attack mode.
                        if (level != 0) {
                            runtime.addPlayerEffect(effectId, 1000000,
                                    level - 1, persistEffects);
                        }
                    }
                }
            }
            
            // Checked rows are cleared after either path, including rows that were skipped.
            listAdapters.get(currentTab).selectedPositions.clear();
            listAdapters.get(currentTab).notifyDataSetChanged();

        }
    };

    /**
     * Both remove buttons share this listener and are told apart by view id.
     */
    View.OnClickListener removeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int btnId = v.getId();
            if (btnId == R.id.btn_potion_remove) {
                removeAllEffects();

            } else if (btnId == R.id.btn_potion_remove_negative) {

                removeAllNegativeEffects();
            }
        }
    };
    /**
     * These three fields are set in buildPages and stay null until then; reset and the clear
     * helpers check for that.
     */
    private ToggleButton levelToggle;
    private ToggleButton attackToggle;
    private PotionGridAdapter attackGrid;
    private boolean levelMode;

    /**
     * In attack mode this clears attack potions instead of the player's effects; the toast shows
     * in either case.
     */
    private void removeAllEffects() {
        if (attackMode == false) {
            runtime.removePlayerAllEffect();
        } else {
            clearAttackPotions();
        }
        Toast.makeText(context, "已解除所有药水效果", Toast.LENGTH_SHORT).show();
    }

    private void removeAllNegativeEffects() {
        if (attackMode == false) {
            runtime.removePlayerAllNegativeEffect();
        } else {
            clearNegativeAttackPotions();
        }
        Toast.makeText(context, "已解除所有负面药水效果", Toast.LENGTH_SHORT).show();
    }

    private void clearAttackPotions() {
        runtime.clearAllAttackPotions();
        if (attackGrid != null) {
            attackGrid.clearAll();
            attackGrid.notifyDataSetChanged();
        }

        setAdvanceGridVisible(false);
    }

    /**
     * Only negative attack potions are dropped, and the grid stays visible if any positive ones
     * remain.
     */
    private void clearNegativeAttackPotions() {
        runtime.clearAllAttackNegativePotions();
        if (attackGrid != null) {
            attackGrid.clearNegativeIds();
            attackGrid.notifyDataSetChanged();
            int count = attackGrid.getCount();
            if (count > 0) {
                setAdvanceGridVisible(true);
            } else {
                setAdvanceGridVisible(false);
            }
        }

    }

    /**
     * Finds the grid through page index 2 and does nothing before the advance page exists.
     */
    private void setAdvanceGridVisible(boolean visible) {
        if (pageViews.size() >= 3) {
            View v = pageViews.get(2);
            GridView grid = (GridView) v.findViewById(R.id.item_gridview);
            if (visible) {
                grid.setVisibility(View.VISIBLE);
            } else {
                grid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes are given in dp or sp and converted to pixels with the display metrics taken in the
     * constructor; e.g. 4dp at density 2.0 becomes 8px.
     */
    private void styleTabStrip(PagerSlidingTabStrip tabs) {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,
                metrics));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                metrics));
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, metrics));
        tabs.setIndicatorColor(Color.parseColor("#27a377"));
        tabs.setSelectedTextColor(Color.parseColor("#ffffff"));
        tabs.setTabBackground(Color.parseColor("#00000000"));
    }
    
    /**
     * setChecked fires a toggle's listener only when the state changes. Unchecking a checked
     * attackToggle therefore clears all attack potions, and unchecking levelToggle puts both lists
     * back into normal mode.
     */
    public void reset() {
        clearSelections();
        levelMode = false;
        if (levelToggle != null) levelToggle.setChecked(levelMode);
        attackMode = false;
        if (attackToggle != null) attackToggle.setChecked(false);
    }
}
