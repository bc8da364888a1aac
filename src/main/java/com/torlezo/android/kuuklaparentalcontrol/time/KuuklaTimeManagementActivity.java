/*
 * Provides a settings screen where the user picks one of three usage modes: a slider that allows
 * use from now for a chosen number of minutes, a weekly grid of allow/block time slots, or a
 * periodic slider allowance. onCreate parses semicolon-separated string resources into slider
 * labels, descriptions and minute values, inflates the layout, and builds the grid from a
 * TimeScheduler whose rows are shown across seven day columns. Clicks on grid cells, row headers,
 * day headers and the select-all cell change the type of the KuuklaTimeObject held by each
 * TimeScheduleGridButton. On a configuration change the layout is rebuilt from in-memory state and
 * the existing grid cells are reattached, so unsaved edits survive. saveConfigs, reached from the
 * OK action or the back dialog, writes the mode flags to PrefStore and turns the chosen mode into
 * stored time objects, periodic counters or one limited time object with an alarm.
 */
package com.torlezo.android.kuuklaparentalcontrol.time;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlezo.android.kpc.libkpcutils.utils.SizeUtil;
import com.torlezo.android.kuuklaparentalcontrol.KuuklaLauncher;
import com.torlezo.android.kuuklaparentalcontrol.PrefStore;
import com.torlezo.android.kuuklaparentalcontrol.R;
import com.torlezo.android.kuuklaparentalcontrol.SeekbarWithIntervals;
import com.torlezo.android.kuuklaparentalcontrol.objects.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class KuuklaTimeManagementActivity extends Activity {
    /**
     * Passed to KuuklaLauncher.startExpireCounter after a periodic plan is saved; 86400 is 24 × 60
     * × 60.
     */
    private static final long ONE_DAY_IN_SECONDS = 86400;
    private View mainLayout = null;
    private RadioGroup radioGroupTimeSelect = null;

    /**
     * Filled in initialize: the labels go to the seek bar as its intervals, and the descriptions
     * are indexed by the seek bar's progress, so each list needs an entry for every slider
     * position.
     */
    private List<String> lockTimeLabels = null;
    public List<String> lockTimeDescriptions = null;
    /**
     * Minutes per slider position, parallel to the description list; saveConfigs reads the entry
     * at lastSeekValue, and a resource entry that fails to parse is stored as 0.
     */
    public int[] lockTimeValues = null;

    /**
     * The same three parallel lists for the periodic slider; saveConfigs multiplies the chosen
     * value by 60 to store seconds.
     */
    private List<String> lockTimeLabelsPeriodic = null;
    public List<String> lockTimeDescriptionsPeriodic = null;
    public int[] lockTimeValuesPeriodic = null;

    private LinearLayout sliderContainer = null;
    private TextView txtSeekBarValue = null;
    private SeekbarWithIntervals seekbarWithIntervals = null;

    /**
     * Slider positions the user last let go of, set only in onStopTrackingTouch or from PrefStore
     * at start; saveConfigs and updateView read them.
     */
    private int lastSeekValue = 0;
    private int lastSeekValuePeriodic = 0;

    /**
     * Screen size in pixels, refreshed before each grid build because the seven day columns share
     * the width left beside the first column.
     */
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout timeCreateContainer = null;
    private ScrollView timeScrollContainer = null;

    private GridLayout timeGridLayout = null;
    private GridLayout dayRowContainer = null;
    private GridLayout timeGridFixedColumnLayout = null;

    private LinearLayout sliderContainerPeriodic = null;
    private SeekbarWithIntervals seekbarWithIntervalsPeriodic = null;
    private TextView txtSeekBarValuePeriodic = null;

    private static final String TAG = KuuklaTimeManagementActivity.class.getSimpleName() + "==================>";

    /**
     * Static and mutable: initComponents overwrites both from dimension resources in pixels, so
     * these literals only hold before the first layout is inflated, and all instances share the
     * values read last.
     */
    private static int FIXED_WIDTH = 100;
    private static int FIXED_HEIGHT = 50;

    /**
     * Recreated on each initTimePlan; the row headers and day order come from it, while grid cells
     * made on the first build keep their own time objects.
     */
    private TimeScheduler timeScheduler;

    /**
     * Grid cells in column-major order, one whole day column after another, so a cell's index is
     * column × numberOfRows + row; the day, hour and merge logic all rely on this. Filled once and
     * then reused across rebuilds.
     */
    private List<TimeScheduleGridButton> timeScheduleButtonList;

    /**
     * A Constant.TimeType value set by changeTimeManagementEnableStatus and used by updateView to
     * restore the mode after the layout is replaced.
     */
    private int lastSelectedRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the screen width must be known before cells are sized, and initialize
        // must fill the label lists before initializeView hands them to the seek bars and reads
        // descriptions by index. The button list is created just before createTimeScheduleItems,
        // so its empty-list branch builds fresh cells.
        getScreenSizeInPx();
        initialize();
        initializeView();

        this.timeScheduleButtonList = new ArrayList<TimeScheduleGridButton>();
        createTimeScheduleItems();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the three grid parts: the select-all corner cell and seven day headers in
     * dayRowContainer, one row header per scheduler row in the fixed column, and the cells in
     * timeGridLayout. Cells are created only while timeScheduleButtonList is empty; otherwise the
     * existing cells are detached, re-sized and added to the new grid. Last, it schedules a
     * one-time scroll.
     */
    private void createTimeScheduleItems() {

        List<KuuklaTimeObject> timeObjects = this.timeScheduler.getTimeObjectList();

        // creating Select All button and add to dayRowContainer
        KuuklaTimeObject selectAllAlarmObject = new KuuklaTimeObject();
        // The select-all cell carries an empty time object; its listener ignores that object and
        // acts on every grid cell.
        TimeScheduleRowSelectButton selectAllButton = new TimeScheduleRowSelectButton(getApplicationContext(),
                selectAllAlarmObject);
        selectAllButton.setTimeScheduleItemListener(timeScheduleItemListenerForSelectAllButton);
        selectAllButton.setBackgroundColor(Color.WHITE);
        selectAllButton.setTextColor(Color.BLACK);
        dayRowContainer.addView(selectAllButton);

        GridLayout.LayoutParams gridLayoutParamsForSelectAllButton = (GridLayout.LayoutParams) selectAllButton
                .getLayoutParams();
        // Uses the same fixed width as the row headers below, so the corner cell lines up with
        // that column.
        gridLayoutParamsForSelectAllButton.width = FIXED_WIDTH;
        gridLayoutParamsForSelectAllButton.setMargins(1, 1, 1, 1);
        selectAllButton.setLayoutParams(gridLayoutParamsForSelectAllButton);

        selectAllButton.setText(getString(R.string.select_all));

        // create date row buttons and add to dayRowContainer
        int currentDayInWeek = this.timeScheduler.getStartDayOfWeek();
        // Day headers start at the scheduler's first day and walk forward in Calendar numbering,
        // where Sunday is 1 and Saturday 7. From Monday (2) the steps give 3 to 7, then 8 % 8 == 0
        // maps back to 1, so the seven headers read Monday to Sunday.
        for (int i = 0; i < 7; i++) {
            KuuklaTimeObject alarmObjectForDateButton = new KuuklaTimeObject();
            alarmObjectForDateButton.setStartDay(currentDayInWeek);
            alarmObjectForDateButton.setEndDay(currentDayInWeek);
            // The day listener uses this column number to locate the day's contiguous block of
            // cells in the column-major list.
            alarmObjectForDateButton.setColumnNumber(i);
            TimeScheduleColumnSelectButton dateButton = new TimeScheduleColumnSelectButton(getApplicationContext(),
                    alarmObjectForDateButton);
            dateButton.setTimeScheduleItemListener(timeScheduleItemListenerForDateItems);
            dayRowContainer.addView(dateButton);

            GridLayout.LayoutParams gridLayoutParamsForDateButton = (GridLayout.LayoutParams) dateButton
                    .getLayoutParams();
            // Day columns share the width left beside the fixed first column. For example, 1080 px
            // screen and FIXED_WIDTH 100 give 980/7 = 140 per column, less the margins of 1.
            gridLayoutParamsForDateButton.setMargins(1, 1, 1, 1);
            int widthForButtonsInRow = (this.screenWidth - FIXED_WIDTH) / 7;
            gridLayoutParamsForDateButton.width = widthForButtonsInRow - gridLayoutParamsForDateButton.rightMargin
                    - gridLayoutParamsForDateButton.leftMargin;

            currentDayInWeek++;
            currentDayInWeek = (currentDayInWeek % 8 == 0) ? 1 : currentDayInWeek % 8;
        }

        // create fixed column buttons and add to timeGridFixedColumnLayout
        for (int i = 0; i < this.timeScheduler.getNumberOfRows(); i++) {
            // Expects the scheduler's object list to hold at least numberOfRows entries; the first
            // column's objects label the rows, and each header's row number drives the hour
            // listener.
            KuuklaTimeObject alarmObject = timeObjects.get(i);
            TimeScheduleRowSelectButton tsButton = new TimeScheduleRowSelectButton(getApplicationContext(),
                    alarmObject);
            tsButton.setTimeScheduleItemListener(timeScheduleItemListenerForHourItems);
            this.timeGridFixedColumnLayout.addView(tsButton);

            GridLayout.LayoutParams gridLayoutParamsForTimeGridFixedColumnButton = (GridLayout.LayoutParams) tsButton
                    .getLayoutParams();
            gridLayoutParamsForTimeGridFixedColumnButton.width = FIXED_WIDTH;
            gridLayoutParamsForTimeGridFixedColumnButton.height = FIXED_HEIGHT;
            gridLayoutParamsForTimeGridFixedColumnButton.setMargins(1, 1, 1, 1);
            tsButton.setLayoutParams(gridLayoutParamsForTimeGridFixedColumnButton);

        }

        // create main grid item buttons and add to timeGridLayout
        if (this.timeScheduleButtonList.isEmpty()) {
            // First build: one cell per scheduler object, added in list order so the GridLayout
            // and the button list keep the same order.
            for (KuuklaTimeObject alarmObject : timeObjects) {
                TimeScheduleGridButton tsButton = new TimeScheduleGridButton(getApplicationContext(), alarmObject);
                tsButton.setTimeScheduleItemListener(timeScheduleItemListenerForGridItems);
                this.timeScheduleButtonList.add(tsButton);
                this.timeGridLayout.addView(tsButton);

                // set width and height
                GridLayout.LayoutParams gridLayoutParamsForTimeGridButton = (GridLayout.LayoutParams) tsButton
                        .getLayoutParams();
                gridLayoutParamsForTimeGridButton.setMargins(1, 1, 1, 1);
                int widthForButtonsInRow = (this.screenWidth - FIXED_WIDTH) / 7;
                gridLayoutParamsForTimeGridButton.width = widthForButtonsInRow
                        - gridLayoutParamsForTimeGridButton.rightMargin
                        - gridLayoutParamsForTimeGridButton.leftMargin;
                gridLayoutParamsForTimeGridButton.height = FIXED_HEIGHT;
                tsButton.setLayoutParams(gridLayoutParamsForTimeGridButton);

                Log.d(TAG, "screen width: " + screenWidth + " params width: " + gridLayoutParamsForTimeGridButton.width
                        + " params height: " + gridLayoutParamsForTimeGridButton.height);
            }
        }
        else {
            // Rebuild after a configuration change: the cells still belong to the grid of the
            // replaced layout. The first cell found with a parent clears that whole old grid,
            // which detaches the rest as well; each cell is then re-sized for the new width and
            // added to the new grid. Their time objects are kept, so unsaved choices survive,
            // while the headers come from the fresh scheduler.
            for (TimeScheduleGridButton tsButton : this.timeScheduleButtonList) {
                if (tsButton.getParent() != null) {
                    GridLayout parent = (GridLayout) tsButton.getParent();
                    parent.removeAllViews();
                }

                // set width and height
                GridLayout.LayoutParams gridLayoutParamsForTimeGridButton = (GridLayout.LayoutParams) tsButton
                        .getLayoutParams();
                gridLayoutParamsForTimeGridButton.setMargins(1, 1, 1, 1);
                int widthForButtonsInRow = (this.screenWidth - FIXED_WIDTH) / 7;
                gridLayoutParamsForTimeGridButton.width = widthForButtonsInRow
                        - gridLayoutParamsForTimeGridButton.rightMargin
                        - gridLayoutParamsForTimeGridButton.leftMargin;
                gridLayoutParamsForTimeGridButton.height = FIXED_HEIGHT;
                tsButton.setLayoutParams(gridLayoutParamsForTimeGridButton);

                timeGridLayout.addView(tsButton);
            }
        }

        Log.d(TAG, "height: " + FIXED_HEIGHT + " width:" + FIXED_WIDTH);

        // inital scroll to specific row position
        this.timeScrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Only the first layout scrolls, so a later relayout keeps the user's scroll.
                        timeScrollContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Posting runs the scroll from the message queue, after the layout pass
                        // that triggered this callback.
                        timeScrollContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                // The vertical offset comes from the fixed sizes, e.g. FIXED_WIDTH
                                // 100 and FIXED_HEIGHT 50 give 900 + 25 = 925 px; the horizontal
                                // position stays at 0.
                                timeScrollContainer.scrollTo(0, FIXED_WIDTH * 9 + FIXED_HEIGHT / 2);
                            }
                        });
                    }
                });
    }

    /**
     * Configures a week starting on Monday with a row every 30 minutes from 00:00:00 to 24:00:59;
     * createScheduleComponents then builds the rows and time objects that createTimeScheduleItems
     * and the listeners read. Each call replaces the previous scheduler.
     */
    private void createTimeSchedule() {
        this.timeScheduler = new TimeScheduler();
        this.timeScheduler.setStartDayOfWeek(Calendar.MONDAY);
        this.timeScheduler.setStartHour(0);
        this.timeScheduler.setStartMinute(0);
        this.timeScheduler.setStartSecond(0);

        this.timeScheduler.setEndHour(24);
        this.timeScheduler.setEndMinute(0);
        this.timeScheduler.setEndSecond(59);

        this.timeScheduler.setIntervalBetweenRowsInMinute(30);
        this.timeScheduler.createScheduleComponents(getApplicationContext());
    }

    /**
     * Merges the allowed cells into as few time objects as possible by walking the list in
     * column-major order: each run of consecutive ALLOW cells becomes one object with the start of
     * its first cell and the end of its last. Since the last row of one day is followed by the
     * first row of the next day, a run can cross into the next column. An all-blocked grid yields
     * an empty list.
     */
    private List<KuuklaTimeObject> getAlarmObjectsFromButtons() {
        List<KuuklaTimeObject> timeObjects = new ArrayList<KuuklaTimeObject>();

        KuuklaTimeObject timeObject = null;
        for (int i = 0; i < this.timeScheduleButtonList.size(); i++) {
            TimeScheduleGridButton tsButton = this.timeScheduleButtonList.get(i);
            if (tsButton.getKuuklaTimeObject().getType().equals(KuuklaTimeObject.TYPE_ALLOW)) {
                // Opens a new run at index 0 or at the first ALLOW cell after a non-ALLOW cell.
                if (timeObject == null) {
                    timeObject = new KuuklaTimeObject();
                    timeObject.setType(KuuklaTimeObject.TYPE_ALLOW);
                    timeObject.setStartDay(tsButton.getKuuklaTimeObject().getStartDay());
                    timeObject.setStartHour(tsButton.getKuuklaTimeObject().getStartHour());
                    timeObject.setStartMinute(tsButton.getKuuklaTimeObject().getStartMinute());
                    timeObject.setStartSecond(tsButton.getKuuklaTimeObject().getStartSecond());
                }
                // Closes the run when this is the last cell or the next cell is not ALLOW. E.g.
                // ALLOW at indices 3, 4 and 5 with BLOCK at 6 gives one object from cell 3's start
                // to cell 5's end.
                if (!(i + 1 < this.timeScheduleButtonList.size() &&
                        this.timeScheduleButtonList.get(i + 1).getKuuklaTimeObject().getType()
                                .equals(KuuklaTimeObject.TYPE_ALLOW))) {
                    timeObject.setEndDay(tsButton.getKuuklaTimeObject().getEndDay());
                    timeObject.setEndHour(tsButton.getKuuklaTimeObject().getEndHour());
                    timeObject.setEndMinute(tsButton.getKuuklaTimeObject().getEndMinute());
                    timeObject.setEndSecond(tsButton.getKuuklaTimeObject().getEndSecond());
                    timeObjects.add(timeObject);
                }
            }
            else {
                // Resetting makes the next ALLOW cell open a fresh object instead of extending the
                // one already added.
                timeObject = null;
            }
        }

        return timeObjects;
    }

    private TimeScheduleItemListener timeScheduleItemListenerForGridItems = new TimeScheduleItemListener() {
        @Override
        public void onItemClicked(View view, KuuklaTimeObject alarmObject) {
            // This listener does not change the cell's type itself; it only asks the clicked cell
            // to redraw.
            TimeScheduleGridButton button = (TimeScheduleGridButton) view;
            button.updateUI();
        }
    };

    private TimeScheduleItemListener timeScheduleItemListenerForSelectAllButton = new TimeScheduleItemListener() {
        @Override
        public void onItemClicked(View view, KuuklaTimeObject alarmObject) {
            // Toggles the whole grid: if every cell is ALLOW, all become BLOCK; otherwise all
            // become ALLOW. The full count is numberOfRows × 7, so a grid with a single blocked
            // cell turns fully allowed.
            getAlarmObjectsFromButtons();
            int counter = 0;
            for (int i = 0; i < KuuklaTimeManagementActivity.this.timeScheduleButtonList.size(); i++) {
                if (KuuklaTimeManagementActivity.this.timeScheduleButtonList.get(i).getKuuklaTimeObject().getType()
                        .equals(KuuklaTimeObject.TYPE_ALLOW)) {
                    counter++;
                }
            }
            boolean changeButtonStateToAllow = counter != KuuklaTimeManagementActivity.this.timeScheduler.getNumberOfRows()
                    * 7;
            for (TimeScheduleGridButton tsButton : KuuklaTimeManagementActivity.this.timeScheduleButtonList) {
                if (changeButtonStateToAllow) {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_ALLOW);
                }
                else {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_BLOCK);
                }
                tsButton.updateUI();
            }
        }
    };

    private TimeScheduleItemListener timeScheduleItemListenerForHourItems = new TimeScheduleItemListener() {
        @Override
        public void onItemClicked(View view, KuuklaTimeObject alarmObject) {
            // Toggles one time-of-day row across all days. Starting at the header's row number and
            // stepping by numberOfRows picks that row in each day column, e.g. with 10 rows, row 3
            // gives indices 3, 13, 23 and so on up to 63.
            int row = alarmObject.getRowNumber();

            KuuklaTimeManagementActivity.this.buttonsToBeChangedForHourItems = new ArrayList<TimeScheduleGridButton>();
            int counter = 0;
            for (int i = row; i < KuuklaTimeManagementActivity.this.timeScheduleButtonList.size(); i = i
                    + KuuklaTimeManagementActivity.this.timeScheduler.getNumberOfRows()) {
                TimeScheduleGridButton tsButton = KuuklaTimeManagementActivity.this.timeScheduleButtonList.get(i);
                KuuklaTimeManagementActivity.this.buttonsToBeChangedForHourItems.add(tsButton);
                if (tsButton.getKuuklaTimeObject().getType().equals(KuuklaTimeObject.TYPE_ALLOW)) {
                    counter++;
                }
            }
            // Compares with 7 because one cell per day column was collected; only a row that is
            // allowed on all seven days flips to BLOCK.
            boolean changeButtonStateToAllow = counter != 7;
            for (TimeScheduleGridButton tsButton : KuuklaTimeManagementActivity.this.buttonsToBeChangedForHourItems) {
                if (changeButtonStateToAllow) {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_ALLOW);
                }
                else {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_BLOCK);
                }
                tsButton.updateUI();
            }
        }
    };

    /**
     * Scratch lists, replaced on every header click, holding the cells that the click changes.
     */
    List<TimeScheduleGridButton> buttonsToBeChangedForHourItems;
    List<TimeScheduleGridButton> buttonsToBeChangedForDateItems;

    private TimeScheduleItemListener timeScheduleItemListenerForDateItems = new TimeScheduleItemListener() {
        @Override
        public void onItemClicked(View view, KuuklaTimeObject alarmObject) {
            // Toggles one day column: its cells are the contiguous block starting at column ×
            // numberOfRows, e.g. with 10 rows column 2 covers indices 20 to 29. If all are ALLOW
            // they become BLOCK, otherwise all become ALLOW.
            int column = alarmObject.getColumnNumber();

            KuuklaTimeManagementActivity.this.buttonsToBeChangedForDateItems = new ArrayList<TimeScheduleGridButton>();
            int counter = 0;

            for (int j = 0; j < KuuklaTimeManagementActivity.this.timeScheduler.getNumberOfRows(); j++) {
                TimeScheduleGridButton tsButton = KuuklaTimeManagementActivity.this.timeScheduleButtonList
                        .get((column * KuuklaTimeManagementActivity.this.timeScheduler.getNumberOfRows()) + j);
                KuuklaTimeManagementActivity.this.buttonsToBeChangedForDateItems.add(tsButton);
                if (tsButton.getKuuklaTimeObject().getType().equals(KuuklaTimeObject.TYPE_ALLOW)) {
                    counter++;
                }
            }
            boolean changeButtonStateToAllow = counter != KuuklaTimeManagementActivity.this.timeScheduler.getNumberOfRows();
            for (TimeScheduleGridButton tsButton : KuuklaTimeManagementActivity.this.buttonsToBeChangedForDateItems) {
                if (changeButtonStateToAllow) {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_ALLOW);
                }
                else {
                    tsButton.getKuuklaTimeObject().setType(KuuklaTimeObject.TYPE_BLOCK);
                }
                tsButton.updateUI();
            }
        }
    };

    /**
     *
     * @param status 1 unlimited, 2 timeplan, 3 periodic
     */
    private void changeTimeManagementEnableStatus(int status) {
        // Recording the status lets updateView restore the mode after a rebuild. Exactly one of
        // the three containers stays visible, and any status other than RESTRICTED_USAGE and
        // TIME_PLAN shows the periodic slider.
        this.lastSelectedRadioButton = status;
        if (Constant.TimeType.RESTRICTED_USAGE == status) {
            this.timeCreateContainer.setVisibility(View.GONE);
            this.sliderContainerPeriodic.setVisibility(View.GONE);
            this.sliderContainer.setVisibility(View.VISIBLE);
        }
        else if (Constant.TimeType.TIME_PLAN == status) {
            this.sliderContainer.setVisibility(View.GONE);
            this.sliderContainerPeriodic.setVisibility(View.GONE);
            this.timeCreateContainer.setVisibility(View.VISIBLE);
        }
        else {
            this.sliderContainer.setVisibility(View.GONE);
            this.timeCreateContainer.setVisibility(View.GONE);
            this.sliderContainerPeriodic.setVisibility(View.VISIBLE);
        }
    }

    private void enableDisableView(View view, boolean enabled) {
        // Sets the enabled flag on the view and, for a ViewGroup, on every descendant by
        // depth-first recursion.
        view.setEnabled(enabled);

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_time_management, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The OK action saves at once, without the confirmation dialog used for the back key.
            case R.id.action_ok:
                saveConfigs();
                // Disabling the item keeps a second tap from saving again while the activity is
                // finishing.
                item.setEnabled(false);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen directly; it goes through
        // the dialog, and both of the dialog's buttons finish the activity.
        Log.i(TAG, "onBackPressed");
        showConfirmationDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initialize() {
        // Parses six semicolon-separated string resources into the label, description and minute
        // lists for both sliders. An entry that is not an integer is logged and stored as 0
        // instead of aborting, so each value array has one slot per resource entry. Must run
        // before initComponents, which passes the label lists to the seek bars.
        this.lockTimeLabels = new ArrayList<String>(
                Arrays.asList(getString(R.string.lockTimeLabels).split(";")));
        this.lockTimeDescriptions = new ArrayList<String>(
                Arrays.asList(getString(R.string.lockTimeDescriptions).split(";")));
        String[] lockTimeStrings = getString(R.string.lockTimeMinValues).split(";");
        this.lockTimeValues = new int[lockTimeStrings.length];
        for (int i = 0; i < lockTimeStrings.length; i++) {
            try {
                this.lockTimeValues[i] = Integer.parseInt(lockTimeStrings[i]);
            }
            catch (NumberFormatException nfe) {
                Log.e(TAG, "Invalid Lock time value at index " + i + ". Unable to parse value["
                        + lockTimeStrings[i] + "]", nfe);
                this.lockTimeValues[i] = 0;

            }
        }

        this.lockTimeLabelsPeriodic = new ArrayList<String>(
                Arrays.asList(getString(R.string.lockTimeLabelsPeriodic).split(";")));
        this.lockTimeDescriptionsPeriodic = new ArrayList<String>(
                Arrays.asList(getString(R.string.lockTimeDescriptionsPeriodic).split(";")));
        String[] lockTimeStringsPeriodic = getString(R.string.lockTimeMinValuesPeriodic)
                .split(";");
        this.lockTimeValuesPeriodic = new int[lockTimeStringsPeriodic.length];
        for (int i = 0; i < lockTimeStringsPeriodic.length; i++) {
            try {
                this.lockTimeValuesPeriodic[i] = Integer.parseInt(lockTimeStringsPeriodic[i]);
            }
            catch (NumberFormatException nfe) {
                Log.e(TAG, "Invalid Lock time value at index " + i + ". Unable to parse value["
                        + lockTimeStringsPeriodic[i] + "]", nfe);
                this.lockTimeValuesPeriodic[i] = 0;

            }
        }
    }

    private void initializeView() {
        // First build of the screen from saved preferences. The time-plan flag wins over the
        // periodic flag, and with neither set the restricted-usage slider is shown. The radio
        // button is checked before radioGroupListener attaches its listener, so
        // changeTimeManagementEnableStatus is called directly to set the containers and
        // lastSelectedRadioButton.
        initComponents();

        // radioButton make checked
        if (PrefStore.getHasTimePlan(this.getApplicationContext())) {
            this.radioGroupTimeSelect.check(R.id.radioTimePlan);
            changeTimeManagementEnableStatus(Constant.TimeType.TIME_PLAN);
        }
        else if (PrefStore.getPeriodicTimePlan(this.getApplicationContext())) {
            this.radioGroupTimeSelect.check(R.id.radioPeriodicTime);
            changeTimeManagementEnableStatus(Constant.TimeType.PERIODIC);
        }
        else {
            this.radioGroupTimeSelect.check(R.id.radioUnlimited);
            changeTimeManagementEnableStatus(Constant.TimeType.RESTRICTED_USAGE);
        }
        radioGroupListener();

        initTimePlan();

        // The listeners are attached first, so the setProgress calls below also update the text
        // through onProgressChanged; lastSeekValue is set by hand because only a user touch
        // reaches onStopTrackingTouch.
        initSeekbars();
        // seekbar value reader from PrefStore
        int currentSeekValue = PrefStore.getSeekValue(this.getApplicationContext(), seekbarWithIntervals.getMax());
        this.seekbarWithIntervals.setProgress(currentSeekValue);
        this.lastSeekValue = currentSeekValue;

        int currentSeekValuePeriodic = PrefStore.getPeriodicSeekValue(this.getApplicationContext(),
                seekbarWithIntervalsPeriodic.getMax());
        this.seekbarWithIntervalsPeriodic.setProgress(currentSeekValuePeriodic);
        this.lastSeekValuePeriodic = currentSeekValuePeriodic;

        // set seekbar textviews
        this.txtSeekBarValue.setText(this.lockTimeDescriptions.get(currentSeekValue));
        // The stored positions are used directly as indices into the description lists, so each
        // must be within that list's range.
        this.txtSeekBarValuePeriodic.setText(this.lockTimeDescriptionsPeriodic.get(currentSeekValuePeriodic));

    }

    private void updateView() {
        // Rebuild after a configuration change from in-memory state instead of preferences: the
        // last mode and the last released slider positions, so choices not yet saved are kept. It
        // follows the same order as initializeView because initComponents replaces the whole
        // layout, and every view reference and listener must be set again.
        initComponents();

        // radioButton make checked
        if (this.lastSelectedRadioButton == Constant.TimeType.TIME_PLAN) {
            this.radioGroupTimeSelect.check(R.id.radioTimePlan);
            changeTimeManagementEnableStatus(Constant.TimeType.TIME_PLAN);
        }
        else if (this.lastSelectedRadioButton == Constant.TimeType.PERIODIC) {
            this.radioGroupTimeSelect.check(R.id.radioPeriodicTime);
            changeTimeManagementEnableStatus(Constant.TimeType.PERIODIC);
        }
        else {
            this.radioGroupTimeSelect.check(R.id.radioUnlimited);
            changeTimeManagementEnableStatus(Constant.TimeType.RESTRICTED_USAGE);
        }
        radioGroupListener();

        initTimePlan();
        initSeekbars();

        this.seekbarWithIntervals.setProgress(this.lastSeekValue);
        this.seekbarWithIntervalsPeriodic.setProgress(this.lastSeekValuePeriodic);

        this.txtSeekBarValue.setText(this.lockTimeDescriptions.get(this.lastSeekValue));
        this.txtSeekBarValuePeriodic.setText(this.lockTimeDescriptionsPeriodic.get(this.lastSeekValuePeriodic));

    }

    private void initComponents() {
        // Inflates the layout and rebinds every view field; any code that touches views must run
        // after this, and the label lists from initialize must already exist.
        setContentView(R.layout.activity_time_management);

        getActionBar().setTitle(null);

        this.seekbarWithIntervals = findViewById(R.id.seekbarWithIntervals);
        this.seekbarWithIntervals.setIntervals(this.lockTimeLabels);

        this.timeCreateContainer = findViewById(R.id.timeCreateContainer);
        this.sliderContainer = findViewById(R.id.sliderContainer);

        this.radioGroupTimeSelect = findViewById(R.id.radioGroupTimeManagement);
        this.txtSeekBarValue = findViewById(R.id.txt_seekbar_value);

        this.timeScrollContainer = findViewById(R.id.timeScrollContainer);

        this.sliderContainerPeriodic = findViewById(R.id.sliderContainerPeriodic);
        this.seekbarWithIntervalsPeriodic = findViewById(R.id.seekbarWithIntervalsPeriodic);
        this.seekbarWithIntervalsPeriodic.setIntervals(this.lockTimeLabelsPeriodic);
        this.txtSeekBarValuePeriodic = findViewById(R.id.txt_seekbar_value_periodic);

        ImageView periodicKuukla = findViewById(R.id.time_kuukla_height_periodic);

        // The radio buttons stack vertically in portrait and sit in a row otherwise.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            this.radioGroupTimeSelect.setOrientation(LinearLayout.VERTICAL);
        }
        else {
            this.radioGroupTimeSelect.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Refreshes the shared static sizes for the current configuration before
        // createTimeScheduleItems sizes the grid with them.
        FIXED_WIDTH = getResources().getDimensionPixelSize(R.dimen.time_management_first_column_width);
        FIXED_HEIGHT = getResources().getDimensionPixelSize(R.dimen.time_management_first_column_height);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = metrics.densityDpi;

        // On low-density screens both images get a fixed 100 × 100 pixel size instead of their
        // layout size.
        if (density <= DisplayMetrics.DENSITY_LOW) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(100, 100);
            periodicKuukla.setLayoutParams(lParams);
        }

        ImageView kuukla = findViewById(R.id.time_kuukla_height);
        if (density <= DisplayMetrics.DENSITY_LOW) {
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(100, 100);
            kuukla.setLayoutParams(lParams);
        }

    }

    private void initTimePlan() {
        // Must follow initComponents, because it looks up views in the newly inflated layout; it
        // creates a new TimeScheduler and sizes the grid to that scheduler's rows and seven day
        // columns.
        this.mainLayout = findViewById(R.id.mainContainer);
        this.timeGridLayout = findViewById(R.id.timeGridLayout);
        this.timeGridFixedColumnLayout = findViewById(R.id.timeGridFixedColumnLayout);
        this.dayRowContainer = findViewById(R.id.dayRowContainer);

        createTimeSchedule();

        this.timeGridLayout.setRowCount(this.timeScheduler.getNumberOfRows());
        this.timeGridLayout.setColumnCount(7);
    }

    private void initSeekbars() {
        // Each listener keeps the latest progress in progressChanged, updates the description text
        // on every change, and commits the position to lastSeekValue or lastSeekValuePeriodic only
        // when the user lifts the finger. Programmatic setProgress calls therefore change the text
        // but not the committed value.
        this.seekbarWithIntervals.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                progressChanged = progress;
                // runOnUiThread runs the update at once when already on the UI thread and posts it
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update TextView here!
                        txtSeekBarValue.setText(lockTimeDescriptions.get(progress));
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSeekValue = progressChanged;
            }
        });

        this.seekbarWithIntervalsPeriodic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                progressChanged = progress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // update TextView here!
                        txtSeekBarValuePeriodic.setText(lockTimeDescriptionsPeriodic.get(progress));
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lastSeekValuePeriodic = progressChanged;
            }
        });
    }

    private void radioGroupListener() {
        // Maps each radio id to its mode; an id that matches none of the three leaves the visible
        // container unchanged.
        this.radioGroupTimeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioUnlimited) {
                    changeTimeManagementEnableStatus(Constant.TimeType.RESTRICTED_USAGE);
                }
                else if (checkedId == R.id.radioTimePlan) {
                    changeTimeManagementEnableStatus(Constant.TimeType.TIME_PLAN);
                }
                else if (checkedId == R.id.radioPeriodicTime) {
                    changeTimeManagementEnableStatus(Constant.TimeType.PERIODIC);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Order matters: the new screen width feeds the column widths, updateView inflates the new
        // layout and creates a fresh scheduler, and only then can createTimeScheduleItems reattach
        // the kept grid cells and rebuild the headers.
        getScreenSizeInPx();
        updateView();
        createTimeScheduleItems();
    }

    private void getScreenSizeInPx() {
        // The Point's x and y are stored as width and height in pixels.
        Point size = SizeUtil.getScreenSize(getWindowManager());
        this.screenWidth = size.x;
        this.screenHeight = size.y;
    }

    private void showConfirmationDialog() {
        // Both answers close the screen; only the positive button saves first.
        new AlertDialog.Builder(this).setTitle(getString(R.string.title_save_configuration))
                .setMessage(getString(R.string.info_save_configuration))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveConfigs();
                        dialog.dismiss();
                        finish();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setIcon(R.drawable.kuukla_app_icon)
                .show();
    }

    private void saveConfigs() {
        // Clears the existing alarms and limited time object, writes the mode flags from the
        // checked radio button, then branches on the flags just written, so exactly one of the
        // three save paths runs. If no radio button is checked, the flags keep their stored values
        // and the branch follows those.
        KuuklaTimeManager.clearAllAlarms(getApplicationContext());
        KuuklaTimeManager.removeLimitedTimeObject(getApplicationContext());

        if (radioGroupTimeSelect.getCheckedRadioButtonId() == R.id.radioUnlimited) {
            PrefStore.setHasTimePlan(getApplicationContext(), false);
            PrefStore.setPeriodicTimePlan(getApplicationContext(), false);
        }
        else if (radioGroupTimeSelect.getCheckedRadioButtonId() == R.id.radioTimePlan) {
            PrefStore.setHasTimePlan(getApplicationContext(), true);
            PrefStore.setPeriodicTimePlan(getApplicationContext(), false);
        }
        else if (radioGroupTimeSelect.getCheckedRadioButtonId() == R.id.radioPeriodicTime) {
            PrefStore.setPeriodicTimePlan(getApplicationContext(), true);
            PrefStore.setHasTimePlan(getApplicationContext(), false);
        }

        if (PrefStore.getHasTimePlan(getApplicationContext())) {

            Log.i(TAG, "TimePlan is Active .");
            // remove all alarm object from preferences
            KuuklaTimeManager.removeAllTimeObjects(getApplicationContext());

            // The cells are merged into runs and appended to the list that KuuklaTimeManager
            // returns after the removal above; the combined list is then written back.
            List<KuuklaTimeObject> timeObjectListFromButtons = getAlarmObjectsFromButtons();
            List<KuuklaTimeObject> storedTimeObjects = KuuklaTimeManager.getTimeObjects(getApplicationContext());

            for (KuuklaTimeObject alarmObject : timeObjectListFromButtons) {
                storedTimeObjects.add(alarmObject);
            }
            KuuklaTimeManager.updateTimeObjectList(getApplicationContext(), storedTimeObjects);

        }
        else if (PrefStore.getPeriodicTimePlan(getApplicationContext())) {

            // edit remaining periodic time
            long oldPeriodicTime = PrefStore.getPeriodicTime(getApplicationContext());
            // Converts the chosen minutes to seconds and shifts the remaining allowance by the
            // change in the limit. E.g. old limit 3600 s and new 90 min = 5400 s give a difference
            // of 1800, so 1000 s remaining becomes 2800 s; lowering to 30 min (1800 s) gives
            // −1800, and 1000 − 1800 = −800 is stored as 0.
            long settedTime = lockTimeValuesPeriodic[lastSeekValuePeriodic] * 60;
            long timeDifference = settedTime - oldPeriodicTime;
            PrefStore.setPeriodicSeekValue(getApplicationContext(), lastSeekValuePeriodic);
            long newRemainingPeriodicTime = PrefStore.getRemainingPeriodicTime(getApplicationContext()) + timeDifference;

            if (newRemainingPeriodicTime > 0) {
                PrefStore.setRemainingPeriodicTime(getApplicationContext(), newRemainingPeriodicTime);
            }
            else {
                // limit has been exceeded
                PrefStore.setRemainingPeriodicTime(getApplicationContext(), 0L);
            }

            // The new limit becomes the old value for the difference computed on the next save.
            PrefStore.setPeriodicTime(getApplicationContext(), lockTimeValuesPeriodic[lastSeekValuePeriodic] * 60);
            // The expire counter is restarted for one day only when a launcher instance exists;
            // the current periodic date is recorded in either case.
            if (KuuklaLauncher.instance != null) {
                KuuklaLauncher.instance.startExpireCounter(ONE_DAY_IN_SECONDS);
            }
            PrefStore.setCurrentPeriodicDate(getApplicationContext());

            Log.i(TAG, " Setted Time : " + settedTime);
            Log.i(TAG, " Time Difference  : " + timeDifference);
            Log.i(TAG, " New Remaining  : " + newRemainingPeriodicTime);
        }
        else {
            Log.i(TAG, "Time Restricted is Active .");

            Calendar calendar = Calendar.getInstance();

            PrefStore.setSeekValue(this.getApplicationContext(), lastSeekValue);
            // Computes the end time as now plus lockedMinutes. E.g. Friday (6) at 22:50 with 90
            // minutes: remainder 30, hourFactor (50 + 90) / 60 = 2, dayFactor (22 + 2) / 24 = 1,
            // hour 24 % 24 = 0, minute (50 + 30) % 60 = 20, so the end is 00:20 on day (6 + 1) % 7
            // = 0, which is Saturday.
            int lockedMinutes = lockTimeValues[lastSeekValue];
            int minuteRemainder = lockedMinutes % 60;
            int hourFactor = (calendar.get(Calendar.MINUTE) + lockedMinutes) / 60;
            int dayFactor = (calendar.get(Calendar.HOUR_OF_DAY) + hourFactor) / 24;
            int hour = (calendar.get(Calendar.HOUR_OF_DAY) + hourFactor) % 24;
            int minute = (calendar.get(Calendar.MINUTE) + minuteRemainder) % 60;

            KuuklaTimeObject timeObject = new KuuklaTimeObject();
            // The last slider position means no limit: an infinite ALLOW object covering every day
            // from 00:00:00 to 23:59:59.
            if (lastSeekValue == this.seekbarWithIntervals.getMax()) {
                timeObject.setType(KuuklaTimeObject.TYPE_ALLOW);
                timeObject.setStartDay(Calendar.SUNDAY);
                timeObject.setEndDay(Calendar.SATURDAY);

                timeObject.setStartHour(0);
                timeObject.setEndHour(23);
                timeObject.setStartMinute(0);
                timeObject.setEndMinute(59);
                timeObject.setStartSecond(0);
                timeObject.setEndSecond(59);
                timeObject.setInfinite(true);
            }
            else {
                timeObject.setType(KuuklaTimeObject.TYPE_ALLOW);

                timeObject.setStartDay(calendar.get(Calendar.DAY_OF_WEEK));

                // a result of 0 stands for Saturday
                if (((calendar.get(Calendar.DAY_OF_WEEK) + dayFactor) % 7) == 0) {
                    timeObject.setEndDay(Calendar.SATURDAY);
                }
                else {
                    // Calendar days run from 1 to 7, so the modulo keeps Sunday to Friday as they
                    // are; e.g. Saturday (7) plus one day gives 8 % 7 = 1, which is Sunday.
                    timeObject.setEndDay((calendar.get(Calendar.DAY_OF_WEEK) + dayFactor) % 7);
                }

                timeObject.setStartHour(calendar.get(Calendar.HOUR_OF_DAY));
                timeObject.setEndHour(hour);

                timeObject.setStartMinute(calendar.get(Calendar.MINUTE));
                timeObject.setEndMinute(minute);

                // The end second equals the start second, so the window lasts exactly the chosen
                // whole minutes.
                timeObject.setStartSecond(calendar.get(Calendar.SECOND));
                timeObject.setEndSecond(calendar.get(Calendar.SECOND));

                timeObject.setInfinite(false);
            }

            timeObject.print();
            // The object is stored before the alarm for it is set.
            KuuklaTimeManager.addLimitedTimeObject(getApplicationContext(), timeObject);
            KuuklaTimeManager.setAlarmForLimitedTimeObject(getApplicationContext());

        }
    }
}
