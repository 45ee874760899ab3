/*
 * Shows and edits a weekly schedule of four time periods, each with a start time and a set of
 * active days. refreshSchedule reads the settings object and shows each period's start and end
 * time. A period ends where the next one starts, and the fourth wraps round to the first. Each
 * ImageButton in the week table is tagged with its row and column, so one shared click listener
 * can flip that day's bit through setSlotActive. Tapping a period's time opens a
 * TimePickerFragment with the period number as its request code. onTimeSelected then stores the
 * new start while keeping the four starts in ascending order. Every change ends with a call to
 * refreshSchedule, which needs rootView to be set in onCreateView.
 */
package app.ui;

import app.core.BaseApplication;
import app.caption.style.ExtendedCaptionStyle;
import app.dialog.TimePickerFragment;
import app.fragments.BaseFragment;
import util.ToolbarStyler;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.feller.thermostat.R;
import ch.feller.vlc.activities.MainActivity;

public class WeeklyProgrammingFragment extends BaseFragment implements TimePickerFragment.OnTimeSelectedListener {

    // Each column is a bit set with one bit per table row, row 0 in bit 7
    private boolean isSlotActive(int row, int col) {
        // Columns other than 1 to 4 return false. For example, with row 2 in column 1, the mask is
        // 1 << 5 = 0x20, and the cell is active if that bit of the period 1 day set is on.
        boolean isActive = false;
        final ExtendedCaptionStyle style = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();

        if(col == 1) {
            int nMask = 1 << (7 - row);
            isActive = (style.getPeriod1Days() & nMask) > 0;
        } else if(col == 2) {
            int nMask = 1 << (7 - row);
            isActive = (style.getPeriod2Days() & nMask) > 0;
        } else if(col == 3) {
            int nMask = 1 << (7 - row);
            isActive = (style.getPeriod3Days() & nMask) > 0;
        } else if(col == 4) {
            int nMask = 1 << (7 - row);
            isActive = (style.getPeriod4Days() & nMask) > 0;
        }
        return isActive;
    }

