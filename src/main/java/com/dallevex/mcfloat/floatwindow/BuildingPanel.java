/*
 * Drives a floating building panel. Four toggles act as a radio group: line, cuboid and ball each
 * show their option layout, set DtBuilding.buildType to 1, 2 or 3 and reveal a revoke button,
 * while the music toggle closes the main window and opens a music box popup. Stepper buttons,
 * number fields and snapping sliders write sizes and sub-types straight into static DtBuilding
 * fields. Both popups are built lazily on first use and shown or dismissed on the UI thread. Call
 * initViews once before any toggle is used; reset unchecks every toggle and clears the build
 * history.
 */
package com.dallevex.mcfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dallevex.mcfloat.R;
import com.dallevex.mcfloat.util.ToastUtils;
import com.selbezo.pesdk.launcher.LauncherRuntime;
import com.selbezo.pesdk.mcfloat.func.DtBuilding;

import java.util.HashMap;
import java.util.Map;

public class BuildingPanel {
	private ToggleButton lineToggle;
	private ToggleButton cuboidToggle;
	private ToggleButton ballToggle;
	private ToggleButton musicToggle;
	private SeekBar ballTypeSeekBar;
	private SeekBar verticalSeekBar;
	private SeekBar cuboidTypeSeekBar;
	private TextView ballTypeText;
	private TextView verticalText;
	private TextView cuboidTypeText;
	private LinearLayout lineLayout;
	private LinearLayout cuboidLayout;
	private LinearLayout ballLayout;
	private RelativeLayout musicLayout;

	private boolean lineTipShown = false;
	private boolean musicTipShown = false;

	private Context context;
	private View rootView;
	/**
	 * Only used to close the main window when the music toggle is checked.
	 */
	private ItemPanelState mainWindow;
	private LauncherRuntime runtime;
	private DisplayMetrics metrics;

