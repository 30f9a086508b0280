/*
 * Runs an edit form for one bag item: its name with a colour prefix, its count, and a set of
 * enchantments with levels. initViews must run before the other methods, because it binds every
 * widget and builds both adapters. loadItem then fills the form from a position in
 * bagModel.selectedBagPositions, and saveItem writes the form back into that item and passes the
 * bag list to the runtime. The colour prefix is held in colorName, and enchantments are held in
 * selectedEnchantIds (which ones are on) and enchantLevels (the level for each id); both are
 * shared with the inner EnchantAdapter. Holding a plus or minus button in the enchantment list
 * starts a thread that posts one level step every 50 ms until the touch ends.
 */
package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrovan.plugin.extend.impl.data.EnchantRegistry;
import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.StringUtils;
import com.dallevex.mcfloat.util.ToastUtils;
import com.selbezo.pesdk.archive.material.Material;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.model.BagItem;
import com.selbezo.pesdk.mcfloat.model.EnchantItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ItemEditPanel implements SeekBar.OnSeekBarChangeListener {

    /**
     * Message code sent to the supplied handler when edit mode is left, after the selection has
     * been cleared.
     */
    public static final Integer MSG_REFRESH = 1;
    /**
     * Set by loadItem and written back at selectedIndex by saveItem.
     */
    private BagItem selectedItem;
    private int selectedIndex;

    private View view;
    private Context context;
    private LauncherRuntime runtime;
    private Handler handler;
    private ItemDataStore bagModel;

    private View goodsLayout;
    private View bagLayout;
    private TextView normalLine;
    private TextView enchantLine;
    private ScrollView scrollView;
    private ScrollView enchantScrollView;
    private Button cancelButton;
    private Button saveButton;
    private LinearLayout normalChangeLayout;
    private ListView enchantListView;
    private EditText nameEdit;
    private TextView colorButton;
    private GridView colorGrid;
    private SeekBar countSeekBar;
    private TextView countText;
    private Button normalButton;
    private Button enchantButton;

    private ColorAdapter.ColorPickListener colorListener;
    private ColorAdapter colorAdapter;
    private EnchantAdapter enchantAdapter;
    private List<EnchantItem> enchantItems;
    //附魔数据
    private Map<Short, Short> enchantLevels = new HashMap<Short, Short>();
    /**
     * Ids of the checked enchantments. saveItem writes only these ids, each with its level from
     * enchantLevels.
     */
    private Set<Short> selectedEnchantIds = new HashSet<Short>();
    /**
     * Set from the touch listener and read by AutoRepeatThread; the repeat loop runs while either
     * flag is true.
     */
    private boolean minusPressed;
    private boolean plusPressed;

    /**
     * Colour sign put in front of the name on save; empty means no colour.
     */
    private String colorName = "";

    /**
     * Only stores its collaborators; no view is touched until initViews runs.
     */
    public ItemEditPanel(View view, Context context, LauncherRuntime runtime, Handler handler, ItemDataStore bagModel) {
        this.view = view;
        this.context = context;
        this.runtime = runtime;
        this.handler = handler;
        this.bagModel = bagModel;
    }


    /**
     * Must run before loadItem, switchPanel or saveItem, since each of them uses the widgets and
     * adapters set up here.
     */
    public void initViews() {
        goodsLayout = view.findViewById(R.id.goods_ly);
        bagLayout = view.findViewById(R.id.mybag_ly);
        normalLine = (TextView) view.findViewById(R.id.normal_line);
        enchantLine = (TextView) view.findViewById(R.id.enchant_line);
        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        enchantScrollView = (ScrollView) view.findViewById(R.id.enchant_scrollview);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        saveButton = (Button) view.findViewById(R.id.save);
        normalChangeLayout = (LinearLayout) view.findViewById(R.id.normal_change_ly);
        enchantListView = (ListView) view.findViewById(R.id.enchant_listview);
        nameEdit = (EditText) view.findViewById(R.id.name_ed);
        colorButton = (TextView) view.findViewById(R.id.color_btn);
        colorGrid = (GridView) view.findViewById(R.id.color_gv);
        countSeekBar = (SeekBar) view.findViewById(R.id.seekbar_count);
        countText = (TextView) view.findViewById(R.id.count_txt);
        normalButton = (Button) view.findViewById(R.id.normal_btn);
        enchantButton = (Button) view.findViewById(R.id.enchant_btn);

        // Picking the entry named "无" clears the prefix and shows that label; any other entry
        // stores its name as the prefix and shows only its swatch. Every pick closes the grid and
        // tints the name field with the entry's colour.
        colorListener = new ColorAdapter.ColorPickListener() {
            @Override
            public void onColorPicked(ColorAdapter.ColorEntry colorEntry) {
                if (colorEntry.name.equals("无")) {
                    colorButton.setText(colorEntry.name);
                    colorName = "";
                } else {
                    colorButton.setText("");
                    colorName = colorEntry.name;
                }
                colorButton.setBackgroundResource(colorEntry.backgroundRes);
                colorGrid.setVisibility(View.GONE);
                nameEdit.setTextColor(Color.parseColor(colorEntry.color));
            }
        };


        colorAdapter = new ColorAdapter(context, colorListener);
        colorGrid.setAdapter(colorAdapter);

        enchantAdapter = new EnchantAdapter();
        enchantListView.setAdapter(enchantAdapter);

        cancelButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        normalButton.setOnClickListener(clickListener);
        enchantButton.setOnClickListener(clickListener);
        colorButton.setOnClickListener(clickListener);

        // Returning true consumes every touch on the editor layout, so touches over the form are
        // not passed on to views beneath it.
        bagLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * True shows the name/colour/count fields; false shows the enchantment list and redraws it so
     * the rows reflect the state loaded by loadItem.
     */
    public void switchPanel(boolean isNormal) {
        if (isNormal) {
            normalLine.setVisibility(View.VISIBLE);
            enchantLine.setVisibility(View.INVISIBLE);
            normalChangeLayout.setVisibility(View.VISIBLE);
            enchantListView.setVisibility(View.GONE);
        } else {
            normalLine.setVisibility(View.INVISIBLE);
            enchantLine.setVisibility(View.VISIBLE);
            normalChangeLayout.setVisibility(View.GONE);
            enchantListView.setVisibility(View.VISIBLE);
            enchantAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Takes the first "§" in the name plus the next character as the sign, so "§aSword" gives
     * "§a", and looks for a palette entry with that name. A name without "§" resets the button to
     * "无" with white text. If no entry matches, nothing is changed. A "§" as the last character
     * makes substring throw, and the catch then leaves the button as it was.
     */
    public void loadColor() {
        try {
            String name = selectedItem.name;
            if (name == null || name.indexOf("§") <= -1) {
                colorButton.setBackgroundResource(R.drawable.white_circular_button);
                colorButton.setText("无");
                nameEdit.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                int i = name.indexOf("§");
                String colorSign = name.substring(i, i + 2);
                for (ColorAdapter.ColorEntry entry : colorAdapter.colors) {
                    if (entry.name.equals(colorSign)) {
                        colorName = entry.name;
                        colorButton.setText("");
                        nameEdit.setTextColor(Color.parseColor(entry.color));
                        colorButton.setBackgroundResource(entry.backgroundRes);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the form from the selected bag position, then shows the normal panel. Any exception is
     * printed, and the form stays partly filled.
     */
    public void loadItem() {
        try {
            colorName = "";
            int bagSize = bagModel.bagItems.size();
            // selectedIndex takes every position the iterator yields, but selectedItem is replaced
            // only for positions below the bag size.
            Iterator<Integer> iterator = bagModel.selectedBagPositions.iterator();
            while (iterator.hasNext()) {
                selectedIndex = iterator.next().intValue();
                if(selectedIndex < bagSize) {
                    selectedItem = bagModel.bagItems.get(selectedIndex);
                }
            }

            if (selectedItem != null) {
                // The registry is loaded on first use only; later calls reuse its shared list.
                if (EnchantRegistry.allItems.size() == 0) {
                    EnchantRegistry.loadAll(context);
                }
                enchantItems = EnchantRegistry.allItems;
                // Clears the previous item's enchantment state, so nothing carries over between
                // items.
                selectedEnchantIds.clear();
                enchantLevels.clear();

                normalChangeLayout.setVisibility(View.VISIBLE);
                enchantListView.setVisibility(View.GONE);
                countText.setText(String.valueOf(selectedItem.getCount()));

                // Looks up the material by id and data value first, then by id with data 0. For
                // example, id 276 with data 5 falls back to (276, 0). The material is used only as
                // the default name when the item has no display name.
                Material material = Material.materialMap.get(new MaterialKey((short) selectedItem.getId(), (short) selectedItem.getData()));
                if (material == null) {
                    material = Material.materialMap.get(new MaterialKey((short) selectedItem.getId(), (short) 0));
                }
                if (selectedItem.getShowName() != null) {
                    nameEdit.setText(selectedItem.getShowName());
                } else if (material != null && material.getName() != null) {
                    nameEdit.setText(material.getName());
                }
                // Enchantments are loaded only when the item has enchantment data; otherwise the
                // sets stay empty after the clear above.
                if (selectedItem.getEnchantData() != null) {
                    loadEnchants(selectedItem.getEnchantData());
                }
                countSeekBar.setProgress(selectedItem.getCount());
                // From here on, moving the bar rewrites countText, which saveItem reads as the
                // count.
                countSeekBar.setOnSeekBarChangeListener(this);
                loadColor();
                switchPanel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True shows the editor in place of the goods layout. False clears the selection, sends
     * MSG_REFRESH and shows the goods again. Before initViews runs, bagLayout is null and nothing
     * happens.
     */
    public void setEditMode(boolean editMode) {
        if (bagLayout != null) {
            if (editMode) {
                goodsLayout.setVisibility(View.GONE);
                bagLayout.setVisibility(View.VISIBLE);
            } else {
                bagModel.selectedBagPositions.clear();
                handler.sendEmptyMessage(MSG_REFRESH);
                goodsLayout.setVisibility(View.VISIBLE);
                bagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads a flat array of (id, level) pairs and expects an even length. For example, {9, 3, 17,
     * 1} checks ids 9 and 17 at levels 3 and 1.
     */
    public void loadEnchants(int[] enchantData) {
        for (int i = 0; i < enchantData.length; ) {
            selectedEnchantIds.add((short) enchantData[i]);
            enchantLevels.put((short) enchantData[i], (short) enchantData[i + 1]);
            i = i + 2;
        }
    }

    /**
     * 保存物品
     */
    public void saveItem() {
        String nameStr = nameEdit.getText().toString();
        String countStr = countText.getText().toString();
        int countInt = 1;
        // An empty count text falls back to a count of 1.
        if (!StringUtils.isEmpty(countStr)) {
            countInt = Integer.valueOf(countStr).intValue();
        }
        // An empty name aborts the save with nothing written. The save click still leaves edit
        // mode, so the edits are discarded.
        if (StringUtils.isEmpty(nameStr)) {
            return;
        }
        // For example, colorName "§c" and name "Bow" are saved as "§cBow".
        nameStr = colorName + nameStr;
        int[] enchantData =null;
        // Builds the (id, level) pairs from the checked ids in the set's iteration order, so
        // levels kept for unchecked ids are left out. When nothing is checked, enchantData stays
        // null, and the item keeps its existing enchantment data.
        if (selectedEnchantIds.size() > 0) {
            List<Integer> enchantPairs = new ArrayList<Integer>();
            Iterator<Short> it = selectedEnchantIds.iterator();
            while (it.hasNext()) {
                Short id = it.next();
                Short level = enchantLevels.get(id);
                if (level != null) {
                    enchantPairs.add(id.intValue());
                    enchantPairs.add(level.intValue());
                }
            }
            if (enchantPairs.size() > 0) {
                enchantData = new int[enchantPairs.size()];
                for (int i = 0; i < enchantPairs.size(); i++) {
                    enchantData[i] = enchantPairs.get(i);
                }
            }
        }

        // The list is rebuilt with the edited item at its old index. The contents of
        // bagModel.bagItems are then replaced in place, keeping the same list object, before the list
        // is handed to the runtime.
        final List<BagItem> bagItems = new ArrayList<BagItem>();
        bagItems.addAll(bagModel.bagItems);
        // Requires an item from loadItem and an index still inside the bag; otherwise a failure
        // toast is shown and nothing is written.
        if (selectedItem != null && bagItems.size() > selectedIndex) {
            selectedItem.setName(nameStr);
            selectedItem.setCount(countInt);
            if (enchantData != null) {
                selectedItem.setEnchantData(enchantData);
            }
            bagItems.remove(selectedIndex);
            bagItems.add(selectedIndex, selectedItem);
            bagModel.bagItems.clear();
            bagModel.bagItems.addAll(bagItems);
            bagModel.selectedBagPositions.clear();
            runtime.refreshUserBag(bagModel.bagItems);
        } else {
            ToastUtils.showImmediately(context.getApplicationContext(), R.string.mcfloat_change_faild);
        }

    }

    /**
     * Dispatches all five buttons from one listener by comparing the clicked view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == colorButton) {
                if (colorGrid.getVisibility() == View.VISIBLE) {
                    colorGrid.setVisibility(View.GONE);
                } else {
                    colorGrid.setVisibility(View.VISIBLE);
                    // Posting the scroll lets it run after layout has measured the newly shown
                    // grid, so scrolling to the full height brings the grid into view.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    });
                }
            } else if (view == normalButton) {
                switchPanel(true);
            } else if (view == enchantButton) {
                switchPanel(false);
            } else if (view == saveButton) {
                // Edit mode is left after every save attempt, even when saveItem returned early.
                saveItem();
                setEditMode(false);
            } else if (view == cancelButton) {
                setEditMode(false);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {
            countText.setText(String.valueOf(1));
        } else {
            countText.setText(String.valueOf(progress));
        }
    }

    /**
     * Empty; required by the listener interface.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 附魔列表适配器
     * 按住 + - 两个按钮时连续调整附魔等级
     */
    class EnchantAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call. The listeners set there read the id from the view they
         * receive, not from this field.
         */
        private ViewHolder holder = null;

        @Override
        public Object getItem(int position) {
            return getEnchantItem(position);
        }

        @Override
        public int getCount() {
            // Has no rows until loadItem has set enchantItems.
            return enchantItems == null ? 0 : enchantItems.size();
        }

        public EnchantItem getEnchantItem(int i) {
            return enchantItems.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A missing level counts as 1, and the result is held at 1 or more with no upper bound.
         * For example, level 1 with delta -1 gives 0, which is raised to 1, and level 4 with +1
         * gives 5. Past 32767 the short cast wraps to a negative value, which the check also turns
         * into 1. The check box is not touched, so a level can change while its enchantment is
         * off.
         */
        public void changeLevel(short id, short delta) {
            Short level = enchantLevels.get(id);
            if (level == null) {
                level = 1;
            }
            short newLevel = (short) (level + delta);
            if (newLevel < 1) {
                newLevel = 1;
            }
            enchantLevels.put(id, newLevel);
            notifyDataSetChanged();
        }

        /**
         * Resets both buttons, then greys the minus button at level 1, the lowest level
         * changeLevel allows.
         */
        public void updateButtons(Button plusButton, Button minusButton, Short level) {
            minusButton.setBackgroundResource(R.drawable.float_minus);
            plusButton.setBackgroundResource(R.drawable.float_plus);
            if (level == 1) {
                minusButton.setBackgroundResource(R.drawable.float_minus_grey);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.float_enchant_listview_item, null);
                holder.background = convertView.findViewById(R.id.bg);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
                holder.nameText = (TextView) convertView.findViewById(R.id.title);
                holder.countText = (TextView) convertView.findViewById(R.id.count);
                holder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);
                holder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EnchantItem enchantItem = getEnchantItem((short) position);
            if (enchantItem != null) {
                // The check box id carries the enchantment id, so the checked listener can get it
                // from the view. The id is set before setChecked, so a listener left on a recycled
                // row acts on this row's id. setChecked only mirrors the current membership, so it
                // adds or removes nothing new.
                holder.checkBox.setId(enchantItem.id);
                holder.nameText.setText(enchantItem.chName);
                Short level = 1;
                if (enchantLevels.get(enchantItem.id) != null) {
                    level = enchantLevels.get(enchantItem.id);
                }

                holder.countText.setText(level.toString());
                updateButtons(holder.plusButton, holder.minusButton, level);
                if (selectedEnchantIds.contains(enchantItem.id)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Treats the first child of the tapped background as the check box and clicks it,
                // so tapping anywhere on the row toggles it.
                holder.background.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ViewGroup parent = (ViewGroup) v;
                        CheckBox checkBox = (CheckBox) parent.getChildAt(0);
                        if (checkBox != null) {
                            checkBox.performClick();
                        }
                    }
                });
                // Checking an id adds it with a default level of 1 when none is stored. Unchecking
                // removes it only from the selected set and keeps its level, so checking it again
                // restores that level.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        final Short id = (short) compoundButton.getId();
                        if (isChecked) {
                            selectedEnchantIds.add(id);
                            if (enchantLevels.get(id) == null) {
                                enchantLevels.put(id, (short) 1);
                            }
                        } else {
                            selectedEnchantIds.remove(id);
                        }
                    }

                });
                // The tags carry the enchantment id. The touch listener copies it into
                // pressedEnchantId, and repeatHandler passes it to changeLevel as the id.
                holder.plusButton.setTag(enchantItem.id);
                holder.minusButton.setTag(enchantItem.id);
                // Both buttons share one listener, which tells them apart by view id.
                holder.plusButton.setOnTouchListener(touchListener);
                holder.minusButton.setOnTouchListener(touchListener);
            }
            return convertView;
        }

        /**
         * Threads for the current press; each is dropped when the touch ends.
         */
        private AutoRepeatThread plusThread;

        private AutoRepeatThread minusThread;

        /**
         * Enchantment id of the button being held, or -1 when none is held.
         */
        private int pressedEnchantId = -1;

        class ViewHolder {
            CheckBox checkBox;
            TextView nameText;
            TextView countText;
            Button plusButton;
            Button minusButton;
            View background;
        }

        /**
         * Loops while either flag is set, sending -1 if minus is held and +1 otherwise, with a
         * pause of 50 ms after each step. The first step is sent as soon as the thread starts, and
         * holding for half a second posts about 10 steps.
         */
        class AutoRepeatThread extends Thread {
            public void run() {
                try {
                    while (minusPressed || plusPressed) {
                        if (minusPressed) {
                            repeatHandler.sendEmptyMessage(-1);
                        } else {
                            repeatHandler.sendEmptyMessage(1);
                        }
                        sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }

        /**
         * Bound to the looper of the thread that creates the adapter, so changeLevel and the list
         * redraw run there instead of on the repeat thread. msg.what is the level delta.
         */
        Handler repeatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changeLevel((short) pressedEnchantId, (short) msg.what);
            }
        };

        /**
         * On ACTION_DOWN, records the tagged id and starts a repeat thread. Any other action,
         * including a move, clears the id and the flag, which ends the loop. Returning false lets
         * the button's own touch handling run as well.
         */
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                int id = view.getId();
                int action = event.getAction();
                System.out.println("action=" + action);
                if (id == R.id.plus_btn) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        pressedEnchantId = Integer.valueOf(view.getTag().toString());
                        plusThread = new AutoRepeatThread();
                        plusPressed = true;
                        plusThread.start();
                    } else {
                        pressedEnchantId = -1;
                        if (plusThread != null) {
                            plusPressed = false;
                            plusThread = null;
                        }
                    }
                } else if (id == R.id.minus_btn) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        pressedEnchantId = Integer.valueOf(view.getTag().toString());
                        minusThread = new AutoRepeatThread();
                        minusPressed = true;
                        minusThread.start();
                    } else {
                        pressedEnchantId = -1;
                        if (minusThread != null) {
                            minusPressed = false;
                            minusThread = null;
                        }
                    }
                }
                return false;
            }
        };
    }

}