    private void refreshSchedule() {
        final ExtendedCaptionStyle style = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();

        // Any value above zero counts as active. The switch listener writes only 1 or 0.
        boolean bScheduleActive = style.getEnabled() > 0;

        Switch scheduleSwitch = rootView.findViewById(R.id.switch_activate_scheduler);
        scheduleSwitch.setChecked(bScheduleActive);
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is stored before the redraw, so the slots and table pick up the new
                // enabled state at once.
                style.setEnabled(isChecked ? 1 : 0);
                refreshSchedule();
            }
        });

        // Minutes are stored in units of ten
        final TextView slot1 = rootView.findViewById(R.id.time_period_1);
        slot1.setEnabled(bScheduleActive);
        // For example, BandLow 6 with BandLowSub 3 and BandMid 8 with BandMidSub 0 show as "06:30"
        // over "08:00".
        slot1.setText(String.format("%02d:%02d\n%02d:%02d", style.getBandLow(), style.getBandLowSub() * 10, style.getBandMid(), style.getBandMidSub() * 10));
        slot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the stored minute value without the times ten used for
                // display, plus the fixed argument 10.
                TimePickerFragment tpf = TimePickerFragment.newInstance(String.format(getString(R.string.str_start_time_slot), 1), style.getBandLow(), style.getBandLowSub(), 10);
                tpf.setTargetFragment(WeeklyProgrammingFragment.this, 1);
                tpf.show(getParentFragmentManager(), "TimePickerDialogFragment1");
            }
        });

        final TextView slot2 = rootView.findViewById(R.id.time_period_2);
        slot2.setEnabled(bScheduleActive);
        slot2.setText(String.format("%02d:%02d\n%02d:%02d", style.getBandMid(), style.getBandMidSub() * 10, style.getBandHigh(), style.getBandHighSub() * 10));
        slot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment tpf = TimePickerFragment.newInstance(String.format(getString(R.string.str_start_time_slot), 2), style.getBandMid(), style.getBandMidSub(), 10);
                tpf.setTargetFragment(WeeklyProgrammingFragment.this, 2);
                tpf.show(getParentFragmentManager(), "TimePickerDialogFragment2");
            }
        });

        final TextView slot3 = rootView.findViewById(R.id.time_period_3);
        slot3.setEnabled(bScheduleActive);
        slot3.setText(String.format("%02d:%02d\n%02d:%02d", style.getBandHigh(), style.getBandHighSub() * 10, style.getBandTop(), style.getBandTopSub() * 10));
        slot3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment tpf = TimePickerFragment.newInstance(String.format(getString(R.string.str_start_time_slot), 3), style.getBandHigh(), style.getBandHighSub(), 10);
                tpf.setTargetFragment(WeeklyProgrammingFragment.this, 3);
                tpf.show(getParentFragmentManager(), "TimePickerDialogFragment3");
            }
        });

        final TextView slot4 = rootView.findViewById(R.id.time_period_4);
        slot4.setEnabled(bScheduleActive);
        // The fourth period's end is the first period's start, so the schedule wraps round the
        // day.
        slot4.setText(String.format("%02d:%02d\n%02d:%02d", style.getBandTop(), style.getBandTopSub() * 10, style.getBandLow(), style.getBandLowSub() * 10));
        slot4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment tpf = TimePickerFragment.newInstance(String.format(getString(R.string.str_start_time_slot), 4), style.getBandTop(), style.getBandTopSub(), 10);
                tpf.setTargetFragment(WeeklyProgrammingFragment.this, 4);
                tpf.show(getParentFragmentManager(), "TimePickerDialogFragment4");
            }
        });

        // One listener is shared by every table cell. It flips the view's activated state first
        // and then stores that new state, using the row and column tags set in the loop below.
        View.OnClickListener cl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setActivated(!v.isActivated());
                int row = (int)v.getTag(R.id.weekly_table_row);
                int col = (int)v.getTag(R.id.weekly_table_col);

                setSlotActive(row, col, v.isActivated());
            }
        };

        TableLayout tableLayout = rootView.findViewById(R.id.week_table);
        // i and j count every child, not only buttons. So a button's row is its child index in the
        // table and its column is its position within the row, and these are the values the bit
        // mapping uses.
        for(int i = 0; i < tableLayout.getChildCount(); ++i) {
            View view = tableLayout.getChildAt(i);
            if(view instanceof TableRow) {
                for(int j = 0; j < ((TableRow)view).getChildCount(); ++j) {
                    View cellView = ((TableRow)view).getChildAt(j);
                    if(cellView instanceof ImageButton) {
                        cellView.setOnClickListener(cl);
                        cellView.setTag(R.id.weekly_table_row, Integer.valueOf(i));
                        cellView.setTag(R.id.weekly_table_col, Integer.valueOf(j));
                        // The button's highlight starts from the stored bit, so the table matches
                        // the settings after every redraw.
                        cellView.setActivated(isSlotActive(i, j));
                        // Disabled buttons ignore clicks, so the day bits cannot change while the
                        // schedule is switched off.
                        cellView.setEnabled(bScheduleActive);
                    }
                }
            }
        }
        rootView.findViewById(R.id.week_table).setAlpha(bScheduleActive ? 1.0f : 0.25f);

        Typeface labelTypeface = ToolbarStyler.getTypeface(getActivity());
        ToolbarStyler.apply(rootView, labelTypeface);
    }

    /**
     * Sets or clears one day bit and keeps the others. For example, days 0x80 with row 2 set
     * active gives mask 0x20 and result 0xA0. Clearing row 0 afterwards gives 0x20. Columns
     * outside 1 to 4 change nothing.
     */
    private void setSlotActive(int row, int col, boolean active) {
        final ExtendedCaptionStyle style = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();
        if(col == 1) {
            int nDays = style.getPeriod1Days();
            int nMask = 1 << (7 - row);
            if(active) {
                nDays |= nMask;
            } else {
                nDays &= ~nMask;
            }
            style.setPeriod1Days(nDays);
        } else if(col == 2) {
            int nDays = style.getPeriod2Days();
            int nMask = 1 << (7 - row);
            if(active) {
                nDays |= nMask;
            } else {
                nDays &= ~nMask;
            }
            style.setPeriod2Days(nDays);
        } else if(col == 3) {
            int nDays = style.getPeriod3Days();
            int nMask = 1 << (7 - row);
            if(active) {
                nDays |= nMask;
            } else {
                nDays &= ~nMask;
            }
            style.setPeriod3Days(nDays);
        } else if(col == 4) {
            int nDays = style.getPeriod4Days();
            int nMask = 1 << (7 - row);
            if(active) {
                nDays |= nMask;
            } else {
                nDays &= ~nMask;
            }
            style.setPeriod4Days(nDays);
        }
    }

    @Override
    public void onTimeSelected(Fragment target, int slot, int hour0, int minute0) {
        int start1 = ScheduleSettings.getPeriod1StartHour() * 60 + ScheduleSettings.getPeriod1StartMinute();
        int start2 = ScheduleSettings.getPeriod2StartHour() * 60 + ScheduleSettings.getPeriod2StartMinute();
        int start3 = ScheduleSettings.getPeriod3StartHour() * 60 + ScheduleSettings.getPeriod3StartMinute();
        int start4 = ScheduleSettings.getPeriod4StartHour() * 60 + ScheduleSettings.getPeriod4StartMinute();

        // Shift the other periods so the start times stay in ascending order
        if(slot == 1) {
            start1 = 60 * hour0 + minute0;
            if(start1 > start2) {
                start2 = start1;
            }
            if(start2 > start3) {
                start3 = start2;
            }
            if(start3 > start4) {
                start4 = start3;
            }
        } else if(slot == 2) {
            start2 = 60 * hour0 + minute0;
            if(start1 > start2) {
                start1 = start2;
            }
            if(start2 > start3) {
                start3 = start2;
            }
            if(start3 > start4) {
                start4 = start3;
            }
        } else if(slot == 3) {
            start3 = 60 * hour0 + minute0;
            // For slots 3 and 4, the earlier periods are pulled back in order from the nearest one
            // outward, so each comparison sees a value that has already been adjusted.
            if(start2 > start3) {
                start2 = start3;
            }
            if(start3 > start4) {
                start4 = start3;
            }
            if(start1 > start2) {
                start1 = start2;
            }
        } else if(slot == 4) {
            start4 = 60 * hour0 + minute0;
            if(start3 > start4) {
                start3 = start4;
            }
            if(start2 > start3) {
                start2 = start3;
            }
            if(start1 > start2) {
                start1 = start2;
            }
        }

        // Minutes are split back into hour and minute, so 1140 becomes 19 and 0. All four periods
        // are written even if only one of them changed.
        ScheduleSettings.setPeriod1StartHour(start1 / 60);
        ScheduleSettings.setPeriod1StartMinute(start1 % 60);

        ScheduleSettings.setPeriod2StartHour(start2 / 60);
        ScheduleSettings.setPeriod2StartMinute(start2 % 60);

        ScheduleSettings.setPeriod3StartHour(start3 / 60);
        ScheduleSettings.setPeriod3StartMinute(start3 % 60);

        ScheduleSettings.setPeriod4StartHour(start4 / 60);
        ScheduleSettings.setPeriod4StartMinute(start4 % 60);

        // The display is redrawn from the stored values after the change.
        refreshSchedule();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).setTitle(getString(R.string.str_weekly_programming));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.weekly_programming, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. rootView must be set
        // before refreshSchedule runs, because all its lookups use it.
        rootView = inflater.inflate(R.layout.fragment_reno_weekly_programming, container, false);

        refreshSchedule();

        return rootView;
    }
}