	/**
	 * Only stores collaborators; no view is bound until initViews runs.
	 */
	public BuildingPanel(Context context, View rootView,
			ItemPanelState mainWindow, LauncherRuntime runtime) {
		this.context = context;
		this.rootView = rootView;
		this.mainWindow = mainWindow;
		this.runtime = runtime;
		this.metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Must run before any listener fires, because checkedListener and reset use the toggles,
	 * layouts and sliders bound here.
	 */
	public void initViews() {
		bindBuildingControls(rootView);
	}

	/**
	 * Shared by all four mode toggles. Checking one unchecks the other three, and each uncheck
	 * re-enters this listener, so one user tap can run it up to four times.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
			// The music toggle skips resetSwitches and the revoke button, so it never disturbs
			// shape settings by itself.
			if (btn.equals(musicToggle)) {
				if (isChecked) {
					// The main window is closed before the music box opens, so the two are not
					// shown together.
					mainWindow.closeWindow();
					showMusicBox(true, true);
					cuboidToggle.setChecked(false);
					ballToggle.setChecked(false);
					lineToggle.setChecked(false);
				} else {
					showMusicBox(false, false);
				}
			} else {
				// Runs on both check and uncheck of a shape toggle, so any shape change first
				// clears every switch and hides the revoke button.
				DtBuilding.resetSwitches();
				showRevokeButton(false);
				if (btn.equals(lineToggle)) {
					if (isChecked) {
						lineLayout.setVisibility(RelativeLayout.VISIBLE);
						musicToggle.setChecked(false);
						cuboidToggle.setChecked(false);
						ballToggle.setChecked(false);
						if (!lineTipShown) {
							ToastUtils
									.showOnMainThread(
											context.getApplicationContext(),
											R.string.mcfloat_building_line_tips,
											Toast.LENGTH_LONG);
							lineTipShown = true;
						}

						// Each time line mode is chosen, the vertical slider returns to its first
						// position, matching lineVertical = 0 below.
						verticalSeekBar.setProgress(0);
						verticalText.setText(context.getResources().getString(
								R.string.mcfloat_building_vertical));
						// These lines must stay after the setChecked(false) calls above. A
						// sibling's uncheck callback calls resetSwitches and hides the revoke
						// button, and that would undo these settings.
						DtBuilding.allowBuilding = true;
						DtBuilding.buildType = 1;
						DtBuilding.lineVertical = 0;
						showRevokeButton(true);
					} else {
						lineLayout.setVisibility(LinearLayout.GONE);
					}
				} else if (btn.equals(cuboidToggle)) {
					if (isChecked) {
						cuboidLayout.setVisibility(RelativeLayout.VISIBLE);
						musicToggle.setChecked(false);
						lineToggle.setChecked(false);
						ballToggle.setChecked(false);

						cuboidTypeSeekBar.setProgress(0);
						cuboidTypeText.setText(context.getResources()
								.getString(R.string.mcfloat_building_sub_type_solid));
						// Set only after the siblings are unchecked, for the same reason given in
						// the line branch.
						DtBuilding.allowBuilding = true;
						DtBuilding.cuboidType = 1;
						DtBuilding.buildType = 2;
						showRevokeButton(true);
					} else {
						cuboidLayout.setVisibility(LinearLayout.GONE);
					}
				} else if (btn.equals(ballToggle)) {
					if (isChecked) {
						ballLayout.setVisibility(RelativeLayout.VISIBLE);
						musicToggle.setChecked(false);
						lineToggle.setChecked(false);
						cuboidToggle.setChecked(false);

						ballTypeSeekBar.setProgress(0);
						ballTypeText.setText(context.getResources().getString(
								R.string.mcfloat_building_sub_type_solid));
						// Ball mode always starts as type 1, matching the slider reset to position
						// 0 just above.
						DtBuilding.allowBuilding = true;
						DtBuilding.ballType = 1;
						DtBuilding.buildType = 3;
						showRevokeButton(true);
					} else {
						ballLayout.setVisibility(LinearLayout.GONE);
					}
				}
			}
		}
	};

	private ToggleButton extraToggle = null;
	private SeekBar extraSeekBar = null;
	private PopupWindow revokePopup = null;
	private PopupWindow musicPopup = null;
	private HorizontalScrollView musicScroll = null;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that builds the
	 * panel; here it only delays the music box scroll.
	 */
	private Handler handler = new Handler();

	/**
	 * Shows a hint when there is nothing to undo; otherwise asks the runtime to undo the last
	 * build. Any exception is printed and swallowed, so a failed undo never reaches the popup.
	 */
	View.OnClickListener revokeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				if (DtBuilding.getHistorySize() == 0) {
					ToastUtils.show(context.getApplicationContext(),
							R.string.mcfloat_building_revoke_tips);
				} else if (runtime != null) {
					runtime.revokeBuilding();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Id of the music button that has the highlighted icon; 0 means none has been pressed yet.
	 */
	private int selectedId = 0;
	/**
	 * Same formula as the music popup width in showMusicBox, so the scroll math matches the
	 * visible area; at density 2.0 it is 560 px.
	 */
	private final int popupWidth = (int) (80 * 3.5F * DisplayUtil.getDensity());
	/**
	 * One scroll step; at density 2.0 it is 80 px.
	 */
	private final int scrollStep = (int) (40 * DisplayUtil.getDensity());

	View.OnClickListener musicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int btnId = v.getId();
			// Both lookups give null for views not in the button tables, and such clicks are
			// ignored.
			Integer num = musicNumbers.get(btnId);
			Integer index = musicButtonIndex.get(btnId);
			if (num != null && index != null) {
				if (!musicTipShown) {
					ToastUtils.showOnMainThread(
							context.getApplicationContext(),
							R.string.mcfloat_building_music_box_tips,
							Toast.LENGTH_LONG);
					musicTipShown = true;
				}
				// 十位数决定按钮图标类型
				int type = num / 10;

				// The index column, not the button number, is what gets stored and played, e.g.
				// btn_music_32 stores and plays 8.
				DtBuilding.musicData = index;

				// The highlight must change before the sound plays, so a quick tap still shows
				// which key is active.
				highlightMusicButton(v, type);
				runtime.playMusicBoxSound(index);

				// 点击靠近可见区域边缘的按钮时滚动一格
				int scrollX = musicScroll.getScrollX();
				float btnX = v.getX();
				// At density 2.0 with scrollX 0: a button at x 30 is below 40 and scrolls left by
				// 80 (clamped at the start), and a button at x 450 is at or past 560 − 120 = 440
				// and scrolls right by 80.
				if (btnX < scrollStep / 2 + scrollX) {
					musicScroll.smoothScrollTo(scrollX - scrollStep, 0);
				} else if (btnX >= popupWidth + scrollX - 3 * scrollStep / 2) {
					musicScroll.smoothScrollTo(scrollX + scrollStep, 0);
				}
			}
		}
	};

