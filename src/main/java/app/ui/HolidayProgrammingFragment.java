/*
 * Shows and edits a holiday schedule made of an on/off switch and a start and end date. refreshUi
 * reads the current values from the application's settings object, fills the labels, and wires the
 * switch and both date rows. Each change runs refreshUi again, so the screen is always redrawn
 * from the stored values. Tapping a date row opens a DatePickerFragment with request code 1 for
 * the start or 2 for the end. The result comes back through onDateSelected, which stores both
 * dates with the end kept at least one day after the start. onCreateView must assign rootView
 * before refreshUi runs, because every view lookup goes through it.
 */
package app.ui;

import app.caption.style.ExtendedCaptionStyle;
import app.core.BaseApplication;
import app.dialog.DatePickerFragment;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ch.feller.thermostat.R;
import ch.feller.vlc.activities.MainActivity;

import java.util.Calendar;

public class HolidayProgrammingFragment extends BaseFragment implements DatePickerFragment.OnDateSelectedListener {

    /**
     * Sets every view's state and listener from scratch on each call. The set*Listener calls
     * replace the previous listener rather than adding another, so calling this repeatedly is
     * fine.
     */
    private void refreshUi() {
        final ExtendedCaptionStyle style = (ExtendedCaptionStyle) BaseApplication.getInstance().getSettings();

        // Any value above zero counts as active. The switch writes only 1 or 0.
        boolean bHolidayActive = style.getHolidayEnabled() > 0;

        Switch holidayActiveSwitch = rootView.findViewById(R.id.switch_activate_scheduler);
        holidayActiveSwitch.setChecked(bHolidayActive);
        holidayActiveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the new state before redrawing, so the enabled and dimmed states below
                // follow the switch at once.
                style.setHolidayEnabled(isChecked ? 1 : 0);
                refreshUi();
            }
        });

        View temperatureItem = rootView.findViewById(R.id.temperature_item);
        View startDateItem = rootView.findViewById(R.id.start_date_item);
        View endDateItem = rootView.findViewById(R.id.end_date_item);

        // Years are stored as an offset from 2000
        String sStartDate = getString(R.string.str_undefined);
        if(ScheduleSettings.isStartDateSet()) {
            sStartDate = String.format("%02d.%02d.%d", style.getHolidayStartDay(), style.getHolidayStartMonth(),
                    style.getHolidayStartYear() + 2000);
        }
        final TextView startDate = rootView.findViewById(R.id.start_date);
        startDate.setText(sStartDate);
        startDateItem.setEnabled(bHolidayActive);
        startDateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives a zero-based month, the stored month minus one. A stored
                // year offset of 0 is passed as 0 rather than as 2000. For example, a stored
                // 24/3/15 opens the picker at year 2024, month index 2, day 15.
                DatePickerFragment dpf = DatePickerFragment.newInstance(getString(R.string.str_start_date),
                        style.getHolidayStartYear() == 0 ? 0 : (2000 + style.getHolidayStartYear()), style.getHolidayStartMonth() - 1, style.getHolidayStartDay());
                // onDateSelected uses request code 1 to tell the start-date result apart from the
                // end-date result.
                dpf.setTargetFragment(HolidayProgrammingFragment.this, 1);
                dpf.show(getParentFragmentManager(), "DatePickerDialogFragment1");
            }
        });

        String sEndDate = getString(R.string.str_undefined);
        if(ScheduleSettings.isEndDateSet()) {
            sEndDate = String.format("%02d.%02d.%d", style.getHolidayEndDay(), style.getHolidayEndMonth(),
                    style.getHolidayEndYear() + 2000);
        }
        final TextView endDate = rootView.findViewById(R.id.end_date);
        endDate.setText(sEndDate);
        endDateItem.setEnabled(bHolidayActive);
        endDateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment dpf = DatePickerFragment.newInstance(getString(R.string.str_end_date),
                        style.getHolidayEndYear() == 0 ? 0 : (2000 + style.getHolidayEndYear()), style.getHolidayEndMonth() - 1, style.getHolidayEndDay());
                // Request code 2 marks the end date.
                dpf.setTargetFragment(HolidayProgrammingFragment.this, 2);
                dpf.show(getParentFragmentManager(), "DatePickerDialogFragment2");
            }
        });

        // Inactive rows are drawn at a quarter of full opacity. The date rows are also disabled
        // above, while the temperature row and footer are only dimmed.
        temperatureItem.setAlpha(bHolidayActive ? 1.0f : 0.25f);
        startDateItem.setAlpha(bHolidayActive ? 1.0f : 0.25f);
        endDateItem.setAlpha(bHolidayActive ? 1.0f : 0.25f);
        rootView.findViewById(R.id.footer).setAlpha(bHolidayActive ? 1.0f : 0.25f);

        Typeface labelTypeface = ToolbarStyler.getTypeface(getActivity());
        ToolbarStyler.apply(rootView, labelTypeface);
        ToolbarStyler.applyTypeface(startDate, ToolbarStyler.getBoldTypeface(getActivity()));
        ToolbarStyler.applyTypeface(endDate, ToolbarStyler.getBoldTypeface(getActivity()));
    }

    /**
     * month arrives zero-based, as Calendar uses it. This matches the minus one passed to
     * newInstance and the plus one added when saving.
     */
    @Override
    public void onDateSelected(Fragment target, int requestCode, int year, int month, int dayOfMonth) {
        boolean bStartDateSet = ScheduleSettings.isStartDateSet();
        boolean bEndDateSet = ScheduleSettings.isEndDateSet();

        // An unset date keeps the current date and time. It is only compared when its flag is set.
        // The others are cleared first, so that they compare by day and not by the time of day.
        Calendar startDate = Calendar.getInstance();
        if(bStartDateSet) {
            startDate.clear();
            startDate.set(2000 + ScheduleSettings.getStartYear(), ScheduleSettings.getStartMonth() - 1, ScheduleSettings.getStartDay());
        }

        Calendar endDate = Calendar.getInstance();
        if(bEndDateSet) {
            endDate.clear();
            endDate.set(2000 + ScheduleSettings.getEndYear(), ScheduleSettings.getEndMonth() - 1, ScheduleSettings.getEndDay());
        }

        // Clearing first leaves the time at midnight, so the new date compares by day against the
        // cleared stored dates.
        Calendar newDate = Calendar.getInstance();
        newDate.clear();
        newDate.set(year, month, dayOfMonth);

        // Keep the end date strictly after the start date
        if(requestCode == 1) {
            bStartDateSet = true;
            startDate = newDate;
            // The >= also catches equal dates. For example, with start 10.05.2024 and end
            // 12.05.2024, picking 12.05.2024 as the new start moves the end to 13.05.2024.
            if(bEndDateSet && startDate.compareTo(endDate) >= 0) {
                endDate = (Calendar)startDate.clone();
                endDate.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if(requestCode == 2) {
            bEndDateSet = true;
            endDate = newDate;
            // Mirror case: picking an end on or before the start moves the start to the day before
            // the new end.
            if(bStartDateSet && startDate.compareTo(endDate) >= 0) {
                startDate = (Calendar)endDate.clone();
                startDate.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        // A date whose flag is still unset is not written. So picking only a start while no end
        // exists stores just the start.
        if(bStartDateSet) {
            // Saves the year as an offset from 2000 and the month as 1-based; January 2024 becomes
            // 24 and 1.
            ScheduleSettings.setStartYear(startDate.get(Calendar.YEAR) - 2000);
            ScheduleSettings.setStartMonth(startDate.get(Calendar.MONTH) + 1);
            ScheduleSettings.setStartDay(startDate.get(Calendar.DAY_OF_MONTH));
        }

        if(bEndDateSet) {
            ScheduleSettings.setEndYear(endDate.get(Calendar.YEAR) - 2000);
            ScheduleSettings.setEndMonth(endDate.get(Calendar.MONTH) + 1);
            ScheduleSettings.setEndDay(endDate.get(Calendar.DAY_OF_MONTH));
        }

        refreshUi();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity)getActivity()).setTitle(getString(R.string.str_holiday_programming));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.holiday_programming, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, and refreshUi needs
        // rootView to be assigned before it runs.
        rootView = inflater.inflate(R.layout.fragment_reno_holiday_programming, container, false);

        refreshUi();

        return rootView;
    }
}
