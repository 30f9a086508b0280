package com.dallevex.mcfloat.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.model.EntityItem;
import com.dallevex.mcfloat.util.EngineExecutor;
import com.dallevex.mcfloat.util.StringUtils;
import com.dallevex.mcfloat.util.ToastUtils;
import com.welrovan.plugin.extend.impl.data.EnchantRegistry;
import com.selbezo.pesdk.archive.entity.EntityType;
import com.selbezo.pesdk.archive.material.MaterialKey;
import com.selbezo.pesdk.archive.material.icon.MaterialIcon;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.model.EnchantItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class SpawnPanel implements SeekBar.OnSeekBarChangeListener {
  public static final Integer MSG_SAVE = 2;

  // UI page container
  private LinearLayout animalChangeView;
  private RelativeLayout animalLayout;
  private RelativeLayout weaponsLayout;
  private RelativeLayout equipLayout;
  private LinearLayout topLayout;
  private ScrollView normalScroll;
  private ScrollView superScroll;
  private Button normalButton;
  private Button superButton;
  private TextView normalLine;
  private TextView superLine;
  private EditText nameEdit;
  private EditText healthEdit;
  private TextView colorButton;
  private TextView countText;
  private SeekBar countSeekBar;
  private Button saveButton;
  private Button cancelButton;
  private GridView colorGrid;

  // UI page valeur
  private ToggleButton poweredToggle;
  private ToggleButton witherToggle;
  private ToggleButton tamedToggle;
  private RelativeLayout poweredLayout;
  private RelativeLayout witherLayout;
  private RelativeLayout tamedLayout;

  // UI page equip
  private ImageView headImage;
  private ImageView bodyImage;
  private ImageView legImage;
  private ImageView shoesImage;
  private ImageView equipImage;
  private Button headEnchantButton;
  private Button bodyEnchantButton;
  private Button legEnchantButton;
  private Button shoesEnchantButton;
  private Button equipEnchantButton;
  private TextView headEnchantText;
  private TextView bodyEnchantText;
  private TextView legEnchantText;
  private TextView shoesEnchantText;
  private TextView equipEnchantText;

  // UI Popup Enchant
  private Button popupCancelButton;
  private ToggleButton levelToggle;
  private Button popupSaveButton;
  private ColorAdapter colorAdapter;
  private ColorAdapter.ColorPickListener colorListener;
  private int scrollOffset;
  private EntityItem animal;

  // Cache data
  private LauncherRuntime runtime;
  private Context context;
  private Handler handler;
  private View rootView;
  private int[] armorEnchants;
  private int[] handEnchants;
  private int[] extraEnchants;
  private Object[] slotEnchants = new Object[4];
  private String noneLabel = "\u65e0";
  private String namePrefix = "";
  private Map<Integer, List<ItemEntry>> groupedItems = new HashMap<Integer, List<ItemEntry>>();
  private Map<Integer, String> selectedItems = new HashMap<Integer, String>();
  private PopupWindow gridPopup = null;
  private PopupWindow listPopup = null;
  private ItemGridAdapter itemGridAdapter;
  private EnchantListAdapter enchantAdapter;
  private List<EnchantItem> enchantItems;
  private boolean useSuperLevel;
  private Map<Short, Short> normalEnchantLevels = new HashMap<Short, Short>();
  private Map<Integer, Boolean> superFlags = new HashMap<Integer, Boolean>();
  private Map<Short, Short> superEnchantLevels = new HashMap<Short, Short>();
  private Set<Short> selectedEnchantIds = new HashSet<Short>();

  // statique value
  private final int equipSlot = 4;
  private final int headSlot = 0;
  private final int bodySlot = 1;
  private final int legSlot = 2;
  private final int shoesSlot = 3;
  private final int noneItemId = 111;
  private final int maxHealth = 999999;
  private final int maxHealthDigits = 7;

  public SpawnPanel(View customView, Context context, Handler handler, LauncherRuntime runtime) {
    this.rootView = customView;
    this.context = context;
    this.runtime = runtime;
    this.handler = handler;
    initViews();

  }

  public void showPanel(boolean isFirstLoad) {
    if (isFirstLoad) {
      animalChangeView.setVisibility(View.VISIBLE);
      animalLayout.setVisibility(View.GONE);

    } else {
      animalChangeView.setVisibility(View.GONE);
      animalLayout.setVisibility(View.VISIBLE);
    }
  }

  public void bindAnimal(EntityItem animal) {
    this.animal = animal;
    this.nameEdit.setText(animal.getName());
    this.nameEdit.setTextColor(Color.WHITE);
    this.healthEdit.setText("");
    this.colorButton.setText(noneLabel);
    this.namePrefix = "";
    this.armorEnchants = null;
    this.handEnchants = null;

    switchTab(true);
    this.poweredToggle.setChecked(false);
    this.witherToggle.setChecked(false);
    this.tamedToggle.setChecked(false);
    this.poweredLayout.setVisibility(View.GONE);
    this.witherLayout.setVisibility(View.GONE);
    this.tamedLayout.setVisibility(View.GONE);
    this.topLayout.setVisibility(View.GONE);
    this.weaponsLayout.setVisibility(View.GONE);
    this.equipLayout.setVisibility(View.GONE);
    this.countSeekBar.setProgress(1);
    this.colorButton.setBackgroundResource(R.drawable.white_circular_button);

    int entityType = this.animal.getEntityType().getId();
    if (entityType == EntityType.ZOMBIE.getId()) {
      this.topLayout.setVisibility(View.VISIBLE);
      this.weaponsLayout.setVisibility(View.VISIBLE);
      this.equipLayout.setVisibility(View.VISIBLE);

    } else if (entityType == EntityType.ZOMBIE_VILLAGER.getId()) {
      this.topLayout.setVisibility(View.VISIBLE);
      this.weaponsLayout.setVisibility(View.VISIBLE);
      this.equipLayout.setVisibility(View.VISIBLE);

    } else if (entityType == EntityType.PIG_ZOMBIE.getId()) {
      this.topLayout.setVisibility(View.VISIBLE);
      this.weaponsLayout.setVisibility(View.VISIBLE);
      this.equipLayout.setVisibility(View.VISIBLE);

    } else if (entityType == EntityType.SKELETON.getId()) {
      this.topLayout.setVisibility(View.VISIBLE);
      this.weaponsLayout.setVisibility(View.VISIBLE);
      this.equipLayout.setVisibility(View.VISIBLE);
      this.witherLayout.setVisibility(View.VISIBLE);

    } else if (entityType == EntityType.WOLF.getId() || entityType == EntityType.OCELOT.getId()) {
      this.tamedLayout.setVisibility(View.VISIBLE);

    } else if (entityType == EntityType.CREEPER.getId()) {
      this.poweredLayout.setVisibility(View.VISIBLE);
    }

    if (this.groupedItems.size() == 0) {
      loadItemConfig();
    }
    resetSlots();
  }

  public void initViews() {
    this.weaponsLayout = (RelativeLayout) this.rootView.findViewById(R.id.weaponsly);
    this.equipLayout = (RelativeLayout) this.rootView.findViewById(R.id.equiply);
    this.topLayout = (LinearLayout) this.rootView.findViewById(R.id.toply);
    this.animalLayout = (RelativeLayout) this.rootView.findViewById(R.id.animalrl);
    this.animalChangeView = (LinearLayout) this.rootView.findViewById(R.id.animalchang_view);
    this.normalScroll = (ScrollView) this.rootView.findViewById(R.id.nomal_scrollview);
    this.superScroll = (ScrollView) this.rootView.findViewById(R.id.super_scrollview);
    this.normalButton = (Button) this.rootView.findViewById(R.id.normal_btn);
    this.superButton = (Button) this.rootView.findViewById(R.id.super_btn);
    this.normalLine = (TextView) this.rootView.findViewById(R.id.nomal_line);
    this.superLine = (TextView) this.rootView.findViewById(R.id.super_line);
    
    this.nameEdit = (EditText) this.rootView.findViewById(R.id.name_ed);
    this.healthEdit = (EditText) this.rootView.findViewById(R.id.boold_ed);
    this.colorButton = (TextView) this.rootView.findViewById(R.id.color_btn);
    this.countText = (TextView) this.rootView.findViewById(R.id.count_txt);
    this.countSeekBar = (SeekBar) this.rootView.findViewById(R.id.seekbar_count);
    this.saveButton = (Button) this.rootView.findViewById(R.id.save);
    this.cancelButton = (Button) this.rootView.findViewById(R.id.cancel);
    this.colorGrid = (GridView) this.rootView.findViewById(R.id.color_gv);
    
    this.poweredToggle = (ToggleButton) this.rootView.findViewById(R.id.tBtn_powered);
    this.witherToggle = (ToggleButton) this.rootView.findViewById(R.id.tBtn_wither);
    this.tamedToggle = (ToggleButton) this.rootView.findViewById(R.id.tBtn_tamed);
    this.poweredLayout = (RelativeLayout) this.rootView.findViewById(R.id.powered_rl);
    this.witherLayout = (RelativeLayout) this.rootView.findViewById(R.id.wither_rl);
    this.tamedLayout = (RelativeLayout) this.rootView.findViewById(R.id.tamed_rl);
    
    this.headImage = (ImageView) this.rootView.findViewById(R.id.head_img);
    this.bodyImage = (ImageView) this.rootView.findViewById(R.id.body_img);
    this.legImage = (ImageView) this.rootView.findViewById(R.id.leg_img);
    this.shoesImage = (ImageView) this.rootView.findViewById(R.id.shoes_img);
    this.equipImage = (ImageView) this.rootView.findViewById(R.id.equip_img);
    
    this.headEnchantButton = (Button) this.rootView.findViewById(R.id.head_enchant);
    this.bodyEnchantButton = (Button) this.rootView.findViewById(R.id.body_enchant);
    this.legEnchantButton = (Button) this.rootView.findViewById(R.id.leg_enchant);
    this.shoesEnchantButton = (Button) this.rootView.findViewById(R.id.shoes_enchant);
    this.equipEnchantButton = (Button) this.rootView.findViewById(R.id.equip_enchant);
    
    this.headEnchantText = (TextView) this.rootView.findViewById(R.id.head_enchant_txt);
    this.bodyEnchantText = (TextView) this.rootView.findViewById(R.id.body_enchant_txt);
    this.legEnchantText = (TextView) this.rootView.findViewById(R.id.leg_enchant_txt);
    this.shoesEnchantText = (TextView) this.rootView.findViewById(R.id.shoes_enchant_txt);
    this.equipEnchantText = (TextView) this.rootView.findViewById(R.id.equip_enchant_txt);

    this.equipImage.setTag(Integer.valueOf(equipSlot));
    this.headImage.setTag(Integer.valueOf(headSlot));
    this.bodyImage.setTag(Integer.valueOf(bodySlot));
    this.legImage.setTag(Integer.valueOf(legSlot));
    this.shoesImage.setTag(Integer.valueOf(shoesSlot));

    this.nameEdit.measure(-2, -2);

    this.scrollOffset = (this.nameEdit.getMeasuredHeight() * 4);

    this.saveButton.setOnClickListener(this.clickListener);
    this.cancelButton.setOnClickListener(this.clickListener);
    this.colorButton.setOnClickListener(this.clickListener);
    this.normalButton.setOnClickListener(this.clickListener);
    this.superButton.setOnClickListener(this.clickListener);

    this.headImage.setOnClickListener(this.clickListener);
    this.bodyImage.setOnClickListener(this.clickListener);
    this.legImage.setOnClickListener(this.clickListener);
    this.shoesImage.setOnClickListener(this.clickListener);
    this.equipImage.setOnClickListener(this.clickListener);
    this.countSeekBar.setOnSeekBarChangeListener(this);

    this.animalChangeView.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent me) {

        return true;
      }
    });

    this.colorListener = new ColorAdapter.ColorPickListener() {
      @Override
      public void onColorPicked(ColorAdapter.ColorEntry item) {
        if (item.name.equals(SpawnPanel.this.noneLabel)) {
          SpawnPanel.this.colorButton.setText(item.name);
          SpawnPanel.this.namePrefix = "";
        } else {
          SpawnPanel.this.colorButton.setText("");
          SpawnPanel.this.namePrefix = item.name;
        }

        SpawnPanel.this.colorButton.setBackgroundResource(item.backgroundRes);
        SpawnPanel.this.colorGrid.setVisibility(View.GONE);
        SpawnPanel.this.nameEdit.setTextColor(Color.parseColor(item.color));
      }
    };
    this.colorAdapter = new ColorAdapter(this.context, this.colorListener);
    this.colorGrid.setAdapter(this.colorAdapter);

    this.healthEdit.setOnKeyListener(new View.OnKeyListener() {
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_BACK)) {
          int targetHealthLength = 0;

          try {
            String healthText = SpawnPanel.this.healthEdit.getText().toString();

            if (!StringUtils.isEmpty(healthText)) {
              targetHealthLength = healthText.length();
            }

            if (targetHealthLength > SpawnPanel.this.maxHealthDigits) {
              ToastUtils.show(SpawnPanel.this.context.getApplicationContext(),
                  R.string.mcfloat_animal_health_max);
              SpawnPanel.this.healthEdit.setText(String.valueOf(SpawnPanel.this.maxHealth));
            }

          } catch (Exception e) {

            if (targetHealthLength > SpawnPanel.this.maxHealthDigits) {
              ToastUtils.show(SpawnPanel.this.context.getApplicationContext(),
                  R.string.mcfloat_animal_health_max);
              SpawnPanel.this.healthEdit.setText(String.valueOf(SpawnPanel.this.maxHealth));
            }

            e.printStackTrace();
          }
        }

        return false;
      }
    });

    this.headEnchantButton.setVisibility(View.VISIBLE);
    this.bodyEnchantButton.setVisibility(View.VISIBLE);
    this.legEnchantButton.setVisibility(View.VISIBLE);
    this.shoesEnchantButton.setVisibility(View.VISIBLE);
    this.equipEnchantButton.setVisibility(View.VISIBLE);

    this.headEnchantButton.setTag(Integer.valueOf(headSlot));
    this.bodyEnchantButton.setTag(Integer.valueOf(bodySlot));
    this.legEnchantButton.setTag(Integer.valueOf(legSlot));
    this.shoesEnchantButton.setTag(Integer.valueOf(shoesSlot));
    this.equipEnchantButton.setTag(Integer.valueOf(equipSlot));

    this.headEnchantButton.setOnClickListener(this.clickListener);
    this.bodyEnchantButton.setOnClickListener(this.clickListener);
    this.legEnchantButton.setOnClickListener(this.clickListener);
    this.shoesEnchantButton.setOnClickListener(this.clickListener);
    this.equipEnchantButton.setOnClickListener(this.clickListener);
    loadEnchantData();
  }

  public void spawn() {
    String healthText = this.healthEdit.getText().toString();
    
    int health = 0;
    try {
      if (!StringUtils.isEmpty(healthText)) {
        health = Integer.valueOf(healthText).intValue();
      }
    } catch (Exception e) {
      ToastUtils.show(this.context.getApplicationContext(), R.string.mcfloat_animal_health_max);
      health = this.maxHealth;
    }
    
    String countStr = this.countText.getText().toString();
    
    int count = 1;
    if (!StringUtils.isEmpty(countStr))
      count = Integer.valueOf(countStr).intValue();

    // Rebuilt from the slots chosen now, so an item taken out of its slot is not sent again.
    this.armorEnchants = null;
    this.handEnchants = null;
    int itemCount = this.selectedItems.size();
    if (itemCount > 0) {
      int index = 0;
      if (this.selectedItems.containsKey(Integer.valueOf(equipSlot))) {
        this.handEnchants = new int[3];
        
        String equipValue = this.selectedItems.get(Integer.valueOf(equipSlot));
        
        this.handEnchants[0] = Integer.valueOf(equipValue.split(":")[0]).intValue();
        this.handEnchants[1] = 1;
        this.handEnchants[2] = 0;
  
        itemCount--;
      }

      // armor pairs: slot index followed by item id
      if (itemCount > 0) {
        this.armorEnchants = new int[itemCount * 2];
        if (this.selectedItems.containsKey(Integer.valueOf(headSlot))) {
          this.armorEnchants[0] = headSlot;

          String headValue = this.selectedItems.get(Integer.valueOf(headSlot));
          this.armorEnchants[1] = Integer.valueOf(headValue.split(":")[0]).intValue();
          index = 2;
        }

        if (this.selectedItems.containsKey(Integer.valueOf(bodySlot))) {
          this.armorEnchants[index] = bodySlot;

          String bodyValue = this.selectedItems.get(Integer.valueOf(bodySlot));
          this.armorEnchants[(index + 1)] = Integer.valueOf(bodyValue.split(":")[0])
              .intValue();
          index += 2;
        }

        if (this.selectedItems.containsKey(Integer.valueOf(legSlot))) {
          this.armorEnchants[index] = legSlot;

          String legValue = this.selectedItems.get(Integer.valueOf(legSlot));
          this.armorEnchants[(index + 1)] = Integer.valueOf(legValue.split(":")[0])
              .intValue();
          index += 2;
        }

        if (this.selectedItems.containsKey(Integer.valueOf(shoesSlot))) {
          this.armorEnchants[index] = shoesSlot;

          String shoesValue = this.selectedItems.get(Integer.valueOf(shoesSlot));
          this.armorEnchants[(index + 1)] = Integer.valueOf(shoesValue.split(":")[0])
              .intValue();
          index++;
        }

      }

    }

    switchTab(false);
    spawnEntities(count, health);
  }

  public void spawnEntities(final int count, final int health) {
    EngineExecutor.getInstance().getExecutor().execute(new Runnable() {
      public void run() {
        String entityName = namePrefix + nameEdit.getText().toString();
        
        
        String name;
        
        if (animal.getName().equals(entityName)) {
          name = "";
          
        } else {
          name = entityName;
        }

        Object[] posArgs = buildSpawnArgs(name, health);
        
        for (int i = 0; i < count; i++) {
          runtime.setspawnEntityWithEnchantProperties(health, 
              posArgs, 
              armorEnchants, 
              slotEnchants, 
              handEnchants, 
              extraEnchants);
        }
      }
    });
  }

  public Object[] buildSpawnArgs(String name, int health) {
    float[] posArray = new float[3];
    int[] flagArray = new int[5];

    posArray[0] = runtime.getPlayerLoc(0);
    posArray[1] = runtime.getPlayerLoc(1);
    posArray[2] = runtime.getPlayerLoc(2);

    flagArray[0] = this.animal.getEntityType().getId();
    flagArray[1] = health;
    flagArray[2] = this.poweredToggle.isChecked() ? 1 : 0;
    flagArray[3] = this.witherToggle.isChecked() ? 1 : 0;
    flagArray[4] = this.tamedToggle.isChecked() ? 1 : 0;

    Object[] posData = new Object[4];
    posData[0] = posArray;
    posData[1] = null;
    posData[2] = name;
    posData[3] = flagArray;

    return posData;
  }

  public void selectEnchant(String itemValue, View view, TextView enchantText) {
    if ((itemValue != null) && (itemValue.indexOf(":") > -1)) {
      Short decimalId = Short.valueOf(itemValue.split(":")[1]);
      Short itemId = Short.valueOf(itemValue.split(":")[0]);
      this.enchantItems = EnchantRegistry.getEnchantItems(decimalId);
      int slot = Integer.valueOf(view.getTag().toString()).intValue();
      this.useSuperLevel = false;

      if (this.superFlags.get(Integer.valueOf(slot)) != null) {
        this.useSuperLevel = this.superFlags.get(Integer.valueOf(slot)).booleanValue();
      }

      this.normalEnchantLevels.clear();
      this.superEnchantLevels.clear();

      if (slot < equipSlot) {
        Object slotData = this.slotEnchants[slot];

        if (slotData != null) {
          int[] enchantData = (int[]) slotData;

          for (int i = 0; i < enchantData.length; i += 2) {
            Short enchant = Short.valueOf("" + enchantData[i]);

            if (this.useSuperLevel) {
              this.superEnchantLevels.put(enchant, Short.valueOf("" + enchantData[(i + 1)]));
            } else {
              this.normalEnchantLevels.put(enchant, Short.valueOf("" + enchantData[(i + 1)]));
            }

            this.selectedEnchantIds.add(enchant);
          }

        }

      } else if (this.extraEnchants != null) {
        for (int i = 0; i < this.extraEnchants.length; i += 2) {
          Short enchant = Short.valueOf("" + this.extraEnchants[i]);
          this.selectedEnchantIds.add(enchant);

          if (this.useSuperLevel) {
            this.superEnchantLevels.put(enchant,
                Short.valueOf("" + this.extraEnchants[(i + 1)]));
          } else {
            this.normalEnchantLevels.put(enchant,
                Short.valueOf("" + this.extraEnchants[(i + 1)]));
          }
        }

      }

      showListPopup(view, itemId, slot, enchantText);

    } else {
      ToastUtils.show(this.context.getApplicationContext(), "请选择要附魔的盔甲或武器");
    }
  }

  public void saveSlotEnchants(int slot, Short itemId) {
    List<Integer> enchantPairs = new ArrayList<Integer>();
    Iterator<Short> itr = this.selectedEnchantIds.iterator();

    Short enchantId;
    Short level;
    
    while (itr.hasNext()) {
      enchantId = itr.next();
      
      if (this.useSuperLevel) {
        level = this.superEnchantLevels.get(enchantId);
      } else {
        level = this.normalEnchantLevels.get(enchantId);
      }
      
      if (level != null) {
        enchantPairs.add(Integer.valueOf(enchantId.intValue()));
        enchantPairs.add(Integer.valueOf(level.intValue()));
      }
    }

    int[] enchantArray = null;
    if (enchantPairs.size() > 0) {
      enchantArray = new int[enchantPairs.size()];
      
      for (int i = 0; i < enchantPairs.size(); i++) {
        enchantArray[i] = enchantPairs.get(i).intValue();
      }
    }

    if (slot < equipSlot) {
      this.slotEnchants[slot] = enchantArray;
    } else {
      this.extraEnchants = enchantArray;
    }

  }

  public void switchTab(boolean isNormal) {
    if (isNormal) {
      this.normalLine.setVisibility(View.VISIBLE);
      this.superLine.setVisibility(View.INVISIBLE);
      this.normalScroll.setVisibility(View.VISIBLE);
      this.superScroll.setVisibility(View.GONE);
    } else {
      this.normalLine.setVisibility(View.INVISIBLE);
      this.superLine.setVisibility(View.VISIBLE);
      this.normalScroll.setVisibility(View.GONE);
      this.superScroll.setVisibility(View.VISIBLE);
    }
  }

  public void resetSlots() {
    this.slotEnchants[0] = null;
    this.slotEnchants[1] = null;
    this.slotEnchants[2] = null;
    this.slotEnchants[3] = null;
    this.extraEnchants = null;
    this.selectedItems.clear();
    this.selectedEnchantIds.clear();
    this.superFlags.clear();
    this.superEnchantLevels.clear();

    this.headImage.setImageResource(R.drawable.mcfloat_tou);
    this.bodyImage.setImageResource(R.drawable.mcfloat_xiong);
    this.legImage.setImageResource(R.drawable.mcfloat_tui);
    this.shoesImage.setImageResource(R.drawable.mcfloat_xie);
    this.equipImage.setImageResource(R.drawable.mcfloat_jian);

    this.headEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
    this.bodyEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
    this.legEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
    this.shoesEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
    this.equipEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));

    this.headEnchantText.setVisibility(View.GONE);
    this.bodyEnchantText.setVisibility(View.GONE);
    this.legEnchantText.setVisibility(View.GONE);
    this.shoesEnchantText.setVisibility(View.GONE);
    this.equipEnchantText.setVisibility(View.GONE);
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (progress == 0) {
      this.countText.setText(String.valueOf(1));
    } else {
      this.countText.setText(String.valueOf(progress));
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
  }

  public void loadEnchantData() {
    EngineExecutor.getInstance().getExecutor().execute(new Runnable() {
      public void run() {
        EnchantRegistry.loadAll(SpawnPanel.this.context);
        SpawnPanel.this.normalEnchantLevels.clear();
      }
    });
  }

  public void showGridPopup(final View clickedView) {
    
    Integer slotType = Integer.valueOf(clickedView.getTag().toString());

    int viewHeight = clickedView.getMeasuredHeight();
    int[] location = new int[2];
    clickedView.getLocationOnScreen(location);
    int popupY = location[1] + viewHeight;

    clickedView.setBackgroundResource(R.drawable.float_menu_select);

    if (this.gridPopup == null) {
      View layout = LayoutInflater.from(this.context).inflate(R.layout.mcfloat_pop_gridview,
          null);

      this.gridPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);

      this.gridPopup.setBackgroundDrawable(new BitmapDrawable());
      this.gridPopup.setOutsideTouchable(true);

      GridView gridView = (GridView) layout.findViewById(R.id.item_gridview);
      this.itemGridAdapter = new ItemGridAdapter();
      gridView.setAdapter(this.itemGridAdapter);

      this.gridPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        public void onDismiss() {
          SpawnPanel.this.resetSlotBackgrounds();
        }
      });
    }

    this.itemGridAdapter.setItems(this.groupedItems.get(slotType), slotType);
    this.itemGridAdapter.notifyDataSetChanged();
    this.gridPopup.showAtLocation(clickedView, Gravity.TOP, location[0], popupY);
  }

  public void showListPopup(View clickedView, Short itemId, int slotIndex,
                            TextView enchantText) {
    int viewHeight = clickedView.getMeasuredHeight();
    int[] location = new int[2];
    clickedView.getLocationOnScreen(location);
    int popupY = location[1] + viewHeight;

    if (this.listPopup == null) {
      View layout = LayoutInflater.from(this.context).inflate(R.layout.mcfloat_pop_listview,
          null);
      this.listPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, true);

      this.listPopup.setBackgroundDrawable(new BitmapDrawable());
      this.listPopup.setOutsideTouchable(true);

      ListView listView = (ListView) layout.findViewById(R.id.item_listview);
      this.enchantAdapter = new EnchantListAdapter();
      listView.setAdapter(this.enchantAdapter);

      this.levelToggle = (ToggleButton) layout.findViewById(R.id.tb_level);
      this.popupSaveButton = (Button) layout.findViewById(R.id.save);
      this.popupCancelButton = (Button) layout.findViewById(R.id.cancel);
    }

    this.levelToggle.setTag(String.valueOf(slotIndex));

    if (this.superFlags.get(Integer.valueOf(slotIndex)) != null) {
      this.useSuperLevel = this.superFlags.get(Integer.valueOf(slotIndex))
          .booleanValue();
    }

    this.levelToggle.setChecked(this.useSuperLevel);
    this.levelToggle
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SpawnPanel.this.useSuperLevel = isChecked;
            SpawnPanel.this.superFlags.put(Integer.valueOf(buttonView.getTag().toString()),
                Boolean.valueOf(SpawnPanel.this.useSuperLevel));
            SpawnPanel.this.enchantAdapter.notifyDataSetChanged();
          }
        });

    this.popupSaveButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (SpawnPanel.this.selectedEnchantIds.size() > 0) {
          enchantText.setVisibility(View.VISIBLE);

        } else {
          enchantText.setVisibility(View.GONE);
        }

        SpawnPanel.this.saveSlotEnchants(slotIndex, itemId);
        SpawnPanel.this.listPopup.dismiss();
      }
    });

    this.popupCancelButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SpawnPanel.this.listPopup.dismiss();
      }
    });

    this.listPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      public void onDismiss() {
        SpawnPanel.this.selectedEnchantIds.clear();
        SpawnPanel.this.superEnchantLevels.clear();
        SpawnPanel.this.normalEnchantLevels.clear();
      }
    });

    this.enchantAdapter.notifyDataSetChanged();
    this.listPopup.showAtLocation(clickedView, Gravity.TOP, location[0], popupY);
  }

  public void resetSlotBackgrounds() {
    this.headImage.setBackgroundResource(R.drawable.float_menu);
    this.bodyImage.setBackgroundResource(R.drawable.float_menu);
    this.legImage.setBackgroundResource(R.drawable.float_menu);
    this.shoesImage.setBackgroundResource(R.drawable.float_menu);
    this.equipImage.setBackgroundResource(R.drawable.float_menu);
  }

  public void applySlotIcon(Integer slotType, Drawable drawable) {
    String itemValue = this.selectedItems.get(slotType);
    
    int itemId = Integer.valueOf(itemValue.split(":")[0]).intValue();

    if (slotType.intValue() == equipSlot) {
      if (itemId == noneItemId) {
        this.equipImage.setImageResource(R.drawable.mcfloat_jian);
        this.selectedItems.remove(Integer.valueOf(equipSlot));
        this.equipEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
        this.equipEnchantText.setVisibility(View.GONE);
        this.extraEnchants = null;
        this.superFlags.remove(slotType);

      } else {
        this.equipImage.setImageDrawable(drawable);
        this.equipEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_green));
      }

    } else if (slotType.intValue() == headSlot) {
      if (itemId == noneItemId) {
        this.selectedItems.remove(Integer.valueOf(headSlot));
        this.headImage.setImageResource(R.drawable.mcfloat_tou);
        this.headEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
        this.headEnchantText.setVisibility(View.GONE);
        this.slotEnchants[slotType] = null;
        this.superFlags.remove(slotType);

      } else {
        this.headImage.setImageDrawable(drawable);
        this.headEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_green));
      }

    } else if (slotType.intValue() == bodySlot) {
      if (itemId == noneItemId) {
        this.selectedItems.remove(Integer.valueOf(bodySlot));
        this.bodyImage.setImageResource(R.drawable.mcfloat_xiong);
        this.bodyEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
        this.bodyEnchantText.setVisibility(View.GONE);
        this.slotEnchants[slotType] = null;
        this.superFlags.remove(slotType);

      } else {
        this.bodyImage.setImageDrawable(drawable);
        this.bodyEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_green));
      }

    } else if (slotType.intValue() == legSlot) {
      if (itemId == noneItemId) {
        this.selectedItems.remove(Integer.valueOf(legSlot));
        this.legImage.setImageResource(R.drawable.mcfloat_tui);
        this.legEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
        this.legEnchantText.setVisibility(View.GONE);
        this.slotEnchants[slotType] = null;
        this.superFlags.remove(slotType);

      } else {
        this.legImage.setImageDrawable(drawable);
        this.legEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_green));
      }

    } else if (slotType.intValue() == shoesSlot) {
      if (itemId == noneItemId) {
        this.selectedItems.remove(Integer.valueOf(shoesSlot));
        this.shoesImage.setImageResource(R.drawable.mcfloat_xie);
        this.shoesEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_grey));
        this.shoesEnchantText.setVisibility(View.GONE);
        this.slotEnchants[slotType] = null;
        this.superFlags.remove(slotType);

      } else {
        this.shoesImage.setImageDrawable(drawable);
        this.shoesEnchantButton.setBackgroundColor(this.context.getResources().getColor(R.color.float_btn_green));
      }
    }

  }

  public void loadItemConfig() {
    try {
      XmlPullParser parser = this.context.getResources().getXml(R.xml.item_animal_equip);

      String category = null;
      List<ItemEntry> entries = null;

      while (parser.next() != XmlPullParser.END_DOCUMENT) {
        String tagName = parser.getName();

        if ((parser.getEventType() == XmlPullParser.END_TAG) && (tagName != null)
            && (tagName.equals("items"))) {
          if ((category != null) && (entries != null)) {
            List<ItemEntry> copy = new ArrayList<ItemEntry>();
            
            copy.addAll(entries);
            this.groupedItems.put(Integer.valueOf(category), copy);
            entries.clear();

            category = null;
            entries = null;
          }

        } else if ((parser.getEventType() == XmlPullParser.START_TAG)
            && (tagName != null) && (tagName.equals("items"))) {
          category = parser.getAttributeValue(null, "key");
          entries = new ArrayList<ItemEntry>();

        } else if ((parser.getEventType() == XmlPullParser.START_TAG)
            && (tagName != null) && (tagName.equals("item"))) {

          int attrCount = parser.getAttributeCount();
          ItemEntry entry = new ItemEntry();

          for (int i = 0; i < attrCount; i++) {
            String key = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);

            if (key != null) {
              if (key.equals("dec")) {
                entry.decimalId = Short.parseShort(value);
              } else if (key.equals("name")) {
                entry.itemName = value;
              } else if (key.equals("hex")) {
                entry.hexId = Short.parseShort(value);
              }
            }
          }

          if ((entry != null) && (entries != null)) {
            entries.add(entry);
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  View.OnClickListener clickListener = new View.OnClickListener() {
    
    public void onClick(View view) {
      if (view.equals(SpawnPanel.this.saveButton)) {
        SpawnPanel.this.handler.sendEmptyMessage(MSG_SAVE);
        SpawnPanel.this.spawn();
        
      } else if (view.equals(SpawnPanel.this.cancelButton)) {
        SpawnPanel.this.showPanel(false);
        SpawnPanel.this.handler.sendEmptyMessage(MSG_SAVE);
        
      } else if (view.equals(SpawnPanel.this.colorButton)) {
        if (SpawnPanel.this.colorGrid.getVisibility() == View.VISIBLE) {
          SpawnPanel.this.colorGrid.setVisibility(View.GONE);
        } else {
          SpawnPanel.this.colorGrid.setVisibility(View.VISIBLE);
          SpawnPanel.this.normalScroll.post(new Runnable() {
            public void run() {
              SpawnPanel.this.normalScroll.smoothScrollTo(0, SpawnPanel.this.scrollOffset);
            }
          });
        }
      } else if (view.equals(SpawnPanel.this.normalButton)) {
        SpawnPanel.this.switchTab(true);
        
      } else if (view.equals(SpawnPanel.this.superButton)) {
        SpawnPanel.this.switchTab(false);
        
      } else if (view.equals(SpawnPanel.this.headImage)) {
        SpawnPanel.this.showGridPopup(SpawnPanel.this.headImage);
        
      } else if (view.equals(SpawnPanel.this.bodyImage)) {
        SpawnPanel.this.showGridPopup(SpawnPanel.this.bodyImage);
      
      } else if (view.equals(SpawnPanel.this.legImage)) {
        SpawnPanel.this.showGridPopup(SpawnPanel.this.legImage);
      
      } else if (view.equals(SpawnPanel.this.shoesImage)) {
        SpawnPanel.this.showGridPopup(SpawnPanel.this.shoesImage);
      
      } else if (view.equals(SpawnPanel.this.equipImage)) {
        SpawnPanel.this.showGridPopup(SpawnPanel.this.equipImage);
        
      } else if (view.equals(SpawnPanel.this.headEnchantButton)) {
        SpawnPanel.this.selectEnchant(SpawnPanel.this.selectedItems
            .get(Integer.valueOf(headSlot)), view, SpawnPanel.this.headEnchantText);
        
      } else if (view.equals(SpawnPanel.this.bodyEnchantButton)) {
        SpawnPanel.this.selectEnchant(SpawnPanel.this.selectedItems
            .get(Integer.valueOf(bodySlot)), view, SpawnPanel.this.bodyEnchantText);
      
      } else if (view.equals(SpawnPanel.this.legEnchantButton)) {
        SpawnPanel.this.selectEnchant(SpawnPanel.this.selectedItems
            .get(Integer.valueOf(legSlot)), view, SpawnPanel.this.legEnchantText);
      
      } else if (view.equals(SpawnPanel.this.shoesEnchantButton)) {
        SpawnPanel.this.selectEnchant(SpawnPanel.this.selectedItems
            .get(Integer.valueOf(shoesSlot)), view, SpawnPanel.this.shoesEnchantText);
      
      } else if (view.equals(SpawnPanel.this.equipEnchantButton)) {
        SpawnPanel.this.selectEnchant(SpawnPanel.this.selectedItems
            .get(Integer.valueOf(equipSlot)), view, SpawnPanel.this.equipEnchantText);
      }
    }
  };

  class ItemEntry {
    public int hexId;
    public short decimalId;
    public String itemName;

    ItemEntry() {
    }
  }

  class ItemGridAdapter extends BaseAdapter {
    private List<ItemEntry> items = null;
    private Integer slotType;

    public ItemGridAdapter() {
    }

    public void setItems(List<ItemEntry> items, Integer slotType) {
      this.items = items;
      this.slotType = slotType;
    }

    public int getCount() {
      return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
      return getEntry(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public ItemEntry getEntry(int position) {
      return this.items.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView = null;

      final ItemEntry entry;

      if (convertView == null) {
        convertView = LayoutInflater.from(SpawnPanel.this.context).inflate(R.layout.float_enchant_gridview_item, null);

        imageView = (ImageView) convertView.findViewById(R.id.item_icon);
        convertView.setTag(imageView);

      } else {
        imageView = (ImageView) convertView.getTag();
      }

      entry = getEntry(position);
      Short itemId = Short.valueOf(entry.decimalId);
      
      if (itemId.shortValue() == noneItemId) {
        imageView.setImageResource(R.drawable.mcfloat_none);

      } else {
        MaterialKey key = new MaterialKey(itemId.shortValue(), (short) 0);
        MaterialIcon icon = MaterialIcon.icons.get(key);

        if (icon != null) {
          BitmapDrawable bd = new BitmapDrawable(icon.bitmap);
          bd.setDither(false);
          bd.setAntiAlias(false);
          bd.setFilterBitmap(false);
          imageView.setImageDrawable(bd);
        }
      }

      imageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // stored as "<id>:<decimal id>"; the hand slot uses the decimal id on both sides
          if (ItemGridAdapter.this.slotType.intValue() == equipSlot) {
            SpawnPanel.this.selectedItems.put(ItemGridAdapter.this.slotType, entry.decimalId + ":" + entry.decimalId);
          } else {
            SpawnPanel.this.selectedItems.put(ItemGridAdapter.this.slotType, entry.hexId + ":" + entry.decimalId);
          }
          
          SpawnPanel.this.applySlotIcon(ItemGridAdapter.this.slotType, ((ImageView) v).getDrawable());

          if (SpawnPanel.this.gridPopup != null)
            SpawnPanel.this.gridPopup.dismiss();
        }
      });
      return convertView;
    }
  }

  class EnchantListAdapter extends BaseAdapter {
    EnchantViewHolder holder = null;

    public EnchantListAdapter() {
    }

    public int getCount() {
      return SpawnPanel.this.enchantItems == null ? 0 : SpawnPanel.this.enchantItems.size();
    }

    public Object getItem(int position) {
      return getEnchantItem(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public EnchantItem getEnchantItem(int position) {
      return SpawnPanel.this.enchantItems.size() == 0 ? null : SpawnPanel.this.enchantItems.get(position);
    }

    public void changeLevel(EnchantItem data, short amount) {
      short minLevel = 1;
      short maxLevel = data.level;

      Short currentLevel = SpawnPanel.this.normalEnchantLevels.get(data.id);

      if (SpawnPanel.this.useSuperLevel) {
        minLevel = 10;
        maxLevel = 100;

        currentLevel = SpawnPanel.this.superEnchantLevels.get(data.id);
        amount = (short) (amount * 10);
      }

      if (currentLevel == null) {
        currentLevel = Short.valueOf(maxLevel);
      }

      short newLevel = (short) (currentLevel.shortValue() + amount);

      if ((newLevel < minLevel) || (newLevel > maxLevel)) {
        ToastUtils.showImmediately(SpawnPanel.this.context,
                                   "不能大于" + maxLevel + "和小于" + minLevel + "级");

      } else {
        if (SpawnPanel.this.useSuperLevel) {
          SpawnPanel.this.superEnchantLevels.put(data.id, Short.valueOf(newLevel));
        } else {
          SpawnPanel.this.normalEnchantLevels.put(data.id, Short.valueOf(newLevel));
        }
        notifyDataSetChanged();
      }

    }

    public void updateButtonState(Button plusButton, Button minusButton, Short currentValue,
                                  Short maxLevel) {

      int step = maxLevel.shortValue() == 100 ? 10 : 1;
      minusButton.setBackgroundResource(R.drawable.float_minus);
      plusButton.setBackgroundResource(R.drawable.float_plus);

      if (currentValue.shortValue() == step) {
        minusButton.setBackgroundResource(R.drawable.float_minus_grey);
      }

      if ((maxLevel == currentValue) || (new Short((short) step).equals(maxLevel))) {
        plusButton.setBackgroundResource(R.drawable.float_plus_grey);
      }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        holder = new EnchantViewHolder();

        convertView = LayoutInflater.from(SpawnPanel.this.context).inflate(R.layout.float_enchant_listview_item, null);

        holder.rowView = convertView.findViewById(R.id.bg);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
        holder.titleText = (TextView) convertView.findViewById(R.id.title);
        holder.countText = (TextView) convertView.findViewById(R.id.count);
        holder.plusButton = (Button) convertView.findViewById(R.id.plus_btn);
        holder.minusButton = (Button) convertView.findViewById(R.id.minus_btn);
        
        convertView.setTag(holder);
      } else {
        holder = (EnchantViewHolder) convertView.getTag();
      }

      try {
        final EnchantItem item = getEnchantItem((short) position);

        if (item != null) {
          holder.checkBox.setId(item.id);
          holder.titleText.setText(item.chName);

          Short maxLevel = item.level;
          Short currentValue = null;

          if (SpawnPanel.this.useSuperLevel) {
            maxLevel = Short.valueOf((short) 100);
            currentValue = SpawnPanel.this.superEnchantLevels.get(item.id);
            if (currentValue == null) {
              currentValue = Short.valueOf((short) 100);
              SpawnPanel.this.superEnchantLevels.put(item.id, Short.valueOf((short) 100));
            }
          } else {
            currentValue = SpawnPanel.this.normalEnchantLevels.get(item.id);
            if (currentValue == null) {
              currentValue = item.level;
              SpawnPanel.this.normalEnchantLevels.put(item.id, item.level);
            }
          }

          if (currentValue != null) {
            holder.countText.setText(currentValue.toString());
            updateButtonState(holder.plusButton, holder.minusButton, currentValue, maxLevel);
          }

          if (SpawnPanel.this.selectedEnchantIds.contains(item.id)) {
            holder.checkBox.setChecked(true);

          } else {
            holder.checkBox.setChecked(false);
          }

          holder.rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              ViewGroup parent = (ViewGroup) v;
              CheckBox cb = (CheckBox) parent.getChildAt(0);
              
              if (cb != null)
                cb.performClick();
            }
          });

          holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              Short id = Short.valueOf((short) buttonView.getId());

              if (isChecked)
                SpawnPanel.this.selectedEnchantIds.add(id);
              else {
                SpawnPanel.this.selectedEnchantIds.remove(id);
              }
            }
          });

          holder.plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              SpawnPanel.EnchantListAdapter.this.changeLevel(item, (short) 1);
            }
          });
          holder.minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              SpawnPanel.EnchantListAdapter.this.changeLevel(item, (short) -1);
            }
          });
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      return convertView;
    }

    class EnchantViewHolder {
      TextView titleText;
      TextView countText;
      Button plusButton;
      Button minusButton;
      View rowView;
      CheckBox checkBox;

      EnchantViewHolder() {
      }
    }
  }
}