	// 每项：按钮 id、编号、音符序号
	private int[][] music15Buttons = { { R.id.btn_music_15, 15, 1 },
			{ R.id.btn_music_16, 16, 3 }, { R.id.btn_music_17, 17, 5 } };
	/**
	 * Each group shares one tens digit, so every entry in it gets the same icon type, e.g. 24, 25
	 * and 26 all give type 2.
	 */
	private int[][] music24Buttons = { { R.id.btn_music_24, 24, 0 },
			{ R.id.btn_music_25, 25, 2 }, { R.id.btn_music_26, 26, 4 } };
	private int[][] music31Buttons = { { R.id.btn_music_31, 31, 6 },
			{ R.id.btn_music_32, 32, 8 }, { R.id.btn_music_33, 33, 10 },
			{ R.id.btn_music_34, 34, 11 }, { R.id.btn_music_35, 35, 13 },
			{ R.id.btn_music_36, 36, 15 }, { R.id.btn_music_37, 37, 17 } };
	private int[][] music41Buttons = { { R.id.btn_music_41, 41, 7 },
			{ R.id.btn_music_42, 42, 9 }, { R.id.btn_music_44, 44, 12 },
			{ R.id.btn_music_45, 45, 14 }, { R.id.btn_music_46, 46, 16 } };
	private int[][] music51Buttons = { { R.id.btn_music_51, 51, 18 },
			{ R.id.btn_music_52, 52, 20 }, { R.id.btn_music_53, 53, 22 },
			{ R.id.btn_music_54, 54, 23 } };
	private int[][] music61Buttons = { { R.id.btn_music_61, 61, 19 },
			{ R.id.btn_music_62, 62, 21 }, { R.id.btn_music_64, 64, 24 } };

	/**
	 * Keys are the icon types 1 to 6 that come from the tens digit; values are unselected icons.
	 */
	private int[][] normalIconTable = { { 1, R.drawable.float_music_down },
			{ 2, R.drawable.float_music_down_half },
			{ 3, R.drawable.float_music_normal },
			{ 4, R.drawable.float_music_normal_half },
			{ 5, R.drawable.float_music_up },
			{ 6, R.drawable.float_music_up_half } };
	/**
	 * Same keys as normalIconTable, with the selected icons.
	 */
	private int[][] selectedIconTable = { { 1, R.drawable.float_music_down_selected },
			{ 2, R.drawable.float_music_down_half_selected },
			{ 3, R.drawable.float_music_normal_selected },
			{ 4, R.drawable.float_music_normal_half_selected },
			{ 5, R.drawable.float_music_up_selected },
			{ 6, R.drawable.float_music_up_half_selected } };

	/**
	 * These per-group maps are filled by initMusicMaps and then merged into musicNumbers; nothing
	 * else reads them.
	 */
	private Map<Integer, Integer> music31Numbers = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> music41Numbers = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> music15Numbers = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> music24Numbers = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> music51Numbers = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> music61Numbers = new HashMap<Integer, Integer>();
	/**
	 * Button id to button number; its key set also decides which buttons get musicClickListener.
	 */
	private Map<Integer, Integer> musicNumbers = new HashMap<Integer, Integer>();
	/**
	 * Button id to the third table column, the value written to DtBuilding.musicData and played.
	 */
	private Map<Integer, Integer> musicButtonIndex = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> normalIconIndex = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> selectedIconIndex = new HashMap<Integer, Integer>();

	/**
	 * The length and interval fields each have two writers: the stepper buttons keep values in 0
	 * to 999, and the text watcher takes any non-negative integer.
	 */
	private void bindLineControls(View v) {

		Button lengthPlus = (Button) v.findViewById(R.id.length_plus_btn);
		Button lengthMinus = (Button) v.findViewById(R.id.length_minus_btn);
		final EditText lengthText = (EditText) v.findViewById(R.id.tv_length);

		lengthPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clamped after the increment, so 999 stays 999 on repeated taps.
				DtBuilding.lineLength += 1;
				DtBuilding.lineLength = Math.min(999, DtBuilding.lineLength);
				// Setting the text also fires the watcher below, which parses the same number back
				// and leaves the field unchanged.
				lengthText.setText(String.valueOf(DtBuilding.lineLength));
			}
		});
		lengthMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.lineLength -= 1;
				// Clamped after the decrement, so 0 stays 0.
				DtBuilding.lineLength = Math.max(0, DtBuilding.lineLength);
				lengthText.setText(String.valueOf(DtBuilding.lineLength));
			}
		});
		// Updates the field on every keystroke rather than on focus loss, so half-typed numbers
		// take effect at once.
		lengthText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// An empty field counts as 0.
					if (s == null || s.length() == 0) {
						DtBuilding.lineLength = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					// No upper bound here: typing 5000 stores 5000, and the next plus tap gives
					// 5001, clamped to 999.
					newValue = Math.max(0, newValue);
					DtBuilding.lineLength = newValue;
				} catch (Exception e) {
					// Text that does not parse, such as a lone "-" or a number beyond int range,
					// leaves lineLength at its last value.
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Button intervalPlus = (Button) v.findViewById(R.id.interval_plus_btn);
		Button intervalMinus = (Button) v.findViewById(R.id.interval_minus_btn);
		final EditText intervalText = (EditText) v
				.findViewById(R.id.tv_interval);

		intervalPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.lineInterval += 1;
				DtBuilding.lineInterval = Math
						.min(999, DtBuilding.lineInterval);
				intervalText.setText(String.valueOf(DtBuilding.lineInterval));
			}
		});
		intervalMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.lineInterval -= 1;
				DtBuilding.lineInterval = Math.max(0, DtBuilding.lineInterval);
				intervalText.setText(String.valueOf(DtBuilding.lineInterval));
			}
		});

		intervalText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s == null || s.length() == 0) {
						DtBuilding.lineInterval = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					newValue = Math.max(0, newValue);
					DtBuilding.lineInterval = newValue;
				} catch (Exception e) {
					// Unlike the length field, a bad interval entry is replaced at once with the
					// last accepted value.
					intervalText
							.setText(String.valueOf(DtBuilding.lineInterval));
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		verticalSeekBar = (SeekBar) v
				.findViewById(R.id.seekBar_building_vertical);
		// The listener is detached before the reset to 0, so a listener from an earlier bind
		// cannot react to it.
		verticalSeekBar.setOnSeekBarChangeListener(null);
		verticalSeekBar.setProgress(0);
		verticalText = (TextView) v.findViewById(R.id.tv_building_vertical);
		verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// 松手后吸附到最近的档位
			@Override
			public void onStopTrackingTouch(SeekBar s) {
				int p = s.getProgress();
				// Three snap positions: 0 to 20 goes to 0 (level, 0), 21 to 60 goes to 40 (up, 1),
				// and anything higher goes to 80 (down, 2); release at 55 gives progress 40 and
				// lineVertical 1.
				if (p <= 20) {
					s.setProgress(0);
					DtBuilding.lineVertical = 0;
					verticalText.setText(context.getResources().getString(
							R.string.mcfloat_building_vertical));
				} else if (p <= 60) {
					s.setProgress(40);
					DtBuilding.lineVertical = 1;
					verticalText.setText(context.getResources().getString(
							R.string.mcfloat_building_vertical_up));
				} else {
					s.setProgress(80);
					DtBuilding.lineVertical = 2;
					verticalText.setText(context.getResources().getString(
							R.string.mcfloat_building_vertical_down));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar s) {

			}

			@Override
			public void onProgressChanged(SeekBar s, int progress,
					boolean fromUser) {
			}
		});

		// A local view: its state survives mode changes and reset does not touch it.
		ToggleButton destroyToggle = (ToggleButton) v
				.findViewById(R.id.tBtn_destroy);
		destroyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking also turns building on, but unchecking leaves allowBuilding as it is
				// and only clears lineDestroy.
				if (isChecked) {
					DtBuilding.allowBuilding = true;
					DtBuilding.lineDestroy = 1;
				} else {
					DtBuilding.lineDestroy = 0;
				}
			}
		});
	}

	/**
	 * Same pattern as the line controls: a three-position type slider plus length, width and
	 * height steppers, each clamped to 0 to 999 by its buttons.
	 */
	private void bindCuboidControls(View v) {
		cuboidTypeSeekBar = (SeekBar) v
				.findViewById(R.id.seekBar_building_cuboid_type);
		cuboidTypeSeekBar.setOnSeekBarChangeListener(null);
		cuboidTypeSeekBar.setProgress(0);
		cuboidTypeText = (TextView) v.findViewById(R.id.tv_building_cuboid_type);
		cuboidTypeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar s) {
						int p = s.getProgress();
						// Release at 70 snaps to 80 and gives cuboidType 3 (frame); 10 snaps to 0
						// and gives type 1 (solid).
						if (p <= 20) {
							s.setProgress(0);
							DtBuilding.cuboidType = 1;
							cuboidTypeText.setText(context
									.getResources()
									.getString(
											R.string.mcfloat_building_sub_type_solid));
						} else if (p <= 60) {
							s.setProgress(40);
							DtBuilding.cuboidType = 2;
							cuboidTypeText.setText(context
									.getResources()
									.getString(
											R.string.mcfloat_building_sub_type_hollow));
						} else {
							s.setProgress(80);
							DtBuilding.cuboidType = 3;
							cuboidTypeText.setText(context.getResources()
									.getString(
											R.string.mcfloat_building_sub_type_frame));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar s) {

					}

					@Override
					public void onProgressChanged(SeekBar s, int progress,
							boolean fromUser) {
					}
				});

		// These ids end in 2, so they stay separate from the line panel's length controls in the
		// same root view.
		Button lengthPlus = (Button) v.findViewById(R.id.length_plus_btn2);
		Button lengthMinus = (Button) v.findViewById(R.id.length_minus_btn2);
		final EditText lengthText = (EditText) v
				.findViewById(R.id.tv_length2);

		lengthPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidLength += 1;
				DtBuilding.cuboidLength = Math
						.min(999, DtBuilding.cuboidLength);
				lengthText.setText(String.valueOf(DtBuilding.cuboidLength));
			}
		});
		lengthMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidLength -= 1;
				DtBuilding.cuboidLength = Math.max(0, DtBuilding.cuboidLength);
				lengthText.setText(String.valueOf(DtBuilding.cuboidLength));
			}
		});

		lengthText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text gives 0, negatives give 0, and text that does not parse keeps the
				// previous cuboidLength.
				try {
					if (s == null || s.length() == 0) {
						DtBuilding.cuboidLength = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					newValue = Math.max(0, newValue);
					DtBuilding.cuboidLength = newValue;
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The width steppers and field follow the same clamping rules as length.
		Button widthPlus = (Button) v.findViewById(R.id.width_plus_btn);
		Button widthMinus = (Button) v.findViewById(R.id.width_minus_btn);
		final EditText widthText = (EditText) v.findViewById(R.id.tv_width);

		widthPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidWidth += 1;
				DtBuilding.cuboidWidth = Math.min(999, DtBuilding.cuboidWidth);
				widthText.setText(String.valueOf(DtBuilding.cuboidWidth));
			}
		});
		widthMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidWidth -= 1;
				DtBuilding.cuboidWidth = Math.max(0, DtBuilding.cuboidWidth);
				widthText.setText(String.valueOf(DtBuilding.cuboidWidth));
			}
		});

		widthText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s == null || s.length() == 0) {
						DtBuilding.cuboidWidth = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					newValue = Math.max(0, newValue);
					DtBuilding.cuboidWidth = newValue;
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The height steppers and field follow the same clamping rules as length.
		Button heightPlus = (Button) v.findViewById(R.id.height_plus_btn);
		Button heightMinus = (Button) v.findViewById(R.id.height_minus_btn);
		final EditText heightText = (EditText) v.findViewById(R.id.tv_height);

		heightPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidHeight += 1;
				DtBuilding.cuboidHeight = Math
						.min(999, DtBuilding.cuboidHeight);
				heightText.setText(String.valueOf(DtBuilding.cuboidHeight));
			}
		});
		heightMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.cuboidHeight -= 1;
				DtBuilding.cuboidHeight = Math.max(0, DtBuilding.cuboidHeight);
				heightText.setText(String.valueOf(DtBuilding.cuboidHeight));
			}
		});

		// The same parsing as the other fields: empty text gives 0, a negative gives 0, and bad
		// text changes nothing.
		heightText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s == null || s.length() == 0) {
						DtBuilding.cuboidHeight = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					newValue = Math.max(0, newValue);
					DtBuilding.cuboidHeight = newValue;
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * The toggles get the shared listener before the sub-binders run, but no callback fires until
	 * the user taps, by which time the sliders and labels are bound.
	 */
	private void bindBuildingControls(View v) {
		lineToggle = (ToggleButton) v.findViewById(R.id.tBtn_line);
		lineToggle.setOnCheckedChangeListener(checkedListener);
		cuboidToggle = (ToggleButton) v.findViewById(R.id.tBtn_cuboid);
		cuboidToggle.setOnCheckedChangeListener(checkedListener);
		ballToggle = (ToggleButton) v.findViewById(R.id.tBtn_ball);
		ballToggle.setOnCheckedChangeListener(checkedListener);
		lineLayout = (LinearLayout) v.findViewById(R.id.ly_building_line);
		cuboidLayout = (LinearLayout) v.findViewById(R.id.ly_building_cuboid);
		ballLayout = (LinearLayout) v.findViewById(R.id.ly_building_ball);
		musicLayout = (RelativeLayout) v.findViewById(R.id.rl_music);
		musicToggle = (ToggleButton) v.findViewById(R.id.tBtn_music);
		musicToggle.setOnCheckedChangeListener(checkedListener);
		bindBallControls(v);
		bindCuboidControls(v);
		bindLineControls(v);
	}

	/**
	 * The ball slider has two positions; its other control is a single radius stepper.
	 */
	private void bindBallControls(View v) {
		ballTypeSeekBar = (SeekBar) v
				.findViewById(R.id.seekBar_building_ball_type);
		ballTypeSeekBar.setOnSeekBarChangeListener(null);
		ballTypeSeekBar.setProgress(0);
		ballTypeText = (TextView) v.findViewById(R.id.tv_building_ball_type);
		ballTypeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar s) {
						int p = s.getProgress();
						// Anything above 20 snaps to 40 (hollow, type 2), so 40 is the furthest
						// the slider ever rests after release.
						if (p <= 20) {
							s.setProgress(0);
							DtBuilding.ballType = 1;
							ballTypeText.setText(context
									.getResources()
									.getString(
											R.string.mcfloat_building_sub_type_solid));
						} else {
							s.setProgress(40);
							DtBuilding.ballType = 2;
							ballTypeText.setText(context
									.getResources()
									.getString(
											R.string.mcfloat_building_sub_type_hollow));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar s) {

					}

					@Override
					public void onProgressChanged(SeekBar s, int progress,
							boolean fromUser) {
					}
				});

		Button radiusPlus = (Button) v.findViewById(R.id.radius_plus_btn);
		Button radiusMinus = (Button) v.findViewById(R.id.radius_minus_btn);
		final EditText radiusText = (EditText) v.findViewById(R.id.tv_radius);

		// The radius steppers clamp to 0 to 999 like the other steppers.
		radiusPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.ballRadius += 1;
				DtBuilding.ballRadius = Math
						.min(999, DtBuilding.ballRadius);
				radiusText.setText(String.valueOf(DtBuilding.ballRadius));
			}
		});
		radiusMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DtBuilding.ballRadius -= 1;
				DtBuilding.ballRadius = Math.max(0, DtBuilding.ballRadius);
				radiusText.setText(String.valueOf(DtBuilding.ballRadius));
			}
		});

		// Typed radius values are only bounded below by 0.
		radiusText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s == null || s.length() == 0) {
						DtBuilding.ballRadius = 0;
						return;
					}
					int newValue = Integer.parseInt(s.toString());
					newValue = Math.max(0, newValue);
					DtBuilding.ballRadius = newValue;
				} catch (Exception e) {
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/** 显示或隐藏左上角的撤销按钮 */
	public void showRevokeButton(final boolean show) {
		// The popup is a square of side 40 dp, placed that many pixels from the top-left corner;
		// at density 2.0 it is 80 px square at (80, 80).
		final int margin = (int) (20 * 2.0F * DisplayUtil.getDensity());
		// Built once and reused; later calls only show or dismiss it.
		if (revokePopup == null) {
			ImageView btn = new ImageView(context);
			btn.setBackgroundResource(R.drawable.mcfloat_build_revoke_icon);

			// Every tap is handled by revokeClickListener, which checks the history size first.
			btn.setOnClickListener(revokeClickListener);

			revokePopup = new PopupWindow(context);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(btn);
			ll.setBackgroundColor(Color.TRANSPARENT);
			revokePopup.setContentView(ll);
			revokePopup.setHeight(margin);
			revokePopup.setWidth(margin);
			revokePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Show and dismiss run through runOnUiThread, so this can be called off the UI thread;
		// context must be an Activity for the casts to succeed.
		if (revokePopup != null) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (show) {
						// Anchored to the Activity's decor view, so the button floats over the
						// whole screen.
						revokePopup.showAtLocation(
								((Activity) context).getWindow()
										.getDecorView(),
								Gravity.TOP | Gravity.LEFT, margin, margin);
					} else {
						revokePopup.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 显示或隐藏右上角的音乐盒面板，showExtra 决定额外按钮区是否可见
	 */
	public void showMusicBox(final boolean show, final boolean showExtra) {
		// The first call builds the lookup maps, inflates the scroll layout and wires up the
		// buttons; later calls reuse them.
		if (musicPopup == null) {
			// Must come before the loop below, whose key set is empty until the maps are filled.
			initMusicMaps();
			// Equal to popupWidth, which musicClickListener uses to find the visible right edge.
			int w = (int) (80 * 3.5F * DisplayUtil.getDensity());
			int h = (int) (80 * DisplayUtil.getDensity());
			musicPopup = new PopupWindow(context);
			musicScroll = (HorizontalScrollView) LayoutInflater.from(context)
					.inflate(R.layout.float_right_building_music, null);
			// Ids in the tables that the inflated layout lacks are skipped, not treated as errors.
			for (int btnId : musicNumbers.keySet()) {
				View btn = musicScroll.findViewById(btnId);
				if (btn != null) {
					btn.setOnClickListener(musicClickListener);
				}
			}
			musicPopup.setContentView(musicScroll);
			musicPopup.setHeight(h);
			musicPopup.setWidth(w);
			musicPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		if (musicPopup != null) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (show) {
						// Opening the box enables music mode and starts from an empty music list.
						DtBuilding.allowMusic = true;
						DtBuilding.clearMusicBoxList();

						// Offset 70 px down from the top-right corner, in raw pixels rather than
						// dp.
						musicPopup.showAtLocation(((Activity) context)
								.getWindow().getDecorView(), Gravity.TOP
								| Gravity.RIGHT, 0, 70);

						// INVISIBLE, not GONE, keeps the extra area's space, so the scroll width
						// stays the same either way.
						View extraView = musicScroll
								.findViewById(R.id.layout_music_extra);
						if (extraView != null) {
							if (showExtra) {
								extraView.setVisibility(View.VISIBLE);
							} else {
								extraView.setVisibility(View.INVISIBLE);
							}
						}

						// After 500 ms the strip scrolls 120 dp to the right; the delay gives the
						// popup time to lay out before scrolling.
						final int nearlyRight = (int) (120 * DisplayUtil
								.getDensity());
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								musicScroll.smoothScrollTo(nearlyRight, 0);
							}
						}, 500);
					} else {
						// Closing turns music mode off and clears the list, the reverse of the
						// show path.
						DtBuilding.allowMusic = false;
						DtBuilding.clearMusicBoxList();
						musicPopup.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Gives the tapped button its selected icon for the given type, then returns the previously
	 * selected button, if different, to its normal icon.
	 */
	private void highlightMusicButton(View v, int type) {
		Integer id = this.selectedIconIndex.get(type);
		// A type with no entry in the table falls back to the normal selected icon.
		if (id == null) {
			id = R.drawable.float_music_normal_selected;
		}
		v.setBackgroundResource(id);

		// 还原上一个选中按钮的图标
		if (selectedId != 0 && selectedId != v.getId()) {
			// The previous button is found by id inside the scroll layout, and its icon type is
			// worked out again from its own number, e.g. 45 gives type 4.
			View last = musicScroll.findViewById(selectedId);
			if (last != null) {
				Integer num = musicNumbers.get(last.getId());
				if (num != null) {
					type = num / 10;
					id = normalIconIndex.get(type);
					if (id == null) {
						id = R.drawable.float_music_normal;
					}
					last.setBackgroundResource(id);
				}
			}
		}
		// Recorded last, so tapping the same button twice keeps it highlighted and does not reset
		// it.
		selectedId = v.getId();
	}

	/**
	 * Fills every map from the tables only while musicNumbers is empty, so repeated calls do
	 * nothing.
	 */
	private void initMusicMaps() {
		if (musicNumbers.size() <= 0) {
			for (int[] btnNumber : music31Buttons) {
				music31Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			for (int[] btnNumber : music41Buttons) {
				music41Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			for (int[] btnNumber : music15Buttons) {
				music15Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			for (int[] btnNumber : music24Buttons) {
				music24Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			for (int[] btnNumber : music51Buttons) {
				music51Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			for (int[] btnNumber : music61Buttons) {
				music61Numbers.put(btnNumber[0], btnNumber[1]);
				musicButtonIndex.put(btnNumber[0], btnNumber[2]);
			}
			// After the merge, musicNumbers holds all 25 button ids, since each id occurs in
			// exactly one group.
			musicNumbers.putAll(music31Numbers);
			musicNumbers.putAll(music41Numbers);
			musicNumbers.putAll(music15Numbers);
			musicNumbers.putAll(music24Numbers);
			musicNumbers.putAll(music51Numbers);
			musicNumbers.putAll(music61Numbers);

			// Icon maps are keyed by type, so highlightMusicButton can look up an icon straight
			// from num / 10.
			for (int[] iconIndex : normalIconTable) {
				normalIconIndex.put(iconIndex[0], iconIndex[1]);
			}
			for (int[] iconIndex : selectedIconTable) {
				selectedIconIndex.put(iconIndex[0], iconIndex[1]);
			}
		}
	}

	/**
	 * Null checks let this run before initViews has bound the toggles.
	 */
	public void reset() {
		// Each uncheck goes through checkedListener, which hides that shape's layout and clears
		// the switches.
		if (cuboidToggle != null) {
			cuboidToggle.setChecked(false);
		}
		if (ballToggle != null) {
			ballToggle.setChecked(false);
		}
		if (lineToggle != null) {
			lineToggle.setChecked(false);
		}

		// Hides the revoke button directly, since no uncheck callback runs when all toggles were
		// already off.
		showRevokeButton(false);

		DtBuilding.resetSwitches();
		// History is cleared only here, so switching modes alone keeps earlier builds undoable.
		DtBuilding.clearHistory();

		if (extraToggle != null) {
			extraToggle.setChecked(false);
			showRevokeButton(false);
		}
		// The music toggle is unchecked last; its callback dismisses the music box, turns music
		// mode off and clears the music list.
		if (musicToggle != null) {
			musicToggle.setChecked(false);
		}
	}
}
